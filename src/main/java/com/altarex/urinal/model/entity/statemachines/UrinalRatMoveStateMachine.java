/*
 * Drives a rat between IDLE and MOVING on the match tick clock. When an idle period runs out, a
 * new destination is chosen and a MOVING period starts; its length grows with the distance to
 * cover. When a MOVING period runs out, the machine returns to IDLE at the rat's current position
 * for 20 ticks. This class only keeps timing and the start and finish points. Code outside it
 * reads getStateProgressFactor and the public start and finish fields to place the rat. The squeak
 * sound is throttled by wall-clock time.
 */
package com.altarex.urinal.model.entity.statemachines;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalRat;
import com.altarex.urinal.util.UrinalUtil;

public class UrinalRatMoveStateMachine {
	
	private final UrinalRat refRat;		//This is just a reference to the moving rat
	private final UrinalCurrentMatch currentMatch;
	
	private UrinalRatMoveStateType moveState;
	private long tickStartedState;
	private long stateLengthInTicks;
	public float currentMoveSpeedFactor = 1;
	
	public int moveStartWorldXPos;
	public int moveStartWorldYPos;
	public int moveFinishWorldXPos;
	public int moveFinishWorldYPos;
	
	public long playRatSoundLastMs = 0;
	

	public UrinalRatMoveStateMachine(UrinalRat refRat, UrinalCurrentMatch currentMatch) {
		this.refRat = refRat;
		this.currentMatch = currentMatch;
		
		setCurrentState(UrinalRatMoveStateType.IDLE, 1);
	}


	private void calculateNextMoveDestination() {
		moveStartWorldXPos = refRat.ratWorldXPos;
		moveStartWorldYPos = refRat.ratWorldYPos;
		
		// While exiting, the target is a fixed x of -200 on the rat's own row, so the rat walks
		// straight sideways off the left edge.
		if (!refRat.isExitingToilet()) {
			//normal movement inside toilet
			int minValidYPos = UrinalUtil.convertTilePositionToWorldTileCenterY(currentMatch.getToiletUnlockedAreaLineStart(), 1);
			int maxValidYPos = UrinalUtil.convertTilePositionToWorldTileCenterY(currentMatch.getToiletUnlockedAreaLineEnd(), 1);
			// toiletHeight must be positive, or Random.nextInt below throws.
			int toiletHeight = (maxValidYPos - minValidYPos);

			//Try a few random destinations until one is far enough from the start
			for (int i = 0; i < 30; i++) {
				// x falls in 18..581 inclusive. A pick counts as far enough when it is more than
				// 300 away on either axis. If all 30 tries fail, the last pick is kept.
				moveFinishWorldXPos = 18 + currentMatch.rand.nextInt(564);
				moveFinishWorldYPos = minValidYPos + currentMatch.rand.nextInt(toiletHeight);

				if (Math.abs(moveFinishWorldXPos - moveStartWorldXPos) > 300 || Math.abs(moveFinishWorldYPos - moveStartWorldYPos) > 300)   break;
			}
			
		} else {
			//move out of toilet!
			moveFinishWorldXPos = -200;
			moveFinishWorldYPos = refRat.ratWorldYPos;
		}
		
		startNextMovingCycle();
	}


	public void setCurrentState(final UrinalRatMoveStateType moveState, final long stateLengthTicks) {
		this.moveState = moveState;
		this.tickStartedState = currentMatch.currentTimeTicks;
		this.stateLengthInTicks = stateLengthTicks;
	}



	public void tick() {
		if (moveState == UrinalRatMoveStateType.MOVING) {
			if (currentMatch.currentTimeTicks >= tickStartedState + stateLengthInTicks) {
				resetStateToIdle();
			}
			
		} else if (moveState == UrinalRatMoveStateType.IDLE) {
			
			if (currentMatch.currentTimeTicks >= tickStartedState + stateLengthInTicks) {
				calculateNextMoveDestination();
				
				// The squeak plays at most once every 5000 ms and never for a dead or exiting rat.
				if (!refRat.isDead() && !refRat.isExitingToilet()) {
					if (playRatSoundLastMs + 5000 < System.currentTimeMillis()) {
						UrinalGame.getInstance().soundManager.playSqueakyRatSound();
						playRatSoundLastMs = System.currentTimeMillis();
					}
				}
			}
		}
	}
	

	public void resetStateToIdle() {
		// Start and finish both collapse onto the current position, so hasActiveMoveDestination is
		// false until a new destination is picked.
		setCurrentState(UrinalRatMoveStateType.IDLE, 20);
		moveStartWorldXPos = refRat.ratWorldXPos;
		moveStartWorldYPos = refRat.ratWorldYPos;
		moveFinishWorldXPos = refRat.ratWorldXPos;
		moveFinishWorldYPos = refRat.ratWorldYPos;
	}

	
	
	private void startNextMovingCycle() {
		//We make the distance a factor for the movement time - but that have to be numbered with integers...
		float factorDistance = Math.abs(moveFinishWorldXPos - refRat.ratWorldXPos) + Math.abs(moveFinishWorldYPos - refRat.ratWorldYPos);
		// Manhattan distance is used, and the tick count is truncated. For example, 350 on x plus
		// 100 on y gives 4.5, which becomes 4, so the move lasts 5 ticks.
		factorDistance = factorDistance / 100f; //each 100 distanace, the time is increased by more 1 tick
		long ticks = 1 + (long) factorDistance;
		
		setCurrentState(UrinalRatMoveStateType.MOVING, ticks);
	}


	public boolean hasActiveMoveDestination() {
		return moveFinishWorldXPos != refRat.ratWorldXPos || moveFinishWorldYPos != refRat.ratWorldYPos;
	}


	public int getTargetDestinationXPos() {
		return moveFinishWorldXPos;
	}

	public int getTargetDestinationYPos() {
		return moveFinishWorldYPos;
	}

	
	public UrinalRatMoveStateType getCurrentState() {
		return moveState;
	}


	public float getStateProgressFactor() {
		// Accumulated seconds become a tick fraction at 0.05 s per tick. For example, 3 ticks into
		// a 5-tick move plus 0.025 s gives (3 + 0.5) / 5 = 0.7.
		return ((float) currentMatch.currentTimeTicks - this.tickStartedState + currentMatch.accumSecondsFractionTimer / 0.05f) / (float) this.stateLengthInTicks;
	}



}
