/*
 * Names the screens, panels and ad display reported as analytics events, grouped by main menu,
 * match and shop.
 */
package com.altarex.urinal.model.type;

public enum UrinalAnalyticsEventType {
	//MAIN MENU
	SCREEN_MAIN_MENU, 
	//MATCH 
	SCREEN_MATCH,
	MATCH_SHOW_MATCH_END_PANEL,
	MATCH_SHOW_PAUSE_PANEL, 
	ADS_SHOW_INTERSTITIAL,  
	
	//SHOP 
	SCREEN_SHOP_DIAMOND, 
	SCREEN_SHOP_PERKS, 
	
	MATCH_SHOW_BUY_BOOSTS_PANEL,
	MATCH_SHOW_DAY_END_PANEL,
	MATCH_SHOW_UPGRADE_PANEL,
	
	;
	
}
