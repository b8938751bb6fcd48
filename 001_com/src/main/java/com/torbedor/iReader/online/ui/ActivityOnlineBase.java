package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.ui.ActivityBase;

import app.avatarupload.UploadIconHelper;
import callback.Consumer;

/**
 * The base of the screens that show web pages (ActivityOnline, the pay pages): the current web
 * view, the page's upload and back requests, login, and the swipe gesture that follows the cover
 * stack (the callbacks of OnlineCoverController).
 */
public class ActivityOnlineBase extends ActivityBase {
    public static final int REQUEST_LOGIN = 28672;
    public static final int REQUEST_CAPTURE = 186;

    /** The page the screen shows now. */
    public CustomWebView currentWebView;
    /** The web view of a screen that holds only one (the pay page). */
    public CustomWebView mWebView;
    /** Covers the page while it loads. */
    public View mSwipeChildView;
    /** Back closes the screen instead of going back in the page's history. */
    public boolean skipWebBack;
    public int uploadPosition;

    public CustomWebView getCurrentWebView() {
        return currentWebView;
    }

    public void attachWebView(CustomWebView webView) {
        onWebViewChanged(webView);
    }

    public void onWebViewChanged(CustomWebView webView) {
        currentWebView = webView;
    }

    public void onWebViewAttached(CustomWebView webView) {
        attachWebView(webView);
    }

    public void onLoadUrl(String url, boolean immersive) {
        loadUrlInPage(url, immersive);
    }

    public void loadUrlInPage(String url, boolean flag) {
        if (currentWebView != null) {
            currentWebView.loadUrl(url);
        }
    }

    public boolean isTopPageVisible() {
        return !isStoped();
    }

    public void onPageStarted() {
    }

    /** Only the first page of the cover stack lets the swipe close the screen. */
    public void onPageVisibilityChanged(boolean isTopPage) {
        onGestureEnableChanged(isTopPage);
    }

    public void onGestureEnableChanged(boolean enable) {
        setGuestureEnable(enable);
    }

    @Override
    public void setGuestureEnable(boolean enable) {
        setGuestureEnableInternal(enable);
    }

    public void setGuestureEnableInternal(boolean enable) {
        super.setGuestureEnable(enable);
    }

    public void onLoginRequired() {
        openLogin();
    }

    public void openLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
    }

    /**
     * Asks the page whether it takes the back press itself (a page that listens for back names a
     * JS function); callback gets the function's result. False when the page doesn't listen.
     */
    public boolean queryPageBack(final Consumer<String> callback) {
        CustomWebView webView = getCurrentWebView();
        if (webView == null || !webView.isNeedListenGoBack() || TextUtils.isEmpty(webView.getJsFuncNameWhenListen())) {
            return false;
        }
        webView.evaluateJavascript(webView.getJsFuncNameWhenListen() + "()", value -> callback.accept(value));
        return true;
    }

    public void showProgressDialog(String text, Consumer callback, Object param) {
        showProgressDialog(text);
        setDialogListener(callback, param);
    }

    /** What cancelling the progress dialog runs; the screens that offer it keep it. */
    public void setDialogListener(Consumer listener, Object param) {
    }

    public void setDialogParam(Object param) {
    }

    /** A page asked to upload an image: the camera is opened, the result comes back as REQUEST_CAPTURE. */
    public void startUploadIcon(String uploadUrl, int position) {
        UploadIconHelper.uploadUrl = uploadUrl;
        uploadPosition = position;
        startActivityForResult(UploadIconHelper.createCaptureIntent(), REQUEST_CAPTURE);
    }

    public void setUploadUrl(String uploadUrl) {
        UploadIconHelper.uploadUrl = uploadUrl;
    }

    /** Covers the page with a spinner while it loads; onPageFinishedDelayed takes it off. */
    public void handlePageStarted() {
        if (mWebView == null || !(mWebView.getParent() instanceof ViewGroup)) {
            return;
        }
        if (mSwipeChildView == null) {
            mSwipeChildView = new ProgressBar(this);
        }
        if (mSwipeChildView.getParent() == null) {
            ((ViewGroup) mWebView.getParent()).addView(mSwipeChildView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void onPageFinishedDelayed() {
        if (mSwipeChildView != null && mSwipeChildView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mSwipeChildView.getParent()).removeView(mSwipeChildView);
        }
    }
}
