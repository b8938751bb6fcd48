/*
 * Extends ActivityOnline with an optional return-to-bookshelf mode and a static weak handle to the
 * latest instance, which finishInstance can close. When the "needStartBookShelf" extra is true,
 * gestures are disabled and finish opens ActivityBookShelf instead of setting result 24576. The
 * "haveDownloadManager" extra adds a download menu to the toolbar of the top WebFragment.
 */
package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.View.box.NightShadowRelativeLayout;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;

import java.lang.ref.WeakReference;

public class ActivityWeb extends ActivityOnline {
    /**
     * A weak reference, so the static field does not keep a finished activity alive. It is set in
     * onCreate, and finish or onDestroy clears it only if it still points to that activity, so a
     * newer instance stays reachable.
     */
    public static WeakReference<ActivityWeb> instance;
    /**
     * 返回时要进书架
     */
    public boolean startBookShelf;

    public static void finishInstance() {
        ActivityWeb activity = instance != null ? instance.get() : null;
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void setGuestureEnableInternal(boolean enable) {
        if (!startBookShelf) {
            super.setGuestureEnableInternal(enable);
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.online);
        ((NightShadowRelativeLayout) this.findViewById(R.ViewId.online_title)).setSwitch(false);
        ((NightShadowFrameLayout) this.findViewById(R.ViewId.online_layout)).setSwitch(false);
        mOnlineLayout = (ViewGroup) findViewById(R.ViewId.online_layout);
    }

    public final void addDownloadMenu() {
        // Does nothing unless the top cover fragment is a WebFragment. Each menu click logs
        // "manage_games", opens the download screen and returns false.
        if (getCoverFragmentManager().getTopFragment() instanceof WebFragment) {
            Toolbar toolbar = ((WebFragment) getCoverFragmentManager().getTopFragment()).getToolbar();
            toolbar.inflateMenu(R.menu.menu_web);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    BEvent.event("manage_games");
                    Plugin.startDownload(ActivityWeb.this,null);
                    return false;
                }
            });
        }
    }

    @Override
    public void finish() {
        // Detaches the web view from DownloadReceiver before closing.
        DownloadReceiver.getInstance().setWebView(null);
        if (startBookShelf) {
            Intent intent = new Intent(this,
                    ActivityBookShelf.class);
            intent.putExtra("fromActivityWeb", true);
            startActivity(intent);
        } else {
            setResult(24576);
        }
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in,
                R.anim.push_right_out);
        if (instance != null && instance.get() == this) instance = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WeakReference<ActivityWeb>(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            startBookShelf = bundle.getBoolean("needStartBookShelf", false);
            if (startBookShelf) {
                // The activity is converted from translucent only when
                // ActivityBookShelf.sIsCreated is false.
                if (!ActivityBookShelf.sIsCreated) {
                    Util.convertActivityFromTranslucent(ActivityWeb.this);
                }
                setGuestureEnable(false);
            }
        }

        boolean isHaveDownload = intent.getBooleanExtra("haveDownloadManager", false);
        if (isHaveDownload) {
            addDownloadMenu();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance != null && instance.get() == this) instance = null;
    }

    @Override
    public boolean isEnableGuesture() {
        // Gestures are off in bookshelf mode, whatever the superclass returns.
        return !startBookShelf && super.isEnableGuesture();
    }



}
