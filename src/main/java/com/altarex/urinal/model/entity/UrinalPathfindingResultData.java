/*
 * Holds one pathfinding outcome: the success flag, the requested destination and the waypoint
 * list, plus a public cursor, lastPointIndex, into those waypoints.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.math.Vector2;

import java.util.List;

public class UrinalPathfindingResultData {

	public int lastPointIndex = 0;

	public final boolean success;

	public final int destTileLine;
	public final int destTileCol;

	public final int worldDestX;
	public final int worldDestY;

	public final List<Vector2> worldIntermDest;

	public UrinalPathfindingResultData(boolean success, int destTileLine, int destTileCol, int worldDestX, int worldDestY, List<Vector2> worldIntermDest) {
		this.success = success;
		this.destTileLine = destTileLine;
		this.destTileCol = destTileCol;
		this.worldDestX = worldDestX;
		this.worldDestY = worldDestY;
		this.worldIntermDest = worldIntermDest;
	}

	/**
	 * Point at the cursor, or null when the cursor is past the end or there is no list.
	 */
	public Vector2 getLastPoint() {
		return (worldIntermDest == null || lastPointIndex >= worldIntermDest.size()) ? null : worldIntermDest.get(lastPointIndex);
	}

	/**
	 * Point after the cursor, or null when the cursor is on or past the final point; the list must
	 * be non-null here.
	 */
	public Vector2 getNextPoint() {
		return (lastPointIndex >= (worldIntermDest.size() -1) ? null : worldIntermDest.get(lastPointIndex+1));
	}

	/**
	 * True only for a two-point path whose start equals its end, as when a person stands on the
	 * exact destination inside its own tile.
	 */
	public boolean hasReachedLastPoint() {
		return (worldIntermDest.size() == 2 && worldIntermDest.get(0).equals(worldIntermDest.get(1)));
	}

}
