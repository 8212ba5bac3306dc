/*
 * Records one cash change: its type, amount, world position, the tick it happened on, its level
 * and whether it is a cloud transaction, all fixed at construction. getBubbleDisappearFactor turns
 * the time elapsed since that tick into a 0-to-1 progress value for its bubble.
 */
package com.altarex.urinal.model.entity;

import com.altarex.urinal.model.type.UrinalCashTransactionType;

public class UrinalCashTransaction {

    public final UrinalCashTransactionType transactionType;
    public final int valueCash;
    public final int transactionPosWorldX;
    public final int transactionPosWorldY;
    public final long timestampTicks;
    public final int levelNumber;
    public final boolean isCloudTransaction;


    public UrinalCashTransaction(int levelNumber, long timestampTick, UrinalCashTransactionType transactionType, int valueCash,
                                 int transactionPosWorldX, int transactionPosWorldY, boolean isCloudTransaction) {
        this.levelNumber = levelNumber;
        this.timestampTicks = timestampTick;
        this.transactionType = transactionType;
        this.valueCash = valueCash;
        this.transactionPosWorldX = transactionPosWorldX;
        this.transactionPosWorldY = transactionPosWorldY;
        this.isCloudTransaction = isCloudTransaction;
    }

    /**
     * Returns 0 before the transaction tick. It then rises linearly to 1 over 30 ticks, or 60 for
     * janitor daily pay, and stays at 1. For example, 15 ticks after a normal transaction gives
     * 0.5, while 15 ticks after janitor pay gives 0.25.
     */
    public float getBubbleDisappearFactor(long currentTimeTicks) {

        float bubbleDisappearFactor;
        long bubbleLifeTime = currentTimeTicks - timestampTicks;
        if (bubbleLifeTime < 0) {
            bubbleDisappearFactor = 0;
        } else {

            int finalAnimTime = 30;
            // Doubling the duration means janitor pay at 45 ticks is still at 0.75, where other
            // types have already reached 1.
            if (transactionType == UrinalCashTransactionType.JANITOR_DAILY_PAY) {
                finalAnimTime *= 2;
            }

            if (bubbleLifeTime >= finalAnimTime) {
                bubbleDisappearFactor = 1;
            } else {
                bubbleDisappearFactor = ((float) (bubbleLifeTime) / (float) (finalAnimTime));
            }
        }

        return bubbleDisappearFactor;
    }

}
