/*
 * Summary groups for cash transactions, three for earnings and three for spending.
 */
package com.altarex.urinal.model.type;

public enum UrinalCashTransactionGroupType {
	
	EARN_ADMITTANCE,
	EARN_TIP,
	EARN_EXTRAS,
	SPEND_BUILDINGS,
	SPEND_JANITOR,
	SPEND_EXTRAS,
	;
	
}
