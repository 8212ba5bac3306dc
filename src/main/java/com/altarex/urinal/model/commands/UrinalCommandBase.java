/*
 * Base for game commands that act on the shared current-match singleton. executeAndSendResponse
 * runs the subclass's executeInner, stores its result, then hands it to the callback if one was
 * given; a command built with a null callback runs with no notification. The protected helpers
 * build responses stamped with this command's type.
 */
package com.altarex.urinal.model.commands;

import com.altarex.urinal.model.entity.UrinalCurrentMatch;

public abstract class UrinalCommandBase {

    protected UrinalCommandAsyncResponse response = null;
    /**
     * Taken from the singleton when the command is constructed, so every command works on the same
     * match object.
     */
    protected final UrinalCurrentMatch currentMatch = UrinalCurrentMatch.getInstance();
    protected final UrinalCommandType commandType;
    protected final UrinalResponseCallback responseCallback;

    public UrinalCommandBase(UrinalCommandType commandTypeParam, UrinalResponseCallback callbackParam) {
        this.commandType = commandTypeParam;
        this.responseCallback = callbackParam;
    }

    public void executeAndSendResponse() {
        // The result must be stored first, because sendResponse reads the field rather than taking
        // it as an argument.
        this.response = executeInner();
        sendResponse();
    }

    protected abstract UrinalCommandAsyncResponse executeInner();

    //######### RESPONSES

    protected UrinalCommandAsyncResponse responseExceptionInvalidParamsOrState() {
        return new UrinalCommandAsyncResponse(commandType, UrinalCommandResponseType.EXCEPTION_INVALID_PARAMS_OR_STATE);
    }

    protected UrinalCommandAsyncResponse responseSuccess() {
        return new UrinalCommandAsyncResponse(commandType, UrinalCommandResponseType.SUCCESS);
    }

    protected UrinalCommandAsyncResponse responseNormalError(UrinalCommandResponseType respType) {
        return new UrinalCommandAsyncResponse(commandType, respType);
    }

    private void sendResponse() {
        if (responseCallback != null) {
            responseCallback.processResponseAsync(response);
        }
    }
}
