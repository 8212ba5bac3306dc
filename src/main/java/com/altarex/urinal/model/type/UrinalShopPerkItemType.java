package com.altarex.urinal.model.type;

import com.badlogic.gdx.Gdx;

/**
 * Defines the shop's perks, each with an enabled flag, a price in diamonds, whether it is
 * permanent, and whether it is used only at match start. getBuyPerkEventType links a perk to its
 * games-API purchase event through a naming convention.
 */
public enum UrinalShopPerkItemType {

	/**
	 * The perks built with isEnabled false are AUTO_WATCH_VIDEO, EXTRA_BOOST_SLOT, SKIN_CHRISTMAS
	 * and INGAME_CONTINUE_GAME_BUY_LIFE.
	 */
	AUTO_WATCH_VIDEO (false, 2000, true, false),
    REMOVE_ADS  (true, 2000, true, false),
    EXTRA_BOOST_SLOT (false, 3000, true, false),
    START_WITH_ALL_BOOSTS (true, 1000, true, true),
    START_WITH_BOOST_CLEAN (true, 500, true, true),
    START_WITH_BOOST_HAPPY (true, 500, true, true),
    START_WITH_BOOST_SPEED (true, 500, true, true),
    START_WITH_ALL_BOOSTS_SINGLE_USE  (true, 70, false, true),
    DISCOUNTED_BOOSTS (true, 3000, true, false),
    DISCOUNTED_UPGRADES  (true, 3000, true, false),
    DISCOUNTED_CONSTRUCTIONS  (true, 3000, true, false),
    DISCOUNTED_JANITORS  (true, 5000, true, false),
    DISCOUNTED_BOOSTS_SINGLE_USE  (true, 200, false, false),
    DISCOUNTED_UPGRADES_SINGLE_USE  (true, 200, false, false),
    DISCOUNTED_CONSTRUCTIONS_SINGLE_USE  (true, 200, false, false),
    DISCOUNTED_JANITORS_SINGLE_USE (true, 350, false, false),
    EXPANDED_TOILET (true, 2000, true, true),
    START_WITH_EXTRA_CASH (true, 1500, true, true),
    EXPANDED_TOILET_SINGLE_USE (true, 100, false, true),
    START_WITH_EXTRA_CASH_SINGLE_USE (true, 100, false, true),
    EXTRA_INGAME_CONTINUE_GAME (true, 600, true, false),
    SKIN_CHRISTMAS (false, 2000, true, false),

    INGAME_CONTINUE_GAME_BUY_LIFE  (false, 200, false, false),
    ;

    public final boolean isEnabled;
    public final int priceInDiamonds;
    public final boolean isPermanent;
    public final boolean isUsedOnlyOnMatchStart;

    UrinalShopPerkItemType(boolean isEnabled, int priceInDiamonds, boolean isPermanent, boolean isUsedOnlyOnMatchStart) {
        this.isEnabled = isEnabled;
        this.priceInDiamonds = priceInDiamonds;
        this.isPermanent = isPermanent;
        this.isUsedOnlyOnMatchStart = isUsedOnlyOnMatchStart;
    }

    /**
     * Builds the event name as BUY_PERK_ plus the constant name, for example BUY_PERK_REMOVE_ADS,
     * and looks it up. When the lookup gives null, an error is logged and null is still returned,
     * so callers must handle null.
     */
    public UrinalGamesApiEventType getBuyPerkEventType() {
        final UrinalGamesApiEventType eventByName = UrinalGamesApiEventType.getEventByName("BUY_PERK_" + this.name());
        if (eventByName == null) {
            Gdx.app.log(this.getClass().getName(), "getBuyPerkEventType: ERROR - null event for perk " + this.name());
        }
        return eventByName;
    }
}
