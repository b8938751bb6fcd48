/*
 * Manages a stack of web cover pages inside an OnlineCoverViewContainer, choosing for each opened
 * or clicked URL whether it opens a new cover, reloads in place, or goes to the host through
 * OnlineCoverCallback.onLoadUrl. createCover builds and pushes a cover and makes it currentCover,
 * while onViewShown moves currentCover to the container's top child. hasPreviousPage combines the
 * current cover's web history with the container's stack depth, and both the back handling and the
 * visibility flags passed to the callback depend on it. Work that needs a ready container, such as
 * showing a cover's back icon or edit icon, is re-posted every 20 ms until container.isReady() is
 * true. Guide popups are built lazily and are marked as shown in SPHelperTemp.
 */
package app.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnlineCoverView;
import com.torbedor.iReader.online.ui.OnlineCoverViewContainer;
import com.torbedor.iReader.online.ui.OnlineTabCoverView;
import com.torbedor.iReader.online.ui.ProgressWebView;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.popup2.AnimatedPopupWindow;

import java.util.HashMap;

/**
 * In page view controller
 * <p>
 * Dispatch open link requests and the navigate function
 */
public class OnlineCoverController implements OnlineCoverViewContainer.ViewStateListener,
        ProgressWebView.UrlLoadProcessor, OnlineCoverView.CoverOperationListener {

    /**
     * Labels passed to BEvent.gaEvent when onOperation runs the user-center (4) and search (8)
     * actions.
     */
    public static final String ACTIVITY_NAME = "ActivityOnline";
    public static final String EVENT_BUTTON_PRESS = "button_press";
    /**
     * Appended to "online#" as the analytics position, so the "pos" value sent by openCart and
     * openSearch is "online#0".
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Zero in both uses: no bit set after masking `what` in updateEditIcons, and an empty
     * container in its first check.
     */
    public static final int FLAG_NONE = 0;
    public static final int INVALID_ID = -1;

    /**
     * A single shared instance: each schedulePageBackTask call retargets it, so any pending run
     * acts on the latest target. updateEditIcons removes it from a cover's queue.
     */
    public PageBackTask pageBackTask = new PageBackTask();
    /**
     * Guide popups created on first use by showHomeGuide and showGestureBackGuide. onBackPressed
     * consumes the back key while either one is showing.
     */
    public PopupWindow homePopup;
    public AnimatedPopupWindow gestureBackPopup;
    public Context context;
    public OnlineCoverViewContainer container;
    /**
     * The cover last pushed by createCover or found on top in onViewShown. hasPreviousPage reads
     * its web history, and action 128 runs script in it.
     */
    public OnlineCoverView currentCover;
    public OnlineCoverCallback callback;
    /**
     * Copies of the stored "online_home" and "online_gesture_back" flags, filled by loadPrefs and
     * set to true once the matching popup is shown.
     */
    public boolean homeGuideShown;
    public boolean gestureBackShown;

    /**
     * setupContainer runs here, so the view-state listener and preference flags are in place
     * before the first openCover.
     */
    public OnlineCoverController(Context context, OnlineCoverViewContainer container) {
        this.context = context;
        this.container = container;
        setupContainer();
    }

    private void setupContainer() {
        // Left scrolling stays off; createCover turns right scrolling on only when it finds no
        // previous page.
        container.setCanScrollLeft(false);
        container.setOnViewStateChangeListener(OnlineCoverController.this);
        // Reads both guide keys with a default of false. The guide runnables write true to the
        // same keys, so each guide shows at most once across launches.
        loadPrefs();
    }

    public void loadPrefs() {
        homeGuideShown = SPHelperTemp.getInstance().getBoolean("online_home", false);
        gestureBackShown = SPHelperTemp.getInstance().getBoolean("online_gesture_back", false);
    }

    public void setCallback(OnlineCoverCallback callback) {
        this.callback = callback;
    }

    /**
     * Always non-immersive, so a URL containing "cLevel=2" gets the cid-based cover from
     * createCover.
     */
    public OnlineCoverView openCover(String url) {
        return createCover(url, false);
    }

    /**
     * Hands the URL to the host. Without a callback the request is dropped.
     */
    private void navigate(String url, boolean isImmersive) {
        if (callback != null) {
             callback.onLoadUrl(url, isImmersive);
        }
    }

    /**
     * Cover type is chosen in this order: non-immersive with "cLevel=2" gives a cid cover, then
     * "launch=newtabpage" gives a tab cover, otherwise a plain cover with the immersive flag. An
     * immersive "cLevel=2" URL therefore falls through to the later checks.
     */
    public OnlineCoverView createCover(String url, boolean isImmersive) {
        OnlineCoverView coverView;
        if (!isImmersive && url.contains("cLevel=2")) {
            String cid = "";
            try {
                // Takes the value between "&id=" and the next "&"; for "a?cLevel=2&id=77&x=1" cid
                // is "77"; with no trailing "&" the rest of the URL is taken, and with no id cid stays "".
                int ibegin = url.indexOf("&id=");
                if (ibegin >= 0) {
                    ibegin += 4;
                    int iend = url.indexOf("&", ibegin);
                    cid = iend < 0 ? url.substring(ibegin) : url.substring(ibegin, iend);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            coverView = new OnlineCoverView(context, cid);
        }
        else {
            if (url.contains("launch=newtabpage")) {
                coverView = new OnlineTabCoverView(context, url);
            }
            else {
                coverView = new OnlineCoverView(context, isImmersive);
            }
        }
        // Registers this controller, so link clicks in the cover reach shouldLoadUrl and toolbar
        // actions reach onOperation.
        coverView.setLoadUrlProcesser(OnlineCoverController.this);
        coverView.setCoverViewOperationListener(OnlineCoverController.this);
        // Queues PageBackTask, which shows the back icon and title once the container reports
        // ready.
        schedulePageBackTask(coverView);

        coverView.getProgressWebView().getWebView().prepareLoad();
        coverView.setWebViewCacheMode(WebSettings.LOAD_DEFAULT);
        coverView.setShouldShowProgressBar(true);

        // Loading starts before the push; the cover goes onto the container's stack as immersive
        // or not.
        coverView.loadUrl(url);
        container.pushView(coverView, isImmersive);

        // Must be set before hasPreviousPage below, which reads this cover's web history.
        currentCover = coverView;
        if (callback != null) {
            callback.onWebViewAttached(coverView.getProgressWebView().webView);
        }

        // The callback receives !hasPrevPage, where true means the top page. With a previous page
        // the cover gets onShown; otherwise right scrolling is enabled. Without a callback,
        // neither happens.
        if (callback != null) {
            boolean hasPrevPage = hasPreviousPage();
            callback.onPageVisibilityChanged(!hasPrevPage);
            if (hasPrevPage) {
                coverView.onShown();
            }
            else {
                container.setCanScrollRight(true);
            }
        }

        return coverView;
    }

    /**
     * Returns true when the back key is consumed. A showing home popup swallows back without
     * closing, since only its own button dismisses it; the gesture popup is dismissed instead.
     */
    public boolean onBackPressed() {
        if (homePopup != null && homePopup.isShowing()) {
            return true;
        }
        if (gestureBackPopup != null && gestureBackPopup.isShowing()) {
            gestureBackPopup.dismiss();
            return true;
        }
        // check rollback
        if (hasPreviousPage()) {
            // While the container is not ready, back is swallowed rather than passed to the
            // caller.
            if (!container.isReady()) {
                return true;
            }
            int count = container.getChildCount();
            View view = container.getChildAt(count - 1);
            if (view instanceof OnlineCoverView) {
                // The top child stays when tryShowProgress returns true, and is removed otherwise;
                // true is returned either way.
                if (!((OnlineCoverView) view).getProgressWebView().tryShowProgress()) {
                    container.removeTopView();
                }
                return true;
            }
        }
        // Reached when there is no previous page or the top child is not a cover, leaving back to
        // the caller.
        return false;
    }

    /**
     * Re-syncs currentCover and the callback with the container's top child after a view is shown.
     */
    @Override
    public void onViewShown(View v) {
        OnlineCoverView view = (OnlineCoverView) v;
        if (view != null) {
            int count = container.getChildCount();
            if (count == 0) {
                return;
            }
            if (GuideUtil.isGuideEnabled() && (container.hiddenViews.size() >= 1 || container.getChildCount() >= 2))
            {
                if (!homeGuideShown) {
                    OnlineCoverView coverView = (OnlineCoverView) container.getChildAt(count - 1);
                }
            }

            // Uses the container's top child, not the argument, so currentCover always tracks the
            // top of the stack.
            view = (OnlineCoverView) container.getChildAt(count - 1);
            currentCover = view;
            if (callback != null && view != null) {
                callback.onWebViewAttached(view.getProgressWebView().webView);
            }

            // Same notification as at the end of createCover: the callback gets !hasPreviousPage
            // and the top cover gets onShown.
            if (callback != null) {
                boolean hasPrevPage = hasPreviousPage();
                callback.onPageVisibilityChanged(!hasPrevPage);
                if (count > 0) {
                    view = (OnlineCoverView) container.getChildAt(count - 1);
                    if (view != null) {
                        view.onShown();
                    }
                }
            }
        }
    }

    /**
     * 显示引导页
     */
    private void showHomeGuide() {
        // Builds a full-screen overlay once on the container's message queue and reuses it on
        // later calls.
        if (!GuideUtil.isGuideEnabled()) {
            return;
        }
        container.post(new Runnable() {
            @Override
            public void run() {
                if (homePopup == null) {
                    TextView textView = new TextView(context);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                    FrameLayout container = new FrameLayout(context);
                    // Translucent black backdrop with alpha 0x8c, that is 140 of 255.
                    container.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8c000000")));
                    container.setLayoutParams(params);

                    FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(Util.dipToPixel(context, 195), Util.dipToPixel(context, 64));
                    textParams.gravity = Gravity.RIGHT | Gravity.TOP;
                    int[] location = new int[2];
                    OnlineCoverController.this.container.getLocationOnScreen(location);
                    textParams.rightMargin = Util.dipToPixel(context, 28);
                    // Offsets are measured from the container's top on screen. The text sits 40dp
                    // below it and 28dp from the right, the icon at its top 100dp (50dp × 2) from
                    // the right, and the close button 122dp down and 87dp from the right.
                    textParams.topMargin = location[1] + Util.dipToPixel(context, 40);
                    textView.setLayoutParams(textParams);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.online_back_home_guide_bg);
                    textView.setGravity(Gravity.CENTER);
                    container.addView(textView);

                    ImageView imageView = new ImageView(context);
                    FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(Util.dipToPixel(context, 50), Util.dipToPixel(context, 50));
                    imageParams.gravity = Gravity.RIGHT | Gravity.TOP;
                    imageParams.topMargin = location[1];
                    imageParams.rightMargin = Util.dipToPixel(context, 50) * 2;
                    imageView.setLayoutParams(imageParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // When the context is not an Activity or has no parent Activity, the guide
                    // points to the bookstore home. Otherwise it points to the bookshelf.
                    if (context == null || !(context instanceof Activity) || ((Activity) context).getParent() == null) {
                        imageView.setImageResource(R.drawable.online_home);
                        textView.setText(Html.fromHtml("点击回到<font color='#e8554d'>书城首页</font>"));
                    }
                    else {
                        imageView.setImageResource(R.drawable.online_bookshelf);
                        textView.setText(Html.fromHtml("点击回到<font color='#e8554d'>书架</font>"));
                    }
                    container.addView(imageView);

                    TextView btn = new TextView(context);
                    FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(Util.dipToPixel(context, 75), Util.dipToPixel(context, 38));
                    btnParams.gravity = Gravity.RIGHT | Gravity.TOP;
                    btnParams.rightMargin = Util.dipToPixel(context, 87);
                    btnParams.topMargin = location[1] + Util.dipToPixel(context, 122);
                    btn.setText(R.string.online_home_guide_close);
                    btn.setTextColor(0xff999999);
                    btn.setLayoutParams(btnParams);
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    btn.setGravity(Gravity.CENTER);
                    btn.setBackgroundResource(R.drawable.img_online_guide_btn_bg_selector);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            homePopup.dismiss();
                        }
                    });
                    container.addView(btn);

                    // Focusable and touchable, so taps reach the close button; the back key alone
                    // does not close it.
                    homePopup = new AnimatedPopupWindow(container);
                    homePopup.setFocusable(true);
                    homePopup.setTouchable(true);
                    homePopup.setBackgroundDrawable(null);
                }
                // When the host reports the top page visible, nothing is shown or saved, so a
                // later call can still show the guide.
                if (callback != null && callback.isTopPageVisible()) {
                    return;
                }
                homePopup.showAtLocation(OnlineCoverController.this.container,
                        Gravity.CENTER, 0, 0);
                SPHelperTemp.getInstance().setBoolean("online_home", true);
                homeGuideShown = true;
            }
        });
    }

    /**
     * Same pattern as showHomeGuide, with a 500 ms delay and a swipe-right hint; tapping anywhere
     * on the content dismisses it.
     */
    private void showGestureBackGuide() {
        if (!GuideUtil.isGuideEnabled()) {
            return;
        }
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gestureBackPopup == null) {
                    View content = View.inflate(context, R.layout.online_gesture_back_guide, null);
                    gestureBackPopup = new AnimatedPopupWindow(content);
                    TextView guideText = (TextView) content.findViewById(R.id.online_gesture_back_guide_text);
                    guideText.setText(Html.fromHtml("<font color='#e8554d'>右</font>滑返回上一页"));
                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gestureBackPopup.dismiss();
                        }
                    });
                }
                if (callback != null && callback.isTopPageVisible()) {
                    return;
                }
                gestureBackPopup.showAtLocation(OnlineCoverController.this.container, Gravity.CENTER, 0, 0);
                SPHelperTemp.getInstance().setBoolean("online_gesture_back", true);
                gestureBackShown = true;
            }
        }, 500l);
    }

    /**
     * True only when the current cover has no web history of its own, or no cover or web view
     * exists. It also needs hidden views in the container, or more than one child in multi-page
     * mode. Example: no history, no hidden views, APP.multiPageMode true and 2 children gives
     * true; any web history gives false.
     */
    public boolean hasPreviousPage() {
        boolean current = currentCover == null
                || currentCover.getProgressWebView() == null
                || currentCover.getProgressWebView().webView == null
                || !currentCover.getProgressWebView().webView.hasHistory();
        return current &&
                (((container != null && container.hiddenViews != null && container.hiddenViews.size() > 0)) ||
                        (APP.multiPageMode && container != null && container.getChildCount() > 1));
    }

    /**
     * A true value passes through unchanged. A false value is replaced by !hasPreviousPage, so the
     * top-page flag stays true when nothing is left to go back to.
     */
    @Override
    public void onBackVisibilityChanged(boolean isVisible) {
        if (callback != null) {
            if (!isVisible) {
                isVisible = !hasPreviousPage();
            }
            callback.onPageVisibilityChanged(isVisible);
        }
    }

    /**
     * Routes a link from a cover's web view and reports true only for same-URL reloads, new tab or
     * new page covers, and new-page mode. Every other path, including hand-off to the host,
     * returns false.
     */
    @Override
    public boolean shouldLoadUrl(ProgressWebView sourceView, final String url) {
        final CustomWebView sourceWebView = sourceView.getWebView();
        if (sourceView == null || sourceWebView == null) {
            return false;
        }
        // Only anchor, image, image-anchor and unknown hit types continue. An empty url argument
        // falls back to the hit-test extra.
        WebView.HitTestResult htResult = sourceWebView.getHitTestResult();
        if (htResult == null) {
            return false;
        }
        int type = htResult.getType();
        String newUrl;
        switch (type) {
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
            case WebView.HitTestResult.UNKNOWN_TYPE:
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                if (TextUtils.isEmpty(url)) { //获取到新的地址
                    newUrl = sourceWebView.getHitTestResult().getExtra();
                }
                else {
                    newUrl = url;
                }
                break;
            default:
                return false;
        }
        if (TextUtils.isEmpty(newUrl)) {
            return false;
        }

        // In-place mode loads the link in the same web view and skips every launch rule below.
        if (sourceWebView.shouldLoadInPlace()) {
                sourceWebView.loadUrl(newUrl);
            return false;
        }
        // "tab=gobackbookshelf" clears the web view's history and then follows the "launch=inpage"
        // path to the host.
        boolean clearHistory = newUrl.contains("tab=gobackbookshelf");
        // Checked before the launch parameters, so a link to the current URL reloads even when it
        // carries "launch=newpage".
        if (newUrl.equals(sourceWebView.getUrl())) {
            sourceWebView.loadUrl(newUrl);
            return true;
        }
        else if (newUrl.contains("launch=inpage") ||
                clearHistory) {
            if (clearHistory) {
                sourceWebView.clearHistory();
            }
            sourceWebView.prepareLoad();
            openUrlInNewPage(newUrl);
        }
        else if (newUrl.contains("launch=newtabpage")) {
            // 新开一个Tab
            openCover(newUrl);
            return true;
        }
        else if (newUrl.contains("launch=newpage")) {
            // 新开一个浏览页
            openCover(newUrl);
            return true;
        }
        else if (sourceWebView.isInPageMode()) {
            sourceWebView.prepareLoad();
            openUrlInNewPage(newUrl);
            return false;
        }
        else if (sourceWebView.isNewPageMode()) {
            openCover(newUrl);
            return true;
        }
        else {
            sourceWebView.prepareLoad();
            openUrlInNewPage(newUrl);
        }
        return false;
    }

    /**
     * Always marks the load as immersive for the host callback.
     */
    private void openUrlInNewPage(String url) {
        navigate(url, true);
    }

    /**
     * Same as openUrlInNewPage, but public.
     */
    public void loadUrl(String url) {
        if (callback != null) {
            callback.onLoadUrl(url, true);
        }
    }

    /**
     * Action codes 1, 2, 4, 8 and 128 are handled, and any other code is ignored. Code 128 runs
     * the page's spaceUrl() script in the current cover.
     */
    @Override
    public void onOperation(OnlineCoverView source, int action, Object extra) {
        switch (action) {
            case 1:
                if (callback != null) {
                    callback.onPageStarted();
                }
                break;
            case 2:
                if (container != null) {
                    container.goBack();
                }
                break;
            case 4:
                openUserCenter();
                BEvent.gaEvent(ACTIVITY_NAME, EVENT_BUTTON_PRESS, "user_center", null);
                break;
            case 8:
                openSearch();
                BEvent.gaEvent(ACTIVITY_NAME, EVENT_BUTTON_PRESS, "online_search", null);
                break;
            case 128:
                currentCover.loadUrl("javascript:spaceUrl()");
                break;
        }
    }

    /** 打开用户中心 */
    public void openUserCenter() {
        // With a session the user page opens as a new cover; without one the login screen is
        // started.
        if (Account.getInstance().hasSession()) {
            openCover("https://abs.bookstore.example/zyhw/u/p/user.php?key=1U1");
        }
        else {
            APP.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * The analytics event is sent before the network check, so it is logged even when the toast
     * reports no network (net type -1).
     */
    public void openCart() {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("pos", "online#" + DEFAULT_VALUE);
        BEvent.event("shopping_cart", info);

        String params = Account.getInstance().getUserName();
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.online_net_error_tip);
            return;
        }

        // Needs both a user name and a session. The name is URL-encoded, so "a b" becomes "a%20b";
        // otherwise the host is asked to log in.
        if (!TextUtils.isEmpty(params) && Account.getInstance().hasSession()) {
            //已登录
            openCover("https://abs.bookstore.example/zyhw/app/app.php?ca=Cart.Index&key=GW1&usr=" + Uri.encode(params));
        }
        else {
            //未登录
            if (callback != null) {
                callback.onLoginRequired();
            }
        }
    }

    /**
     * Logs the search event, then opens the search plugin.
     */
    public void openSearch() {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("pos", "online#" + DEFAULT_VALUE);
        BEvent.event("search", info);

        PluginFactory.openSearch(context);
    }

    /**
     * Acts only when the top child is the cover whose web view is `source`. It cancels that
     * cover's pending back-icon task, then retries every 20 ms until the container is ready or
     * holds at least two children.
     */
    public void updateEditIcons(final AbsDownloadWebView source, final int what, final int ext) {
        if (container == null || container.getChildCount() <= FLAG_NONE) {
            return;
        }
        View view = container.getChildAt(container.getChildCount() - 1);
        if (view instanceof OnlineCoverView) {
            final OnlineCoverView coverView = (OnlineCoverView) view;
            if (coverView == null || coverView.getProgressWebView().getWebView() != source) {
                return;
            }
            coverView.removeCallbacks(pageBackTask);
            coverView.post(new Runnable() {
                @Override
                public void run() {
                    if (container.isReady()
                            || container.getChildCount() >= 2) {
                        // Each of bits 0x01, 0x10, 0x08, 0x40, 0x02 and 0x80 triggers the same
                        // update with `ext`: the cover's edit icon when a previous page exists,
                        // otherwise the hosting ActivityOnline's write icon. Example: what = 0x11
                        // applies it twice, and 0x04 alone does nothing.
                        if ((what & 0x01) != FLAG_NONE) {
                            if (hasPreviousPage()) {
                                coverView.setEditIconVisiable(ext);
                            }
                            else {
                                if (context != null && context instanceof ActivityOnline) {
                                    ((ActivityOnline) context).updateWriteIcon(ext);
                                }
                            }
                        }
                        if ((what & 0x10) != FLAG_NONE) {
                            if (hasPreviousPage()) {
                                coverView.setEditIconVisiable(ext);
                            }
                            else {
                                if (context != null && context instanceof ActivityOnline) {
                                    ((ActivityOnline) context).updateWriteIcon(ext);
                                }
                            }
                        }
                        if ((what & 0x08) != FLAG_NONE) {
                            if (hasPreviousPage()) {
                                coverView.setEditIconVisiable(ext);
                            }
                            else {
                                if (context != null && context instanceof ActivityOnline) {
                                    ((ActivityOnline) context).updateWriteIcon(ext);
                                }
                            }
                        }
                        if ((what & 0x40) != FLAG_NONE) {
                            if (hasPreviousPage()) {
                                coverView.setEditIconVisiable(ext);
                            }
                            else {
                                if (context != null && context instanceof ActivityOnline) {
                                    ((ActivityOnline) context).updateWriteIcon(ext);
                                }
                            }
                        }
                        if ((what & 0x02) != FLAG_NONE) {
                            if (hasPreviousPage()) {
                                coverView.setEditIconVisiable(ext);
                            }
                            else {
                                if (context != null && context instanceof ActivityOnline) {
                                    ((ActivityOnline) context).updateWriteIcon(ext);
                                }
                            }
                        }
                        if ((what & 0x80) != FLAG_NONE) {
                            if (hasPreviousPage()) {
                                coverView.setEditIconVisiable(ext);
                            }
                            else {
                                if (context != null && context instanceof ActivityOnline) {
                                    ((ActivityOnline) context).updateWriteIcon(ext);
                                }
                            }
                        }
                    }
                    else {
                        // Re-posts this same runnable, so the checks above run again after the
                        // delay.
                        coverView.postDelayed(this, 20);
                    }
                }
            });
        }
    }

    /**
     * Posts the back icon task to the given cover view.
     */
    private void schedulePageBackTask(OnlineCoverView coverView) {
        // Sets the shared task's target before posting. If two covers are scheduled before the
        // first post runs, both runs act on the second cover.
        if (coverView != null) {
            pageBackTask.setTarget(coverView);
            coverView.post(pageBackTask);
        }
    }

    /**
     * Host hooks. isTopPageVisible suppresses the guide popups, and onPageVisibilityChanged
     * receives !hasPreviousPage.
     */
    public interface OnlineCoverCallback {
        boolean isTopPageVisible();

        void onWebViewAttached(CustomWebView webView);

        void onLoadUrl(String url, boolean isNeedShowport);

        void onPageStarted();

        void onPageVisibilityChanged(boolean isTopPage);

        /** 用户尚未登录 */
        void onLoginRequired();
    }

    /**
     * Polls container readiness on the target's queue every 20 ms, then makes its back icon and
     * title visible.
     */
    public class PageBackTask implements Runnable {

        public OnlineCoverView targetView;

        public void setTarget(OnlineCoverView coverView) {
            this.targetView = coverView;
        }

        @Override
        public void run() {
            // A null target ends the task without re-posting.
            if (targetView == null) {
                return;
            }
            if (container.isReady()) {
                targetView.setBackIconVisiable(View.VISIBLE);
                targetView.setTitleTextVisiable(View.VISIBLE);
            }
            else {
                targetView.postDelayed(this, 20);
            }
        }

    }
}
