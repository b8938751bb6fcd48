/*
 * Hosts the backup-and-restore settings screen. onCreate puts a new FragmentSettingBackup into the
 * activity_fragment container, and from then on getHandler hands out that fragment's message
 * handler instead of the base one. A message with code 910029 that reaches handleMessage starts
 * the night-shadow animation before the base class handles it, and finish plays a slide-right
 * transition.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

/**
 * 设置-备份与恢复
 */
public class ActivitySettingBackup extends ActivityBase
{
    public FragmentSettingBackup fragment;

    @Override
    public void finish()
    {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public Handler getHandler()
    {
        // Until onCreate has created the fragment, callers get the base handler.
        if (fragment != null)
        {
            return fragment.getMessageHandler();
        }
        return super.getHandler();
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        if (msg.what == 910029)
        {
            // The cast assumes obj holds a Boolean, and the message is still passed to the base
            // class afterwards.
            boolean isNight = (boolean) msg.obj;
            getNightShadowView().startNightAnim(isNight);
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        fragment = new FragmentSettingBackup();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.activity_fragment, fragment);
        ft.commit();
    }

    @Override
    public void assembleToolbar()
    {
        mToolbar.setTitle(R.string.backup_restore);
    }

    @Override
    public void onNavigationClick(View v)
    {
        super.onNavigationClick(v);
    }
}
