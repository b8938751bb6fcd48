package com.vivo.adsdk.ads.splash;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;
import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.common.adview.BaseAdView;
import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DBManager;
import com.vivo.adsdk.common.util.VAdContext;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The real-time splash ad asks the ad service; the local server has no ad, so the media hears onNoAD. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RealTimeSplashADTest {

    @Test
    public void splashWithoutAdTellsNoAd() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        VAdContext.setGAppContex(app);
        DBManager.getInstance().init(app);
        LocalServer.startOn(java.net.URI.create(URL.SERVER).getPort());

        final AtomicReference<AdError> noAd = new AtomicReference<>();
        RealTimeSplashAD ad = new RealTimeSplashAD(app, new SplashADSettings("splash-1"), "splash-1", "req-1",
                new HashMap<String, String>());
        ad.setSplashADListener(new SplashADListener() {
            @Override
            public void onNoAD(AdError error) {
                noAd.set(error);
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onNeedJump(VivoADConstants.AdJumpType jumpType, String jumpUrl, String extra, ADModel adModel) {
            }

            @Override
            public void onPreJump(VivoADConstants.AdJumpType adJumpType) {
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADDismiss(VivoADConstants.DismissReason reason, boolean topView) {
            }

            @Override
            public void onADScreen(BaseAdView adView, int playType, ADModel adModel, boolean topView) {
            }

            @Override
            public void onAdPlayerStart(int playType) {
            }

            @Override
            public void preNotify(long all, long remain, boolean topView) {
            }
        });
        ad.requestSplash(false);
        for (int i = 0; i < 150 && noAd.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNotNull("the media must hear that there is no ad", noAd.get());
        // the load went to the server (a disabled network would be 11)
        assertNotEquals(11, noAd.get().getErrorCode());
    }
}
