/*
 * Player's sign-in wish: try on first launch, wants, or declines.
 */
package com.altarex.urinal.model.type;

public enum UrinalGamesLoginDesireType {
	FIRST_LAUNCH_TRY_LOGIN,
	WANT_TO_LOGIN, 
	DONT_WANT_TO_LOGIN, 
	;
}
