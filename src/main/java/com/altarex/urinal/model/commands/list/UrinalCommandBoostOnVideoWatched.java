/*
 * Grants the reward for watching an incentive video: marks the extra-cash video boost out of
 * stock, records the watch, credits the bonus cash priced by the match, counts the watch, delays
 * the next interstitial and clears the pending reward flag for the 30-coin video.
 */
package com.altarex.urinal.model.commands.list;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.type.UrinalBoostType;
import com.altarex.urinal.model.type.UrinalCashTransactionType;
import com.altarex.urinal.model.type.UrinalIncentivizedVideoType;

public class UrinalCommandBoostOnVideoWatched extends UrinalCommandBase {

    public UrinalCommandBoostOnVideoWatched() {
        // With a null callback the success response is built but delivered to no one.
        super(UrinalCommandType.WORLD_BOOST_ON_VIDEO_WATCHED, null);
    }

    @Override
    protected UrinalCommandAsyncResponse executeInner() {
        currentMatch.setBoostNotInStock(UrinalBoostType.EXTRA_CASH_VIDEO);
        currentMatch.setBoostJustWatchedVideo();
        currentMatch.increaseMoney(UrinalCashTransactionType.USE_BOOST_EXTRA_CASH, currentMatch.prices.getWatchVideoBonusCash(), 0, 0, true);
        currentMatch.boostTimesWatchedVideo++;
        UrinalGame.getInstance().adsManager.delayInterstitial();
        // Runs only after the cash was credited above, so the pending flag is cleared after the
        // reward is applied.
        UrinalGame.getInstance().prefsManager.setVideoWatchedRewardNotPendingAnymore(UrinalIncentivizedVideoType.VIDEO_FOR_30_COINS);
        return responseSuccess();
    }
}
