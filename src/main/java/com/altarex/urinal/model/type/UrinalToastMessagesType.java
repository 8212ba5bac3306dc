/*
 * Names the short messages the game can show, such as lacking money, occupied or unreachable
 * positions, and placement on carpet.
 */
package com.altarex.urinal.model.type;

public enum UrinalToastMessagesType {
    NO_MONEY,
    MAX_UPGRADE,
    OCCUPIED_POSITION_FOR_JANITOR,
    OCCUPIED_POSITION_FOR_URINAL,
    OCCUPIED_POSITION_FOR_TV,
    ADJACENT_TV,
    DROPPING_MIJAO,
    NO_MONEY_FOR_EXPANSION,
    URINAL_ON_CARPET,
    JANITOR_ON_CARPET,
    UNREACHABLE_POSITION,

    ;
}
