package com.altarex.urinal.model.entity.statemachines;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.list.UrinalCommandMijaoExchangeDirtWithFloor;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalJanitorCleanSpot;
import com.altarex.urinal.model.entity.UrinalPathfindingResultData;
import com.altarex.urinal.model.entity.UrinalPersonBase;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.type.UrinalPersonState;
import com.altarex.urinal.model.type.UrinalPersonType;
import com.altarex.urinal.util.UrinalUtil;

/**
 * Drives one person's walk along a pathfinding result, one path point per MOVING_TILE cycle.
 * tick() advances the states and updatePositionAndAnimation() places the person between path
 * points on every frame.
 */
public class UrinalPersonMoveStateMachine {

	private final UrinalPersonBase refPerson;		//This is just a reference to the moving person
	private final UrinalCurrentMatch currentMatch;
	
	private UrinalPersonMoveStateType moveState;
	private long tickStartedState;
	private long stateLengthInTicks;
	public UrinalPathfindingResultData currentPathfindingData;			// a reference to the current active moving destination in pathfinding, or null if there is no moving destination
	public float currentMoveSpeedFactor = 1;

	private int finalDestLine;
	private int finalDestCol;


	public UrinalPersonMoveStateMachine(UrinalPersonBase refPerson, UrinalCurrentMatch currentMatch) {
		this.refPerson = refPerson;
		this.currentMatch = currentMatch;

		// Starts IDLE for 1 tick, so the first tick already acts on any destination that has been
		// set.
		setCurrentState(UrinalPersonMoveStateType.IDLE, 1);
	}


	/**
	 * The pathfinding argument is read straight away, so it must not be null. If it succeeded but
	 * the destination is the current world position, the state is left unchanged. If it failed
	 * without teleport, the failed data is still kept, but hasActiveMoveDestination() reports
	 * false for it.
	 */
	public void setMoveDestination(UrinalPathfindingResultData pathfinding, boolean teleportIfCantReach, int destTileLine, int destTileCol, float animSpeed) {
		currentPathfindingData = pathfinding;
		finalDestLine = destTileLine;
		finalDestCol = destTileCol;
		currentMoveSpeedFactor = animSpeed;

		if (currentPathfindingData.success) {
			//Pathfinding is able to calculate a destination - check if this is the same place we are now, or if we have to walk to it
			if (currentPathfindingData.worldDestX != refPerson.getWorldPosX() || currentPathfindingData.worldDestY != refPerson.getWorldPosY()) {
				startNextMovingTileCycle();

			} else {
				//Pathfinding is already on destination - do nothing
			}
		} else {
			//Pathfinding failed (stuck out of map, etc)
			if (!teleportIfCantReach) {
				Gdx.app.log(this.getClass().getName(), "setMoveDestination: Pathfinding failed, and telep = false");
				// just do nothing then
			} else {
				// Waits 100 ticks before teleporting. Only the janitor, mijao and robot clean ticks
				// act on this state.
				setCurrentState(UrinalPersonMoveStateType.PATHFINDING_STUCK_TELEPORT_AFTER_A_WHILE, 100);
				Gdx.app.log(this.getClass().getName(), "setMoveDestination: STUCK - will teleport in a while");
			}
		}

	}


	/**
	 * A state ends once tickStartedState + stateLengthInTicks <= currentTimeTicks. Example:
	 * started at 40 with length 3, it ends on tick 43.
	 */
	public void setCurrentState(final UrinalPersonMoveStateType moveState, final long stateLengthTicks) {
		this.moveState = moveState;
		this.tickStartedState = currentMatch.currentTimeTicks;
		this.stateLengthInTicks = stateLengthTicks;
	}



	/**
	 * Person types without a case here are never moved by tick().
	 */
	public void tick() {
		switch (refPerson.personType) {
		case JANITOR:
			tickJanitor();
			break;
		case MIJAO:
			tickMijao();
			break;
		case ROBOT_CLEAN:
			tickRobotClean();
			break;

		default:
			break;
		}

	}


	private void tickRobotClean() {
		if (moveState == UrinalPersonMoveStateType.MOVING_TILE) {
			//If already moving, check if it is time to end this tile's animation, and find the next one in path (if any)
			if (!hasActiveMoveDestination()) {
				resetStateToIdle();
				
			} else {
				if (isMoveTileCycleFinished()) {
					// Advance the path index before restarting the cycle. If the last point was
					// reached, the data is cleared, and startNextMovingTileCycle() then does
					// nothing, so the person stays IDLE.
					movePersonToNextPathfindingTile();
					startNextMovingTileCycle();
				}
			}

		} else if (moveState == UrinalPersonMoveStateType.IDLE) {
			if (hasActiveMoveDestination()) {
				//We have a new destination we need to move to.
				startNextMovingTileCycle();
				
			} else if (this.isExitingToilet()) {
				//Walk to two columns outside the entry line, in order to exit the toilet
				int destWorldX = UrinalUtil.convertTilePositionToWorldTileCenterX(currentMatch.personEntryLine, -2);
				int destWorldY = UrinalUtil.convertTilePositionToWorldTileCenterY(currentMatch.personEntryLine, -2);
				// Robot leaves at speed factor 1.2, while the others exit at 1.
				refPerson.setDestinationPositionAndCalculatePathfinding(destWorldX, destWorldY, true, 1.2f);
				
			} else {
				//Completely idle, doing nothing, just stopping.
				resetStateToIdle();
			}
		} else if (moveState == UrinalPersonMoveStateType.PATHFINDING_STUCK_TELEPORT_AFTER_A_WHILE) {
			if (tickStartedState + stateLengthInTicks <= currentMatch.currentTimeTicks) {
				refPerson.setWorldPosition(currentPathfindingData.worldDestX, currentPathfindingData.worldDestY);
				resetStateToIdle();
			}
		}
	}


	private void tickMijao() {
		if (moveState == UrinalPersonMoveStateType.MOVING_TILE) {
			//If already moving, check if it is time to end this tile's animation, and find the next one in path (if any)
			if (!hasActiveMoveDestination()) {
				resetStateToIdle();

			} else {
				if (isMoveTileCycleFinished()) {
					movePersonToNextPathfindingTile();
					startNextMovingTileCycle();
				}
			}

		} else if (moveState == UrinalPersonMoveStateType.IDLE) {
			if (hasActiveMoveDestination()) {
				//We have a new destination we need to move to.
				startNextMovingTileCycle();
				
			} else if (this.isExitingToilet()) {
				//Walk to two columns outside the entry line, in order to exit the toilet
				int destWorldX = UrinalUtil.convertTilePositionToWorldTileCenterX(currentMatch.personEntryLine, -2);
				int destWorldY = UrinalUtil.convertTilePositionToWorldTileCenterY(currentMatch.personEntryLine, -2);
				refPerson.setDestinationPositionAndCalculatePathfinding(destWorldX, destWorldY, true, 1);
				
			} else {
				//Completely idle, doing nothing. Nothing to do
			}
		} else if (moveState == UrinalPersonMoveStateType.PATHFINDING_STUCK_TELEPORT_AFTER_A_WHILE) {
			if (tickStartedState + stateLengthInTicks <= currentMatch.currentTimeTicks) {
				// currentPathfindingData is still the failed result kept by setMoveDestination(),
				// so its destination is used directly.
				refPerson.setWorldPosition(currentPathfindingData.worldDestX, currentPathfindingData.worldDestY);
				resetStateToIdle();
			}
		}

	}


	private boolean isExitingToilet() {
		return refPerson.getCurrentState() == UrinalPersonState.EXITING_TOILET;
	}


	private void tickJanitor() {
		// Only valid when personType is JANITOR, which tick() guarantees.
		UrinalPersonJanitor refJanitor = (UrinalPersonJanitor) refPerson;

		if (moveState == UrinalPersonMoveStateType.IDLE) {	

			if (hasActiveMoveDestination()) {
				//have a destination to move to (it was just set by another command just now)
				startNextMovingTileCycle();

			} else {
				if (this.isExitingToilet()) {
					//Walk to two columns outside the entry line, in order to exit the toilet
					int destWorldX = UrinalUtil.convertTilePositionToWorldTileCenterX(currentMatch.personEntryLine, -2);
					int destWorldY = UrinalUtil.convertTilePositionToWorldTileCenterY(currentMatch.personEntryLine, -2);
					refPerson.setDestinationPositionAndCalculatePathfinding(destWorldX, destWorldY, true, 1);

				} else {
					//Am not in an "exit toilet" state. Will possibly need to return to base or to go clean something
					boolean hasCleanSpotOnQueue = refJanitor.hasCleanSpotOnQueue();
					boolean isOnBaseLocation = refJanitor.isOnBaseLocation();
					boolean moveToNextCleanSpot = false;

					if (isOnBaseLocation) {
						if (hasCleanSpotOnQueue) {
							//is on base and has something to clean, so leave base
							moveToNextCleanSpot = true;

						} else {
							//is on base location, and has nothing to do at now. Stay here until some tile requires cleaning
						}

					} else {
						//Is not on base location
						boolean isEnteringToilet = refJanitor.getCurrentTileCol() < 0;

						if (isEnteringToilet || !hasCleanSpotOnQueue) {
							//Is outside the toilet or has nothing to clean. must return to base location
							refJanitor.returnToBaseLocation();

						} else {
							//Is inside the toilet, and has something to clean again. 
							if (hasCleanSpotOnQueue) {

								UrinalJanitorCleanSpot nextCleanSpot = refJanitor.getNextCleanSpot();
								if (nextCleanSpot != null) {
									if (refJanitor.getCurrentTileLine() == nextCleanSpot.cleanLine && refJanitor.getCurrentTileCol() == nextCleanSpot.cleanCol) {
										//Already on the clean spot. If it was cleaned, move to the next one on the list

										if (refJanitor.lastCleanedSpotLine == nextCleanSpot.cleanLine && refJanitor.lastCleanedSpotCol == nextCleanSpot.cleanCol) {
											moveToNextCleanSpot = true;

										} else {
											//didn't clean successfully yet. Stay on position for a while - to take time to clean - and then it will remove the tile when cleaned
										}

									} else {
										//Haven't arrived on destination yet. So go there
										moveToNextCleanSpot = true;
									}
								}

							}
						}
					}


					if (moveToNextCleanSpot) {
						UrinalJanitorCleanSpot nextCleanSpot = refJanitor.getNextCleanSpot();

						if (nextCleanSpot == null) {
							//this should never happen, but whatever..
							refJanitor.returnToBaseLocation();

						} else {
							//Correct the position to put the janitor better inside the diamond
							int destWorldX = UrinalUtil.convertTilePositionToWorldTileCenterX(nextCleanSpot.cleanLine, nextCleanSpot.cleanCol);
							int destWorldY = UrinalUtil.convertTilePositionToWorldTileCenterY(nextCleanSpot.cleanLine, nextCleanSpot.cleanCol);
							// Offset is applied after the tile-center conversion, so the target
							// sits 33 world units from the center on Y.
							destWorldY += 33.0f;

							refJanitor.setDestinationPositionAndCalculatePathfinding(destWorldX, destWorldY, true, 1);
						}
					}
				}
			}



		} else if (moveState == UrinalPersonMoveStateType.MOVING_TILE) {
			//If already moving, check if it is time to end this tile's animation, and find the next one in path (if any)
			if (!hasActiveMoveDestination()) {
				resetStateToIdle();

			} else {
				if (isMoveTileCycleFinished()) {
					movePersonToNextPathfindingTile();
					startNextMovingTileCycle();
				}
			}

		} else if (moveState == UrinalPersonMoveStateType.PATHFINDING_STUCK_TELEPORT_AFTER_A_WHILE) {
			if (tickStartedState + stateLengthInTicks <= currentMatch.currentTimeTicks)  {
				refPerson.setWorldPosition(currentPathfindingData.worldDestX, currentPathfindingData.worldDestY);
				resetStateToIdle();
			}
		}

	}


	/**
	 * Advances one path point. When the index reaches the last point (size - 1), the person snaps
	 * to that point and becomes IDLE. Example: with 3 points, index 0→1 keeps moving and 1→2
	 * finishes.
	 */
	private void movePersonToNextPathfindingTile() {
		if (currentPathfindingData != null && currentPathfindingData.success) {
			currentPathfindingData.lastPointIndex++;

			if (refPerson.personType == UrinalPersonType.MIJAO) {
				UrinalPersonMijao refMijao = (UrinalPersonMijao) refPerson;
				// Mijao swaps dirt with the tile it is on at the end of each tile step.
				UrinalCommandMijaoExchangeDirtWithFloor cmdExchangeDirt = new UrinalCommandMijaoExchangeDirtWithFloor(refMijao, refPerson.getCurrentTileLine(), refPerson.getCurrentTileCol(), null);
				UrinalGame.getInstance().commandManager.addCommand(cmdExchangeDirt);
			}

			if (currentPathfindingData.lastPointIndex >= currentPathfindingData.worldIntermDest.size() - 1) {
				Vector2 finalPosition = currentPathfindingData.worldIntermDest.get(currentPathfindingData.lastPointIndex);
				//Just in case finished early or from outside.
				refPerson.setWorldPosition((int) finalPosition.x, (int) finalPosition.y);
				resetStateToIdle();
			}
		} else {
			resetStateToIdle();
		}
	}




	public boolean isMoveTileCycleFinished() {
		// Any state other than MOVING_TILE counts as finished.
		return moveState != UrinalPersonMoveStateType.MOVING_TILE || (tickStartedState + stateLengthInTicks <= currentMatch.currentTimeTicks);
	}


	public void resetStateToIdle() {
		setCurrentState(UrinalPersonMoveStateType.IDLE, 1);
		this.currentPathfindingData = null;

		// -99 matches no tile, so a leftover destination never looks reached or pending.
		finalDestLine = -99;
		finalDestCol = -99;
	}

	
	
	private void startNextMovingTileCycle() {
		if (this.currentPathfindingData != null && this.currentPathfindingData.success) {
			// Cycle length comes from the person's walk time per tile. Without successful data the
			// current state is left untouched.
			setCurrentState(UrinalPersonMoveStateType.MOVING_TILE, refPerson.getTileWalkLengthInTicks());
		}
	}


	public boolean hasActiveMoveDestination() {
		// A failed result still counts while waiting to teleport, so the person is not treated as
		// free during the wait.
		boolean hasData = currentPathfindingData != null && (currentPathfindingData.success || moveState == UrinalPersonMoveStateType.PATHFINDING_STUCK_TELEPORT_AFTER_A_WHILE);
		if (hasData) {
			if (moveState == UrinalPersonMoveStateType.MOVING_TILE && !isMoveTileCycleFinished()) {
				return true;

			} else {
				//The destination doesnt match final tile - then he has somewhere to move
				if (this.finalDestLine != refPerson.getCurrentTileLine()) return true;
				if (this.finalDestCol != refPerson.getCurrentTileCol()) return true;
				if (!currentPathfindingData.hasReachedLastPoint()) return true;
				return false;
			}

		} else {
			//doesn't have any data - it is not moving to any place!
			return false;
		}
	}


	public int getTargetDestinationLine() {
		return finalDestLine;
	}


	public int getTargetDestinationCol() {
		return finalDestCol;
	}


	public void updatePositionAndAnimation() {
		switch (this.moveState) {
		case MOVING_TILE:
			if (this.currentPathfindingData != null && this.currentPathfindingData.success) {				
				// Elapsed ticks plus the sub-tick fraction (accumulated seconds / 0.05) over the
				// cycle length. Example: started at 100, now 101, fraction 0.025 gives 1.5 ticks;
				// over length 3 the factor is 0.5, halfway between the points.
				float factorMovement = ((float) currentMatch.currentTimeTicks - this.tickStartedState + currentMatch.accumSecondsFractionTimer / 0.05f) / this.stateLengthInTicks;

				Vector2 lastPoint = currentPathfindingData.getLastPoint();
				Vector2 nextPoint = currentPathfindingData.getNextPoint();

				int currentWorldX = (int) (lastPoint.x + (nextPoint.x - lastPoint.x) * factorMovement);
				int currentWorldY = (int) (lastPoint.y + (nextPoint.y - lastPoint.y) * factorMovement);
				this.refPerson.setWorldPosition(currentWorldX, currentWorldY);

			} else {
				resetStateToIdle();
			}
			break;

		case IDLE:
			// While IDLE only the sprite is centered on the world position. No movement happens.
			refPerson.personSprite.setPosition(refPerson.getWorldPosX() - refPerson.personSprite.getWidth()/2, refPerson.getWorldPosY() - refPerson.personSprite.getHeight()/2);
			break;

		default:
			break;
		}
		
	}


	/**
	 * True with no data, with failed data not awaiting teleport, or when IDLE at the last point of
	 * a successful path.
	 */
	public boolean isCompletelyIdle() {
		return this.currentPathfindingData == null || (!this.currentPathfindingData.success && moveState != UrinalPersonMoveStateType.PATHFINDING_STUCK_TELEPORT_AFTER_A_WHILE)
				|| ((this.currentPathfindingData.success && currentPathfindingData.hasReachedLastPoint()) && moveState == UrinalPersonMoveStateType.IDLE);
	}


	public UrinalPersonMoveStateType getCurrentState() {
		return moveState;
	}


}
