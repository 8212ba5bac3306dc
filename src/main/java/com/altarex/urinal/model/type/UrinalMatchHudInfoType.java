/*
 * Names the two kinds of information a match HUD item can show.
 */
package com.altarex.urinal.model.type;

public enum UrinalMatchHudInfoType {
    SCORE,
    DAY,
    ;
}
