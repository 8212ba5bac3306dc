package com.altarex.urinal.comm;

/**
 * Outcome of one command posted to the game server. UrinalApiManager calls exactly one of these
 * per command.
 */
public interface ApiPostRequestCallback {

    /**
     * The server answered with status OK.
     */
    void onResponseOK(GameRawResponse rawResp);

    /**
     * The server answered, but not with status OK. rawResp is null when the answer was empty.
     */
    void onResponseNOK(String reason, GameRawResponse rawResp);

    void onFailedNoInternet();

    /**
     * The command could not be built, sent or read. e is null when the request was cancelled.
     */
    void onCommException(Throwable e);
}
