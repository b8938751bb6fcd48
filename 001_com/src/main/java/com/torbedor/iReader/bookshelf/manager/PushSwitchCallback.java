/*
 * Receives the PushAB result for checkNotifySetting and hands it to the activity's UI thread.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.app.Activity;

import com.torbedor.iReader.ab.PushAB;

public class PushSwitchCallback implements PushAB.ABTestSuccess
{
    public final Activity activity;
    /**
     * Holds checkNotifySetting's isBookDetail; it lets the plain dialog appear when there is no
     * reward.
     */
    public final boolean showWhenDisabled;

    public PushSwitchCallback(Activity cxt, boolean showWhenDisabled)
    {
        this.activity = cxt;
        this.showWhenDisabled = showWhenDisabled;
    }

    @Override
    public void onSuccess(Object result)
    {
        activity.runOnUiThread(new SwitchResultTask(this, result));
    }
}
