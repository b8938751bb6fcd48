/*
 * Hosts one DetailCommentFragment listing all comments for the topicId passed in the intent, and
 * forwards key presses to whichever fragment BookStoreFragmentManager reports as on top. The
 * shared manager is initialised at the start of onCreate and released by both finish and
 * finishNoAnim, which ties its lifetime to this activity. Without a topicId the activity finishes
 * right away.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.vellelor.iReader.R;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.fragment.DetailCommentFragment;
import com.torbedor.iReader.tools.Util;

/**
 * 「查看全部」评论界面页面
 */

public class ActivityCommentAll extends FragmentActivityBase {

    /**
     * Returns false when no fragment is on top, letting onKeyDown fall back to the activity's own
     * handling.
     */
    private boolean dispatchKeyToFragment(int keyCode, KeyEvent event) {
        // 把按键传递给当前显示的fragment
        BookStoreFragmentBase f = getCurrentFragment();
        if (f == null) {
            return false;
        }
        return f.onKeyDown(keyCode, event);
    }

    /**
     * Looks the fragment up by the manager's top tag; returns null when the tag is empty or no
     * fragment carries it.
     */
    public BookStoreFragmentBase getCurrentFragment() {
        String tag = BookStoreFragmentManager.getInstance().getTopTag();
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        return (BookStoreFragmentBase) getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        BookStoreFragmentManager.getInstance().release();
    }

    @Override
    public void finishNoAnim() {
        super.finishNoAnim();
        BookStoreFragmentManager.getInstance().release();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BookStoreFragmentManager.getInstance().init();
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_comment_layout);
        //书籍评论layout
        DetailCommentFragment commentFragment = new DetailCommentFragment();

        // Checked after super.onCreate and setContentView, so finish runs on a fully created
        // activity and also releases the manager.
        String topicId = getIntent().getStringExtra("topicId");
        if (TextUtils.isEmpty(topicId)) {
            finish();
            return;
        }

        Bundle commentBundle = new Bundle();
        commentBundle.putString("topicId", topicId);
        commentBundle.putBoolean("isNeedLoadSystemBar", false);
        commentFragment.setArguments(commentBundle);
        commentFragment.setFragmentHost(BookStoreFragmentManager.getInstance().getFragmentHost());
        // The fragment is added to the back stack under its own tag, and commitAllowingStateLoss
        // lets the commit go through even after state has been saved.
        getSupportFragmentManager().
                beginTransaction().
                addToBackStack(null).
                replace(R.id.detail_comment_container,
                        commentFragment,
                        commentFragment.getFragmentTag())
                .commitAllowingStateLoss();
    }

    /**
     * A fragment that consumes the key wins. Otherwise the base class handles it, and keys
     * arriving while the activity is finishing are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (dispatchKeyToFragment(keyCode, event)) {
            return true;
        }

        if (!isFinishing()) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

}
