/*
 * Lists the VIP kinds, each carrying two libGDX colors built from RGBA8888 ints; lookup by
 * constant name returns null when nothing matches.
 */
package com.altarex.urinal.model.type;

import com.badlogic.gdx.graphics.Color;

public enum UrinalMijaoVipType {
    GENERIC (new Color(0xFFFFFFFF), new Color(0xA1A1A1FF)),
    VIP_GRUMPY (new Color(0xFA8072FF), new Color(0xDC143CFF)),
    VIP_BIGMIJATOR(new Color(0x4169E1FF), new Color(0x0000CDFF)),
    VIP_DIRTYSHOES(new Color(0x2E8B57FF), new Color(0x006400FF)),
    ;

    public final Color[] colorLevels;

    /**
     * colorLevels[0] and colorLevels[1] hold the two constructor colors in order, so the valid
     * indices are 0 and 1.
     */
    UrinalMijaoVipType(Color colorLevel0, Color colorLevel1) {
        colorLevels = new Color[] { colorLevel0, colorLevel1 };
    }

    public static UrinalMijaoVipType fromName(String elemName) {
        for (final UrinalMijaoVipType elem : UrinalMijaoVipType.values()) {
            if (elem.name().equals(elemName)) {
                return elem;
            }
        }
        return null;
    }
}
