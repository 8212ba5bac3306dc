/*
 * Google Play Games sign-in states, from game loading through login outcome to disconnection.
 */
package com.altarex.urinal.model.type;

public enum UrinalGooglePlayGamesLoginState {
	
	LOADING_GAME,
	DONT_WANT_TO_LOGIN,
	LOGGING_IN, 
	
	FAILED_TO_LOGIN,
	
	LOGGED_IN, 
	
	DISCONNECTED_RETRY_WHEN_POSSIBLE,
	;
}
