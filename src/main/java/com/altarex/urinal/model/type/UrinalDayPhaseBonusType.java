/*
 * Lists the day-phase bonus kinds: early finish, rat kill, janitor wage, tips and gems.
 */
package com.altarex.urinal.model.type;

public enum UrinalDayPhaseBonusType {
	
	EARLY_FINISH			,
	RAT_KILLED				,
	JANITORS_WAGE			,
	EARNED_TIPS				,
	EARNED_GEMS				,
	
}
