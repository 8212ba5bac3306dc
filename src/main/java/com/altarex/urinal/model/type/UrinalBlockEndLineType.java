/*
 * Lists the lines of a summary block with the color of each value label: titles and stats use
 * white, earnings share one hex color and spendings share another.
 */
package com.altarex.urinal.model.type;

import com.badlogic.gdx.graphics.Color;

public enum UrinalBlockEndLineType {
	
	//title
	EARN_TITLE			 (Color.WHITE), 
	STATS_TITLE			 (Color.WHITE), 
	RESULT_TITLE		 (Color.WHITE), 
	
	//earnings
	EARN_ADMITTANCE		 (Color.valueOf("7d952a")), 
	EARN_TIP			 (Color.valueOf("7d952a")), 
	EARN_EXTRAS		     (Color.valueOf("7d952a")), 
	
	//spents
	SPENT_BUILDINGS		 (Color.valueOf("ac3a35")),
	SPENT_JANITOR		 (Color.valueOf("ac3a35")),
	SPENT_EXTRAS		 (Color.valueOf("ac3a35")), 
	
	//stats
	STATS_PEES			 (Color.WHITE),
	STATS_URINALS	     (Color.WHITE),
	STATS_JANITORS		 (Color.WHITE),
	STATS_AVG_HAPPY		 (Color.WHITE),
	STATS_AVG_PEE_LEVEL	 (Color.WHITE),
	STATS_AVG_VISIT_TIME (Color.WHITE),
	;
	
	/**
	 * White entries hold the shared libGDX Color.WHITE instance itself, so this color should be
	 * read, not modified.
	 */
	public final Color valueLabelColor;
	private UrinalBlockEndLineType(Color valueLabelColor) {
		this.valueLabelColor = valueLabelColor;
	}
}
