/*
 * One search node per grid tile, holding the walkability flags reset each search, the A* scores G
 * and H, and a parent link whose depth counts steps from the source.
 */
package com.altarex.urinal.model.entity;

public class UrinalPathfindingTile {

	public boolean walkable = false;
	public boolean coneLine = false;

	public int scoreG = 0;
	public int scoreH = 0;

	public UrinalPathfindingTile parentTile = null;
	public int depth = 0;

	public final int line;
	public final int col;
	
	public UrinalPathfindingTile(int line, int col) {
		this.line = line;
		this.col = col;
	}
	
	public void resetData(boolean walkable, boolean coneLine) {
		this.walkable = walkable;
		this.coneLine = coneLine;

		parentTile = null;
		scoreG = 0;
		scoreH = 0;
		depth = 0;
	}

	public int getScoreF() {
		return scoreG + scoreH;
	}

	/**
	 * The parent must be non-null; a direct neighbour of the source gets depth 1.
	 */
	public void setParentTile(UrinalPathfindingTile refParentTile) {
		parentTile = refParentTile;
		depth = parentTile.depth+1;
	}

}
