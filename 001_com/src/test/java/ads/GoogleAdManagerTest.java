package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.kt.model.EventReardedForFeeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A rewarded video opened for a fee view: closing it tells the fee view how it ended. */
@RunWith(RobolectricTestRunner.class)
public class GoogleAdManagerTest {

    public final List<EventReardedForFeeView> feeViewEvents = new ArrayList<>();

    @Subscribe
    public void onFeeViewEvent(EventReardedForFeeView event) {
        feeViewEvents.add(event);
    }

    @Test
    public void closingWithoutTheRewardReachesTheFeeView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        APP.setCurrActivity(activity);
        FullScreenContentCallback[] shown = new FullScreenContentCallback[1];
        GoogleAdManager manager = new GoogleAdManager();
        manager.rewardedAd = new RewardedAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                shown[0] = callback;
            }

            @Override
            public void show(Activity host, OnUserEarnedRewardListener listener) {
            }
        };
        manager.markFeeViewPending();
        assertTrue(manager.matches("chapter_unlock"));

        EventBus.getDefault().register(this);
        try {
            shown[0].onAdDismissedFullScreenContent();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, feeViewEvents.size());
        assertFalse(feeViewEvents.get(0).isReaded());
        assertFalse(manager.feeViewPending);
    }
}
