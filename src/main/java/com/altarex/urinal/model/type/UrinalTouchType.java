/*
 * Names the phases of a touch: down, move and up.
 */
package com.altarex.urinal.model.type;

public enum UrinalTouchType {

    TOUCH_DOWN ,
    TOUCH_MOVE ,
    TOUCH_UP ,
    ;
}
