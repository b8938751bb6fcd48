// Stand-in for vivo's chrome client (com.vivo.ic.webview.HtmlWebChromeClient): full-screen custom
// views on the activity's decor view and the file chooser, whose picked file comes back through
// onActivityResult.
package com.vivo.ic.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class HtmlWebChromeClient extends WebChromeClient {
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x1f01;
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    protected Context mContext;
    protected WebCallBack mWebCallBack;
    private ValueCallback<Uri[]> mFilePathCallback;

    public HtmlWebChromeClient(Context context) {
        mContext = context;
    }

    public void setWebCallBack(WebCallBack webCallBack) {
        mWebCallBack = webCallBack;
    }

    /** The activity's decor view, where full-screen custom views are added. */
    public FrameLayout getCustomView() {
        return (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
    }

    public static void fullScreen(Activity activity, boolean enable, View view) {
        if (enable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        if (!(mContext instanceof Activity)) {
            return false;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        try {
            ((Activity) mContext).startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
            return true;
        } catch (Exception e) {
            mFilePathCallback = null;
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || mFilePathCallback == null) {
            return;
        }
        mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        mFilePathCallback = null;
    }
}
