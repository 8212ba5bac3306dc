/*
 * Names the game's screens, from splash and menu to match and shops.
 */
package com.altarex.urinal.model.type;

public enum UrinalScreenType {

    SPLASH,
    MAIN_MENU,
    MATCH,
    SHOP_DIAMOND,
    SHOP_PERKS,

    ;
}
