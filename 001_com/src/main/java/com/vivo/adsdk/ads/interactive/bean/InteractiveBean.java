/*
 * Mutable holder for an interactive ad request's activity, autoplay flag and resource type, filled
 * through setters after the no-argument constructor.
 */
package com.vivo.adsdk.ads.interactive.bean;

import android.app.Activity;

public class InteractiveBean
{
    private Activity activity;
    private boolean autoPlay;
    /**
     * Left unset, it stays 0, the same value as ResType.RES_TYPE_LOCK_SCREEN.
     */
    private int resType;

    public InteractiveBean()
    {
    }

    public Activity getActivity()
    {
        return this.activity;
    }

    public int getResType()
    {
        return this.resType;
    }

    public boolean isAutoPlay()
    {
        return this.autoPlay;
    }

    public void setActivity(Activity paramActivity)
    {
        this.activity = paramActivity;
    }

    public void setAutoPlay(boolean paramBoolean) {
        this.autoPlay = paramBoolean;
    }

    public void setResType(int paramInt)
    {
        this.resType = paramInt;
    }
}
