package com.altarex.urinal.model.entity.statemachines;

/**
 * Steps of the mijao idle-move cycle; every step leads back to IDLE.
 */
public enum UrinalMijaoIdleMoveStateType {

    IDLE,
    WAITING_A_FEW_SECONDS,
    DECIDING_TO_MOVE_IF_IDLE;
}
