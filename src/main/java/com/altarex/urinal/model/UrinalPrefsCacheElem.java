/*
 * Caches one preference value in long and string form; update replaces both at once, and before
 * any update the getters return 0 and null.
 */
package com.altarex.urinal.model;

public class UrinalPrefsCacheElem {

    private boolean isPersisted = false;
    private long valueLong;
    private String valueString;

    public void update(long valueNew, String value) {
        this.valueLong = valueNew;
        this.valueString = value;
    }

    public long getValueLong() {
        return valueLong;
    }

    public String getValueString() {
        return valueString;
    }

}
