/*
 * Lists diamond packs by size in thousands, so DIAMOND_PACK_5K holds 5, meaning 5000 diamonds.
 */
package com.altarex.urinal.model.type;

public enum UrinalShopDiamondPackType {
    DIAMOND_PACK_2K(2),
    DIAMOND_PACK_5K(5),
    DIAMOND_PACK_10K(10),
    ;

    public final int numDiamondsThousands;

    UrinalShopDiamondPackType(int numDiamondsThousands) {
        this.numDiamondsThousands = numDiamondsThousands;
    }
}
