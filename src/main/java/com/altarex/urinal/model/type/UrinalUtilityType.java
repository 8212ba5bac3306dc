/*
 * Lists buildable utilities with the number of tiles each occupies; lookup by constant name
 * returns null when nothing matches.
 */
package com.altarex.urinal.model.type;

public enum UrinalUtilityType {
    URINAL(2),
    TELEVISION(1),
    ;

    public final int numTiles;

    UrinalUtilityType(int numTiles) {
        this.numTiles = numTiles;
    }

    public static UrinalUtilityType fromName(String elemName) {
        for (final UrinalUtilityType elem : UrinalUtilityType.values()) {
            if (elem.name().equals(elemName)) {
                return elem;
            }
        }
        return null;
    }
}
