/*
 * Classifies every cash transaction into one group: admittance and tips each have their own
 * earning group, while sales, rat kills, the early-finish bonus, the extra-cash boost and the
 * starting-cash perk fall under extra earnings.
 */
package com.altarex.urinal.model.type;

public enum UrinalCashTransactionType {
	
	MIJAO_ADMITTANCE			(UrinalCashTransactionGroupType.EARN_ADMITTANCE),
	MIJAO_TIP					(UrinalCashTransactionGroupType.EARN_TIP),
	SELL_URINAL					(UrinalCashTransactionGroupType.EARN_EXTRAS),
	SELL_TV						(UrinalCashTransactionGroupType.EARN_EXTRAS),
	BONUS_EARLY_FINISHED		(UrinalCashTransactionGroupType.EARN_EXTRAS),
	KILL_RAT					(UrinalCashTransactionGroupType.EARN_EXTRAS),
	/**
	 * Urinal and TV purchases are the only entries in SPEND_BUILDINGS and the janitor's daily pay
	 * the only one in SPEND_JANITOR; land expansion, every research and boost purchases count as
	 * extra spending.
	 */
	PURCHASE_URINAL				(UrinalCashTransactionGroupType.SPEND_BUILDINGS),
	PURCHASE_TV					(UrinalCashTransactionGroupType.SPEND_BUILDINGS),
	PURCHASE_LAND_EXPANSION		(UrinalCashTransactionGroupType.SPEND_EXTRAS),
	JANITOR_DAILY_PAY			(UrinalCashTransactionGroupType.SPEND_JANITOR),
	RESEARCH_URINAL				(UrinalCashTransactionGroupType.SPEND_EXTRAS),
	RESEARCH_TV					(UrinalCashTransactionGroupType.SPEND_EXTRAS),
	RESEARCH_JANITOR			(UrinalCashTransactionGroupType.SPEND_EXTRAS),
	RESEARCH_EXTRA_TIP			(UrinalCashTransactionGroupType.SPEND_EXTRAS),
	RESEARCH_RAISE_PRICE		(UrinalCashTransactionGroupType.SPEND_EXTRAS),
	BUY_BOOST					(UrinalCashTransactionGroupType.SPEND_EXTRAS),
	USE_BOOST_EXTRA_CASH		(UrinalCashTransactionGroupType.EARN_EXTRAS),
	PERK_EXTRA_STARTING_CASH	(UrinalCashTransactionGroupType.EARN_EXTRAS),
	;
	
	public final UrinalCashTransactionGroupType transactionGroupType;
	private UrinalCashTransactionType(UrinalCashTransactionGroupType transactionGroupType) {
		this.transactionGroupType = transactionGroupType;
	}
}
