/*
 * Full-screen reading screen for a notebook file whose path arrives in the launching intent.
 * onCreate sets window flags and disables gestures before the base setup. initViews then stacks a
 * background frame and a loading layout into the content area and starts the notebook fragment
 * inside the background frame. The top NotebookBrowserFragment receives focus-loss pauses,
 * bottom-view requests and chapter refreshes, while book-open result messages go to the fragment
 * held in notebookFragment. APP.isRead is true between onResume and onStop.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

import widget.LoginContainerView;

import app.cartoon.ui.ChapterRefreshListener;

public class ActivityRalvoLiaNotebook extends ActivityBase implements ChapterRefreshListener {

    public static String FILE_PATH_EXTRA = "FilePath";
    public ViewGroup contentContainer;
    public NotebookBrowserFragment notebookFragment;
    public FrameLayout backgroundView;
    public View preLayoutView;
    public View loadingView;

    public static void start(Activity context, String filePath) {
        Intent intent = new Intent();
        intent.setClass(context, ActivityRalvoLiaNotebook.class);
        intent.putExtra(FILE_PATH_EXTRA, filePath);
        // The caller receives the result under request code 37120.
        context.startActivityForResult(intent, 37120);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        APP.pageNotebook++;
        restScreenOn();
        // Done before super.onCreate, so the window is already fullscreen when the base setup
        // runs.
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setGuestureEnable(false);
        super.onCreate(savedInstanceState);
        initViews();
    }

    public final void initViews() {
        contentContainer = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        backgroundView = new LoginContainerView(this);
        backgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        backgroundView.setBackgroundResource(R.color.cartoon_page_bg);
        preLayoutView = View.inflate(this, R.layout.read_pre_layout, null);
        loadingView = preLayoutView.findViewById(R.id.loading_container);

        contentContainer.addView(backgroundView);
        // The loading layout is added second, so it is drawn above the background frame. It stays
        // visible only on the missing-file path, just before finish.
        contentContainer.addView(preLayoutView);

        final String path = getIntent().getStringExtra(FILE_PATH_EXTRA);

        // A missing file shows the open-failure toast and closes the screen, as the notebook
        // presenter does for message 110002.
        if (FILE.isExist(path)) {
            loadingView.setVisibility(View.GONE);
            notebookFragment = NotebookBrowserFragment.newInstance(path);
            getCoverFragmentManager().startFragment(notebookFragment, backgroundView);
        } else {
            APP.showToast(R.string.tip_openbook_fail);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        APP.isRead = true;
    }
    @Override
    public void onStop() {
        super.onStop();
        // Cleared in onStop rather than onPause, so a screen that is covered but still visible
        // counts as reading.
        APP.isRead = false;
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation is played; the closing screen plays anim_book_read_out.
        Util.overridePendingTransition(this, 0, R.anim.anim_book_read_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BaseFragment frag = getCoverFragmentManager().getTopFragment();
        if (frag != null && frag instanceof NotebookBrowserFragment) {
            // Only losing focus pauses reading; regaining focus does nothing here.
            if (!hasFocus) {
                NotebookBrowserFragment f = ((NotebookBrowserFragment) frag);
                f.pauseReading();
            }
        }
    }

    @Override
    public ArrayList<View> getBottomView() {
        // The base result is discarded. The top notebook fragment's bottom views are returned, or
        // null when another fragment is on top.
        super.getBottomView();
        if (getCoverFragmentManager() != null) {
            BaseFragment baseFragment = getCoverFragmentManager().getTopFragment();
            if (baseFragment != null && baseFragment instanceof NotebookBrowserFragment) {
                NotebookBrowserFragment notebookFragment = ((NotebookBrowserFragment) baseFragment);
                return notebookFragment.getBottomViews();
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 书籍打开结果消息先交给笔记 fragment 处理
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case 110001:
            case 110002:
            case 110200:
            case 110201:
                // While no fragment exists, these codes count as handled and never reach the base
                // class. A fragment returning false lets the base class handle the message. For
                // example, what=110002 with notebookFragment null returns true at once.
                handled = notebookFragment != null ? notebookFragment.handleMessage(msg) : true;
                break;
        }
        return handled || super.handleMessage(msg);
    }

    @Override
    public boolean isSupportTranslucentBar() {
        return false;
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void refresh() {
        if (getCoverFragmentManager() != null) {
            BaseFragment frag = getCoverFragmentManager().getTopFragment();
            if (frag != null && frag instanceof NotebookBrowserFragment) {
                NotebookBrowserFragment f = ((NotebookBrowserFragment) frag);
                // Called through ChapterRefreshListener, and acts only when a notebook fragment is
                // on top.
                f.closeNavigationBarIfNoMenu();
            }
        }

    }

    @Override
    public boolean isReadingPage() {
        return true;
    }
}
