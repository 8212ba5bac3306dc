/*
 * Stores the start tick and position of a diamond-obtained animation and reports how far its fade
 * has progressed.
 */
package com.altarex.urinal.model.entity;

public class UrinalDiamondObtainedMatchAnim {

    public final int startTimeTicks;
    public final int animX;
    public final int animY;


    public UrinalDiamondObtainedMatchAnim(int startTimeTicks, int animX, int animY) {
        this.startTimeTicks = startTimeTicks;
        this.animX = animX;
        this.animY = animY;
    }

    /**
     * Progress is linear from 0 at the start tick to 1 after 60 ticks, clamped at both ends; for
     * example, 45 ticks in gives 0.75. The int start tick is widened to long before subtracting.
     */
    public float getBubbleDisappearFactor(long currentTimeTicks) {

        final float bubbleDisappearFactor;
        final long bubbleLifeTime = currentTimeTicks - startTimeTicks;
        if (bubbleLifeTime < 0) {
            bubbleDisappearFactor = 0;
        } else {
            final int finalAnimTime = 60;

            if (bubbleLifeTime >= finalAnimTime) {
                bubbleDisappearFactor = 1;
            } else {
                bubbleDisappearFactor = ((float) (bubbleLifeTime) / (float) (finalAnimTime));
            }
        }

        return bubbleDisappearFactor;
    }

}
