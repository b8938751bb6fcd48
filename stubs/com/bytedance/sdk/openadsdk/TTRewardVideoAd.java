// Stand-in for the Pangle SDK's TTRewardVideoAd listener types (not served here; no reward video
// is ever loaded, so nothing calls them but the project's Bridge adapters).
package com.bytedance.sdk.openadsdk;

import android.os.Bundle;

public interface TTRewardVideoAd {
    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardValid, int rewardAmount, String errorMsg, int verifyCode, String verifyMsg);

        void onRewardArrived(boolean rewardArrived, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    interface RewardAdPlayAgainController {
        /** Asks whether the video may be played again; the answer goes to callback. */
        void getPlayAgainCondition(int rit, Callback callback);

        interface Callback {
            void onConditionReturn(Bundle extra);
        }
    }
}
