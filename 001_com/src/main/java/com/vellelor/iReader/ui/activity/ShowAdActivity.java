/*
 * Splash-ad screen. It picks an ISplashView, which is a dummy when ads are free or no usable ad
 * view exists, may open a web page first, loads the ad, and then starts the splash view's intent
 * or the bookshelf and finishes. Control runs through the handler. Message 15 decides when to
 * leave, once minShowTime has passed since startTime. 22 forwards to 15, 24 requests an ad, and 2
 * shows a toast. Local broadcasts post or cancel these messages and flag ad clicks. statusStopped,
 * gotoBookshelf and adClicked are shared by the lifecycle callbacks and the handler. They keep the
 * exit from running while stopped, from navigating twice, or from running after a click.
 */
package com.vellelor.iReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.ad.AdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.module.idriver.ad.ISplashView;
import com.torbedor.iReader.module.proxy.AccountProxy;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.shelf.tab.ToastUtil2;

public class ShowAdActivity extends ActivityBase {

    /**
     * Read from the launch intent; when it is non-empty and loadAdFirst is false, the web page
     * opens before the ad loads.
     */
    public String       url;
    /**
     * When true, the ad loads first and the web page opens only once message 15 reaches its exit
     * branch.
     */
    public boolean loadAdFirst;
    /**
     * Reset by loadSplashAd; message 15 measures the minimum display time from it.
     */
    public long         startTime;
    /**
     * Minimum display time in milliseconds, and also the delay before the first 15 when no ad
     * starts loading.
     */
    public long         minShowTime = 1000;
    /**
     * One-shot guard, so the navigation in message 15 runs at most once.
     */
    public boolean gotoBookshelf;
    public boolean needStartBookShelf;
    /**
     * Set by openWebPage; it keeps onStart from re-posting 15 while the web-first page is in
     * front.
     */
    public boolean showWebPage;
    public final int                    mode                        = 1;
    public ISplashView                  splashView;
    public boolean paused;
    /**
     * True between onStop and onStart; message 15 is dropped while it is set.
     */
    public boolean statusStopped;
    /**
     * Set by the click broadcast; it makes message 15 stop instead of navigating.
     */
    public boolean adClicked;

    public AccountProxy accountProxy;
    public AdProxy adProxy;
    /**
     * Routes every message to onHandleMessage and is also handed to the splash view factory, so ad
     * code can post codes into it.
     */
    public Handler                      handler                     = new Handler() {

        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }

    };
    /**
     * Turns four local broadcast actions into handler operations; the action check is null-guarded
     * first.
     */
    public BroadcastReceiver           receiver                    = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null)
                return;
            // Posts 22, which immediately posts 15 and starts the exit check.
            if (intent.getAction().equals("action_empty_show_dyna_splash")) {
                if (handler != null) {
                    handler.sendEmptyMessage(22);
                }
            }
            if (intent.getAction().equals("action_remove_show_dyna_splash")) {
                if (handler != null) {
                    handler.removeMessages(22);
                }
            }
            // Cancels a pending exit check, such as the delayed one queued by loadSplashAd.
            if (intent.getAction().equals("action_remove_app_show_bookshelf")) {
                if (handler != null) {
                    handler.removeMessages(15);
                }
            }
            // Only records the click; the next 15 then removes further 15s instead of navigating.
            if (intent.getAction().equals("action_empty_ad_click_splash")) {
                if (handler != null) {
                    setAdClicked(true);
                }
            }

        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public boolean isEnableGuesture() {
        return false;
    }

    public boolean isSupportStartShowAd()
    {
        return false;
    }

    public boolean isSupportTranslucentBar() {
        return false;
    }

    @Override
    public boolean isStoped() {
        return statusStopped;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.welcome_style_no_bg);
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            loadAdFirst = getIntent().getBooleanExtra("loadAdFirst", false);
            needStartBookShelf = getIntent().getBooleanExtra("needStartBookShelf", false);
            // The extras are read once; afterwards getIntent() returns null in this activity.
            setIntent(null);
        }
        // In ad-free mode no proxies are created and the dummy view is shown.
        if (FreeControl.getInstance().isFreeAd()) {
            splashView = new WelcomeAdViewDummy(this);
        } else {
            accountProxy = ProxyFactory.createProxy(AccountProxy.class);
            boolean isThirdTime = APP.isInThirdTime();
            PluginManager.installAssetPlugin("pluginwebdiff_ad");
            AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
            if (adProxy != null) {
                this.adProxy = adProxy;
                splashView = adProxy.getSplashView(this, handler);
            }
            // A third-time launch with an ad view gets its timeout from preferences, default 2000;
            // otherwise the missing ad is reported along with whether a view exists.
            if (isThirdTime && splashView != null) {
                splashView.setAdTimeout(SPHelper.getInstance().getInt("thirdAdTimeOut", 2000));
            } else {
                AdManager.reportSplashNoAd(splashView != null, isThirdTime);
            }
            // The fallback guarantees that splashView is a non-null View, so the cast in
            // setContentView below cannot fail.
            if (splashView == null || !(splashView instanceof View)) {
                splashView = new WelcomeAdViewDummy(this);
            }
        }

        setContentView((View) splashView);
        statusStopped = false;
        mCurrentTime = System.currentTimeMillis();
        LOG.d("ad2_Log_output welcome2 onCreate");
        SystemBarUtil.closeNavigationBarImmersive(this);
        // A URL without loadAdFirst means the web page comes first; the ad then loads from
        // onActivityResult.
        if (!TextUtils.isEmpty(url) && !loadAdFirst) {
            openWebPage();
        } else {
            loadSplashAd();
        }
        registerAdReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering also nulls receiver, so the broadcast side cannot reach this activity
        // after destroy.
        unregisterAdReceiver();
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onPause() {
        super.onPause();
        mCurrentTime = System.currentTimeMillis();
        paused = true;
    }

    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 22: {
                handler.sendEmptyMessage(15);
                break;
            }
            case 15: {

                LOG.d("ad2_Log_output welcome2 onHandleMessage MSG_APP_SHOW_BOOKSHELF");
                // 点击广告了
                if (splashView.isClickedAdv() || adClicked) {
                    LOG.d("ad2_Log_output welcome2 onHandleMessage ad clicked, so return");
                    handler.removeMessages(15);
                    if (needStartBookShelf && !isFinishing()) {
                        finish();
                    }
                    break;
                }
                LOG.d("ad2_Log_output welcome2 onHandleMessage mStatusStop: " + statusStopped);
                // While stopped the check is dropped, and onStart posts a fresh 15.
                if (statusStopped)
                    break;
                // Example: with minShowTime 1000, a startTime 600 ms ago re-posts 15 after 400 ms,
                // and 1500 ms ago gives -500, which is clamped to 0 and exits now.
                long now = System.currentTimeMillis();
                long interval = now - startTime;
                long time = minShowTime - interval;
                if (time < 0) {
                    time = 0;
                }
                // 如果还没有显示最小时间
                if (time > 0) {
                    handler.sendEmptyMessageDelayed(15, time);
                } else { // 最小显示时间到了，就关闭广告
                    // The ad listener is cancelled before leaving so that no further ad callbacks
                    // reach this screen.
                    splashView.cancelAdlistener();
                    LOG.d("ad2_Log_output welcome2 onHandleMessage mIsGotoBookshelf: " + gotoBookshelf);
                    if (loadAdFirst) {
                        openWebPage();
                    }
                    if (!gotoBookshelf) {
                        gotoBookshelf = true;
                        try {
                            // The splash view's intent takes priority; the bookshelf starts only
                            // on the web-first path with needStartBookShelf, and only if it has
                            // not been created. If startActivity throws, the exception is printed
                            // and finish is skipped, and gotoBookshelf stays set.
                            if (splashView.getIntent() != null) {
                                startActivity(splashView.getIntent());
                            } else if (showWebPage && !loadAdFirst && needStartBookShelf) {
                                if (!ActivityBookShelf.sIsCreated) {
                                    Intent intent = new Intent(this, ActivityBookShelf.class);
                                    startActivity(intent);
                                }
                            }
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
            }
            // If the ad cannot be requested, 15 is posted at once, but it still waits out
            // minShowTime.
            case 24: {
                // 请求开屏广告
                if (!splashView.loadAd()) {
                    // 开屏广告不存在
                    handler.sendEmptyMessage(15);
                }
                break;
            }
            case 2: {
                // The message's obj must be a String, because it is cast.
                ToastUtil2.showText((String) msg.obj);
                break;
            }
            default:
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A failure to load the welcome drawable falls back to a plain white background.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(),
                    R.drawable.bg_welcome, null);
            getWindow().setBackgroundDrawable(drawable);
        } catch (Throwable e) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        mCurrentTime = System.currentTimeMillis();
        SystemBarUtil.closeNavigationBarImmersive(this);
        // If the splash view reports it has entered the ad, the screen closes on return.
        if (splashView != null) {
            if (splashView.isEnterAd())
                finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.d("ad2_Log_output welcome2 onStart mStatusStop: " + statusStopped);
        if (statusStopped) {
            statusStopped = false;
            // On the web-first path no exit check is restarted; the ad loads when the page returns
            // instead.
            if (!showWebPage) {
                handler.sendEmptyMessage(15);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        statusStopped = true;
        // Dropping the pending 15 pauses the exit until onStart re-posts it.
        handler.removeMessages(15);
        mCurrentTime = System.currentTimeMillis();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int kEventCode = event.getKeyCode();
        // The back key is consumed, so the user cannot leave the splash with it.
        if (kEventCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public final void openWebPage() {
        // needStartBookShelf is passed to the web page only in the ad-first case, and otherwise
        // showWebPage records it here.
        showWebPage = needStartBookShelf && !loadAdFirst;
        Intent intent = new Intent(this, ActivityWeb.class);
        intent.putExtra("url", url);
        intent.putExtra("needStartBookShelf", loadAdFirst && needStartBookShelf);
        // Calls super directly, so this launch does not send the "startActivity" broadcast below;
        // request code 1 brings control back through onActivityResult.
        super.startActivityForResult(intent, 1);
        Util.overridePendingTransition(this, R.anim.anim_none, R.anim.anim_none);
    }

    public final void loadSplashAd() {
        // initAdManager must run before loadAd, and startTime is reset for each load.
        splashView.initAdManager();
        startTime = System.currentTimeMillis();
        // When loadAd returns true nothing is posted here, so leaving depends on messages posted
        // through the handler or broadcasts.
        if (!splashView.loadAd()) {
            handler.sendEmptyMessageDelayed(15, minShowTime);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the closing transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the request-1 web page, including cancellation, starts the ad load.
        if (requestCode == 1) {
            loadSplashAd();
        }
    }

    public final void registerAdReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_empty_show_dyna_splash");
        intentFilter.addAction("action_remove_show_dyna_splash");
        intentFilter.addAction("action_remove_app_show_bookshelf");
        intentFilter.addAction("action_empty_ad_click_splash");
        // Registered through PluginRely as a local broadcast, and unregistered the same way in
        // onDestroy.
        PluginRely.registerReceiverLocalBroadCast(receiver, intentFilter);
    }

    public final void unregisterAdReceiver() {
        PluginRely.unregisterReceiverLocalBroadCast(receiver);
        receiver = null;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Broadcasts a copy of the launch extras, flagged with whether the intent names a
        // component, before starting the activity.
        Intent data = new Intent();
        data.putExtras(intent);
        data.putExtra("hasComponent", intent.getComponent() == null ? false : true);
        data.setAction("startActivity");
        ActionManager.sendBroadcast(data);
        super.startActivityForResult(intent, requestCode);
    }

    private void setAdClicked(boolean isAdClick) {
        adClicked = isAdClick;
    }
}
