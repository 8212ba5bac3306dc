/*
 * Declares no constants; the constructor would give each one an int default value.
 */
package com.altarex.urinal.model.type;

public enum UrinalRemoteParamType {

    ;

    public final int defaultValue;

    UrinalRemoteParamType(int defaultVal) {
        this.defaultValue = defaultVal;
    }
}
