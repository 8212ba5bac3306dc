/*
 * Names the three kinds of person the model tracks.
 */
package com.altarex.urinal.model.type;

public enum UrinalPersonType {
    MIJAO,
    JANITOR,
    ROBOT_CLEAN,
    ;
}
