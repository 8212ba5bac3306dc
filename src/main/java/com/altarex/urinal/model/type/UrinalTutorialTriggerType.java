/*
 * Names tutorial trigger points by level, each with a delay in ticks;
 * LEVEL2_START_RELEASING_CUSTOMERS has zero delay.
 */
package com.altarex.urinal.model.type;

public enum UrinalTutorialTriggerType {
    LEVEL1_BEGIN(15),
    LEVEL1_FIRST_CUSTOMER(20),
    LEVEL1_LAST_CUSTOMER(20),

    LEVEL2_START_RELEASING_CUSTOMERS(0),
    LEVEL2_LAST_CUSTOMER(30),

    LEVEL3_VIP_CUSTOMER(30),

    ;

    public final int delayTicks;

    UrinalTutorialTriggerType(int delayTicks) {
        this.delayTicks = delayTicks;
    }
}
