/*
 * Shows the top WebFragment full screen without its toolbar or menu panel, with a floating back
 * icon in the top-left corner. onCreate hides this chrome and adds the icon, and
 * onAttachedToWindow gives the icon its click handler. Both the icon and the back key finish the
 * activity directly instead of going back in web history. A child result with code 4100 is passed
 * to the top web view as a JavaScript callback.
 */
package com.torbedor.iReader.online.ui;

import app.download.WebActionHandler;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.fragment.WebFragment;

public class ActivityWebNoTitle extends ActivityWeb {


    public ImageView backIcon;

    /**
     * 隐藏顶部WebFragment的标题栏
     */
    public void hideTopFragmentView() {
        // Hides the toolbar only when the top fragment is a WebFragment and its toolbar is
        // currently visible.
        if (getCoverFragmentManager().getTopFragment() != null &&
                getCoverFragmentManager().getTopFragment() instanceof WebFragment) {
            View view = ((WebFragment) getCoverFragmentManager().getTopFragment()).getToolbar();
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 收回顶部WebFragment的面板
     */
    public void dismissTopPanel() {
        if (getCoverFragmentManager().getTopFragment() != null &&
                getCoverFragmentManager().getTopFragment() instanceof WebFragment) {
            // Closes the menu window of the top WebFragment when one exists.
            AbsWindow panel = ((WebFragment) getCoverFragmentManager().getTopFragment()).getWindowControl().getMenuWindows();
            if (panel != null) {
                panel.close();
            }
        }

    }

    /**
     * 获取topFragment中的WebView
     */
    public WebView getTopWebView() {
        // Returns null when there is no top fragment or it is not a WebFragment, so callers must
        // check the result.
        if (getCoverFragmentManager().getTopFragment() != null &&
                getCoverFragmentManager().getTopFragment() instanceof WebFragment) {
            return ((WebFragment) getCoverFragmentManager().getTopFragment()).getWebView();
        }
        return null;
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }


    @Override
    public void finish() {
        // The result set here stays 24576 even when ActivityWeb.finish opens the bookshelf instead
        // of setting a result. This transition is applied again after the parent's.
        setResult(24576);
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in,
                R.anim.push_right_out);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For result 4100, the named callback is run in the top web view with the extra as its
        // argument. An empty method name, or no WebFragment on top, skips the call. The superclass
        // runs afterwards in every case.
        if (resultCode == 4100) {
            String CallBackMethod = data.getStringExtra("CallBackMethod");
            String CallBackExtra = data.getStringExtra("CallBackExtra");
            if (!TextUtils.isEmpty(CallBackMethod)) {
                WebView curWebView = getTopWebView();
                if (curWebView != null) {
                    WebActionHandler.callJsWithString(curWebView, CallBackMethod, CallBackExtra);
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is set here because onCreate, which runs first, is where backIcon is
        // created.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissTopPanel();
        // Switches the window to full screen, after first clearing the flag that forces it out of
        // full screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideTopFragmentView();

        // The icon is added over the existing content with addContentView, pinned top-left at its
        // natural size.
        backIcon = new ImageView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        backIcon.setImageResource(R.drawable.game_center__html_game_view__back_icon);
        addContentView(backIcon, lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go on to the superclass. Back always finishes the activity without going
        // back in web history.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                break;
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
