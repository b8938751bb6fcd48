/*
 * Shows the club player page, reached through a plugin route, inside a LoginContainerView. The
 * query string of the incoming "url" extra is passed on to that route. The activity is made
 * translucent while resumed, turned back after it stops, and slides down when it finishes.
 */
package com.torbedor.iReader.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import widget.LoginContainerView;

import app.navigation.PageRouter;

public class ClubPlayerActivity extends ActivityBase {

    private final String idKey = "id";

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.anim_none, R.anim.push_bottom_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        View mContainerView = new LoginContainerView(this);
        setContentView(mContainerView);
        ActivityFee.init();

        Bundle bd = getIntent().getExtras();
        // A url extra whose query is a=1&b=2 gives the route ending in
        // /ClubPlayerFragment?a=1&b=2. Without a url, the bare route is used.
        String targetUrl = PageRouter.buildPluginUrl("pluginwebdiff_bookstore") + "/ClubPlayerFragment";

        if (bd != null) {
            String url = bd.getString("url");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String search = uri.getQuery();
                // A url with no query adds nothing to the route, since getQuery returns null.
                if (search != null) {
                    targetUrl += "?" + search;
                }
            }
        }
        if (bd == null) {
            bd = new Bundle();
        }
        // The "url" extra is replaced by the route, so the fragment receives the route and not the
        // original url.
        bd.putString("url",targetUrl);
        BaseFragment fragment = PageRouter.createFragment(targetUrl, bd);
        if (fragment != null) {
            getCoverFragmentManager().startFragment(fragment, this);
        } else {
            // When the router has no page for the route, the activity closes at once.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Translucency is switched on here and turned back in onStop, so it holds only while the
        // screen is in use.
        Util.convertActivityToTranslucent(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Util.convertActivityFromTranslucent(this);
    }

    @Override
    public boolean isEnableGuesture() {
        // false为不支持左滑，true为支持左滑
        return false;
    }
}
