/*
 * Names the queue-control states; setCurrentState callers supply their durations.
 */
package com.altarex.urinal.model.entity.statemachines;

public enum UrinalMijaoUrinalQueueControlStateType {
    IDLE_NOT_IN_QUEUE,
    MOVING_TO_QUEUE_SPOT,
    RELAXING_ON_QUEUE_SPOT,
    ;
}
