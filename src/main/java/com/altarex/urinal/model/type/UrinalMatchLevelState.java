/*
 * Lists the phases of a match level, each with a time in seconds and flags for accepting player
 * commands, using boosts and releasing rats; lookup by constant name returns null on a miss.
 */
package com.altarex.urinal.model.type;

import com.altarex.urinal.util.UrinalConfigDebug;

public enum UrinalMatchLevelState {
    STARTING (2, true, false, false),
    RELEASING_MIJOES (-1, true, true, true),
    MINIMUM_MIJOES_WAIT (-1, true, true, true),
    EXTRA_MIJOES_INFINITE_WAIT (-1, true, true, false),
    FINISHING (6, true, false, false),
    FINISHED (-1, false, false, false ),
    ;

    public final int timeSeconds;
    public final boolean acceptPlayerCommands;
    public final boolean canUseBoost;
    public final boolean canReleaseRat;

    UrinalMatchLevelState(int timeSeconds, boolean acceptPlayerCommands, boolean canUseBoost, boolean canReleaseRat) {
        // With the debug fast-win switch on, every positive time shrinks to 1, so STARTING and
        // FINISHING last 1 second instead of 2 and 6, while -1 stays unchanged.
        if (UrinalConfigDebug.is_DEBUG_FAST_WIN()) {
            this.timeSeconds = timeSeconds > 0 ? 1 : timeSeconds;
        }
        else {
            this.timeSeconds = timeSeconds;
        }
        this.acceptPlayerCommands = acceptPlayerCommands;
        this.canUseBoost = canUseBoost;
        this.canReleaseRat = canReleaseRat;
    }

    public static UrinalMatchLevelState fromName(String elemName) {
        for (final UrinalMatchLevelState elem : UrinalMatchLevelState.values()) {
            if (elem.name().equals(elemName)) {
                return elem;
            }
        }
        return null;
    }
}
