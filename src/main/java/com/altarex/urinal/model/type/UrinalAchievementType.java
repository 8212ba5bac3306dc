/*
 * Defines the achievements with the value goal each needs: 1 for single feats, and from 500 up to
 * 50,000 for the pee counts.
 */
package com.altarex.urinal.model.type;

public enum UrinalAchievementType {
	
	BUILT_5_URINALS(1),
	BUILT_10_URINALS(1),
	HIRE_5_JANITORS(1),
	
	PEES_ON_MATCH_500(500),
	PEES_ON_MATCH_1000(1000),
	TOTAL_PEES_10K(10 * 1000),
	TOTAL_PEES_50K(50 * 1000),
	
	KILLED_MAIN_MENU_RAT(1),
	PIGGY_DIRTY_TOILET(1),
	BUILT_5_TVS(1),
	CHAOTIC_TOILET(1),
	FINISHED_10_MATCHES(1),
	RAPID_FIRE(1),
	RATS_KILLER(1),
	PENNY_SAVER_NO_BOOSTS_USED(1),
	RUSH_HOUR_LOTS_OF_MIJOES(1),
	JANITOR_RAT_KILLER(1),
	
	PERFECTIONIST_ALL_UPGRADES(1),
	REACHED_DAY_6(1),
	REACHED_DAY_8(1),
	REACHED_DAY_10(1),
	REACHED_DAY_12(1),
	REACHED_DAY_14(1),
	REACHED_DAY_16(1), 
	REACHED_DAY_18(1),
	
	;
	
	public final int achievValueGoal;
	private UrinalAchievementType (int valueGoal) {
		achievValueGoal = valueGoal;
	}
	/**
	 * Scans for an exact, case-sensitive name and returns null on null input or no match; being
	 * non-static, it is called on some constant, which does not affect the result.
	 */
	public UrinalAchievementType fromName(String elemName) {
		for (UrinalAchievementType type : values()) {
			if (type.name().equals(elemName)) {
				return type;
			}
		}
		return null;
	}

}
