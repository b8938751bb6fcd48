package com.torbedor.iReader.app.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;


import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.IreaderResource;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.base.ThemeFragmentActivity;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.helper.Add2BookListDialogHelper;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.window.WindowControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.toolbar.ToolbarBinder;
import bookdialog.AddBookListListener;
import view.NightModeAnimator;

/**
 * The base of the app's screens, on the themed activity (ThemeFragmentActivity). It keeps the app's front activity (APP), a message handler
 * (HandlerMessageHelper, which also shows and hides dialogs on request), the cover fragments
 * (CoverFragmentManager) and pop-up windows (WindowControl) that get keys first, the toolbar
 * bound from the layout (R.id.toolbar_layout_id), the alert and progress dialogs, and the swipe
 * gesture switch. Subclasses override the hooks (onHandleMessage, assembleToolbar, onNightChanged,
 * isEnableGuesture, ...).
 */
public class ActivityBase extends ThemeFragmentActivity implements Handler.Callback, IToolbar, APP.ScreenHost,
        GlobalObserver.NightChangeObserver {
    /** Data a plugin leaves for the next screen to refresh with, by key. */
    public static HashMap<String, Map<String, String>> mSyncRefreshData = new HashMap<>();
    /** When an ActivityBase last stopped. */
    public static long mCurrentTime;

    public WindowControl mControl;
    public ZYToolbar mToolbar;
    public Handler mHandler;
    /** Whether the base sets up the status bar colour in onCreate; a subclass may turn it off. */
    public boolean mIsInitBaseStatusBar = true;
    /** Whether the eye-protection overlay is taken off while this screen is in front (payment screens). */
    public boolean mIsForceHideScreenFilter;
    protected HandlerMessageHelper<ActivityBase> mHandlerMessageHelper;
    protected CoverFragmentManager mCoverFragmentManager;
    protected AlertDialogController mAlertDialogController;
    protected ProgressDialogHelper mProgressDialogHelper;
    protected boolean mIsStoped;
    protected boolean mGuestureEnable = true;
    protected boolean mFromSchemeToReadPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        beforeOnCreate();
        super.onCreate(savedInstanceState);
        APP.checkInit();
        mHandlerMessageHelper = new HandlerMessageHelper<>(this, this, this);
        mHandler = mHandlerMessageHelper.getHandler();
        mControl = new WindowControl(this);
        mCoverFragmentManager = new CoverFragmentManager(this);
        mCoverFragmentManager.setGuestEnable(mGuestureEnable);
        mFromSchemeToReadPage = getIntent() != null && getIntent().getBooleanExtra("fromScheme", false);
        APP.registerActivity(this, true);
        // The page managers (BaseFragmentManager) place pages on the current activity from onCreate on.
        setCurrAcvitity();
        GlobalObserver.getInstance().registerNightChangeObserver(this);
        if (mIsInitBaseStatusBar && isCanInitStatusBar()) {
            getWindow().setStatusBarColor(getStatusBarColor());
        }
    }

    /** Runs before onCreate does anything, for window features that must come first. */
    public void beforeOnCreate() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
    }

    /** Binds the layout's toolbar (R.id.toolbar_layout_id), when it has one. */
    public void initToolbar() {
        if (mToolbar != null) {
            return;
        }
        ToolbarBinder binder = new ToolbarBinder();
        mToolbar = binder.bindToolbar(this, this);
        if (mToolbar != null) {
            binder.setupToolbar(isTransparentStatusBarAble());
        }
    }

    @Override
    public void assembleToolbar() {
    }

    @Override
    public void onNavigationClick(View view) {
        finish();
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    public boolean isThemeToolbar() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        APP.onActivityStarted();
        mCoverFragmentManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsStoped = false;
        setCurrAcvitity();
        PATH.checkPaths();
        mCoverFragmentManager.onResume();
        mHandlerMessageHelper.onResume();
        if (mIsForceHideScreenFilter) {
            com.torbedor.iReader.service.ScreenFilterService.stop(this);
        }
    }

    /** Makes this the app's front activity (not when it is hosted inside another one). */
    public void setCurrAcvitity() {
        if (getParent() == null) {
            APP.setCurrActivity(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCoverFragmentManager.onPause();
        mHandlerMessageHelper.onPause();
        if (mIsForceHideScreenFilter) {
            com.torbedor.iReader.service.ScreenFilterService.sendUpdate(this, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsStoped = true;
        mCurrentTime = System.currentTimeMillis();
        APP.onActivityStopped();
        mCoverFragmentManager.onStop();
        mHandlerMessageHelper.onStop();
    }

    @Override
    public void onDestroy() {
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.release();
        }
        if (mAlertDialogController != null) {
            mAlertDialogController.dismiss();
        }
        mHandlerMessageHelper.onDestroy();
        mCoverFragmentManager.onDestroy();
        APP.registerActivity(this, false);
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
        if (APP.getCurrActivity() == this) {
            APP.setCurrActivity(null);
        }
        super.onDestroy();
    }

    public boolean isStoped() {
        return mIsStoped;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mCoverFragmentManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The top cover fragment sees each key and touch first; what it declines goes on as usual. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mCoverFragmentManager.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mCoverFragmentManager.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    /** Keys go to the open pop-up window, then the cover fragments, then the activity. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mControl != null && mControl.dispathKey(event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && mCoverFragmentManager.onBackPress()) {
            return true;
        }
        if (mCoverFragmentManager.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mCoverFragmentManager.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    // ---------------------------------------------------------------- messages

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /** Messages of the handler come here first; true stops the shared handling. */
    @Override
    public boolean handleMessage(Message msg) {
        onHandleMessage(msg);
        return false;
    }

    public void onHandleMessage(Message msg) {
    }

    // ---------------------------------------------------------------- dialogs

    public AlertDialogController getAlertDialogController() {
        if (mAlertDialogController == null) {
            mAlertDialogController = new AlertDialogController();
        }
        return mAlertDialogController;
    }

    /** The next alert reports its buttons (11 ok, 12 cancel) with param to listener. */
    public void setDialogEventListener(IDefaultFooterListener listener, Object param) {
        getAlertDialogController().setListenerResult(listener);
        getAlertDialogController().setParamObj(param);
    }

    /** The next alert reports to listener: which 1, msg true for ok, false for cancel, then param. */
    public void setDialogEventListener(ListenerDialogEvent listener, Object param) {
        setDialogEventListener(listener == null ? null : APP.toFooter(listener), param);
    }

    /** An alert with title and message, buttons from the string array (0: ok and cancel). */
    @Override
    public void showDialog(String title, String msg, int buttonsArray, IDefaultFooterListener listener, Object data) {
        if (isFinishing()) {
            return;
        }
        setDialogEventListener(listener, data);
        if (buttonsArray == 0) {
            getAlertDialogController().showDialog(this, msg, title);
        } else {
            getAlertDialogController().showDialog(this, msg, title, buttonsArray);
        }
    }

    /** The user's book lists, fetched page by page, to add the books to. */
    @Override
    public void showAdd2BookListDialog(boolean showTips, String[] bookIds, AddBookListListener listener) {
        if (!isFinishing()) {
            new Add2BookListDialogHelper(this, showTips, null, bookIds, false, listener).reload();
        }
    }

    private ProgressDialogHelper progress() {
        if (mProgressDialogHelper == null) {
            mProgressDialogHelper = new ProgressDialogHelper(this);
        }
        return mProgressDialogHelper;
    }

    public void showProgressDialog(String msg) {
        if (!isFinishing()) {
            progress().show(msg);
        }
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        if (!isFinishing()) {
            progress().showDialog(msg, cancelable, null);
        }
    }

    /** A progress dialog whose cancel tells listener, with data. */
    @Override
    public void showProgressDialog(String msg, APP.DialogCancelListener listener, Object data) {
        progress().setDialogListener(listener, data);
        showProgressDialog(msg);
    }

    public void setDialogListener(APP.DialogCancelListener listener, Object data) {
        progress().setDialogListener(listener, data);
    }

    @Override
    public void hideProgressDialog() {
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.hide();
        }
    }

    /** Closes the progress dialog as if the user cancelled it. */
    public void cancelProgressDialog() {
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.cancel();
        }
    }

    public boolean isDialogProgressShown() {
        return mProgressDialogHelper != null && mProgressDialogHelper.isDialogProgressShown();
    }

    public boolean isShowDialog() {
        return isDialogProgressShown() || (mAlertDialogController != null && mAlertDialogController.isShowing());
    }

    public APP.DialogCancelListener getDialogProgressListener() {
        return mProgressDialogHelper == null ? null : mProgressDialogHelper.getDialogListener();
    }

    // ---------------------------------------------------------------- fragments, windows, gesture

    public CoverFragmentManager getCoverFragmentManager() {
        return mCoverFragmentManager;
    }

    public WindowControl getWindowControl() {
        return mControl;
    }

    public void removeTopFragment() {
        BaseFragment top = mCoverFragmentManager.getTopFragment();
        if (top != null) {
            top.finish();
        }
    }

    public void removeTopFragmentNoAnim() {
        BaseFragment top = mCoverFragmentManager.getTopFragment();
        if (top != null) {
            top.finishWithoutAnimation();
        }
    }

    public boolean isEnableGuesture() {
        return mGuestureEnable;
    }

    /** Turns the swipe-to-close gesture on or off (the cover fragments follow). */
    public void setGuestureEnable(boolean enable) {
        mGuestureEnable = enable;
        if (mCoverFragmentManager != null) mCoverFragmentManager.setGuestEnable(enable);
    }

    public void refreshGuesture() {
        setGuestureEnable(mCoverFragmentManager.getFragmentCount() <= 1);
    }

    // ---------------------------------------------------------------- theme, bars and screen

    /** The first view of the screen that animates night mode, null when it has none. */
    public NightModeAnimator getNightShadowView() {
        return findNight(getWindow().getDecorView());
    }

    private static NightModeAnimator findNight(View v) {
        if (v instanceof NightModeAnimator) {
            return (NightModeAnimator) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                NightModeAnimator n = findNight(g.getChildAt(i));
                if (n != null) {
                    return n;
                }
            }
        }
        return null;
    }

    /** Night mode switched: the screen's themed views take the new colours. */
    @Override
    public void onNightChanged() {
        onThemeChanged(true);
    }

    public void onNightAnimEnd() {
    }

    public boolean isSupportNight() {
        return true;
    }

    public boolean isTransparentStatusBarAble() {
        return isSupportTranslucentBar();
    }

    public boolean isSupportTranslucentBar() {
        return true;
    }

    public boolean isCanInitStatusBar() {
        return true;
    }

    public int getStatusBarColor() {
        return getStatusBarBgColor();
    }

    public int getStatusBarBgColor() {
        return 0;
    }

    public boolean isNeedShowShadow() {
        return false;
    }

    public int getContentPaddingTop() {
        return isTransparentStatusBarAble() ? Util.getStatusBarHeight() : 0;
    }

    public boolean isFullScreenStyle() {
        return false;
    }

    public boolean isScreenPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean phoneHasNav() {
        return Util.isShowNavBar(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        APP.isInMultiWindowMode = isInMultiWindowMode;
        onCustomMultiWindowChanged(isInMultiWindowMode);
    }

    public void onCustomMultiWindowChanged(boolean isInMultiWindowMode) {
    }

    /** The resources of the package itself, without any skin or plugin swapped in. */
    public Resources getOriginResources() {
        return getApplicationContext().getResources();
    }

    /**
     * Serves the shared skin resources when skins are enabled and a named, non-default skin is
     * configured; otherwise the plain resources. The skin object lives on the application, so
     * every activity of this class shares one instance.
     */
    public Resources getResources() {
        Resources res;
        if (APP.isSkinEnabled() // 支持皮肤切换
                && (!TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin))
                && (!ConfigMgr.getInstance().getGeneralConfig().mReaderSkin
                .equals("经典木纹"))) {
            // First use builds the skin resources. If building fails, this call falls back to the
            // plain resources and the next call tries again.
            if (IreaderApplication.getInstance().skinResource == null) {
                try {// 构建reader资源对象
                    IreaderApplication.getInstance().skinResource = new IreaderResource(getAssets(), super
                            .getResources().getDisplayMetrics(), super
                            .getResources().getConfiguration(),
                            ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                    res = IreaderApplication.getInstance().skinResource;
                } catch (Exception e) {
                    e.printStackTrace();
                    res = super.getResources();
                }
            } else {
                // A changed skin name replaces the shared object instead of updating it.
                if (!ConfigMgr.getInstance().getGeneralConfig().mReaderSkin
                        .equals(IreaderApplication.getInstance().skinResource.getSkinName())) {
                    try {
                        IreaderApplication.getInstance().skinResource = new IreaderResource(getAssets(), super
                                .getResources().getDisplayMetrics(), super
                                .getResources().getConfiguration(),
                                ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                        res = IreaderApplication.getInstance().skinResource;
                    } catch (Exception e) {
                        e.printStackTrace();
                        res = super.getResources();
                    }
                } else {
                    // The same skin is refreshed in place when this activity's configuration or
                    // display metrics differ from the ones it was built with, for example after
                    // rotation.
                    if ((super.getResources().getConfiguration() != null && !super
                            .getResources().getConfiguration().equals(IreaderApplication.getInstance().skinResource.getConfiguration()))
                            || (super.getResources()
                            .getDisplayMetrics() != null && !super
                            .getResources()
                            .getDisplayMetrics()
                            .equals(IreaderApplication.getInstance().skinResource.getDisplayMetrics()))) {// 如果当前配置发生了改变
                        // 更新reader资源对象
                        try {
                            IreaderApplication.getInstance().skinResource
                                    .updateConfiguration(
                                            super.getResources().getConfiguration(),
                                            super.getResources()
                                                    .getDisplayMetrics());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a failed refresh the stale skin object stays cached and only this
                            // call gets the plain resources.
                            return super.getResources();
                        }
                    }
                    res = IreaderApplication.getInstance().skinResource;
                }
            }
        } else {
            res = super.getResources();
        }
        return res;

    }

    public ViewGroup getRootView() {
        return (ViewGroup) getWindow().getDecorView();
    }

    public ArrayList<View> getBottomView() {
        return null;
    }

    // ---------------------------------------------------------------- kinds of screen

    public boolean isReadingPage() {
        return false;
    }

    public boolean isActivityPDF() {
        return false;
    }

    public boolean isAppLockPage() {
        return false;
    }

    public boolean isSupportStartShowAd() {
        return true;
    }

    public boolean isFromSchemeToReadPage() {
        return mFromSchemeToReadPage;
    }

    // ---------------------------------------------------------------- reader screen

    /** Keeps the screen on for good (auto scroll, read aloud) until cleared. */
    public boolean mForceScreenOn;
    /** How long the reader keeps the screen on after the last touch, in ms. */
    public int mScreenTimeOut = 5 * 60 * 1000;
    public Runnable mOffScreenRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mForceScreenOn) {
                offScreenOn();
            }
        }
    };

    public void setScreenOn() {
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void offScreenOn() {
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Keeps the screen on and restarts the time after which it may go off again. */
    public void restScreenOn() {
        setScreenOn();
        // Before onCreate (the notebook reader's early call) only the flag is set; the timer starts on the next call.
        if (getHandler() == null) return;
        getHandler().removeCallbacks(mOffScreenRunnable);
        if (!mForceScreenOn) {
            getHandler().postDelayed(mOffScreenRunnable, mScreenTimeOut);
        }
    }

    /** Applies the reader's own brightness, or the system's when the config follows the system. */
    public void setBrightnessToConfig() {
        com.torbedor.iReader.read.Config.Config_Read config =
                com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getReadConfig();
        boolean night = com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        boolean auto = night ? config.mEnableAutoBrightnessForNight : config.mEnableAutoBrightness;
        if (auto) {
            setBrightnessToSystem();
        } else {
            setWindowBrightness(night ? config.mBrightnessForNight : config.mBrightness);
        }
    }

    public void setBrightnessToSystem() {
        setWindowBrightness(android.view.WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    /** The status bar over a full-screen reader, shown while a menu is open. */
    public void showSystemStatusBar() {
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void hideSystemStatusBar() {
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** brightness is 0..1, or BRIGHTNESS_OVERRIDE_NONE for the system's. */
    public void setWindowBrightness(float brightness) {
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
    }

    // ---------------------------------------------------------------- finishing

    /** Finishes without the exit animation. */
    public void finishNoAnim() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /** Finishes with nothing else done. */
    public void justFinish() {
        super.finish();
    }
}
