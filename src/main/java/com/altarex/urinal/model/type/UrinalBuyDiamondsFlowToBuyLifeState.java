/*
 * States of the flow of buying diamonds to buy a life, starting from NONE.
 */
package com.altarex.urinal.model.type;

public enum UrinalBuyDiamondsFlowToBuyLifeState {
	NONE, 
	GOING_TO_DIAMONDS_SHOP_SCREEN, 
	WAITING_FOR_DIAMONDS_PURCHASE, 
	RESUMING_MATCH, 
	PURCHASING_LIFE
	;
	
}
