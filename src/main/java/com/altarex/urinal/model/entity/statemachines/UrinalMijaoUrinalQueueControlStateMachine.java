/*
 * Walks one Mijao to its assigned spot in a urinal queue and keeps checking that it stays there.
 * tick() waits for the current state's length, which each setCurrentState call passes in rather
 * than reading it from the enum, then startNextAction() runs that state's check. Idle looks up the
 * queue spot and requests a path, moving waits for an exact position match or stopped movement,
 * and relaxing rechecks that the spot still matches. Losing the urinal or spot returns to idle for
 * 10 ticks, while a 1-tick idle forces a quick re-path.
 */
package com.altarex.urinal.model.entity.statemachines;

import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.entity.UrinalQueueSpot;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;

public class UrinalMijaoUrinalQueueControlStateMachine {

    private UrinalMijaoUrinalQueueControlStateType currentState;
    private long stateStartedTick;
    private int stateLengthTicks;

    private final UrinalPersonMijao refMijao;
    private final UrinalCurrentMatch currentMatch;

    public UrinalMijaoUrinalQueueControlStateMachine(final UrinalPersonMijao refMijao, final UrinalCurrentMatch currentMatch) {
        this.refMijao = refMijao;
        this.currentMatch = currentMatch;
        // The first queue lookup happens 10 ticks after construction.
        setCurrentState(UrinalMijaoUrinalQueueControlStateType.IDLE_NOT_IN_QUEUE, 10);
    }

    /**
     * Restarts the timer even for an unchanged state, which the checks use as a polling delay.
     */
    private void setCurrentState(final UrinalMijaoUrinalQueueControlStateType newState, final int stateLengthClicks) {
        currentState = newState;
        stateStartedTick = currentMatch.currentTimeTicks;
        stateLengthTicks = stateLengthClicks;
    }

    public void tick() {
        if (hasFinishedCurrentState()) {
            startNextAction();
        }
    }

    private boolean hasFinishedCurrentState() {
        return (stateStartedTick + stateLengthTicks) <= currentMatch.currentTimeTicks;
    }

    private void startNextAction() {
        switch (currentState) {
            case IDLE_NOT_IN_QUEUE:
                checkIfMijaoIsOnUrinalQueueAndMoveThere();
                break;
            case MOVING_TO_QUEUE_SPOT:
                checkIfMijaoReachedCurrentQueueSpot();
                break;
            case RELAXING_ON_QUEUE_SPOT:
                checkIfQueueSpotMoved();
                break;
            default:
                break;
        }
    }

    private void checkIfMijaoIsOnUrinalQueueAndMoveThere() {
        // Resetting to idle first means a Mijao without a urinal or queue spot is rechecked after
        // 10 ticks.
        setCurrentState(UrinalMijaoUrinalQueueControlStateType.IDLE_NOT_IN_QUEUE, 10);
        final UrinalUtilityUrinal destUrinal = refMijao.getUrinalOfMijaoQueue();
        if (destUrinal != null) {
            final UrinalQueueSpot queueSpot = destUrinal.queue.getQueueSpotForMijao(refMijao);
            if (queueSpot != null) {
                refMijao.setDestinationPositionAndCalculatePathfinding(queueSpot.worldPosX, queueSpot.worldPosY, false, 1f);
                setCurrentState(UrinalMijaoUrinalQueueControlStateType.MOVING_TO_QUEUE_SPOT, 2);
            }
        }
    }

    private void checkIfMijaoReachedCurrentQueueSpot() {
        final UrinalUtilityUrinal destUrinal = refMijao.getUrinalOfMijaoQueue();
        if (destUrinal == null) {
            setCurrentState(UrinalMijaoUrinalQueueControlStateType.IDLE_NOT_IN_QUEUE, 10);
        } else {
            final UrinalQueueSpot queueSpot = destUrinal.queue.getQueueSpotForMijao(refMijao);
            if (queueSpot == null) {
                setCurrentState(UrinalMijaoUrinalQueueControlStateType.IDLE_NOT_IN_QUEUE, 10);
            } else {
                // Re-arms the 2-tick poll; arrival needs exactly equal world coordinates, not a
                // radius.
                setCurrentState(UrinalMijaoUrinalQueueControlStateType.MOVING_TO_QUEUE_SPOT, 2);
                if (refMijao.getWorldPosX() == queueSpot.worldPosX && refMijao.getWorldPosY() == queueSpot.worldPosY) {
                    setCurrentState(UrinalMijaoUrinalQueueControlStateType.RELAXING_ON_QUEUE_SPOT, 2);
                } else if (refMijao.moveStateMachine.isCompletelyIdle()) {
                    // Movement stopped short of the spot, so idling for 1 tick makes the next tick
                    // request a new path.
                    setCurrentState(UrinalMijaoUrinalQueueControlStateType.IDLE_NOT_IN_QUEUE, 1);
                }
            }
        }

    }

    private void checkIfQueueSpotMoved() {
        // Stays relaxing, polled every 2 ticks, while position and spot still match.
        setCurrentState(UrinalMijaoUrinalQueueControlStateType.RELAXING_ON_QUEUE_SPOT, 2);
        final UrinalUtilityUrinal destUrinal = refMijao.getUrinalOfMijaoQueue();
        if (destUrinal == null) {
            setCurrentState(UrinalMijaoUrinalQueueControlStateType.IDLE_NOT_IN_QUEUE, 10);
        } else {
            final UrinalQueueSpot queueSpot = destUrinal.queue.getQueueSpotForMijao(refMijao);
            if (queueSpot == null) {
                setCurrentState(UrinalMijaoUrinalQueueControlStateType.IDLE_NOT_IN_QUEUE, 10);
            } else {
                if (refMijao.getWorldPosX() == queueSpot.worldPosX && refMijao.getWorldPosY() == queueSpot.worldPosY) {
                    setCurrentState(UrinalMijaoUrinalQueueControlStateType.RELAXING_ON_QUEUE_SPOT, 2);
                } else {
                    // The spot's coordinates differ from the Mijao's position, so a 1-tick idle
                    // makes the next tick path to it.
                    setCurrentState(UrinalMijaoUrinalQueueControlStateType.IDLE_NOT_IN_QUEUE, 1);
                }
            }
        }
    }


}
