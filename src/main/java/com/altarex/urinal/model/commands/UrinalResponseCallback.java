/*
 * Receives a command's result; UrinalCommandBase calls it directly once executeInner returns.
 */
package com.altarex.urinal.model.commands;

public interface UrinalResponseCallback {
    void processResponseAsync(UrinalCommandAsyncResponse asyncResponse);
}
