/*
 * Moves a utility to a chosen tile, choosing a facing for urinals. executeInner clamps the target
 * into the unlocked rows and usable columns, forcing a urinal facing at the edges and asking
 * janitor bases to leave a urinal's tiles. It then tries all four facings: each facing checks
 * every tile the utility would cover and stores, in isPossibleDirection and directionBlockedLevel,
 * whether it fits and how blocked the tile two steps in front is. getBestUrinalDirection picks
 * from those arrays, and only then are position, rotation and queue layout written. posLine,
 * posCol and urinalDirection change during execution and are read by getEntranceQueueBlockedLevel.
 */
package com.altarex.urinal.model.commands.list;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalMapTile;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;
import com.altarex.urinal.model.entity.UrinalUtilityBase;
import com.altarex.urinal.model.entity.UrinalUtilityTelevision;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalTileDrawingType;
import com.altarex.urinal.model.type.UrinalUtilityType;

public class UrinalCommandMoveUtilityToPosition extends UrinalCommandBase {
	
	//references
	private boolean[] isPossibleDirection;
	/**
	 * Both arrays are indexed by a direction's ordinal and filled by the facing loop in
	 * executeInner; blocked level is 0 for clear, 1 for another utility and 2 for a wall.
	 */
	private int[] directionBlockedLevel; 
	private final UrinalUtilityBase refUtility;
	private int posLine;
	private int posCol;
	
	/**
	 * Starts as the urinal's current rotation (RIGHT for other types) and may be changed by
	 * clamping; the facing loop then advances it four times, ending on the facing it started from.
	 */
	private UrinalDirectionType urinalDirection;
	
	public UrinalCommandMoveUtilityToPosition(UrinalUtilityBase refUtility, int posLine, int posCol, UrinalResponseCallback respCallback) {
		super(UrinalCommandType.WORLD_MOVE_UTILITY, respCallback);
		
		this.isPossibleDirection = new boolean[4]; 
		this.directionBlockedLevel = new int[4];
		
		this.refUtility = refUtility;
		this.posLine = posLine;
		this.posCol = posCol;
		
		urinalDirection = UrinalDirectionType.RIGHT;
		if(refUtility.type == UrinalUtilityType.URINAL) {
			urinalDirection = ((UrinalUtilityUrinal) refUtility).rotation;
		}
	}

	@Override
	protected UrinalCommandAsyncResponse executeInner() {
		
		//====== check invalid params ======
		//invalid utility
		if(refUtility == null) {
			return responseExceptionInvalidParamsOrState();
		}

		//no effect
		if(posLine == refUtility.getPositionLine() && posCol == refUtility.getPositionCol()) {
			return responseNormalError(UrinalCommandResponseType.ERROR_NO_EFFECT);
		}

		//normalize position if outside area
		int unlockedToiletLinesStart = currentMatch.getToiletUnlockedAreaLineStart();
		int unlockedToiletLinesEnd = currentMatch.getToiletUnlockedAreaLineEnd();
		
		//check if position lines are out of bounds
		if(posLine >= unlockedToiletLinesEnd) {
			posLine = unlockedToiletLinesEnd;
			
			if(refUtility.type == UrinalUtilityType.URINAL) {
				urinalDirection = UrinalDirectionType.TOP;
			}
		}
		if(posLine <= unlockedToiletLinesStart) {
			posLine = unlockedToiletLinesStart;
			
			if(refUtility.type == UrinalUtilityType.URINAL) {
				urinalDirection = UrinalDirectionType.BOTTOM;
			}
		}
		
		//normalize position, col limited to the last column
		if(posCol >= 5) {
			posCol = 5;
			
			if(refUtility.type == UrinalUtilityType.URINAL) {
				urinalDirection = UrinalDirectionType.RIGHT;
			}
		}

		//check position cols out of bounds.. if utility is to stay away of carpet, leaves 1 tile empty columns
		if(refUtility.type != UrinalUtilityType.URINAL) {
			if(posCol <= 1) {
				posCol = 1;
			} 
		} else {
			
			if(posCol <= 2) {
				posCol = 2;
				urinalDirection = UrinalDirectionType.LEFT;
			}
			
			UrinalUtilityUrinal refUrinal = (UrinalUtilityUrinal) refUtility;
			// A moved urinal starts with its unreachable mark cleared.
			refUrinal.isPathfindingUnreachable = false;
			
			// Janitor bases on the target tile and on the queue tile the urinal reports are asked
			// to move away before the tile checks, so those checks only fail on a janitor that
			// stayed.
			UrinalPersonJanitor existingJanitorBaseOnMainPosition = currentMatch.getJanitorByBasePosition(posLine, posCol);
			
			UrinalPersonJanitor existingJanitorBaseOnQueuePosition = currentMatch.getJanitorByBasePosition(
					posLine + refUrinal.getQueueTileDeltaLine(), 
					posCol + refUrinal.getQueueTileDeltaCol());

			if(existingJanitorBaseOnMainPosition != null) {
				existingJanitorBaseOnMainPosition.tryToMoveJanitorBaseToTwoTilesAway();
			}
			if(existingJanitorBaseOnQueuePosition != null) {
				existingJanitorBaseOnQueuePosition.tryToMoveJanitorBaseToTwoTilesAway();
			}
		}

		// Kept because the facing loop changes urinalDirection.
		UrinalDirectionType preferredDirection = urinalDirection;
		final int destBaseTileLine = posLine;
		final int destBaseTileCol = posCol;
		final int[] utilityTilesLines = new int[refUtility.type.numTiles]; 
		final int[] utilityTilesCols = new int[refUtility.type.numTiles];
		
		//====== set final tiles based on initial tile
		UrinalCommandAsyncResponse checkResponse = null; //null returns success
		
		//for each try, a direction
		for(int direct = 0; direct < 4; direct++) {
			
			//initial tile
			utilityTilesLines[0] = destBaseTileLine;
			utilityTilesCols[0] = destBaseTileCol;
			
			if(refUtility.type == UrinalUtilityType.URINAL) {
				utilityTilesLines[1] = urinalDirection.queueTileDeltaLine + destBaseTileLine;
				utilityTilesCols[1] = urinalDirection.queueTileDeltaCol + destBaseTileCol;
			}
			
			//check blocked position for each tile
			for(int i = 0; i < utilityTilesLines.length; i++) {
				int checkintTileLine = utilityTilesLines[i];
				int checkintTileCol = utilityTilesCols[i];
				checkResponse = checkIfPossibleToBuildOnPosition(checkintTileLine, checkintTileCol);
				
				if(checkResponse != null) {
					if(refUtility.type != UrinalUtilityType.TELEVISION) {
						break; 
					} else {
						return checkResponse; //tv.. return error response
					}
				}
			}
			
			if(checkResponse == null) {
				isPossibleDirection[urinalDirection.ordinal()] = true;	
			} else {
				isPossibleDirection[urinalDirection.ordinal()] = false;				
			}
			// The blocked level is stored for impossible facings too; getBestUrinalDirection skips
			// them through isPossibleDirection.
			directionBlockedLevel[urinalDirection.ordinal()] = getEntranceQueueBlockedLevel();
			
			urinalDirection = UrinalDirectionType.values()[(urinalDirection.ordinal() + 1 ) % 4];
		}
		
		//====== initial direction (top, left, bottom, right) and others possible iterations, got the best option left?
		int finalDirection;
		// After the loop, checkResponse holds only the last facing's result. A null there means
		// that facing fits, so finalDirection is a valid ordinal. Otherwise the move goes ahead
		// only if some other facing fits; with none it returns the last facing's error.
		if(checkResponse == null || refUtility.type != UrinalUtilityType.TELEVISION) {
			finalDirection = getBestUrinalDirection(preferredDirection);
			
			if(checkResponse == null || finalDirection != -1) {
				//=== check success and set data! ============
				urinalDirection = UrinalDirectionType.values()[finalDirection];
				// The position is written before rotating, so the rotation and queue recalculation
				// work from the new tile.
				refUtility.setPosition(destBaseTileLine, destBaseTileCol);
				
				//rotate urinal step by step until it faces the chosen direction, then recalculate its queue spots
				if(refUtility.type == UrinalUtilityType.URINAL) {
					UrinalUtilityUrinal refUrinal = (UrinalUtilityUrinal) refUtility;
					int numTries = 0;
					// The 10-step cap ends the loop even if the rotation never reaches the chosen
					// facing; the urinal then keeps the rotation it stopped on.
					while(numTries++ < 10 && refUrinal.rotation != urinalDirection) {
						refUrinal.rotateToNextDirectionIfPossible(currentMatch, true);
					}
					refUrinal.queue.recalculateSpotPositions();
					UrinalGame.getInstance().prefsManager.setHasShownHintMoveUrinal();
				}
				currentMatch.updateBlockedUrinals();
				UrinalGame.getInstance().gamesApiManager.updateAchievementsChaoticToilet(currentMatch.isToiletChaoticForAchievement());
				checkResponse = responseSuccess();
			}
		}
				
		return checkResponse;
	}
	
	/**
	 * Returns null when the tile is buildable; otherwise it returns the first failing rule in this
	 * order. The rules are: outside the unlocked rows; another utility (the moving utility itself
	 * is ignored, so it may overlap its old tiles); a janitor base; no map tile; a non-buildable
	 * carpet tile unless it is a television; column 0; and, for televisions, an adjacent
	 * television.
	 */
	private UrinalCommandAsyncResponse checkIfPossibleToBuildOnPosition(int refPosLine, int refPosCol) {
		UrinalCommandAsyncResponse response = null; //null returns success
		
		int unlockedToiletLinesStart = currentMatch.getToiletUnlockedAreaLineStart();
		int unlockedToiletLinesEnd = currentMatch.getToiletUnlockedAreaLineEnd();
		
		if(refPosLine < unlockedToiletLinesStart) {
			response = responseNormalError(UrinalCommandResponseType.EXCEPTION_INVALID_PARAMS_OR_STATE);
		}

		else if(refPosLine > unlockedToiletLinesEnd) {
			response = responseNormalError(UrinalCommandResponseType.EXCEPTION_INVALID_PARAMS_OR_STATE);
		}

		else {
			UrinalUtilityBase existingUtilityOnPosition = currentMatch.getUtilityByPosition(refPosLine, refPosCol, null);
			
			//position is occupied with utility
			if(existingUtilityOnPosition != null && refUtility != existingUtilityOnPosition) {
				response = responseNormalError(UrinalCommandResponseType.ERROR_POSITION_OCCUPIED_WITH_UTILITY);
			} 
			
			//position is occupied with janitor
			else {
				UrinalPersonJanitor existingJanitorOnPosition = currentMatch.getJanitorByBasePosition(refPosLine, refPosCol);

				if(existingJanitorOnPosition != null) {
					response = responseNormalError(UrinalCommandResponseType.ERROR_POSITION_OCCUPIED_WITH_JANITOR);
				} 
				else {
					//position is carpet
					UrinalMapTile mapTile = currentMatch.getTileByPosition(refPosLine, refPosCol);
					if(mapTile == null) {
						response = responseNormalError(UrinalCommandResponseType.EXCEPTION_INVALID_PARAMS_OR_STATE);
					} 
					else if(mapTile.tileType == UrinalTileDrawingType.CARPET_NOT_BUILDABLE && refUtility.type != UrinalUtilityType.TELEVISION) {
						response = responseNormalError(UrinalCommandResponseType.ERROR_CARPET_POSITION);
					}
					else if(refPosCol <= 0) {
						response = responseNormalError(UrinalCommandResponseType.ERROR_CARPET_POSITION);
					}
					
					//position is free, now check other restrictions
					else if(refUtility.type == UrinalUtilityType.TELEVISION) {
						UrinalUtilityTelevision existingAdjacentTv = currentMatch.getAdjacentTelevision(refPosLine, refPosCol, refUtility);
						if(existingAdjacentTv != null) {
							response = responseNormalError(UrinalCommandResponseType.ERROR_EXISTING_ADJACENT_TV);
						}
					}
				}
			}
		}
		
		return response;
	}
	
	/**
	 * Televisions always get RIGHT. Every other type scans the four facings cyclically, starting
	 * from the preferred one, or from RIGHT when the preferred is impossible or more blocked than
	 * the least blocked possible facing. It keeps the first strictly lowest level, returns at once
	 * on level 0, and returns -1 when no facing fits. E.g. if the preferred facing fits at level
	 * 0, it is returned on the first step.
	 */
	private int getBestUrinalDirection(UrinalDirectionType preferredDirection) {
		int finalDirection = -1;
		
		//for televisions, always right
		if(refUtility.type == UrinalUtilityType.TELEVISION) {
			finalDirection = UrinalDirectionType.RIGHT.ordinal();
		} 
		//for urinals, the least blocked possible direction
		else {
			int startDirection = preferredDirection.ordinal();

			//start from right if the preferred direction is impossible or more blocked than the best one
			if(!isPossibleDirection[startDirection] || directionBlockedLevel[startDirection] > getMinBlockLevel()) {
				startDirection = UrinalDirectionType.RIGHT.ordinal();
			}

			for(int direct = 0; direct < 4; direct++) {
				if(!isPossibleDirection[startDirection]) {
					startDirection = (startDirection + 1) % 4;	
					continue;
				}
				
				if(finalDirection == -1 || directionBlockedLevel[startDirection] < directionBlockedLevel[finalDirection]) {
					finalDirection = startDirection;
				}
				
				if(finalDirection != -1 && directionBlockedLevel[finalDirection] == 0) {
					return finalDirection;
				}
				
				startDirection = (startDirection + 1) % 4;				
			}
		}
		return finalDirection;
	}
	
	/**
	 * Starts at 2 and counts only possible facings, so with none possible it returns 2; e.g.
	 * possible levels 2 and 1 give 1.
	 */
	private int getMinBlockLevel() {
		
		int minBlockLevel = 2;
		
		for(int direct = 0; direct < 4; direct++) {
			if(isPossibleDirection[direct] && directionBlockedLevel[direct] < minBlockLevel) {
				minBlockLevel = directionBlockedLevel[direct];
			}
		}
		
		return minBlockLevel;
	}

	/**
	 * Looks two queue steps in front of the clamped base tile for the current urinalDirection; a
	 * wall outranks a utility. E.g. a queue delta of (0, +1) from base (12, 4) reaches column 6,
	 * which counts as wall, giving 2.
	 */
	private int getEntranceQueueBlockedLevel() {
		int innerToiletLineMin = currentMatch.getToiletUnlockedAreaLineStart();  
		int innerToiletLineMax = currentMatch.getToiletUnlockedAreaLineEnd();
		
		//check if exit leads directly to other utility 
		int entranceLine = posLine + urinalDirection.queueTileDeltaLine*2;
		int entranceCol = posCol + urinalDirection.queueTileDeltaCol*2;
		
		boolean hasUtilityOnEntrance = false;
		boolean hasWallOnEntrance = false;
		
		// The moving utility itself at the entrance does not count as blocking.
		if(currentMatch.getUtilityByPosition(entranceLine, entranceCol, null) != null && refUtility != currentMatch.getUtilityByPosition(entranceLine, entranceCol, null)) {
			hasUtilityOnEntrance = true;
		}
		
		if(entranceLine < innerToiletLineMin || entranceLine > innerToiletLineMax) {
			hasWallOnEntrance = true;
		}
		if(entranceCol <= 0 || entranceCol >= 6) {
			hasWallOnEntrance = true;
		}
		
		//0=totally clear, 1=small collision (other utility), 2=strong collision (wall)
		return hasWallOnEntrance ? 2 : hasUtilityOnEntrance ? 1 : 0;
	}
}
