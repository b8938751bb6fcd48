/*
 * Wraps a CustomWebView in a pull-to-refresh layout and drives the refresh spinner from the page's
 * load events. CustomWebView reports its events to onWebEvent. That method starts or stops the
 * spinner, swaps in a no-data view or restores the page, clears history when ActivityOnline's
 * static flag asks for it, and then forwards every event to an optional webListener. URL override
 * questions from the web view come back through shouldOverrideUrl and go to whichever of the two
 * processor interfaces is set. The showProgressBar flag, set by pulls and by callers, decides
 * whether a load start shows the spinner.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

import app.listener.OnlineViewOperationListener;

public class ProgressWebView extends RelativeLayout implements OnlineViewOperationListener, CustomWebView.UrlLoadProcesser,
        OnThemeChangedListener {
    /**
     * Consulted first for every URL the web view asks about; while it is set, urlProcessor is
     * never consulted.
     */
    public interface UrlLoadProcessor {
        boolean shouldLoadUrl(ProgressWebView webView, String url);
    }

    /** A screen (WebFragment) that decides where the page's links open. */
    public interface UrlProcessor {
        boolean handleLoadUrl(ProgressWebView webView, String url);
    }

    public CustomWebView webView;
    public Context context;
    public ZYSwipeRefreshLayout refreshLayout;
    public View noDataView = null;
    /**
     * Read on load-start codes 1 and 8 to decide whether the spinner turns on; it is true after
     * init and after each pull.
     */
    public boolean showProgressBar;
    public OnlineViewOperationListener webListener;

    public UrlLoadProcessor loadUrlProcessor;
    public UrlProcessor urlProcessor;
    /** Set by a pull on the page until that load ends. */
    public boolean pendingRefresh;

    public ProgressWebView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /** withoutRefresh: the page can't be pulled to reload. */
    public ProgressWebView(Context context, boolean withoutRefresh) {
        super(context);
        this.context = context;
        initView();
        // This must run after initView, because initView is what creates refreshLayout.
        refreshLayout.setEnabled(!withoutRefresh);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // This must come first: it creates refreshLayout and webView, which every following line
        // uses.
        buildLayout();
        showProgressBar = true;

        refreshLayout.setRefreshableView(webView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showProgressBar = true;
                BEvent.event("pulldown_refresh");
                // Uses the address the current page was first requested with; an empty or null URL
                // makes the pull leave the page alone.
                String currentUrl = webView.getOriginalUrl();
                if (!TextUtils.isEmpty(currentUrl)) {
                    webView.stopLoading();
                    // When the URL contains this marker, the page is reloaded in place rather than
                    // loaded again by its address.
                    if (currentUrl.contains("data:text/html,chromewebdata")) {
                        webView.reload();
                    } else {
                        webView.loadUrl(currentUrl);
                    }
                }
            }
        });

        webView.setOverScrollMode(OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        webView.setShowImage(true);
        webView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Both down and up pull focus onto the web view; returning false leaves the touch
                // to the WebView's own handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Routes CustomWebView's events into onWebEvent below.
        webView.setWebListener(this);
    }

    /**
     * Builds the tree this, then refreshLayout, then a FrameLayout, then webView. That FrameLayout
     * is the parent that showNoDataView adds the no-data view to and removeNoDataTask removes it
     * from.
     */
    public void buildLayout() {
        refreshLayout = new ZYSwipeRefreshLayout(context);
        refreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.app_theme_color));
        RelativeLayout.LayoutParams rlParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(refreshLayout, rlParams);

        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        refreshLayout.addView(frameLayout, frameParams);

        webView = new CustomWebView(context);
        webView.setUrlLoadType(1);
        FrameLayout.LayoutParams frParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(webView, frParams);
        // Sends the web view's URL override questions to shouldOverrideUrl.
        webView.setLoadUrlProcesser(this);
    }

    /** The spinner takes the colour of the current theme. */
    @Override
    public void onThemeChanged(boolean refreshUI) {
        refreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.app_theme_color));
    }

    public CustomWebView getWebView() {
        return webView;
    }

    /**
     * Creates the no-data view once and reuses it afterwards; its load-failed action reloads the
     * web view.
     */
    public void ensureNoDataView() {
        if (noDataView == null) {
            noDataView = new NoDataView(context);
            ((NoDataView) noDataView).showLoadFailed(v -> webView.reload());
        }
    }

    /**
     * Runs 200 ms after showWebView. A child count above 1 means the no-data view still sits
     * beside the web view in the frame, so only then is it removed.
     */
    public Runnable removeNoDataTask = new Runnable() {
        @Override
        public void run() {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent.getChildCount() > 1)
                parent.removeView(noDataView);
            parent.postInvalidate();
        }
    };

    public void showNoDataView() {
        // A pending removal is cancelled first, so an earlier showWebView can't take away the view
        // being shown now. getHandler returns null while the view isn't attached.
        Handler handler = getHandler();
        if (handler != null)
            handler.removeCallbacks(removeNoDataTask);
        ViewGroup parent = (ViewGroup) webView.getParent();
        // More than one child means the no-data view is already in place, so it is never added
        // twice.
        if (parent.getChildCount() > 1)
            return;
        ensureNoDataView();
        webView.setVisibility(View.GONE);
        parent.addView(noDataView);
        parent.postInvalidate();
    }

    public void showWebView() {
        webView.setVisibility(View.VISIBLE);
        Handler handler = getHandler();
        if (handler != null)
            handler.postDelayed(removeNoDataTask, 200);
    }

    public Runnable stopRefreshTask = new Runnable() {
        @Override
        public void run() {
            stopRefreshing();
        }
    };

    public boolean tryShowProgress() {
        // Only a load that is still running and not yet finished turns the spinner on; the return
        // value tells whether it did.
        if (!webView.isLoadFinished() && webView.isLoading()) {
            setShouldShowProgressBar(true);
            return true;
        }
        return false;
    }

    public boolean stopLoadingIfRefreshing() {
        // Loading always stops; true is returned only when the spinner was running and has now
        // been stopped.
        webView.stopLoading();
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            stopRefreshing();
            return true;
        }
        return false;
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void stopAndClear() {
        webView.stopLoading();
        webView.clearView();
    }

    public void setCacheMode(int mode) {
        webView.setCacheMode(mode);
    }

    public void setLoadUrlProcesser(UrlLoadProcessor processor) {
        loadUrlProcessor = processor;
    }

    /**
     * Besides setting the flag, this shows or hides the spinner at once.
     */
    public void setShouldShowProgressBar(boolean shouldShow) {
        showProgressBar = shouldShow;

        if (refreshLayout != null) {
            if (shouldShow)
                startRefreshing();
            else
                stopRefreshing();
        }
    }

    public void setWebListener(OnlineViewOperationListener listener) {
        webListener = listener;
    }

    public void setUrlProcessor(UrlProcessor processor) {
        urlProcessor = processor;
    }

    /** Told of the page's load start (0), end (3) and title (4). */
    public void setWebViewEventListener(OnWebViewEventListener listener) {
        webView.init(listener);
    }

    /** Replaces what a pull on the page does (the default reloads the page). */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public void disablePullRefresh() {
        refreshLayout.setEnabled(false);
    }

    public ZYSwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public boolean isLoading() {
        return webView.isLoading();
    }

    public void stopLoadingAndRefresh() {
        webView.stopLoading();
        stopRefreshing();
    }

    /** Goes back in the page's history; false when there is none. */
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    // Event codes are the ones CustomWebView reports to its listener.
    @Override
    public void onWebEvent(CustomWebView view, int code, Object param) {
        switch (code) {
            // Codes 1 and 8 start the spinner when progress is wanted or a pull-started load is
            // pending.
            case 1:
            case 8:
                if (showProgressBar || pendingRefresh)
                    startRefreshing();
                break;
            // Code 7 carries the progress as an Integer. A value of 100 or more stops the spinner,
            // 99 leaves it running, and a non-Integer param is ignored.
            case 7:
                if (param instanceof Integer && ((Integer) param).intValue() >= 100)
                    stopRefreshing();
                break;
            case 3:
                // Code 3 ends a pending pull and stops the spinner after 600 ms.
                pendingRefresh = false;
                // The static flag is consumed once: the first code 3 or code 0 clears history and
                // resets the flag, so later loads keep their history.
                if (ActivityOnline.needsHistoryClear) {
                    ActivityOnline.needsHistoryClear = false;
                    webView.clearHistory();
                }
                if (refreshLayout != null)
                    refreshLayout.postDelayed(stopRefreshTask, 600);
                break;
            // Code 6 makes the page visible again, and the no-data view is removed 200 ms later.
            case 6:
                showWebView();
                break;
            // Code 0 does the same history and spinner handling as code 3, but swaps the page for
            // the no-data view and leaves pendingRefresh unchanged.
            case 0:
                if (ActivityOnline.needsHistoryClear) {
                    ActivityOnline.needsHistoryClear = false;
                    webView.clearHistory();
                }
                if (refreshLayout != null)
                    refreshLayout.postDelayed(stopRefreshTask, 600);
                showNoDataView();
                break;
            default:
                break;
        }
        // Every code, handled or not, reaches webListener after the local handling.
        if (webListener != null)
            webListener.onWebEvent(view, code, param);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public boolean shouldOverrideUrl(CustomWebView webView, String url) {
        // A set loadUrlProcessor decides alone. Otherwise urlProcessor decides, and with neither
        // set the result is false.
        if (loadUrlProcessor != null) {
            return loadUrlProcessor.shouldLoadUrl(this, url);
        }
        return urlProcessor != null && urlProcessor.handleLoadUrl(this, url);
    }

    public static void stopRefresh(ProgressWebView pr) {
        pr.stopRefreshing();
    }

    /**
     * Returns the flag it was given; unlike setShouldShowProgressBar, it leaves the spinner as it
     * is.
     */
    public static boolean setShowProgressFlag(ProgressWebView pr, boolean f) {
        pr.showProgressBar = f;
        return f;
    }

    private void stopRefreshing() {
        refreshLayout.finishRefresh();
    }

    private void startRefreshing() {
        refreshLayout.beginRefresh();
    }
}
