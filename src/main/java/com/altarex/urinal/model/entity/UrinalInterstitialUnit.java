/*
 * Abstract interstitial ad unit with preload, readiness, show and foreground checks; units are
 * non-priority unless overridden.
 */
package com.altarex.urinal.model.entity;

public abstract class UrinalInterstitialUnit {

    public abstract void preloadIfNeeded();

    public abstract boolean isReadyToShow();

    public abstract void showInterstitial();

    public abstract boolean isRunningOnForeground();

    public boolean isPriority() { return false; }

}
