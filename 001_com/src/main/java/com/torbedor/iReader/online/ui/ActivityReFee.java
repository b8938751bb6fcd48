/*
 * Hosts an order or recharge page in a CustomWebView, shown as a full-screen window anchored to
 * the bottom, with a title bar whose top margin depends on the screen size or on multi-window
 * mode. onCreate wires up the views and stores the "url" extra, and onStart loads that URL once.
 * Page events from the web view then update the title and back button, clear history, and schedule
 * the removal of the swipe child view. The close button, the back button and the back key all pass
 * the same RechargeStayManager check, which may show a stay dialog before leaving. Results from
 * child activities either reload mUrl, run a page script, or close the page once it has gone
 * blank.
 */
package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.extend.swipeRefreshLayout.MultiSwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.download.CartoonHeadResult;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.promo.RechargeStayManager;

import app.reader.launch.WeixinHelper;

import app.pack.PackageDownloadManager;

import app.reader.support.DownloadInfo2;

import app.util5.DisplayUtil;
import app.util2.StringUtil;

public class ActivityReFee extends ActivityOnlineBase {
    // 用于修改顶部间距
    public ViewGroup mTitleLayout;
    /**
     * 实际会加载的URL
     */
    public String mUrl;
    public TextView mTitleView;
    public boolean mUrlLoaded;
    public View mBackView;
    /**
     * Receives numbered events from mWebView once onCreate has called init with this listener.
     * Code 4 carries the page title in arg, code 0 runs on page start, and unlisted codes are
     * ignored.
     */
    public OnWebViewEventListener mWebViewEventListener = new OnWebViewEventListener() {
        @Override
        public void onWebViewEvent(CustomWebView view, int what, Object arg) {
            switch (what) {
                case 6:
                    onPageFinishedDelayed();
                    break;

                case 5:
                    getHandler().sendEmptyMessage(4);
                    break;

                case 0:
                    // The static flag is reset here, so history is cleared on only one page start
                    // after the flag is set.
                    if (ActivityOnline.needsHistoryClear) {
                        ActivityOnline.needsHistoryClear = false;
                        mWebView.clearHistory();
                    }
                    handlePageStarted();
                    break;
                case 4:
                    String title = (String) arg;
                    mTitleView.setText(title);
                    // The back button shows only when the web view has history and the page has
                    // not asked to hide the back icon. Otherwise it is set to GONE, so it takes no
                    // space.
                    boolean isBackTitle;
                    if (mWebView != null && mWebView.needHideBackIcon()) {
                        isBackTitle = true;
                    } else {
                        isBackTitle = false;
                    }
                    if (mWebView != null && mWebView.canGoBack() && !isBackTitle) {
                        mBackView.setVisibility(View.VISIBLE);
                    } else {
                        mBackView.setVisibility(View.GONE);
                    }
                    break;

                case 3:
                    // Ad info is requested only when the current URL is a recharge page.
                    if (RechargeStayManager.getInstance().isRechargePage(view.getUrl())) {
                        RechargeStayManager.getInstance().requestAdInfo();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs 200 ms after page-finished event 6. It returns at once if mWebView has no parent.
     */
    public Runnable mRemoveRunnable = new Runnable() {
        @Override
        public void run() {
            ViewGroup pn = (ViewGroup) mWebView.getParent();
            if (pn == null) {
                return;
            }
            int count = pn.getChildCount();
            // mSwipeChildView is removed only when the parent holds more than one child, and it is
            // then registered as the swipeable child. If the parent is not a
            // MultiSwipeRefreshLayout, the cast throws; the error is logged and ignored.
            if (count > 1) {
                pn.removeView(mSwipeChildView);
                try {
                    ((MultiSwipeRefreshLayout) pn).setSwipeableChildren(mSwipeChildView);
                } catch (Throwable e) {
                    LOG.e(e);
                }
            }
            // The redraw is posted even when nothing was removed.
            pn.postInvalidate();
        }
    };

    /**
     * Computes the title layout's top margin. With isUpdate false (from onCreate) it only changes
     * the params object in place; with true (after a multi-window change) it also reapplies it
     * through setLayoutParams.
     */
    public final void updateTopMargin(boolean isUpdate) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
        // In multi-window mode the margin is a fixed 100 dp, converted to pixels.
        if (APP.isInMultiWindowMode) {
            params.topMargin = Util.dipToPixel2(this, 100);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // Both branches give a quarter of the longer screen side. Portrait 1080x1920 takes
            // height/4 = 480, and landscape 1920x1080 takes width/4 = 480.
            if (Math.min(width, height) == width) {
                params.topMargin = Math.max(width, height) / 4;
            } else {
                params.topMargin = width / 4;
            }
        }
        if (isUpdate) {
            mTitleLayout.setLayoutParams(params);
        }
    }

    /**
     * Finishes when the page title is blank or "about:blank", after clearing the WeixinHelper
     * author-login flag. With a null web view the activity stays open.
     */
    public final void closeIfBlank() {
        if (mWebView != null) {
            String title = mWebView.getTitle();
            if (StringUtil.isBlank(title) || TextUtils.equals("about:blank", title)) {
                WeixinHelper.setFromAuthorLogin(false);
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Replaces the default exit transition with slide_out_bottom_500 and no enter animation.
        super.finish();
        Util.overridePendingTransition(this, 0, R.anim.slide_out_bottom_500);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each handled code sets result, so the superclass handles only codes not listed here.
        boolean result = false;
        switch (msg.what) {
            case 80050:
                hideProgressDialog();
                finish();
                result = true;
                break;

            // 603 is the code that the close button and the back key post through
            // APP.sendEmptyMessage. It resets the DownloadInfo2 type before closing.
            case 603:
                DownloadInfo2.getInstance().resetType();
                hideProgressDialog();
                finish();
                result = true;
                break;

            case 90018:
                APP.showToast(APP.getString(R.string.quit_auto_read));
                result = true;
                break;

            // Closes only when the web view has no page to go back to; otherwise the message is
            // consumed without any action.
            case 101:
                if (!mWebView.canGoBack()) {
                    finish();
                }
                result = true;
                break;
            case 910017:
                CartoonHeadResult data = (CartoonHeadResult) msg.obj;
                CartoonHelper.setHeadResult(data);
                result = true;
                break;
        }
        return result || super.handleMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 24576 is the result that ActivityWeb and ActivityWebNoTitle set in finish. Here it makes
        // the page run its clientWindowClose script.
        if (resultCode == 24576) {
            mWebView.loadUrl("javascript:clientWindowClose()");
        }
        // For these two request codes, an OK result with a non-empty mUrl reloads that URL and
        // returns. Any other outcome falls through to closeIfBlank, which finishes only if the
        // page is blank.
        if ((requestCode == 8451) || (requestCode == 28672)) {
            if (resultCode == Activity.RESULT_OK && !StringUtil.isEmpty(mUrl)) {
                if (mWebView != null) {
                    mWebView.loadUrl(mUrl);
                    return;
                }
            }
            closeIfBlank();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DisplayUtil.initWindow(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_fee);
        PackageDownloadManager.getInstance().setKeepOpen(true);
        mTitleLayout = (ViewGroup) findViewById(R.ViewId.online_title);
        mTitleView = (TextView) findViewById(R.ViewId.tv_order_title);
        // Passes false during onCreate, so the params object is changed in place without calling
        // setLayoutParams.
        updateTopMargin(false);
        // The window is stretched to the full screen, anchored to the bottom and laid out in
        // screen space.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        getWindow().setAttributes(wl);

        // On a recharge page where the stay dialog is wanted, the close button shows the dialog
        // and stops there. The dialog's callback clicks mBackView, whose listener runs the same
        // check before going back. Otherwise 603 is posted.
        findViewById(R.ViewId.online_fee_x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RechargeStayManager.getInstance().isRechargePage(mWebView.getUrl()) && RechargeStayManager.getInstance()
                                                                                                       .needShowDialog()) {
                    RechargeStayManager.getInstance().showDialog(ActivityReFee.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBackView.callOnClick();
                        }
                    });
                    return;
                }
                APP.sendEmptyMessage(603);
            }
        });

        mBackView = findViewById(R.ViewId.online_fee_back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RechargeStayManager.getInstance().isRechargePage(mWebView.getUrl()) && RechargeStayManager.getInstance()
                                                                                                       .needShowDialog()) {
                    RechargeStayManager.getInstance().showDialog(ActivityReFee.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBackView.callOnClick();
                        }
                    });
                    return;
                }
                // Goes back one page and reports a back click on the order page to BEvent.
                if (mWebView != null) {
                    mWebView.goBack();
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("page_type", "order");
                    map.put("page_name", "订单页");
                    map.put("page_key", "");
                    map.put("cli_res_type", "back");
                    BEvent.clickEvent(map, true,null);
                }
            }
        });

        // mWebView is assigned after the listeners are set; they only read it when clicked.
        mWebView = (CustomWebView) findViewById(R.ViewId.online_fee_webview);
        mWebView.init(mWebViewEventListener);

        Intent data = getIntent();
        if (data != null) {
            // The URL is only stored here; onStart loads it.
            mUrl = data.getStringExtra("url");
        }
    }

    @Override
    public void onCustomMultiWindowChanged(boolean isInMultiWindowMode) {
        super.onCustomMultiWindowChanged(isInMultiWindowMode);
        updateTopMargin(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Volume keys are consumed here and in onKeyUp, so the superclass never receives them.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_BACK:
                // The back key runs the same stay-dialog check as the buttons, and the dialog
                // callback hands the key to onKeyUp. Otherwise the key goes back in web history,
                // or posts 603 when there is none.
                if (RechargeStayManager.getInstance().isRechargePage(mWebView.getUrl()) && RechargeStayManager.getInstance()
                                                                                                       .needShowDialog()) {
                    RechargeStayManager.getInstance().showDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityReFee.this.onKeyUp(keyCode,event);
                        }
                    });
                    return true;
                }
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    APP.sendEmptyMessage(603);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mUrlLoaded makes the load happen only on the first onStart, so returning from another
        // activity does not reload the page. A missing "url" extra closes the activity.
        if (!mUrlLoaded) {
            mUrlLoaded = true;
            if (mUrl != null) {
                mWebView.loadUrl(mUrl);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onPageFinishedDelayed() {
        // Schedules mRemoveRunnable on the activity handler 200 ms after the page-finished event.
        this.getHandler().postDelayed(mRemoveRunnable, 200);
    }

    /**
     * Both swipe gestures and the translucent status bar are turned off for this window.
     */
    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public boolean isSupportTranslucentBar() {
        return false;
    }
}
