/*
 * Shows the authorization page in a full-size WebView inside a dialog and watches navigation for
 * the redirect URI. The first page load whose URL starts with redirectBase dismisses the dialog
 * and reports its query and fragment parameters to the listener: as success, or as an error when
 * an "error" parameter is present. Load errors dismiss the dialog and report onError, and
 * cancelling it reports onCancel. The WebView stays hidden until a page finishes loading.
 */
package oauth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class AuthDialog extends Dialog implements View.OnTouchListener {

    public WebView webView;

    public RelativeLayout container;

    public AuthListener listener;

    public String url;

    public String redirectBase;

    public AuthDialog(Context context, String url, String redirectBase, AuthListener listener) {
        super(context);
        this.listener = listener;
        this.url = url;
        this.redirectBase = redirectBase;
        // Checked because onPageStarted matches with startsWith, and an empty prefix would match
        // every URL.
        if (TextUtils.isEmpty(redirectBase)) {
            throw new IllegalArgumentException("redirectBase empty");
        }
        // setupWindow must run first: it requests the no-title feature before any content is added
        // and creates container, which setupWebView adds the WebView to.
        setupWindow(context);
        setupWebView(context);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first; only on the first page does the dialog
        // handle it, which cancels the dialog and reports onCancel through cancel().
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    private void setupWindow(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        container = new RelativeLayout(getContext());
        addContentView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "CommitPrefEdits"})
    private void setupWebView(Context context) {

        webView = new WebView(context);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSavePassword(false);

        webView.setWebViewClient(new RedirectWebViewClient());

        webView.loadUrl(url);
        webView.requestFocus();

        //去掉滚动条样式
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Hidden until onPageFinished, so a blank view is not shown while the first page loads.
        webView.setVisibility(View.INVISIBLE);

        container.addView(webView);
    }

    private void handleRedirect(WebView webView, String url) {
        // A key present in both the query and the fragment takes the fragment's value, because
        // UrlParser merges the fragment last.
        Bundle values = UrlParser.parseUrl(url);
        String error = values.getString("error");
        if (listener != null) {
            if (error == null) {
                listener.onSuccess(values);
            } else {
                listener.onError();
            }
        }
    }

    public class RedirectWebViewClient extends WebViewClient {

        /**
         * Keeps the redirect from being handled twice if the WebView starts another load of a
         * matching URL.
         */
        public boolean redirected = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (url.startsWith(redirectBase) && !redirected) {
                redirected = true;
                // The dialog is dismissed before the listener runs, and loading is stopped
                // afterwards so the redirect target does not go on loading.
                AuthDialog.this.dismiss();
                handleRedirect(view, url);
                view.stopLoading();
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error closes the dialog and reports onError. onCancel comes only from cancel().
            AuthDialog.this.dismiss();
            if (listener != null) {
                listener.onError();
            }
        }
    }


}
