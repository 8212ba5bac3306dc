/*
 * Lists the bottom buttons: upgrade, three boosts, three builds and game acceleration.
 */
package com.altarex.urinal.model.type;

public enum UrinalBottomButtonType {
	
	UPGRADE			 , 
	BOOST_SPEED		 , 
	BOOST_CLEAN		 , 
	BOOST_HAPPY		 , 
	BUILD_TELEVISION , 
	BUILD_JANITOR	 , 
	BUILD_URINAL	 , 
	ACCELERATE_GAME ,
	;
}
