/*
 * Finds a walking route for a person across a tile grid with A* and turns the chain of tiles into
 * world-space waypoints. Each call to executePathfinding first rebuilds per-tile walkability and
 * cone flags from the match's unlocked area and utilities. It then expands tiles outward from the
 * person's current tile, pricing each step by dirt, diagonals, urinals and the person's state. The
 * open and closed lists and every tile's scores and parent are reused across calls, so an executor
 * runs one search at a time. The result lists points from the person's position to the exact
 * destination, or fails with an empty list.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.math.Vector2;
import com.altarex.urinal.model.type.UrinalPersonState;
import com.altarex.urinal.model.type.UrinalPersonType;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.util.UrinalUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class UrinalPathfindingExecutor {


	// lines and cols are shifted by one so that index 0 maps to tile -1
	private final UrinalPathfindingTile[][] pathfindingTiles = new UrinalPathfindingTile [41]  [7] ;

	/**
	 * Tiles waiting to be expanded, re-sorted by G + H after every change so index 0 is the
	 * cheapest candidate.
	 */
	private final List<UrinalPathfindingTile> openList = new ArrayList<UrinalPathfindingTile>(50);
	/**
	 * Tiles already expanded; the source tile stays here with G 0, so it is never reopened and the
	 * walk back along parents ends at it.
	 */
	private final List<UrinalPathfindingTile> closedList = new ArrayList<UrinalPathfindingTile>(50);

	/**
	 * Limits path depth, not expanded tiles: the loop stops once any queued tile lies this many
	 * steps from the source.
	 */
	private final static int MAX_SEARCH_DISTANCE_TILES = 40;

	private final UrinalCurrentMatch currentMatch;

	public UrinalPathfindingExecutor(UrinalCurrentMatch currentMatch) {

		this.currentMatch= currentMatch;
		for (int line = 0; line < pathfindingTiles.length; line++) {
			for (int col = 0; col < pathfindingTiles[0].length; col++) {
				// Tile line and col are the array indices minus one, so array [0][0] is tile
				// (-1,-1) and [40][6] is tile (39,5).
				pathfindingTiles[line][col] = new UrinalPathfindingTile(line-1, col-1);
			}
		}
	}

	/**
	 * The search works in tile coordinates and the result in world coordinates; the requested
	 * world point replaces the destination tile's centre as the final waypoint.
	 */
	public UrinalPathfindingResultData executePathfinding(UrinalPersonBase refPerson, int destTileLine, int destTileCol, int destWorldX, int destWorldY) {
		UrinalPathfindingTile sourceTile;
		UrinalPathfindingTile currentBaseTile;
		UrinalPathfindingTile refNeighborTile;
		int nextStepCost;
		int maxSearchDistance = MAX_SEARCH_DISTANCE_TILES;

		// Must run first: it clears both lists and the scores and parent chains left by the
		// previous call.
		resetPathfindingData();

		int sourceLine = refPerson.getCurrentTileLine();
		int sourceCol = refPerson.getCurrentTileCol();
		// Get the start node and add it to the open list
		sourceTile = getTileFromLineCol(sourceLine, sourceCol);
		// A source outside the grid falls through to the failed result at the end.
		if (sourceTile != null) {
			openList.add(sourceTile);
			sortOpenList();

			// While we haven't found the goal and have time left to keep searching...
			int maxSpot = 0;
			// maxSpot is the greatest depth among queued tiles, so the search ends once a tile 40
			// steps out has been queued.
			while (maxSpot< maxSearchDistance) {
				if (openList.size() == 0)
					break;

				currentBaseTile = openList.get(0);
				// The goal is accepted when it is the cheapest open tile, not when it is first
				// queued.
				if (currentBaseTile.line == destTileLine &&
						currentBaseTile.col == destTileCol ) {
					break;
				}

				openList.remove(currentBaseTile);
				closedList.add(currentBaseTile);
				sortOpenList();

				// Search through the neighbors to the current tile
				for (int deltaLine = -1; deltaLine <= 1; deltaLine++) {

					int refLine = currentBaseTile.line + deltaLine;
					// Bounds match the grid, tile lines -1 to 39 and cols -1 to 5, so
					// getTileFromLineCol below never returns null here.
					if (refLine < -1 || refLine >= 40) {
						continue;
					}
					for (int deltaCol = -1; deltaCol <= 1; deltaCol++) {
						if (deltaLine == 0 && deltaCol == 0) continue;

						int refCol = currentBaseTile.col + deltaCol;
						if (refCol < -1 || refCol >= 6) {
							continue;
						}

						refNeighborTile = getTileFromLineCol(refLine, refCol);
						int dirtyBlockVal = getDirtyBlockVal(refLine, refCol);

						// Example: a diagonal step from G 10 onto a tile of dirt level 1 costs 10
						// + 5 + 5 + 1 = 21.
						nextStepCost = currentBaseTile.scoreG + 5 + dirtyBlockVal;
						if (deltaLine != 0 && deltaCol != 0) {
							nextStepCost++;
						}

						// Blocked tiles on a cone line are skipped. Other blocked tiles stay
						// reachable: a urinal there adds 1000, and one without a urinal costs
						// nothing extra.
						if (!refNeighborTile.walkable) {
							UrinalUtilityUrinal urinalOnPosition = getUrinalOnPosition(refLine, refCol);
							if (urinalOnPosition != null) {
								nextStepCost += 1000;
							}

							if (refNeighborTile.coneLine) {
								continue;
							}
						}

						//no vertical moves near the entrance while exiting, nor outside the toilet area while inside
						if ((refPerson.getCurrentState() == UrinalPersonState.EXITING_TOILET && refCol <= 1 && deltaLine != 0)
								|| (refPerson.getCurrentState() == UrinalPersonState.INSIDE_TOILET && refCol < 0 && deltaLine != 0)) {
							// Diagonal moves are blocked here too, so only purely horizontal steps
							// pass, and an exiting person crosses cols 1 and below along a single
							// line.
							continue;
						}


						//check in and out urinals for mijaos when moving
						if (refPerson.personType == UrinalPersonType.MIJAO) {
							// A mijao may enter a urinal tile only from its queue tile, and the
							// queue tile only from the entry point or the urinal; any other step
							// touching a urinal is flagged.
							boolean isPersonUnderUrinal = false;
							UrinalUtilityUrinal currTileUrinal = getUrinalOnPosition(currentBaseTile.line, currentBaseTile.col);
							UrinalUtilityUrinal refNeighborTileUrinal = getUrinalOnPosition(refNeighborTile.line, refNeighborTile.col);

							if (currTileUrinal != null || refNeighborTileUrinal != null) {
								boolean movingFromQueue = isUrinalOnPosition(false, currentBaseTile.line, currentBaseTile.col);
								boolean movingFromUrinal = isUrinalOnPosition(true, currentBaseTile.line, currentBaseTile.col);
								boolean movingToUrinal = isUrinalOnPosition(true, refNeighborTile.line, refNeighborTile.col);
								boolean movingToQueue = isUrinalOnPosition(false, refNeighborTile.line, refNeighborTile.col);

								// Each entry-point test uses the urinal found on the other tile of
								// the move.
								boolean movingFromQueueEntryPoint = isUrinalQueueEntryPointOnPosition(currentBaseTile.line, currentBaseTile.col, refNeighborTile.line, refNeighborTile.col);
								boolean movingToQueueEntryPoint = isUrinalQueueEntryPointOnPosition(refNeighborTile.line, refNeighborTile.col, currentBaseTile.line, currentBaseTile.col);

								//umh. Checking a loonggg list of situations.
								if (currTileUrinal != null && refNeighborTileUrinal != null && currTileUrinal != refNeighborTileUrinal) {
									isPersonUnderUrinal = true;
								}
								if (movingToUrinal && !movingFromQueue) {
									isPersonUnderUrinal = true;
								}
								if (movingFromUrinal && !movingToQueue) {
									isPersonUnderUrinal = true;
								}
								if (movingToQueue && !movingFromQueueEntryPoint && !movingFromUrinal) {
									isPersonUnderUrinal = true;
								}
								if (movingFromQueue && !movingToQueueEntryPoint && !movingToUrinal) {
									isPersonUnderUrinal = true;
								}

								// Flagged steps are forbidden, except that an exiting mijao may
								// take one at a cost of 1000.
								if (isPersonUnderUrinal) {
									if (refPerson.getCurrentState() == UrinalPersonState.EXITING_TOILET) {
										 nextStepCost += 1000;
									}
									else {
										continue;
									}
								}
							}
						}


						// If a cheaper way to this node was found, reopen it.
						if (nextStepCost < refNeighborTile.scoreG) {
							openList.remove(refNeighborTile);
							closedList.remove(refNeighborTile);
							sortOpenList();
						}

						if (!openList.contains(refNeighborTile) && !closedList.contains(refNeighborTile)) {
							// Otherwise, add it to the open list
							refNeighborTile.scoreG = nextStepCost;
							refNeighborTile.scoreH = calculateEstimatedCost(refLine, refCol, destTileLine, destTileCol);

							refNeighborTile.setParentTile(currentBaseTile);
							// Depth counts steps from the source along the parent chain and drives
							// the loop limit.
							maxSpot = Math.max(maxSpot, refNeighborTile.depth);
							openList.add(refNeighborTile);
							sortOpenList();
						}
					}
				}
			}

			// The source tile already is the destination, so the loop breaks on its first pass
			// and no neighbour is added. A two-point straight path is returned as success.
			if (sourceTile.line == destTileLine && sourceTile.col == destTileCol) {
				List<Vector2> worldIntermDest = new LinkedList<Vector2>();
				worldIntermDest.add(new Vector2(refPerson.getWorldPosX(), refPerson.getWorldPosY()));
				worldIntermDest.add(new Vector2(destWorldX, destWorldY));

				return new UrinalPathfindingResultData(true, destTileLine, destTileCol, destWorldX, destWorldY, worldIntermDest);
			}
			else {
				// The destination counts as reached once it has a parent, even if the depth limit
				// ended the loop before it came to the head of the open list.
				if (getTileFromLineCol(destTileLine, destTileCol) == null || getTileFromLineCol(destTileLine, destTileCol).parentTile == null) {
					List<Vector2> worldIntermDest = new ArrayList<Vector2>();
					return new UrinalPathfindingResultData(false, destTileLine, destTileCol, destWorldX, destWorldY, worldIntermDest);

				}
				else {
					List<Vector2> worldIntermDest = new LinkedList<Vector2>();

					UrinalPathfindingTile targetTile = getTileFromLineCol(destTileLine, destTileCol);
					// Walks parents back to the source and pushes each tile centre to the front,
					// so the list ends up ordered from source to destination.
					while (targetTile != getTileFromLineCol(sourceLine, sourceCol)) {
						int posWorldX = UrinalUtil.convertTilePositionToWorldTileCenterX(targetTile.line, targetTile.col);
						int posWorldY = UrinalUtil.convertTilePositionToWorldTileCenterY(targetTile.line, targetTile.col);

						// The first point added belongs to the destination tile, and its centre is
						// swapped for the exact requested world point.
						if (worldIntermDest.size() == 0) {
							posWorldX = destWorldX;
							posWorldY = destWorldY;
						}

						worldIntermDest.add(0, new Vector2(posWorldX, posWorldY));

						targetTile = targetTile.parentTile;
					}
					// The person's current world position leads the list, so the first segment
					// runs from where they stand to the next waypoint.
					worldIntermDest.add(0, new Vector2(refPerson.getWorldPosX(), refPerson.getWorldPosY()));

					return new UrinalPathfindingResultData(true, destTileLine, destTileCol, destWorldX, destWorldY, worldIntermDest);
				}
			}
		}

		List<Vector2> worldIntermDest = new ArrayList<Vector2>();
		return new UrinalPathfindingResultData(false, destTileLine, destTileCol, destWorldX, destWorldY, worldIntermDest);
	}

	/**
	 * A position with no map tile costs 3; otherwise each dirt level costs 5, e.g. level 2 adds
	 * 10.
	 */
	private int getDirtyBlockVal(int refLine, int refCol) {
		UrinalMapTile mapTile = currentMatch.getTileByPosition(refLine, refCol);
		return mapTile == null ? 3 :  mapTile.getDirtLevelBlock() * 5;
	}

	private boolean isUrinalQueueEntryPointOnPosition(int queueEntryLine, int queueEntryCol, int queueLine, int queueCol) {
		boolean result = false;

		UrinalUtilityUrinal urinalOnQueuePosition = (UrinalUtilityUrinal) currentMatch.getUtilityByPosition(queueLine, queueCol, UrinalUtilityType.URINAL);
		if (urinalOnQueuePosition != null) {
			int queueEntryPointDeltaLine = urinalOnQueuePosition.getQueueTileDeltaLine() * 2;
			int queueEntryPointDeltaCol = urinalOnQueuePosition.getQueueTileDeltaCol() * 2;

			if (queueEntryLine == urinalOnQueuePosition.getPositionLine() + queueEntryPointDeltaLine && queueEntryCol == urinalOnQueuePosition.getPositionCol() + queueEntryPointDeltaCol) {
				result = true;
			}
		}

		return result;
	}

	private UrinalUtilityUrinal getUrinalOnPosition(int refLine, int refCol) {
		return (UrinalUtilityUrinal) currentMatch.getUtilityByPosition(refLine, refCol, UrinalUtilityType.URINAL);
	}

	/**
	 * With isUrinalBase true, tells whether the tile is a urinal's own position; with false,
	 * whether a urinal is found there but on a tile other than its own, which is treated as its
	 * queue tile.
	 */
	private boolean isUrinalOnPosition(boolean isUrinalBase, int refLine, int refCol) {
		boolean result = false;

		UrinalUtilityUrinal urinalOnPosition = (UrinalUtilityUrinal) currentMatch.getUtilityByPosition(refLine, refCol, UrinalUtilityType.URINAL);
		if (urinalOnPosition != null) {
			if (isUrinalBase) {
				if (urinalOnPosition.getPositionLine() == refLine && urinalOnPosition.getPositionCol() == refCol) {
					result = true;
				}
			}
			else { //is queue
				if (!(urinalOnPosition.getPositionLine() == refLine && urinalOnPosition.getPositionCol() == refCol)) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Ascending by G + H; Collections.sort is stable, so tied tiles keep their current list order.
	 */
	private void sortOpenList() {
		Collections.sort(openList, new Comparator<UrinalPathfindingTile>() {
			@Override
			public int compare(UrinalPathfindingTile o1, UrinalPathfindingTile o2) {
				float scoreF = o1.scoreH + o1.scoreG;
				float otherScoreF = o2.scoreH + o2.scoreG;
				return scoreF < otherScoreF ? -1 : scoreF > otherScoreF ? 1 : 0;
			}
		});
	}

	/**
	 * Returns null outside tile lines -1 to 39 and cols -1 to 5; otherwise it returns the tile at
	 * the index shifted by one.
	 */
	private UrinalPathfindingTile getTileFromLineCol(int refLine, int refCol) {
		return (refLine < -1 || refCol < -1 || refLine + 1 >= pathfindingTiles.length || refCol + 1 >= pathfindingTiles[0].length) ? null : pathfindingTiles[refLine+1][refCol+1];
	}

	/**
	 * Chebyshev distance in tiles, e.g. from (2,1) to (5,3) it is max(3,2) = 3; since G costs 5 or
	 * more per step, H steers the search only weakly.
	 */
	private int calculateEstimatedCost(int refLine, int refCol, int destTileLine, int destTileCol) {
		return Math.max(Math.abs(refLine - destTileLine), Math.abs(refCol - destTileCol));
	}

	private void resetPathfindingData() {
		openList.clear();
		closedList.clear();

		for (int line = 0; line < pathfindingTiles.length; line++) {
			boolean isInner = line >= currentMatch.getToiletUnlockedAreaLineStart()+1 && line <= currentMatch.getToiletUnlockedAreaLineEnd()+1;
			boolean isConeLine = (line == currentMatch.getToiletUnlockedAreaLineStart() -1 + 1) ||(line == currentMatch.getToiletUnlockedAreaLineEnd() +1 +1);

			for (int col = 0; col < pathfindingTiles[0].length; col++) {
				// Array col 0 is tile col -1, the entrance column, which is walkable on every
				// line, cone lines included.
				boolean isEntranceCol = (col == 0);
				pathfindingTiles[line][col].resetData(isInner || isEntranceCol, isConeLine);
			}
		}


		// Each utility blocks its own tile and each urinal also blocks its queue tile; the
		// positions must lie inside the grid or the array access throws.
		for (UrinalUtilityBase util : currentMatch.utilities) {
			pathfindingTiles[util.getPositionLine()+1][util.getPositionCol()+1].walkable = false;

			if (util.type == UrinalUtilityType.URINAL) {
				UrinalUtilityUrinal urinal = (UrinalUtilityUrinal) util;

				pathfindingTiles[util.getPositionLine()+1+ urinal.getQueueTileDeltaLine()][util.getPositionCol()+1+ urinal.getQueueTileDeltaCol()].walkable = false;
			}
		}
	}

}
