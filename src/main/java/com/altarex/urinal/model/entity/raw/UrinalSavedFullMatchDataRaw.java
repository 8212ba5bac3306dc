/*
 * Bundles the pieces of one saved match into a single holder: a header, lists of floor lines,
 * janitors, mijoes and utilities, and the day stats. The fields are final, but the constructor
 * stores the given list references directly, so later changes to those lists show through this
 * object.
 */
package com.altarex.urinal.model.entity.raw;

import com.altarex.urinal.model.entity.UrinalDayStatsInfo;

import java.util.List;

public class UrinalSavedFullMatchDataRaw {

	public final UrinalSavedHeaderRaw saveHeader;
	public final List<UrinalSavedFloorLineRaw> saveFloorLines;
	public final List<UrinalSavedJanitorRaw> saveJanitors;
	public final List<UrinalSavedMijaoRaw> saveMijoes;
	public final List<UrinalSavedUtilityRaw> saveUtilities;
	public final UrinalDayStatsInfo saveDayStats;
	
	// --------------------------------------------------------------------------------------
	public UrinalSavedFullMatchDataRaw(final UrinalSavedHeaderRaw saveHeader, final List<UrinalSavedFloorLineRaw> saveFloorLines,
			final List<UrinalSavedJanitorRaw> saveJanitors, final List<UrinalSavedMijaoRaw> saveMijoes, final List<UrinalSavedUtilityRaw> saveUtilities, 
			final UrinalDayStatsInfo saveDayStats) {
		this.saveHeader = saveHeader;
		this.saveFloorLines = saveFloorLines;
		this.saveJanitors = saveJanitors;
		this.saveMijoes = saveMijoes;
		this.saveUtilities = saveUtilities;
		this.saveDayStats = saveDayStats;
	}
}
