/*
 * Names the three sources of unhappiness the model tracks.
 */
package com.altarex.urinal.model.type;

public enum UrinalUnhappinessSourceType {

    PAIR_MIJATION,
    PEE_LEVEL,
    DIRTY_FLOOR,

    ;

}
