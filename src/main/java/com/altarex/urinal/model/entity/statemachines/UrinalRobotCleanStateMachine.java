/*
 * Sequences a cleaning robot through its spots, while the actual walking is left to the robot's
 * own move state machine. From IDLE, once that mover is completely idle, the robot either switches
 * to EXITING_TOILET or requests a path to its current clean tile and waits one tick. If it stands
 * on that tile, it spends ticksPerTile in CLEANING, then clears the dirt, drops the tile from the
 * janitors' queue and advances to the next tile. tick does nothing until the current state's
 * duration has elapsed.
 */
package com.altarex.urinal.model.entity.statemachines;

import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalPersonRobotClean;
import com.altarex.urinal.model.type.UrinalPersonState;
import com.altarex.urinal.util.UrinalUtil;

public class UrinalRobotCleanStateMachine {

	private final UrinalPersonRobotClean refRobot;		//This is just a reference to the cleaning robot
	private final UrinalCurrentMatch currentMatch;
	
	private UrinalRobotCleanStateType moveState;
	private long tickStartedState;
	private float stateLengthInTicks;

	
	public UrinalRobotCleanStateMachine(UrinalPersonRobotClean refRobot, UrinalCurrentMatch currentMatch) {
		this.refRobot = refRobot;
		this.currentMatch = currentMatch;
		
		setCurrentState(UrinalRobotCleanStateType.IDLE, 1);
	}


	public void setCurrentState(final UrinalRobotCleanStateType moveState, final long stateLengthTicks) {
		this.moveState = moveState;
		this.tickStartedState = currentMatch.currentTimeTicks;
		this.stateLengthInTicks = stateLengthTicks;
		
		// The clamp turns requests of 0 ticks into 1. This makes the next state run on a later
		// tick and keeps getStateProgressFactor from dividing by zero.
		if (stateLengthInTicks < 1)   stateLengthInTicks = 1;
	}


	public void tick() {
		if (currentMatch.currentTimeTicks < tickStartedState + stateLengthInTicks)
			return;

		
		switch (this.moveState) { 
		case IDLE: 
			onFinishedIdling();
			break;
			
		case CLEANING:
			onFinishedCleaningTile();
			break;
			
		case WAITING_TO_ARRIVE_ON_CLEAN_SPOT: 
			onFinishedWaitingToArriveOnCleanSpot();
			break;
			
		default:
			break;
		}
	}


	private void onFinishedIdling() {
		//Robot is idle - once it has stopped moving, it either exits the toilet or heads to the next spot to clean
		if (!refRobot.moveStateMachine.isCompletelyIdle()) {
			setCurrentState(UrinalRobotCleanStateType.IDLE, 1);
			return;
		}

		if (refRobot.hasFinishedCleaning()) {
			refRobot.setCurrentState(UrinalPersonState.EXITING_TOILET);
			// A 20-tick idle follows, and onFinishedIdling then runs again with the same result.
			setCurrentState(UrinalRobotCleanStateType.IDLE, 20);

		} else {
			//moves to next cleaning tile
			int currentCleanLine = refRobot.getCurrentCleanDestLine();
			int currentCleanCol = refRobot.getCurrentCleanDestCol();
			
			int cleanSpotWorldX = UrinalUtil.convertTilePositionToWorldTileCenterX(currentCleanLine, currentCleanCol);
			int cleanSpotWorldY = UrinalUtil.convertTilePositionToWorldTileCenterY(currentCleanLine, currentCleanCol);

			// With teleport disabled, a failed pathfinding leaves the mover completely idle. The
			// arrival check then fails, and the path is requested again on a later idle cycle.
			refRobot.setDestinationPositionAndCalculatePathfinding(cleanSpotWorldX, cleanSpotWorldY, false, 1);
			
			setCurrentState(UrinalRobotCleanStateType.WAITING_TO_ARRIVE_ON_CLEAN_SPOT, 1);
		}
	}


	private void onFinishedWaitingToArriveOnCleanSpot() {
		int currentCleanLine = refRobot.getCurrentCleanDestLine();
		int currentCleanCol = refRobot.getCurrentCleanDestCol();
		
		// Only the tile matters, not the exact world position. After the one-tick wait, a robot
		// still walking falls back to IDLE until its mover finishes.
		if (refRobot.getCurrentTileLine() == currentCleanLine && refRobot.getCurrentTileCol() == currentCleanCol) {
			//is on correct position - start cleaning
			setCurrentState(UrinalRobotCleanStateType.CLEANING, (long) refRobot.ticksPerTile);
			
		} else {
			//not on correct position yet - make it return to idle and will put it to some new cleaning position immediately
			setCurrentState(UrinalRobotCleanStateType.IDLE, 0);
		}
		
	}

	
	private void onFinishedCleaningTile() {
		//Clean this dirt!
		currentMatch.setTileDirtLevel(refRobot.getCurrentTileLine(), refRobot.getCurrentTileCol(), 0, false);
		currentMatch.removeTileFromJanitorsQueue(refRobot.getCurrentTileLine(), refRobot.getCurrentTileCol());

		refRobot.incrementDestinationTile();
		
		setCurrentState(UrinalRobotCleanStateType.IDLE, 0);
	}

	
	public UrinalRobotCleanStateType getCurrentState() {
		return moveState;
	}


	public float getStateProgressFactor() {
		float fractionTicks = currentMatch.accumSecondsFractionTimer / 0.05f;
		return ((float) currentMatch.currentTimeTicks - this.tickStartedState + fractionTicks) / stateLengthInTicks;
	}



}
