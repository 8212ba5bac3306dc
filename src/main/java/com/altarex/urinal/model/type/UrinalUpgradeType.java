/*
 * Lists match upgrades, each with a starting level, a price table indexed by level and the
 * games-API event reported for it. The highest valid level is the last price index.
 */
package com.altarex.urinal.model.type;

public enum UrinalUpgradeType {

    EXPAND_TOILET (0,
            new int [] {    0,  25,  30,  50,  80, 120, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1200 , 1400, 1600, 2000 },
            UrinalGamesApiEventType.MATCH_UPGRADE_EXPANSION
    ),

    TELEVISION (0,
            new int [] {    0,  30, 100 },
            UrinalGamesApiEventType.MATCH_UPGRADE_UNLOCKTV
    ),

    /**
     * JANITOR and URINAL start at level 1, whose price entry is 0 like level 0.
     */
    JANITOR (1,
            new int [] {    0, 0, 50, 100, 200 },
            UrinalGamesApiEventType.MATCH_UPGRADE_JANITOR
    ),

    URINAL (1,
            new int [] {    0, 0, 50, 130, 220 },
            UrinalGamesApiEventType.MATCH_UPGRADE_URINAL

    ),

    EXTRA_TIP (0,
            new int [] {    0, 60, 120, 180 },
            UrinalGamesApiEventType.MATCH_UPGRADE_EXTRATIP

    ),

    RAISE_PRICE (0,
            new int [] {    0, 250 },
            UrinalGamesApiEventType.MATCH_UPGRADE_INCREASEPRICE

    ),
    ;

    public final int startingLevel;
    public final UrinalGamesApiEventType eventType;
    public final int maxValidUpgradeLevel;
    public final int[] prices;

    UrinalUpgradeType(int startingLevel, int [] prices, UrinalGamesApiEventType eventType) {
        this.startingLevel = startingLevel;
        this.eventType = eventType;
        // For example, TELEVISION has prices {0, 30, 100}, giving maxValidUpgradeLevel 2, and the
        // 19 prices of EXPAND_TOILET give 18.
        this.maxValidUpgradeLevel = prices.length - 1;
        this.prices = prices;
    }


}
