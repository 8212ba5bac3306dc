package com.altarex.urinal.util;

/**
 * Fixed game-balance tables.
 */
public class UrinalConfigConstants {

	/**
	 * Bonus gems for finished matches. Each row is {finished matches, gems}, sorted by ascending
	 * number of matches; the main menu rewards the highest row reached since the last reward.
	 */
	public static final int[][] EARN_GEMS_MATCHS = {
		{   1,  5 },
		{   3, 10 },
		{   5, 15 },
		{  10, 20 },
		{  20, 30 },
		{  50, 50 },
		{ 100, 80 },
	};

	/**
	 * Factor applied to a janitor's clean and walk durations, indexed by the JANITOR upgrade
	 * level (which starts at 1 and reaches UrinalUpgradeType.JANITOR.maxValidUpgradeLevel).
	 * Index 0 is never used.
	 */
	public static final float[] JANITOR_UPGRADE_TIME_REDUCTION_FACTOR_PER_LEVEL = {
		1.0f,	// unused
		1.0f,	// level 1
		0.8f,	// level 2
		0.65f,	// level 3
		0.5f,	// level 4
	};

	/**
	 * Factor applied to the length of a mijada, indexed by the URINAL upgrade level (which starts
	 * at 1 and reaches UrinalUpgradeType.URINAL.maxValidUpgradeLevel). Index 0 is never used.
	 */
	public static final float[] URINAL_UPGRADE_PEE_TIME_REDUCTION_FACTOR_PER_LEVEL = {
		1.0f,	// unused
		1.0f,	// level 1
		0.85f,	// level 2
		0.7f,	// level 3
		0.55f,	// level 4
	};
}
