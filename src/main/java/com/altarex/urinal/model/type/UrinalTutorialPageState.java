/*
 * Stages of a tutorial page, from inactive through waiting and showing to finished.
 */
package com.altarex.urinal.model.type;

public enum UrinalTutorialPageState {
    NOT_ACTIVE,
    ACTIVE_WAITING_TRIGGER,
    SHOWING,
    FINISHED,

    ;
}
