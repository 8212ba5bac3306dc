/*
 * Lists a person's stages relative to the toilet, each saying whether it accepts move commands and
 * is visible; lookup by constant name returns null on a miss.
 */
package com.altarex.urinal.model.type;

public enum UrinalPersonState {
    NOT_INSIDE_YET (false, false),
    INSIDE_TOILET (true, true),
    EXITING_TOILET(false, true),
    OUTSIDE_TOILET_FINISHED (false, false),
    ;

    /**
     * Only INSIDE_TOILET accepts moves, while EXITING_TOILET stays visible.
     */
    public final boolean acceptsMoveCommand;
    public final boolean isVisible;

    UrinalPersonState(boolean acceptsMoveCommand, boolean isVisible) {
        this.acceptsMoveCommand = acceptsMoveCommand;
        this.isVisible = isVisible;
    }

    public static UrinalPersonState fromName(String elemName) {
        for (final UrinalPersonState elem : UrinalPersonState.values()) {
            if (elem.name().equals(elemName)) {
                return elem;
            }
        }
        return null;
    }
}
