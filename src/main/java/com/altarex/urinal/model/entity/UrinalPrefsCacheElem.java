/*
 * Caches one preference as a long and a string pair; update overwrites both at once, and the
 * getters return the last values written.
 */
package com.altarex.urinal.model.entity;

public class UrinalPrefsCacheElem {

    private long valueLong;
    private String valueString;

    private boolean isPersisted = false;

    public void update(long newLongValue, String newStringValue) {
        valueLong = newLongValue;
        valueString = newStringValue;
    }

    public long getValueLong() {
        return valueLong;
    }

    public String getValueString() {
        return valueString;
    }
}
