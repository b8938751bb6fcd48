/*
 * Hosts FragmentMessageNotificationVivo in the activity_setting container under a
 * message-notification toolbar title, and plays the push-right slide when it closes.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

/**
 * 消息通知的界面
 */
public class ActivityMessageNotification extends ActivityBase {
    public FragmentMessageNotificationVivo notificationFragment;

    @Override
    public void finish() {
        super.finish();
        // The animation is set after super.finish so that it replaces the default exit transition.
        Util.overridePendingTransition(
                this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        notificationFragment = new FragmentMessageNotificationVivo();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in the container, including one the framework
        // restored, so a new instance is shown on every onCreate.
        fragmentTransaction.replace(R.id.activity_setting, notificationFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.setting_message_notifacation);
    }
}
