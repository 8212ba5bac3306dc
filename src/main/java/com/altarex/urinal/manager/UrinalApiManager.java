/*
 * Sends game events to the server as JSON POST requests and routes each outcome to a callback on
 * the render thread. Parameters are serialized and wrapped with a command name into an envelope,
 * which is then posted. The libGDX response listener reads the body; for 2xx statuses it parses
 * the body into a response whose status field picks OK or NOK. Transport errors, non-2xx statuses
 * and cancellation all end in onCommException. The public methods build match-started and
 * match-lost parameters from app version, store type and device token, and only log failures.
 */
package com.altarex.urinal.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.Json;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.comm.ApiPostRequestCallback;
import com.altarex.urinal.comm.GameRawResponse;
import com.altarex.urinal.comm.MobileCommandWrapper;
import com.altarex.urinal.comm.UrinalGenericParams;
import com.altarex.urinal.comm.boardfinished.UrinalBoardFinishedParams;
import com.altarex.urinal.comm.boardresumed.UrinalMatchStartedParams;
import com.altarex.urinal.model.type.UrinalServerCommandType;

public class UrinalApiManager {

    private final UrinalGame urinalGame;
    /**
     * One serializer shared for outgoing parameters and envelopes and for incoming responses.
     */
    private final Json jsonMapper;

    public UrinalApiManager(UrinalGame urinalGame) {
        this.urinalGame = urinalGame;
        this.jsonMapper = new Json();
    }

    /**
     * Listener methods may run off the render thread, so every callback is handed to
     * Gdx.app.postRunnable; callers therefore receive network outcomes on the render thread.
     */
    private void sendApiCommand(final String commandData, final ApiPostRequestCallback uiCallback){

        Net.HttpRequest httpRequest = new Net.HttpRequest("POST");
        httpRequest.setUrl(urinalGame.runtimeManager.getServerApiUrl());
        httpRequest.setContent(commandData);
        httpRequest.setTimeOut(25000);

        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {

                String responseStringAux = null;
                HttpStatus httpStatusAux = null;
                try {
                    // Reading the body or status can throw; any exception here ends the request
                    // with onCommException and skips status handling.
                    responseStringAux = httpResponse.getResultAsString();
                    httpStatusAux = httpResponse.getStatus();
                }catch(final Exception e){
                    UrinalErrorManager.logHandledException("API_NPE_ON_HTTP_RESPONSE", "Prolly server not responding - libgdx bug", e);

                    if (urinalGame != null && urinalGame.runtimeManager != null) {
                        urinalGame.runtimeManager.reportFirebaseError("API_NPE_ON_HTTP_RESPONSE", e);
                    }
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            uiCallback.onCommException(e);
                        }
                    });
                    return;
                }
                final String responseString = responseStringAux;
                final HttpStatus responseStatus = httpStatusAux;

                // Only statuses 200 through 299 go on to parsing; for example 204 passes, while
                // 304 or 500 falls to the error branch.
                if (responseStatus.getStatusCode() > 199 && responseStatus.getStatusCode() < 300) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            processSuccessRequest(responseString, responseStatus, uiCallback);
                        }
                    });
                }else{

                    UrinalErrorManager.logHandledException("API_HANDLE_HTTP_RESP_NOT_SUCCESS_200", "Status[" + responseStatus.getStatusCode() + "]  Text[" + responseString + "]");
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Non-2xx statuses are wrapped in a RuntimeException, so this branch
                            // always hands the callback a throwable.
                            uiCallback.onCommException(new RuntimeException("HTTP non-success return"));
                        }
                    });

                }
            }

            @Override
            public void failed(final Throwable t) {
                UrinalErrorManager.logHandledException("API_SEND_HTTP_ERROR", t);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onCommException(t);
                    }
                });
            }

            @Override
            public void cancelled() {
                UrinalErrorManager.logHandledException("API_SEND_HTTP_CANCELLED");
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Cancellation reports a null throwable, so onCommException
                        // implementations must accept null.
                        uiCallback.onCommException(null);
                    }
                });

            }
        });

    }

    /**
     * Runs on the render thread. A null or empty body becomes onResponseNOK with reason
     * NULL_RESPONSE and no response object, and a body that doesn't parse becomes onCommException.
     */
    private void processSuccessRequest(final String responseText, final HttpStatus responseStatus, final ApiPostRequestCallback uiCallback) {
        if (responseText == null || responseText.length() == 0) {
            UrinalErrorManager.logHandledException("API_NULL_RESPONSE");
            uiCallback.onResponseNOK("NULL_RESPONSE", null);

        } else {
            if (responseStatus.getStatusCode() > 199 && responseStatus.getStatusCode() < 300) {

                GameRawResponse cmdRawResponse;
                try {
                    cmdRawResponse = jsonMapper.fromJson(GameRawResponse.class, responseText);
                } catch (final Exception e) {
                    UrinalErrorManager.logHandledException("API_ERROR_PARSING_RESPONSE_JSON", "Status[" + responseStatus.getStatusCode() + "]  Text[" + responseText + "]");
                    uiCallback.onCommException(e);
                    return;
                }

                if (cmdRawResponse.contentsJSON != null && cmdRawResponse.contentsJSON.length() > 0) {
                }

                // The comparison ignores case, so ok and OK both count as success; any other
                // status passes the server's reason to onResponseNOK.
                if (cmdRawResponse.status.equalsIgnoreCase("OK")) {

                    uiCallback.onResponseOK(cmdRawResponse);
                } else {
                    uiCallback.onResponseNOK(cmdRawResponse.reason, cmdRawResponse);
                }


            } else {

                UrinalErrorManager.logHandledException("API_ERROR_HTTP_RESPONSE_NOT_SUCCESSFUL_200", "Status[" + responseStatus.getStatusCode() + "]  Text[" + responseText + "]");
                uiCallback.onCommException(null);
            }

        }
    }

    /**
     * Serialization failures reach the callback synchronously on the caller's thread, unlike
     * network outcomes, which arrive through postRunnable.
     */
    private void doSendCommand(
            final UrinalServerCommandType cmdType,
            final UrinalGenericParams cmdParams,
            final ApiPostRequestCallback uiCallback) {
        String jsonParams;

        try {
            jsonParams = jsonMapper.toJson(cmdParams);
        } catch (final Exception e) {
            UrinalErrorManager.logHandledException("API_PARAMS_JSON", e);
            if (urinalGame != null && urinalGame.runtimeManager != null) {
                urinalGame.runtimeManager.reportFirebaseError("doSendCommand", e);
            }

            uiCallback.onCommException(e);
            return;
        }

        String commandData;
        try {
            // The parameters are already a JSON string, so they end up nested inside the envelope
            // as an escaped string field rather than as a JSON object.
            commandData = jsonMapper.toJson(new MobileCommandWrapper(cmdType.commandName, jsonParams));
        } catch (final Exception e) {
            uiCallback.onCommException(e);
            return;
        }

        sendApiCommand(commandData, uiCallback);
    }

    /**
     * The result is not used: success does nothing and each failure path only writes a log line.
     */
    public void doSendMatchLost(int matchSeqNum, int timeSeconds, int levelNumber, int totalScore) {

        UrinalGenericParams cmdParams = new UrinalBoardFinishedParams(
                urinalGame.runtimeManager.getAppVersion(),
                urinalGame.runtimeManager.getAppStoreType().name(),
                urinalGame.prefsManager.readOrGenerateDeviceToken(),
                matchSeqNum,
                timeSeconds,
                levelNumber,
                totalScore);


        doSendCommand(UrinalServerCommandType.MATCH_LOST, cmdParams, new ApiPostRequestCallback(){

            @Override
            public void onResponseOK(GameRawResponse rawResp) {
            }
            @Override
            public void onResponseNOK(String reason, GameRawResponse rawResp) {
                // Inside the anonymous callback, getClass() gives the callback's own class name as
                // the log tag, not this manager's.
                Gdx.app.log(getClass().getName(), "onResponseNOK: API ERROR - SendBoardFinished");

            }
            @Override
            public void onFailedNoInternet() {
                Gdx.app.log(getClass().getName(), "onFailedNoInternet: API ERROR - SendBoardFinished");
            }
            @Override
            public void onCommException(final Throwable e) {
                Gdx.app.log(getClass().getName(), "onCommException: API ERROR - SendBoardFinished", e);
            }
        });
    }

    /**
     * Reads the sequence number from urinalGame.currentMatch, so a current match must be set
     * before this is called.
     */
    public void doSendMatchStarted() {
        UrinalGenericParams cmdParams = new UrinalMatchStartedParams(
                urinalGame.runtimeManager.getAppVersion(),
                urinalGame.runtimeManager.getAppStoreType().name(),
                urinalGame.prefsManager.readOrGenerateDeviceToken(),
                urinalGame.currentMatch.matchSeqNum);

        doSendCommand(UrinalServerCommandType.MATCH_STARTED, cmdParams, new ApiPostRequestCallback(){

            @Override
            public void onResponseOK(GameRawResponse rawResp) {
            }
            @Override
            public void onResponseNOK(String reason, GameRawResponse rawResp) {
                Gdx.app.log(getClass().getName(), "onResponseNOK: API ERROR - doSendBoardResumed");

            }
            @Override
            public void onFailedNoInternet() {
                Gdx.app.log(getClass().getName(), "onFailedNoInternet: API ERROR - doSendBoardResumed");
            }
            @Override
            public void onCommException(final Throwable e) {
                Gdx.app.log(getClass().getName(), "onCommException: API ERROR - doSendBoardResumed", e);
            }
        });
    }

}
