/*
 * Phases of a day, where each start and end pair shares one phase name returned by getPhaseName,
 * and NONE is named "NONE".
 */
package com.altarex.urinal.model.type;

public enum UrinalDayPhaseType {
	
	NONE				("NONE"),
	
	MORNING_START		("MORNING"),
	MORNING_END			("MORNING"),
	
	AFTERNOON_START		("AFTERNOON"),
	AFTERNOON_END		("AFTERNOON"),
	
	EVENING_START		("EVENING"),
	EVENING_END			("EVENING"),
	
	;
	
	private final String phaseName;
	
	private UrinalDayPhaseType(String phaseName) {
		this.phaseName = phaseName;
	}

	public String getPhaseName() {
		return phaseName;
	}
	
}
