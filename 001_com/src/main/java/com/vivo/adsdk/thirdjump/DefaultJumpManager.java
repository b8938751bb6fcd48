/*
 * Turns a serialized ad model string into a click action. Every onAdClick overload passes into the
 * four-argument form, which parses the string, stamps the click time and hands the model and an
 * optional banner listener to DeepLinkUtil.dealClick. The single shared instance keeps the latest
 * listener and parsed model in fields, so all callers share them.
 */
package com.vivo.adsdk.thirdjump;

import android.content.Context;

import com.vivo.adsdk.ads.ClickableBaseADListener;
import com.vivo.adsdk.ads.banner.BannerADListener;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DeepLinkUtil;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.reportsdk.AdmodelParser;

import java.lang.ref.WeakReference;

public class DefaultJumpManager extends BaseJumpManager {

    private static volatile DefaultJumpManager instance;
    private ADModel adModel = null;
    private ClickableBaseADListener clickListener;

    // singleton implementation
    private DefaultJumpManager() {
    }

    public static DefaultJumpManager getSharedInstance() {
        if (instance == null) {
            synchronized (DefaultJumpManager.class) {
                // The field is volatile and is checked a second time inside the lock, so two
                // threads racing here cannot each build an instance.
                if (instance == null) {
                    instance = new DefaultJumpManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAdClick(Context context, String admodel) {
        // Overloads without a listener pass null, and those without a time pass the current
        // System.currentTimeMillis().
        onAdClick(context, admodel, null, System.currentTimeMillis());
    }

    @Override
    public void onAdClick(Context context, String admodel, BannerADListener listener) {
        onAdClick(context, admodel, listener, System.currentTimeMillis());
    }

    @Override
    public void onAdClick(Context context, String admodel, long downTimeStamp) {
        onAdClick(context, admodel, null, downTimeStamp);
    }

    @Override
    public void onAdClick(Context context, String admodel, BannerADListener listener, long downTimeStamp) {
        // The listener is stored before parsing, so it is replaced even when parsing yields null
        // and the method returns early.
        clickListener = listener;

        WeakReference<Context> weakActivity = new WeakReference<Context>(context);
        ADModel mADModel;
        mADModel = AdmodelParser.parse(admodel);
        VADLog.w(TAG, "onAdClick is called" + " adModel = " + mADModel);
        if (mADModel == null) {
            return;
        }
        // adModel only changes after a successful parse, so a failed click leaves the previous
        // model in place.
        adModel = mADModel;
        // The timestamp is stored as its decimal string; for example, 12345 becomes "12345".
        adModel.setReferrerClickTimestampSeconds(String.valueOf(downTimeStamp));
        DeepLinkUtil.dealClick(context, adModel, clickListener, false, "0", false, null);
    }
}
