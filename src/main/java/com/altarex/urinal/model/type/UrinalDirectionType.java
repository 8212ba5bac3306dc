/*
 * Maps the four directions to a sprite index, a factor pair locating a point within a tile, a
 * rotation in degrees, a line and column step for queue tiles, and an animation name suffix.
 * Static helpers pick a direction from the nearest tile point or from a movement vector, and parse
 * a constant name.
 */
package com.altarex.urinal.model.type;

public enum UrinalDirectionType {
	
	TOP    (3, 0.50f, 1.10f,	180, -1, 0, "up"), 
	LEFT   (2, 0.24f, 0.50f,	270,  0, 1, "left"), 
	BOTTOM (1, 0.50f, 0.35f,	  0,  1, 0, "down"), 
	RIGHT  (0, 0.76f, 0.50f,	 90,  0, -1, "right")
	
	;


	public final int spriteDirectionIndex;
	public final float factorInTileX;
	public final float factorInTileY;
	public final int rotDegrees;
	public final int queueTileDeltaLine;
	public final int queueTileDeltaCol;
	public final String animSuffixName;
	
	private UrinalDirectionType(
			int spriteIndex, 
			float factorInTileX, 
			float factorInTileY,
			int rotDegrees,
			int queueTileDeltaLine,
			int queueTileDeltaCol, 
			String animSuffixName) {
		this.spriteDirectionIndex = spriteIndex;
		this.factorInTileX = factorInTileX;
		this.factorInTileY = factorInTileY;
		this.rotDegrees = rotDegrees;
		this.queueTileDeltaLine = queueTileDeltaLine;
		this.queueTileDeltaCol = queueTileDeltaCol;
		this.animSuffixName = animSuffixName;
	}


	/**
	 * Returns the direction whose tile factors are nearest by summed absolute difference; ties
	 * keep the earlier constant because of the strict less-than. Example (0.5, 0.5): TOP 0.6, LEFT
	 * 0.26, BOTTOM 0.15, RIGHT 0.26, so BOTTOM. The 999 start lets any finite input replace TOP.
	 */
	public static UrinalDirectionType getDirectionFromInnerPosFactor(float innerFactorX, float innerFactorY) {
		UrinalDirectionType smallestType = UrinalDirectionType.TOP;
		float smallestTotalFactorDist = 999f;
		for (UrinalDirectionType dirType : UrinalDirectionType.values()) {
			float distFactorX = Math.abs(innerFactorX - dirType.factorInTileX);
			float distFactorY = Math.abs(innerFactorY - dirType.factorInTileY);
			float totalFactorDist = distFactorX + distFactorY;
			if (totalFactorDist < smallestTotalFactorDist) {
				smallestTotalFactorDist = totalFactorDist;
				smallestType = dirType;
			}
		}
		return smallestType;
	}
	
	/**
	 * The larger absolute component decides vertical or horizontal, with equal magnitudes counting
	 * as horizontal; the signs then pick the side. Example (0, 0): first branch, not vertical, so
	 * RIGHT. Only NaN fails every test and reaches BOTTOM.
	 */
	public static UrinalDirectionType getDirectionFromMoveDeltas(float movingDeltaX, float movingDeltaY) {
		boolean verticalMove = (Math.abs(movingDeltaY) > Math.abs(movingDeltaX));
		
		if (movingDeltaX >= 0f && movingDeltaY >= 0f) {
			return verticalMove ? TOP : RIGHT;
		} else if (movingDeltaX >= 0f && movingDeltaY <= 0f) {
			return verticalMove ? BOTTOM : RIGHT;
		} else if (movingDeltaX <= 0f && movingDeltaY <= 0f) {
			return verticalMove ? BOTTOM : LEFT;
		} else if (movingDeltaX <= 0 && movingDeltaY >= 0) {
			return verticalMove ? TOP : LEFT;
		} else {
			return BOTTOM;
		}
	}
	
	/**
	 * Null, empty or unmatched names return null; matching is exact and case-sensitive.
	 */
	public static UrinalDirectionType fromName(String elemName) {
		if (elemName != null && elemName.length() != 0) {
			for (UrinalDirectionType type : UrinalDirectionType.values()) {
				if (type.name().equals(elemName)) {
					return type;
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
}
