/*
 * Lists the three mijating states, each with its ticks before the next check.
 */
package com.altarex.urinal.model.entity.statemachines;

public enum UrinalMijaoMijatingStateType {
    IDLE_NOT_MIJATING(10),
    MOVING_TO_MICTORIO(2),
    MIJATING_CHECK_LOOP(10),
    ;
    public final int stateLengthTicks;
    UrinalMijaoMijatingStateType(int aStateLengthTicks) {
        stateLengthTicks = aStateLengthTicks;
    }
}
