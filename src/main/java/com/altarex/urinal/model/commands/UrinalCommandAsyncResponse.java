/*
 * Immutable result of one command: which command ran and how it ended, as delivered to the
 * command's callback.
 */
package com.altarex.urinal.model.commands;

public class UrinalCommandAsyncResponse {

    public final UrinalCommandType commandType;
    public final UrinalCommandResponseType responseType;

    public UrinalCommandAsyncResponse(UrinalCommandType commandType, UrinalCommandResponseType responseType) {
        this.commandType = commandType;
        this.responseType = responseType;
    }
}
