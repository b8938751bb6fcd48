/*
 * Hosts the courtyard fragments in one container. onCreate shows a comment-detail fragment when an
 * ID extra is present, and otherwise the main fragment, seeded with any serialized DATA extra. The
 * BookStoreFragmentManager singleton is shared state: it is initialised in onCreate, supplies the
 * top fragment for key handling and removal, and is cleared in finishNoAnim. Messages go to the
 * fragment created in onCreate, and a new intent re-seeds it only when it is the main fragment.
 */
package com.torbedor.iReader.bookclub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.bookclub.fragment.CourtyardCommentListDetailsFragment;
import com.torbedor.iReader.bookclub.fragment.CourtyardMainFragment;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class ActivityCourtyard extends FragmentActivityBase {
    // 可以设置默认跳转到具体的评论
    public static final String EXTRA_ID = "ID";
    public static final String EXTRA_DATA = "DATA";

    public BookStoreFragmentBase currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; the status bar is set up by SystemBarUtil right after
        // instead.
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        SystemBarUtil.initMainStatusBar(this);

        setContentView(R.layout.vip_fragment_main);
        // Initialised before the detail branch asks it for nextFragmentIndex.
        BookStoreFragmentManager.getInstance().init();
        String id = getIntent().getStringExtra(EXTRA_ID);
        // A missing or empty ID selects the main fragment; any other value opens that comment's
        // detail page.
        if (TextUtils.isEmpty(id)) {
            currentFragment = new CourtyardMainFragment();
            if (getIntent().getSerializableExtra(EXTRA_DATA) != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(EXTRA_DATA, getIntent().getSerializableExtra(EXTRA_DATA));
                currentFragment.setArguments(bundle);
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // commitAllowingStateLoss lets the transaction go through even if state was already
            // saved, rather than throwing.
            fragmentTransaction.replace(R.id.fragment_container, currentFragment, currentFragment.getFragmentTag()).addToBackStack(null).commitAllowingStateLoss();

        } else {
            currentFragment = new CourtyardCommentListDetailsFragment();
            // Only the detail fragment gets a page tag, drawn from the manager's running index.
            currentFragment.setPageTag(String.valueOf(BookStoreFragmentManager.getInstance().nextFragmentIndex()));

            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_ID, id);
            currentFragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, currentFragment, currentFragment.getFragmentTag()).addToBackStack(null).commitAllowingStateLoss();
        }

        refreshGuesture();
    }

    private boolean handleKeyEvent(int keyCode, KeyEvent event) {
        CommonFragmentBase fragment = (CommonFragmentBase) BookStoreFragmentManager.getInstance().getTopFragment();
        // No tracked top fragment means the key is not consumed, and onKeyDown falls back to the
        // default handling.
        if (fragment == null)
            return false;
        return fragment.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (handleKeyEvent(keyCode, event))
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after finish so the closing uses the push-right animation.
        Util.overridePendingTransition(this, R.anim.push_right_in,
                R.anim.push_right_out);
    }

    @Override
    public void finishNoAnim() {
        super.finishNoAnim();
        // Empties the shared manager so it holds no fragments from this closed activity.
        BookStoreFragmentManager.getInstance().clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onHandleMessage(Message m) {
        super.onHandleMessage(m);
        // Forwards to the fragment made in onCreate, not to whatever the manager reports as top.
        if (currentFragment != null) {
            currentFragment.handleMessage(m);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A detail-mode activity ignores new intents entirely.
        if (currentFragment == null || !(currentFragment instanceof CourtyardMainFragment)) {
            return;
        }
        // With one or no tracked fragments this finishes the activity via finishNoAnim; with more,
        // it pops the top one.
        removeTopFragment();
        if (intent.getSerializableExtra(EXTRA_DATA) != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_DATA, getIntent().getSerializableExtra(EXTRA_DATA));
            // The books are read from the new intent and passed straight to the main fragment.
            List books = (List) intent.getSerializableExtra(EXTRA_DATA);
            ((CourtyardMainFragment) currentFragment).setInitialData(books);
        }
    }

    @Override
    public void refreshGuesture() {
        // Gestures stay disabled for this activity whenever this is called.
        setGuestureEnable(false);
    }

    public static void start(Context context) {
        // No extras are added, so onCreate shows the main fragment without initial data.
        Intent intent = new Intent(context, ActivityCourtyard.class);
        context.startActivity(intent);
    }

    @Override
    public void removeTopFragment() {
        // A count of 1 or 0 closes the activity; a count of 2 pops to 1 and removes the top
        // fragment with the push-right animation.
        if (BookStoreFragmentManager.getInstance().getFragmentCount() <= 1) {
            finishNoAnim();
        } else {
            CommonFragmentBase fragment = (CommonFragmentBase) BookStoreFragmentManager.getInstance().getTopFragment();
            if (fragment == null)
                return;

            // The manager is popped first so its stack matches the fragment being removed.
            BookStoreFragmentManager.getInstance().popTopFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_right_in,
                    R.anim.push_right_out);
            fragmentTransaction.remove(fragment).commitAllowingStateLoss();

            refreshGuesture();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
