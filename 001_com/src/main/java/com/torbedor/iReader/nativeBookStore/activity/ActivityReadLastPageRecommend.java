/*
 * Hosts one recommendation page, chosen by an intent flag, and keeps it on a fragment stack
 * tracked by the BookStoreFragmentManager singleton. The manager is initialised in onCreate and
 * told when the activity finishes, and its top tag is how currentFragment finds the page that
 * receives forwarded key presses and handler messages. removeTopFragment pops the manager's stack
 * and the support back stack together, and closes the activity when one page or none is left. The
 * back gesture is enabled only while the stack holds at most one page.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.fragment.FragmentRecommend;
import com.torbedor.read.kt.fragment.FragmentRecommendV2;
import com.torbedor.read.kt.statistic.model.EnterOldBookLastPageEventModel;

import java.util.List;

import pg.EventTracker;

public class ActivityReadLastPageRecommend extends FragmentActivityBase {


    /**
     * Returns false when no top page is found, so the key then falls through to the activity's
     * default handling.
     */
    private boolean dispatchKeyToFragment(int keyCode, KeyEvent event) {
        BookStoreFragmentBase fragment = currentFragment();
        if (fragment == null) {
            return false;
        }
        return fragment.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        // Runs after super.finish so the manager learns the activity is gone, matching the init
        // call made in onCreate.
        BookStoreFragmentManager.getInstance().onActivityFinish();
    }

    @Override
    public void finishNoAnim() {
        super.finishNoAnim();
        BookStoreFragmentManager.getInstance().onActivityFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The manager is initialised before anything else, including the later topicId check that
        // may finish the activity at once.
        BookStoreFragmentManager.getInstance().init();

        // The flag and the status bar setup are placed ahead of super.onCreate, so they are
        // already in place when the base class creates itself.
        mIsInitBaseStatusBar = false;
        SystemBarUtil.initMainStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_comment_layout);

        BookStoreFragmentBase targetPage;
        if (getIntent().getBooleanExtra("KEY_CAN_SHOW_RECOMMEND_V2", false)) {
            targetPage = new FragmentRecommendV2();
        } else {
            targetPage = new FragmentRecommend();
        }

        // The gesture starts disabled; refreshGuesture turns it on once the stack holds at most
        // one page.
        setGuestureEnable(false);
        // A missing or empty topicId closes the activity before the page is attached; the fragment
        // created above is then dropped.
        if(TextUtils.isEmpty(getIntent().getStringExtra("topicId"))){
            finish();
            return;
        }
        // All intent extras, topicId included, become the page's arguments; an empty Bundle stands
        // in when there are none, so the page never gets null arguments.
        Bundle bundle = getIntent().getExtras();
        if(bundle == null){
            bundle = new Bundle();
        }
        targetPage.setArguments(bundle);
        // The tag is read before addFragment, so it reflects the manager's state before this page
        // is added.
        String statPageId = BookStoreFragmentManager.getInstance().getCurrentPageTag();
        targetPage.setStatPageId(statPageId);
        BookStoreFragmentManager.getInstance().addFragment(R.id.detail_comment_container, targetPage);
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Messages reaching the activity with no top page are dropped.
        if (currentFragment() != null) {
            currentFragment().handleMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (dispatchKeyToFragment(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.trackEvent(new EnterOldBookLastPageEventModel());
    }

    @Override
    public void refreshGuesture() {
        APP.runOnUiThread(() -> {
            // A count of 0 or 1 enables the gesture; 2 or more disables it.
            if (BookStoreFragmentManager.getInstance().getFragmentCount() <= 1) {
                setGuestureEnable(true);
            } else {
                setGuestureEnable(false);
            }
        });
    }

    @Override
    public void removeTopFragment() {
        APP.runOnUiThread(() -> {
            // With a count of 1 or less the activity closes without animation rather than popping
            // its last page.
            if (BookStoreFragmentManager.getInstance().getFragmentCount() <= 1) {
                finishNoAnim();
            } else {
                if (currentFragment() == null) {
                    return;
                }
                // The manager's stack is popped before the support back stack, keeping the two in
                // step; a failure in popBackStack is only logged.
                BookStoreFragmentManager.getInstance().popFragment();
                try {
                    getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshGuesture();
            }
        });
    }

    public BookStoreFragmentBase currentFragment() {
        String tag = BookStoreFragmentManager.getInstance().getTopTag();
        // Looks up the page by the manager's top tag first and, if that finds nothing, falls back
        // to the last fragment the support manager holds. It returns null when neither lookup
        // yields a BookStoreFragmentBase.
        BookStoreFragmentBase fragment = (BookStoreFragmentBase) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            int size = getSupportFragmentManager().getFragments().size();
            if (size > 0) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                Fragment frag = fragments.get(size - 1);
                if (frag instanceof BookStoreFragmentBase) {
                    fragment = (BookStoreFragmentBase) frag;
                }
            }
        }
        return fragment;
    }

}
