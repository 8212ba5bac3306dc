package com.altarex.urinal.comm;

/**
 * What every command tells the server about the device it comes from.
 */
public class UrinalGenericParams {

    public int appVersion;
    public String store;
    public String deviceToken;

    public UrinalGenericParams(int appVersion, String store, String deviceToken) {
        this.appVersion = appVersion;
        this.store = store;
        this.deviceToken = deviceToken;
    }
}
