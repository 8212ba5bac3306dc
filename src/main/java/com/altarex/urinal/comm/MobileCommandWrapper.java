package com.altarex.urinal.comm;

/**
 * Body of every command posted to the server: the command's name and its params, already turned
 * into JSON text.
 */
public class MobileCommandWrapper {

    public String commandName;
    public String jsonParams;

    public MobileCommandWrapper(String commandName, String jsonParams) {
        this.commandName = commandName;
        this.jsonParams = jsonParams;
    }
}
