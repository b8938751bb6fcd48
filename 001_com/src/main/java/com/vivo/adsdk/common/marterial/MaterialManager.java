package com.vivo.adsdk.common.marterial;

import android.content.Context;

import com.vivo.adsdk.common.util.AdDataManager;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

/**
 * Readies the ad material caches once per process: opens MaterialHelper's caches (their folders
 * under the ad folder) and drops spare ads whose time is over, off the main thread.
 */
public class MaterialManager {
    private static volatile MaterialManager sInstance;
    private final Context mContext;
    private volatile boolean mInited;

    private MaterialManager(Context context) {
        mContext = context == null ? VAdContext.getGAppContext() : context.getApplicationContext();
    }

    public static MaterialManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MaterialManager.class) {
                if (sInstance == null) {
                    sInstance = new MaterialManager(context);
                }
            }
        }
        return sInstance;
    }

    public void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        ThreadUtils.commonExecute(new Runnable() {
            @Override
            public void run() {
                MaterialHelper.from();
                AdDataManager.getInstance().delExpiredSpareAd();
            }
        });
    }
}
