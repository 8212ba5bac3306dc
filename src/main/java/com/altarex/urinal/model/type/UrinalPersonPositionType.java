/*
 * Names a person's position: to enter, on carpet, in line, or out.
 */
package com.altarex.urinal.model.type;

public enum  UrinalPersonPositionType {
    TO_ENTER,
    IN_CARPET,
    IN_LINE,
    OUT,
    ;
}
