/*
 * Maps server commands to command name strings; MATCH_LOST uses the name CmdUrinalMatchFinished.
 */
package com.altarex.urinal.model.type;

public enum UrinalServerCommandType {

    MATCH_STARTED("CmdUrinalMatchStarted"),
    MATCH_LOST("CmdUrinalMatchFinished"),
    ;

    public final String commandName;

    UrinalServerCommandType(String cmdName) {
        this.commandName = cmdName;
    }
}
