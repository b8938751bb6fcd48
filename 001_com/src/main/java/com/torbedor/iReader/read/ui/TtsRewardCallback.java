/*
 * Decides the first step of a TTS unlock from the reply bundle. If COMMAND_tts_reward_show is set,
 * the show is reported to the presenter and the reward video dialog opens with a
 * RewardSuccessCallback, which unlocks after success. Otherwise the held runnable runs right away
 * through runAfterUnlock.
 */
package com.torbedor.iReader.read.ui;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;

public class TtsRewardCallback implements Callback {

    public final RalvoLiaFragment fragment;
    public final Runnable runnable;
    public TtsRewardCallback(RalvoLiaFragment fragment, Runnable runnable) {
        this.fragment = fragment;
        this.runnable = runnable;
    }


    @Override
    public void onReply(Bundle bundle, Object... args) {

        // With a null bundle nothing happens and the runnable is never run.
        if (bundle != null) {
            if (bundle.getBoolean("COMMAND_tts_reward_show")) {
                // When mPresenter is null, only the report is skipped; the video dialog still
                // opens.
                if (fragment.mPresenter != null) {
                    fragment.mPresenter.reportRewardVideo("1", "TTS_UNLOCK_VIDEO");
                }

                AdUtil.showTtsBookRewardVideoDialog(new RewardSuccessCallback(this));
            } else {
                RalvoLiaFragment.runAfterUnlock(fragment, runnable);
            }
        }
    }
}
