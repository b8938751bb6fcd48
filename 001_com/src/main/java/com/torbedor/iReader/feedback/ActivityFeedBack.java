/*
 * Hosts the feedback screens in one activity. On creation it reads an optional "id" string extra:
 * if that parses as an int, it shows a detail fragment for that id, otherwise the main feedback
 * fragment. Either fragment goes into the feedback root layout through the shared
 * BookStoreFragmentManager singleton. Messages delivered to the activity are forwarded to that
 * same manager. Page start and end events are reported with one page key around resume and pause.
 */
package com.torbedor.iReader.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.CommonFragmentActivityBase;
import com.torbedor.iReader.feedback.fragment.FeedbackDetailFragment;
import com.torbedor.iReader.feedback.fragment.FeedbackMainFragment;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class ActivityFeedBack extends CommonFragmentActivityBase {

    @Override
    public void finish() {
        super.finish();
        // The slide-right animation pair is applied after super.finish() so it replaces the
        // default exit transition.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate, where the base class can read it; the status bar is then
        // set up here with a white color.
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        SystemBarUtil.initBaseStatusBar(this, APP.getColor(R.color.public_white), false);
        setContentView(R.layout.feedback_layout);

        Intent intent = getIntent();
        if (intent != null) {
            String id = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(id)) {
                try {
                    // A non-numeric id such as "abc" throws NumberFormatException, which is
                    // logged, and control falls through to the main fragment.
                    int fbId = Integer.parseInt(id);
                    FeedbackDetailFragment detailFragment = new FeedbackDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("fb_id", fbId);
                    detailFragment.setArguments(bundle);
                    BookStoreFragmentManager.getInstance().replaceFragment(R.id.feedback_root_layout, detailFragment);
                    // Returning here skips the main-fragment fallback below.
                    return;
                } catch (Exception e) {
                    LOG.E("ActivityFeedback", e.getMessage());
                }
            }
        }
        FeedbackMainFragment feedbackMainFragment = new FeedbackMainFragment();
        BookStoreFragmentManager.getInstance().replaceFragment(R.id.feedback_root_layout, feedbackMainFragment);
    }

    @Override
    public void onHandleMessage(Message msg) {
        BookStoreFragmentManager.getInstance().handleMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager resourceManager = getSupportFragmentManager();
        // With one back stack entry or none there is nothing earlier to pop back to, so Back
        // closes the activity through finish() and its slide-out animation.
        if (keyCode == KeyEvent.KEYCODE_BACK && resourceManager != null && resourceManager.getBackStackEntryCount() <= 1) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page key as onResume, so each start is paired with an end.
        BEvent.umOnPageEnd("me_account_service_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_account_service_page");
        BEvent.umOnPageResume(this);
    }
}
