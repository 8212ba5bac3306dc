/*
 * Happiness bands with ascending minimum levels; a level of 50 reaches NORMAL's 35 but not HAPPY's
 * 70.
 */
package com.altarex.urinal.model.type;

public enum UrinalHappinessType {
	
	UNHAPPY(0), NORMAL(35), HAPPY(70),
	;
	
	public final int minHappinessLevel;
	private UrinalHappinessType(int minHappinessLevel) {
		this.minHappinessLevel = minHappinessLevel;
	}
}
