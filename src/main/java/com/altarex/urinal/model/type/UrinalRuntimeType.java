/*
 * Names the three platforms the game can run on.
 */
package com.altarex.urinal.model.type;

public enum UrinalRuntimeType {
    ANDROID,
    DESKTOP,
    IOS,
    ;

}
