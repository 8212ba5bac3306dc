/*
 * Names which animation a person plays; NONE means none.
 */
package com.altarex.urinal.model.type;

public enum UrinalPersonAnimType {
    NONE,
    IDLE ,
    WALKING,
    CLEANING_FLOOR,
    PEEING,
    ;
}
