/*
 * Generic host activity: builds a fragment from the intent's url extra with PageRouter and starts
 * it through the cover fragment manager inside a LoginContainerView, finishing at once if no
 * fragment can be made. Intent extras, each defaulting to true, choose the orientation, whether
 * the closing slide animation runs, night-mode support and the translucent status bar, while the
 * url's enableGesture query parameter controls gestures. The stopped flag mirrors onStart and
 * onStop.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import widget.LoginContainerView;

import app.navigation.PageRouter;

public class ActivityContainer extends ActivityBase {
    public static final String EXTRA_SHOW_FINISH_ANIM = "isShowFinishAnim";
    public static final String EXTRA_FULL_SCREEN_CONTENT = "isFullScreenContent";
    public static final String EXTRA_PORTRAIT = "isPortrait";
    /**
     * These defaults hold until onCreate reads the intent; isEnableGuesture and isSupportNight
     * report these fields.
     */
    public boolean gestureEnabled = true;
    public boolean translucentBarDefault = true;
    public boolean showFinishAnim = true;
    public boolean supportNight = true;

    public boolean portrait = true;
    public boolean stopped;
    public boolean fromLogin;

    @Override
    public void finish() {
        super.finish();
        // Without the finish animation, zero resource ids request no transition, so the screen
        // closes instantly.
        if (!showFinishAnim) {
            Util.overridePendingTransition(ActivityContainer.this, 0, 0);
        } else {
            Util.overridePendingTransition(ActivityContainer.this, R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    @Override
    public boolean isSupportTranslucentBar() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Read from the extras on every call; a missing key, missing extras or an
                    // exception while reading them all give true.
                    return bundle.getBoolean("isTransparentStatusBarAble", true);
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromLogin = getIntent().getBooleanExtra("isFromLogin", true);
        showFinishAnim = getIntent().getBooleanExtra(EXTRA_SHOW_FINISH_ANIM, true);
        // supportNight is taken from the extra named by EXTRA_FULL_SCREEN_CONTENT.
        supportNight = getIntent().getBooleanExtra(EXTRA_FULL_SCREEN_CONTENT, true);
        portrait = getIntent().getBooleanExtra(EXTRA_PORTRAIT, true);
        if (!portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        LoginContainerView contentView = new LoginContainerView(this);
        setContentView(contentView);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // getBooleanQueryParameter treats false or 0 as false, so a url ending in
            // ?enableGesture=false disables gestures, and a missing parameter keeps true.
            gestureEnabled = Uri.parse(url).getBooleanQueryParameter("enableGesture",true);
        }
        BaseFragment fragment = PageRouter.createFragment(url, getIntent().getExtras());
        // With no matching fragment the activity finishes right away instead of showing an empty
        // container.
        if (fragment == null) {
            finish();
        } else {
            getCoverFragmentManager().startFragment(fragment, contentView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public boolean isEnableGuesture() {
        return gestureEnabled;
    }

    @Override
    public boolean isSupportNight() {
        return supportNight;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
