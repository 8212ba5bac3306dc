/*
 * Drives one Mijao through finding, reaching and using its urinal by polling on match ticks.
 * tick() waits until the current state's length from UrinalMijaoMijatingStateType has elapsed,
 * then startNextAction() runs that state's check, which mostly ends in setCurrentState and so
 * restarts the timer. Idle asks the Mijao for its urinal and requests a path to a spot beside it,
 * moving waits until the Mijao is within 50 units of the urinal, and the check loop runs timed
 * cycles that lower the pee level until the Mijao leaves, loses the urinal or a janitor comes to
 * clean it.
 */
package com.altarex.urinal.model.entity.statemachines;

import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalJanitorCleanSpot;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;

public class UrinalMijaoMijatingStateMachine {

    private UrinalMijaoMijatingStateType currentState;
    private long stateStartedTick;
    private int stateLengthTicks;
    /**
     * Start tick and length of the running pee cycle; setCurrentState zeroes both for every state
     * but MIJATING_CHECK_LOOP, so a zero start means no cycle.
     */
    private long mijationCycleStartTick;
    private long mijationCycleLengthTicks;

    private final UrinalPersonMijao refMijao;
    private final UrinalCurrentMatch currentMatch;

    /**
     * Starts idle, so the first urinal lookup happens 10 ticks after construction; currentMatch
     * must be set first because setCurrentState reads its clock.
     */
    public UrinalMijaoMijatingStateMachine(final UrinalPersonMijao refMijao, final UrinalCurrentMatch currentMatch) {
        this.refMijao = refMijao;
        this.currentMatch = currentMatch;
        setCurrentState(UrinalMijaoMijatingStateType.IDLE_NOT_MIJATING);
    }

    public UrinalMijaoMijatingStateType getCurrentState() {
        return currentState;
    }

    /**
     * Restarts the timer even when newState equals the current state, which the checks use to
     * re-arm a polling delay; entering MIJATING_CHECK_LOOP also starts a fresh cycle with the
     * Mijao's current mijation length.
     */
    private void setCurrentState(final UrinalMijaoMijatingStateType newState) {
        currentState = newState;
        stateStartedTick = currentMatch.currentTimeTicks;
        stateLengthTicks = newState.stateLengthTicks;
        mijationCycleStartTick = 0;
        mijationCycleLengthTicks = 0;

        if (newState == UrinalMijaoMijatingStateType.MIJATING_CHECK_LOOP) {
            mijationCycleStartTick = currentMatch.currentTimeTicks;
            mijationCycleLengthTicks = refMijao.getMijationLengthTicks();
        }
    }

    public void tick() {
        if (hasFinishedCurrentState()) {
            startNextAction();
        }
    }

    private boolean hasFinishedCurrentState() {
        // A state started at tick 100 with length 10 finishes at tick 110.
        return (stateStartedTick + stateLengthTicks) <= currentMatch.currentTimeTicks;
    }

    private void startNextAction() {
        switch (currentState) {
            case IDLE_NOT_MIJATING:
                checkIfMijaoIsMijatingOnAnyUrinal();
                break;
            case MOVING_TO_MICTORIO:
                checkIfMijaoReachedMictorio();
                break;
            // The cancel check runs first so that, if it goes idle, the finish check sees the new
            // state and skips the pee reduction.
            case MIJATING_CHECK_LOOP:
                checkIfSomethingCancelledMijationCycle();
                checkIfMijationCycleFinished();
                break;
            default:
                break;
        }
    }

    private void checkIfMijaoIsMijatingOnAnyUrinal() {
        // Resetting to idle first means a Mijao with no urinal is rechecked 10 ticks later.
        setCurrentState(UrinalMijaoMijatingStateType.IDLE_NOT_MIJATING);
        final UrinalUtilityUrinal destUrinal = refMijao.getUrinalOfMijaoMijating();
        if (destUrinal != null) {
            //we going to push the mijao away from the urinal, towards its queue side
            int deltaUrinalDistanceX;
            int deltaUrinalDistanceY;
            final boolean stayIdleWhileJanitorCleans;

            // Offsets per queue tile delta are 1.5*100*0.5 = 75 while a janitor cleans and
            // 0.5*100*0.5 = 25 otherwise, truncated by the int cast.
            if (currentMatch.hasJanitorCleaningUrinal(destUrinal)) {
                //a janitor is cleaning the urinal: wait farther away from it and stay idle
                stayIdleWhileJanitorCleans = true;
                deltaUrinalDistanceX = (int) (destUrinal.rotation.queueTileDeltaCol * 1.5f * 100f * 0.5f);
                deltaUrinalDistanceY = (int) (destUrinal.rotation.queueTileDeltaLine * 1.5f * 100f * 0.5f);
            } else {
                //mijating closer to the urinal
                stayIdleWhileJanitorCleans = false;
                deltaUrinalDistanceX = (int) (destUrinal.rotation.queueTileDeltaCol * 0.5f * 100f * 0.5f);
                deltaUrinalDistanceY = (int) (destUrinal.rotation.queueTileDeltaLine * 0.5f * 100f * 0.5f);
                //and to adjust the mijao position to match the mictorio, which is not in the tip of this weird urinal model
                switch (destUrinal.rotation) {
                    case BOTTOM:
                        deltaUrinalDistanceX -= 10;
                        break;
                    case LEFT:
                        deltaUrinalDistanceX -= 2;
                        deltaUrinalDistanceY -= 6;
                        break;
                    case RIGHT:
                        deltaUrinalDistanceX += 2;
                        deltaUrinalDistanceY -= 6;
                        break;
                    case TOP:
                        deltaUrinalDistanceX -= 20;
                        deltaUrinalDistanceY += 11;
                        break;
                    default:
                        break;
                }
            }

            refMijao.setDestinationPositionAndCalculatePathfinding(destUrinal.getWorldPosX() + deltaUrinalDistanceX,
                    destUrinal.getWorldPosY() + deltaUrinalDistanceY, false, 1f);
            // Staying idle during cleaning reruns this method after 10 ticks, re-targeting the
            // waiting spot until no janitor is cleaning.
            if (stayIdleWhileJanitorCleans) {
                setCurrentState(UrinalMijaoMijatingStateType.IDLE_NOT_MIJATING);
            } else {
                setCurrentState(UrinalMijaoMijatingStateType.MOVING_TO_MICTORIO);
            }

            // Checked after the state is set so a failed path overrides it: the Mijao is aborted
            // from the urinal and left idle.
            if (!refMijao.moveStateMachine.currentPathfindingData.success) {
                refMijao.abortFromUrinalIfApplicable();
                setCurrentState(UrinalMijaoMijatingStateType.IDLE_NOT_MIJATING);
            }
        }
    }

    private void checkIfMijaoReachedMictorio() {
        final UrinalUtilityUrinal destUrinal = refMijao.getUrinalOfMijaoMijating();
        if (destUrinal == null) {
            setCurrentState(UrinalMijaoMijatingStateType.IDLE_NOT_MIJATING);
        } else {
            // Re-arms the 2-tick poll; replaced only when the Mijao is near or has stopped moving.
            setCurrentState(UrinalMijaoMijatingStateType.MOVING_TO_MICTORIO);
            // Near means within 50 units on both axes, e.g. offsets of 30 and 40 are near, 60 and
            // 0 are not.
            final int distanceToUrinalX = Math.abs(refMijao.getWorldPosX() - destUrinal.getWorldPosX());
            final int distanceToUrinalY = Math.abs(refMijao.getWorldPosY() - destUrinal.getWorldPosY());
            if ((distanceToUrinalX > 50f)
                    || (distanceToUrinalY > 50f)) {
                // Walking stopped short, so going idle lets the idle check request a new path.
                if (refMijao.moveStateMachine.isCompletelyIdle()) {
                    setCurrentState(UrinalMijaoMijatingStateType.IDLE_NOT_MIJATING);
                }
            } else {
                setCurrentState(UrinalMijaoMijatingStateType.MIJATING_CHECK_LOOP);
            }
        }
    }

    /**
     * Leaves the state untouched when nothing cancels, so stateStartedTick stays old and after the
     * first 10 ticks both checks run every tick until the cycle ends and re-arms the timer.
     */
    private void checkIfSomethingCancelledMijationCycle() {
        final UrinalUtilityUrinal destUrinal = refMijao.getUrinalOfMijaoMijating();
        if (destUrinal == null) {
            setCurrentState(UrinalMijaoMijatingStateType.IDLE_NOT_MIJATING);
        } else {

            final int distanceToUrinalX = Math.abs(refMijao.getWorldPosX() - destUrinal.getWorldPosX());
            final int distanceToUrinalY = Math.abs(refMijao.getWorldPosY() - destUrinal.getWorldPosY());
            if ((distanceToUrinalX > 50f)
                    || (distanceToUrinalY > 50f)) {
                //moved away from the urinal: cancelled
                setCurrentState(UrinalMijaoMijatingStateType.IDLE_NOT_MIJATING);
            } else {
                //we are near a urinal, check if a janitor steped in that we are mijating on
                for (UrinalPersonJanitor janitor : currentMatch.janitors) {
                    final int urinalPosLine = destUrinal.getPositionLine();
                    final int urinalPosCol = destUrinal.getPositionCol();
                    if (janitor.getCurrentTileLine() == urinalPosLine && janitor.getCurrentTileCol() == urinalPosCol) {
                        final UrinalJanitorCleanSpot nextCleanSpot = janitor.getNextCleanSpot();
                        if (nextCleanSpot != null && nextCleanSpot.cleanLine == urinalPosLine && nextCleanSpot.cleanCol == urinalPosCol) {
                            //yes: abort from urinal
                            setCurrentState(UrinalMijaoMijatingStateType.IDLE_NOT_MIJATING);
                            break;
                        }
                    }
                }
            }
        }
    }

    private void checkIfMijationCycleFinished() {
        // When the cycle's end tick is reached, e.g. start 200 with length 50 at tick 250, the pee
        // level drops and re-entering MIJATING_CHECK_LOOP starts the next cycle with a newly read
        // length.
        if (mijationCycleStartTick != 0
                && (currentState == UrinalMijaoMijatingStateType.MIJATING_CHECK_LOOP)
                && (mijationCycleStartTick + mijationCycleLengthTicks) <= currentMatch.currentTimeTicks) {

            refMijao.reducePeeLevelOfOneCycleAndSpreadMijoAround();

            setCurrentState(UrinalMijaoMijatingStateType.MIJATING_CHECK_LOOP);
        }
    }

}
