/*
 * Receives the result of the TTS reward video. When the bundle reports reward_video_success, it
 * runs the pending action held by TtsRewardCallback through RalvoLiaFragment.runAfterUnlock.
 */
package com.torbedor.iReader.read.ui;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;

public class RewardSuccessCallback implements Callback {
    public final TtsRewardCallback ttsRewardCallback;
    public RewardSuccessCallback(TtsRewardCallback ttsRewardCallback) {
        this.ttsRewardCallback = ttsRewardCallback;
    }


    @Override
    public void onReply(Bundle bundle, Object... args) {
        // A null bundle or a missing flag defaults to false, so the pending action does not run.
        if (bundle != null && bundle.getBoolean("reward_video_success", false)) {
            RalvoLiaFragment.runAfterUnlock(ttsRewardCallback.fragment, ttsRewardCallback.runnable);
        }
    }
}
