/*
 * Forwards editor-panel show and hide events to JavaScript functions in a WebView. The function
 * names are given at construction. Each event is posted to the main handler with a 100 ms delay
 * and then loads a "javascript:" URL calling the named function. An empty name for an event means
 * that event is ignored.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.webkit.WebView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.util2.StringUtil;

class EditorWebViewListener implements ZyEditorHelper.IUIListener {

    private final String showCallback;
    private final WebView webView;
    private final String hideCallback;

    EditorWebViewListener(String showCallback, WebView webView, String hideCallback) {
        this.showCallback = showCallback;
        this.webView = webView;
        this.hideCallback = hideCallback;
    }

    @Override
    public void show(final int x, final int y) {
        // An empty callback name means nothing is posted; the runnable checks again before
        // calling.
        if (StringUtil.isEmpty(showCallback)) {
            return;
        }
        IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView != null && !StringUtil.isEmpty(showCallback)) {
                    float density = APP.getResources().getDisplayMetrics().density;
                    // Reads the control bar height from the top cover fragment's editor view, and
                    // only when that view is a ZyEditorView; otherwise the bar adds 0.
                    BaseFragment topFragment = ((ActivityBase) APP.getCurrActivity()).getCoverFragmentManager().getTopFragment();
                    int controlBarHeight = 0;
                    if(topFragment != null && topFragment.mEditorView != null && topFragment.mEditorView instanceof ZyEditorView) {
                        controlBarHeight = topFragment.mEditorView.getControlBarHeight();
                    }
                    // Converts pixels to dp, truncating. Example: bar 120 px, y 480 px, density
                    // 3.0 gives 600 / 3 = 200, so the URL calls the show function with 200.
                    int heightDp = (int) ((controlBarHeight + y) / density);
                    webView.loadUrl("javascript:" + showCallback + "(" + heightDp + ")");
                }
            }
        }, 100);
    }

    @Override
    public void hide() {
        if (StringUtil.isEmpty(hideCallback)) {
            return;
        }
        IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView != null && !StringUtil.isEmpty(hideCallback)) {
                    webView.loadUrl("javascript:" + hideCallback + "()");
                }
            }
        }, 100);
    }
}
