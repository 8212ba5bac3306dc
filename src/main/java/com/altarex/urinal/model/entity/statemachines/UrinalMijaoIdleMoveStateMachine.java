/*
 * Schedules idle wandering for a mijao inside the toilet by cycling through timed states on each
 * tick() call. A state runs until its length in ticks has elapsed; then startNextAction picks the
 * next one. From IDLE it heads towards a decision, waiting longer first if the mijao is on the
 * carpet. At the decision it either stays put near a TV or pathfinds to a random empty carpet spot
 * within two lines. Whenever the mijao is busy or outside the toilet, the cycle restarts from
 * IDLE.
 */
package com.altarex.urinal.model.entity.statemachines;

import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.type.UrinalPersonState;

public class UrinalMijaoIdleMoveStateMachine {

    private UrinalMijaoIdleMoveStateType currentState;
    /**
     * Together with the start tick, this defines the state's deadline (start plus length); both
     * are rewritten only through setCurrentState.
     */
    private int stateLengthTicks;
    private long stateStartedTick;
    
    private final UrinalPersonMijao refMijao;
    private final UrinalCurrentMatch currentMatch;
    
    
    public UrinalMijaoIdleMoveStateMachine(UrinalPersonMijao refMijao, UrinalCurrentMatch currentMatch) {
        this.refMijao = refMijao;
        this.currentMatch = currentMatch;
        
        // The first IDLE lasts 4 ticks from the match time at construction, so currentMatch must
        // already be assigned above, because setCurrentState reads it.
        int initialLengthTicks = 4;
        setCurrentState(UrinalMijaoIdleMoveStateType.IDLE, initialLengthTicks);
    }
    
    
    private void setCurrentState(UrinalMijaoIdleMoveStateType newState, int stateLengthClicks) {
        
        currentState = newState;
        stateStartedTick = currentMatch.currentTimeTicks;
        stateLengthTicks = stateLengthClicks;
    }

    
    public void tick() {
        
        if (refMijao.isCompletelyIdle() && (refMijao.getCurrentState() == UrinalPersonState.INSIDE_TOILET) ) {
            
            if (hasFinishedCurrentState()) {
                
                startNextAction();
            }
        }
        else {
            // reset if state forcefully reset
            int wait10hz = 10;
            // This runs on every tick while the mijao is busy and pushes the start tick forward
            // each time. The 10-tick IDLE therefore counts from the last busy tick, not from when
            // the mijao first became busy.
            setCurrentState(UrinalMijaoIdleMoveStateType.IDLE, wait10hz);
        }
    }
    
    private boolean hasFinishedCurrentState() {
        return (stateStartedTick + stateLengthTicks) <= currentMatch.currentTimeTicks;
    }
    
    
    private void startNextAction() {
        
        // DECIDING_TO_MOVE_IF_IDLE always returns to IDLE, so on the urinal side one full cycle is
        // IDLE, then DECIDING for 1 tick, then IDLE again.
        switch (currentState) {

            case IDLE: {
            
                if (isIdleOnUrinalArea()) {
                
                    int clocks1sec = 1;
                    setCurrentState(UrinalMijaoIdleMoveStateType.DECIDING_TO_MOVE_IF_IDLE, clocks1sec);
                }
                else {
                    
                    // if on the carpet area, wait a while before wandering around
                    int randomWaitInTicks = currentMatch.rand.nextInt(20) * 10 + 40;   // 40 - 230 ticks
                    // Example: a draw of 7 gives 7 * 10 + 40 = 110 ticks; every length is a
                    // multiple of 10.
                    setCurrentState(UrinalMijaoIdleMoveStateType.WAITING_A_FEW_SECONDS, randomWaitInTicks);
                }
                
                break;
            }
            case WAITING_A_FEW_SECONDS: {
                
                int wait2Secs = 20;
                setCurrentState(UrinalMijaoIdleMoveStateType.DECIDING_TO_MOVE_IF_IDLE, wait2Secs);
                
                break;
            }

            case DECIDING_TO_MOVE_IF_IDLE: {
            
                // if there's a TV nearby, probably do not move at all...
                boolean isAnyTVNearby = refMijao.hasTelevisionNearby();
                // nextInt(100) returns 0 to 99, and 86 of those values pass <= 85, so with a TV
                // nearby the mijao stays put 86% of the time. Without a TV the short-circuit draws
                // no random number, and the mijao always moves.
                if (isAnyTVNearby && currentMatch.rand.nextInt(100) <= 85) {
                
                    // do nothing
                    
                    int wait2SecsDecoratorState = 10;
                    setCurrentState(UrinalMijaoIdleMoveStateType.IDLE, wait2SecsDecoratorState);
                }
                else {
                    // should move somewhere!
                    int mijaoCurrentLine = refMijao.getCurrentTileLine();
                    // The search is limited to lines from two above to two below the mijao's
                    // current line; only the first two entries of the returned array are used.
                    int[] mijaoDest = currentMatch.getCurrentLevel().generateMijaoDestEmptyPositionCarpetWorld(mijaoCurrentLine - 2, mijaoCurrentLine + 2);
                    refMijao.setDestinationPositionAndCalculatePathfinding(mijaoDest[0], mijaoDest[1], false, 0.4F);
                    
                    int wait2SecsInMotion = 20;
                    setCurrentState(UrinalMijaoIdleMoveStateType.IDLE, wait2SecsInMotion);
                }
                
                break;
            }
        }
    }
    
    private boolean isIdleOnUrinalArea() {
        
        // tick() has already required isCompletelyIdle before reaching startNextAction, so on that
        // path this check reduces to not being in the carpet area.
        if (refMijao.isCompletelyIdle()) {

            if (refMijao.isPersonInCarpetArea()) {
                return false;
            }
            
            return true;
        }
        
        return false;
    }
    
    public UrinalMijaoIdleMoveStateType getCurrentState() {
        return currentState;
    }  
}
