package com.altarex.urinal.comm;

/**
 * The server's answer to a command, read from its JSON body: {"status":"OK"} or
 * {"status":"NOK","reason":"..."}, with any command-specific data as JSON text in contentsJSON.
 */
public class GameRawResponse {

    public String status;
    public String reason;
    public String contentsJSON;
}
