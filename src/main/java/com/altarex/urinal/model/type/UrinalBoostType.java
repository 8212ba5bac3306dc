/*
 * Pairs each purchasable boost with its own UrinalGamesApiEventType constant; no two boosts share
 * one, so the event type identifies the boost.
 */
package com.altarex.urinal.model.type;

public enum UrinalBoostType {
	
	CLEAN_ALL_TILES       (UrinalGamesApiEventType.MATCH_BUYBOOST_CLEAN), 
	BOOST_HAPPINESS       (UrinalGamesApiEventType.MATCH_BUYBOOST_HAPPY),
	SPEED_FRENZY          (UrinalGamesApiEventType.MATCH_BUYBOOST_SPEED),
	EXTRA_LIFE			  (UrinalGamesApiEventType.MATCH_BUYBOOST_LIFE),
	EXTRA_CASH_VIDEO      (UrinalGamesApiEventType.MATCH_BUYBOOST_WATCHVIDEO),
	;
	
	public final UrinalGamesApiEventType eventType;
	private UrinalBoostType(UrinalGamesApiEventType eventType) {
		this.eventType = eventType;
	}
	
}
