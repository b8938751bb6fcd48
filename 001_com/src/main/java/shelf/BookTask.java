package shelf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A book-list page opened over the reader (from a link in the book): a web view over the reading
 * area that the back key steps back through and finally closes.
 */
public class BookTask {

    public interface Callback {
        void onShow();

        void onDismiss();
    }

    public final Activity activity;
    public ViewGroup parent;
    public Object book;
    public Callback callback;
    public WebView webView;

    public BookTask(Activity activity, ViewGroup parent, Object book) {
        this.activity = activity;
        this.parent = parent != null ? parent : (ViewGroup) activity.findViewById(android.R.id.content);
        this.book = book;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show(String url) {
        release();
        webView = new WebView(activity);
        parent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
        if (callback != null) {
            callback.onShow();
        }
    }

    public boolean isShowing() {
        return webView != null && webView.getParent() != null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !isShowing()) {
            return false;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            release();
        }
        return true;
    }

    public void release() {
        if (webView == null) {
            return;
        }
        ViewGroup p = (ViewGroup) webView.getParent();
        if (p != null) {
            p.removeView(webView);
        }
        webView.destroy();
        webView = null;
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
