/*
 * Base fragment that fans each lifecycle step out to an optional presenter, a
 * HandlerMessageHelper, an optional plugin ILifeCycle object and an optional editor view, and logs
 * a PageLog entry on every resume and pause. On attach it builds a FragmentHostCallback from the
 * given or current activity and handler, and hands it to both itself and its child fragment
 * manager under the field name "mHost" before the normal attach runs. When a CoverFragmentManager
 * is set, finishing and startActivityForResult go through it, and it can read the result code and
 * data stored by setResult. The "isNeedStartBookshelf" argument turns off every plugin callback
 * and every GlobalDialogMgr check. Handler messages go to the presenter first and then to a weakly
 * held parent callback.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;

import com.torbedor.iReader.Plug.ILifeCycle;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.globalDialog.GlobalDialogMgr;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.theme.base.ThemeFragment;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BaseView;
import com.torbedor.iReader.ui.view.FloatViewGroup;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.window.WindowControl;

import app.promo.PhoneTimeTipManager;

import java.lang.ref.WeakReference;

import app.stat.ClientLogReporter;
import app.stat.SensorsAnalytics;

import org.json.JSONObject;

import app.toolbar.ToolbarBinder;

import app.bookshelf.listener.GraySkinManager;

import account.AccountAuthBase;

import audioplay.PlayEntryUtils;

import common.ChannelFragmentHolder;

/**
 * Fragment使用基类
 */
public class BaseFragment<P extends FragmentPresenter> extends ThemeFragment implements
        Handler.Callback, BaseView<P>, GlobalObserver.NightChangeObserver, IToolbar {

    /**
     * Starting value of both mResultCode and mRequestCode, so a fragment that never sets a result
     * reports 0.
     */
    public static final int RESULT_CANCELED = 0;

    /**
     * Created lazily by setWindowControl on each resume, so it stays null before the first
     * onResume; the key and menu handling below checks it for null.
     */
    public WindowControl mControl;
    int mResultCode = RESULT_CANCELED;
    int mRequestCode = RESULT_CANCELED;

    /**
     * Cleared by setResult(int) and replaced by setResult(int, Intent), always under the same lock
     * as mResultCode.
     */
    Intent mResultData = null;

    protected ListDialogHelper mListDialogHelper;
    protected ZYToolbar mToolbar;
    /**
     * Created in onAttach if absent and created again in onActivityCreated; onPause, onResume,
     * onStop, onDestroy and onActivityResult call it without a null check, so they rely on one of
     * those two steps having run.
     */
    protected HandlerMessageHelper mHelper = null;
    public ZyEditorView mEditorView;
    public FloatViewGroup mFloatView;

    /**
     * Copied from the host ActivityBase in onAttach and passed to the toolbar setup in
     * initToolbar.
     */
    private boolean mIsImmersive = true;
    private boolean mIsFinishing = false;
    private boolean mIsAnimating = false;

    /**
     * Set from outside through setCoverFragmentManager; when present it supplies the context for
     * the message helper and handles finishing and startActivityForResult.
     */
    private CoverFragmentManager mFragmentManager;
    /**
     * Held weakly so this fragment does not keep the callback, usually the host activity,
     * reachable; handleMessage checks get() for null before each use.
     */
    private WeakReference<Handler.Callback> mParentCallbak;
    /**
     * Loaded once in onViewCreated from a plugin class, and stays null if the plugin is not loaded
     * or loading fails, in which case every plugin callback is skipped.
     */
    private ILifeCycle mLifeCycle;
    /**
     * 由参数 isNeedStartBookshelf 决定，为 true 时跳过生命周期插件与全局弹窗
     */
    private boolean isNeedStartBookshelf;

    /** The page's name in the statistics events; pages that report themselves override it. */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** The page's key (its book, URL, ...) in the statistics events; empty unless a page says. */
    public String getPageKey() {
        return "";
    }

    /**
     * Passes an empty style, so the bundle sent to the analytics call carries no "style" key.
     */
    public boolean setPageInfo(String page, String pageType, String pageKey) {
        return setPageInfo(page, pageType, pageKey, "");
    }

    /**
     * Builds the page, page_type and page_key entries, adds style only when it is neither null nor
     * empty, and returns whatever SensorsAnalytics.setPageInfo returns.
     */
    public boolean setPageInfo(String page, String pageType, String pageKey, String style) {
        Bundle b = new Bundle();
        b.putString("page", page);
        b.putString("page_type", pageType);
        b.putString("page_key", pageKey);
        if (!TextUtils.isEmpty(style))
            b.putString("style", style);
        return SensorsAnalytics.setPageInfo(b);
    }

    /**
     * Keeps the first WindowControl; later calls on each resume do nothing once it exists.
     */
    public void setWindowControl() {
        if (mControl == null) {
            mControl = new WindowControl(getActivity());
        }
    }

    /**
     * Called from onStart; because onViewCreated runs before onStart, a plugin loaded there
     * already receives onStart on the first start.
     */
    public void commonRequst() {
        if (!isNeedStartBookshelf) {
            if (mLifeCycle != null) {
                mLifeCycle.onStart(this);
            }
        }
    }

    @Override
    public void onNightChanged() {
        // Only a root view that is a NightShadowFrameLayout is registered for night changes in
        // onViewCreated.
        if (getView() != null) {
            boolean isNightShadow = getView() instanceof NightShadowFrameLayout;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces any helper made in onAttach, so the new one picks up the CoverFragmentManager
        // context if it was set in between.
        mHelper = onCreateHandlerMessager();
        if (mPresenter != null) {
            mPresenter.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onAttach(Activity activity) {

        // A null activity is replaced by the app's current activity, so the host callback below is
        // always built from some activity reference.
        if (activity == null) {
            activity = APP.getCurrActivity();
        }

        // Prefers the current handler kept by APP and falls back to the application's main
        // handler.
        Handler handler = APP.getCurrHandler();
        if (handler == null) {
            handler = IreaderApplication.getInstance().getMainHandler();
        }

        final FragmentHostCallback hostCallback = new FragmentHostCallback(activity, handler, 0) {
            @Override
            public Object onGetHost() {
                return null;
            }

        };

        // The same host callback object goes to this fragment and to its child fragment manager,
        // and both happen before super.onAttach.
        Util.setField(this, "mHost", hostCallback);

        Util.setFragmentManagerViewModel(getChildFragmentManager());
        //hook mHost
        Util.setField(getChildFragmentManager(), "mHost", hostCallback);


        super.onAttach(activity);
        // Only an activity that implements Handler.Callback becomes the parent callback; otherwise
        // any callback set earlier with setParentCallbak is kept.
        if (activity instanceof Handler.Callback) {
            mParentCallbak = new WeakReference<>((Handler.Callback) activity);
        }
        if (mPresenter != null) {
            mPresenter.onAttach(activity);
        }
        if (mHelper == null) {
            mHelper = onCreateHandlerMessager();
        }
        // The cast requires the host to be an ActivityBase; any other activity throws here.
        ActivityBase activityBase = (ActivityBase) activity;
        mIsImmersive = activityBase.isTransparentStatusBarAble();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In multi-window mode a configuration change also closes the list dialog shown through
        // mListDialogHelper.
        if (APP.isInMultiWindowMode) {
            tryDismissDialog();
        }
        if (mEditorView != null) {
            mEditorView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onCreate(savedInstanceState);
        }
        // The flag only turns on; a missing bundle or a false value leaves it false for the
        // fragment's whole life.
        Bundle arg = getArguments();
        if (arg != null && arg.getBoolean("isNeedStartBookshelf")) {
            isNeedStartBookshelf = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters whether or not onViewCreated registered this fragment.
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
        mHelper.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            // The presenter is told about both the destroy and the UI teardown, in that order.
            mPresenter.destroyUI();
        }
        if (!isNeedStartBookshelf) {
            if (mLifeCycle != null) {
                mLifeCycle.onDestory(this);
            }
        }
        // Hands the destroyed fragment to APP.watch as the last step, after every other cleanup.
        APP.watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDestroyView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (mEditorView != null) {
            mEditorView.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the app-wide current fragment only if it is still this one, so a fragment that
        // already set itself in its own onResume is not erased.
        if (APP.getCurrFragment() == this) {
            APP.setCurrentFragment(null);
        }

        // Any scroll in progress in the float view is stopped when the page leaves the foreground.
        if (mFloatView != null) {
            mFloatView.setScrolling(false);
        }

        mHelper.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }

        if (mEditorView != null) {
            mEditorView.onPause();
        }

        if (!isNeedStartBookshelf) {
            if (mLifeCycle != null) {
                mLifeCycle.onPause(this);
            }
        }

        // Reports "fragment class/activity class" with extData "onPause"; any exception while
        // building or sending, including a null activity, is only logged and the pause goes on.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", getClass().getName() + "/" + getActivity().getClass().getName());
            jsonObject.put("extData", "onPause");
            ClientLogReporter.reportLog("PageLog", jsonObject, false);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.D("curFragment", getClass().getSimpleName());
        // Makes this the app-wide current fragment; onPause clears it again only while it still
        // points here.
        APP.setCurrentFragment(this);

        AccountAuthBase.tryFixAccount();

        mHelper.onResume();

        PhoneTimeTipManager.showTipIfNeeded(this);

        if (mPresenter != null) {
            mPresenter.onResume();
        }

        // Makes sure mControl exists before the key and menu handlers need it.
        setWindowControl();
        AccountAuthBase.tryFixAccount();
        PlayEntryUtils.toggleAnim(false);

        // Runs the float check with false here, while onViewCreated runs it with true.
        if (!isNeedStartBookshelf) {
            // 流程见：刷新浮层入口管理类
            GlobalDialogMgr.getInstance().checkToShowFloat(this, getClass().getSimpleName(), getKey(), false);
        }

        if (mEditorView != null) {
            mEditorView.onResume();
        }

        if (!isNeedStartBookshelf) {
            if (mLifeCycle != null) {
                mLifeCycle.onResume(this);
            }
        }

        if (!isNeedStartBookshelf) {
            // 流程见：检查全局弹窗管理类
            GlobalDialogMgr.getInstance().checkToShowDialog(
                    getClass().getSimpleName(), getKey());
        }
        // Same PageLog report as in onPause, with extData "onResume".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", getClass().getName() + "/" + getActivity().getClass().getName());
            jsonObject.put("extData", "onResume");
            ClientLogReporter.reportLog("PageLog", jsonObject, false);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
        // Runs after the presenter's onStart, so the plugin starts last.
        commonRequst();
    }

    @Override
    public void onStop() {
        super.onStop();
        mHelper.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
        if (!isNeedStartBookshelf) {
            if (mLifeCycle != null) {
                mLifeCycle.onStop(this);
            }
        }
    }

    @Override
    public void onThemeChanged(boolean isNightModeChanged) {
        super.onThemeChanged(isNightModeChanged);
        // Without a cover manager the status bar mode is left unchanged on a theme change.
        if (mFragmentManager != null) {
            mFragmentManager.setStatusBarMode(ThemeUtil.needAddStatusCover());
        }
    }

    /**
     * Looks up in the fragment's root view and returns null while no view exists, so callers must
     * handle null before onViewCreated and after the view is destroyed.
     */
    public <T extends View> T findViewById(int id) {
        if (getView() != null) {
            return getView().findViewById(id);
        }

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subclasses that return false from isUseToolbar get no toolbar binding and mToolbar stays
        // null.
        if (isUseToolbar()) {
            initToolbar(getView());
        }

        // Night-change registration depends on the root view type, while onDestroy unregisters in
        // every case.
        if (getView() != null && getView() instanceof NightShadowFrameLayout) {
            GlobalObserver.getInstance().registerNightChangeObserver(this);
        }

        if (mPresenter != null) {
            mPresenter.onViewCreated(view, savedInstanceState);
        }

        // A host that is not an ActivityBase counts as not opened from a scheme link, so the
        // plugin may still load.
        FragmentActivity activity = getActivity();
        boolean notFromSchemeToReadPage = true;
        if (activity instanceof ActivityBase) {
            notFromSchemeToReadPage = !((ActivityBase) activity).isFromSchemeToReadPage();
        }
        // 未由链接直达读页时，按需加载公共插件的生命周期回调
        if (notFromSchemeToReadPage && !isNeedStartBookshelf && mLifeCycle == null) {

            // The plugin class is loaded only when that plugin is loaded; the Class object is
            // cached in ChannelFragmentHolder so later fragments skip loadClass, but each fragment
            // still gets its own newInstance.
            if (PluginManager.isLoaded("pluginwebdiff_common")) {
                Class clazz = null;
                try {
                    final String CommonPlugin_CLASS_PATH = "com.torbedor.common.plugin.CommonPlugin";
                    clazz = ChannelFragmentHolder.getCachedClass(CommonPlugin_CLASS_PATH);

                    if (clazz == null) {
                        ClassLoader classLoader = IreaderApplication.getInstance().getClassLoader();
                        clazz = classLoader.loadClass(CommonPlugin_CLASS_PATH);
                        ChannelFragmentHolder.putCachedClass(CommonPlugin_CLASS_PATH, clazz);
                    }

                    // Any failure while loading, instantiating or casting is caught and logged,
                    // leaving mLifeCycle null.
                    mLifeCycle = (ILifeCycle) clazz.newInstance();
                } catch (Throwable e) {
                    LOG.e(e);
                }
            }
        }

        if (!isNeedStartBookshelf) {
            if (mLifeCycle != null) {
                mLifeCycle.onCreate(this);
            }
        }

        if (!isNeedStartBookshelf) {
            // 流程见：刷新浮层入口管理类
            GlobalDialogMgr.getInstance().checkToShowFloat(this, getClass().getSimpleName(), getKey(), true);
        }

        // The first fragment that is not a MainTabFragment and has no parent fragment turns the
        // static welfare-bubble flag on; errors here are ignored.
        try {
            Fragment parentFragment = getParentFragment();
            if (!ActivityBookShelf.sCanShowWelfareBubble && !(this instanceof MainTabFragment) && parentFragment == null) {
                ActivityBookShelf.sCanShowWelfareBubble = true;
            }
        } catch (Throwable e) {
        }

        GraySkinManager.applyGrayIfNeeded(getView());
    }

    /**
     * 启动Activity,可得到onActivityResult返回结果
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Goes through the cover manager when one is set, otherwise through the normal fragment
        // call; any exception is only logged with its message and not rethrown.
        try {
            if (mFragmentManager != null) {
                mFragmentManager.startActivityForResult(this, intent, requestCode);
            } else {
                super.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the message helper after the base handling.
        mHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The presenter gets the first chance; the parent callback is asked only if the presenter
        // returns false, and false comes back when neither handles the message.
        if (mPresenter != null && mPresenter.handleMessage(msg)) {
            return true;
        }
        if (mParentCallbak != null && mParentCallbak.get() != null && mParentCallbak.get().handleMessage(msg)) {
            return true;
        }
        return false;
    }

    public void setParentCallbak(Handler.Callback callback) {
        mParentCallbak = new WeakReference<>(callback);
    }

    /**
     * 设置当前Fragment 对应结果码SetResult
     */
    public final void setResult(int resultCode) {
        // Sets the code and clears any earlier data together under the fragment's lock, so a
        // reader never sees the new code paired with old data.
        synchronized (this) {
            mResultCode = resultCode;
            mResultData = null;
        }
    }

    /**
     * 设置当前Fragment 结果码与结果数据
     */
    public final void setResult(int resultCode, Intent returnIntent) {
        synchronized (this) {
            mResultCode = resultCode;
            mResultData = returnIntent;
        }
    }

    /**
     * 关闭当前自身Fragment
     */
    public void finish() {

        // Without a cover manager finish does nothing, and without a message handler it also does
        // nothing.
        if (getCoverFragmentManager() == null) {
            return;
        }

        Handler handler = getHandler();
        if (handler != null) {
            // The close is run on the main thread, and the cover manager is read again inside the
            // runnable when it runs.
            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    getCoverFragmentManager().finishFragmentWithAnimation(BaseFragment.this);
                }
            });
        }
    }

    /**
     * 关闭当前自身Fragment,无动画
     */
    public void finishWithoutAnimation() {
        // Unlike finish, this does not require a message handler, only a cover manager.
        if (getCoverFragmentManager() == null) {
            return;
        }
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getCoverFragmentManager().finishFragment(BaseFragment.this);
            }
        });

    }

    /**
     * Stores the flag and then calls onAnimation, which by default toggles the play entry
     * animation.
     */
    public final void setIsAnimating(boolean isAnimating) {
        mIsAnimating = isAnimating;
        onAnimation(mIsAnimating);
    }

    /**
     * 返回消息Handler
     */
    public Handler getHandler() {
        if (mHelper != null) {
            return mHelper.getHandler();
        }
        return null;
    }

    public boolean getIsImmersive() {
        return mIsImmersive;
    }

    /**
     * 提供View方式的Toolbar替换ActionBar
     */
    public boolean isUseToolbar() {
        return true;
    }

    /**
     * 指定使用ToolbarView
     */
    public void initToolbar(View root) {
        ToolbarBinder binder = new ToolbarBinder();
        mToolbar = binder.bindToolbarFromView(this, root);
        if (mToolbar != null) {
            binder.setupToolbar(getIsImmersive());
            addThemeView(mToolbar);
        }
    }

    /**
     * 拼装ToolbarView
     */
    @Override
    public void assembleToolbar() {

    }

    /**
     * Null until the first onResume has run setWindowControl.
     */
    public WindowControl getWindowControl() {
        return mControl;
    }

    /**
     * Null by default; passed to the global float and dialog checks and returned by
     * getFragmentKey.
     */
    public String getKey() {
        return null;
    }

    public Intent getResultData() {
        return this.mResultData;
    }

    // every one change the value of mResultCode should call setResultCode(int)
    // or setResult(int);
    public int getResultCode() {
        // Starts at RESULT_CANCELED (0) until setResult or setResultCode runs.
        return this.mResultCode;
    }

    // unless you know what you want to do
    public void setResultCode(int resultCode) {
        // Unlike setResult, this writes only the code, outside the lock, and leaves mResultData as
        // it was.
        this.mResultCode = resultCode;
    }

    // 恢复时，待处理结果
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {

    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    // it is a very important method,when you construct a new Activity,you should
    // know what is it
    public int getInputMode() {
        // Default soft-input mode for this page: the window pans to keep the focused field visible
        // rather than resizing.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    public void tryDismissDialog() {
        if (mListDialogHelper != null) {
            mListDialogHelper.tryDimissAlertDialog();
        }
    }

    public int onCreateAnimation(boolean isEnter) {
        return 0;
    }

    public boolean canRecyle() {
        return true;
    }

    /**
     * True only when both enter and exit animations are 0; with the defaults here that holds, but
     * a subclass returning a nonzero enter animation from onCreateAnimation(true) gets false.
     */
    public boolean enableGesture() {
        return onCreateAnimation(true) == 0 && onCreateAnimation(false) == 0;
    }

    public boolean isTranslucentStatus() {
        return false;
    }

    /**
     * 是否全屏，默认是
     */
    public boolean isFullScreen() {
        return true;
    }

    public int[] getLocation() {
        return null;
    }

    public void onSmoothScrollToTop() {
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * While the window control shows a menu the key goes to that menu; in every case false is
     * returned.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // it is not good but useful
        if (mControl != null && mControl.hasShowMenu()) {
            mControl.dispathKey(event);
            return false;
        }
        return false;
    }

    /**
     * 系统返回键时的回调
     *
     * @return true：拦截系统返回键，false：不拦截
     */
    public boolean onBackPress() {
        return false;
    }

    // if return true event will not deliver to system
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key calls onMenuOpened only when a window control exists and shows no menu;
        // otherwise, and for every other key, the result is false.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mControl != null && !mControl.hasShowMenu()) {
                return onMenuOpened();
            }
        }
        return false;
    }

    public boolean onMenuOpened() {
        return false;
    }

    @Override
    public void onNavigationClick(View view) {
        // The toolbar's navigation button closes the page with the animated finish, so it does
        // nothing without a cover manager.
        finish();
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * The progress-dialog helpers below all cast the host to ActivityBase and call it, so they
     * need an attached ActivityBase host.
     */
    public void showProgressDialog(String msg) {
        ((ActivityBase) getActivity()).showProgressDialog(msg);
    }

    public void showProgressDialog(String msg, APP.DialogCancelListener cancelListener, Object param) {
        ((ActivityBase) getActivity()).showProgressDialog(msg, cancelListener, param);
    }

    public void hideProgressDialog() {
        ((ActivityBase) getActivity()).hideProgressDialog();
    }

    public boolean isShowDialog() {
        return ((ActivityBase) getActivity()).isShowDialog();
    }

    /**
     * True when the host activity is finishing or destroyed; otherwise, or if that check throws,
     * the value set by setIsFinishing decides.
     */
    public boolean isFinishing() {
        try {

            if (getActivity() != null) {
                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return true;
                }
            }

        } catch (Throwable e) {
        }
        return mIsFinishing;
    }

    public void setIsFinishing(boolean finishing) {
        mIsFinishing = finishing;
    }

    public boolean isAnimating() {
        return mIsAnimating;
    }

    public CoverFragmentManager getCoverFragmentManager() {
        return mFragmentManager;
    }

    public void setCoverFragmentManager(CoverFragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * True only while the root view exists and is shown; any exception during the check is logged
     * and gives false.
     */
    public boolean isShowing() {
        try {
            return getView() != null && getView().isShown();
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
        return false;
    }

    public boolean hasWebView() {
        return false;
    }

    public void onAnimation(boolean isAnima) {
        PlayEntryUtils.toggleAnim(isAnima);
    }

    public boolean isStoped() {
        return ((ActivityBase) getActivity()).isStoped();
    }

    public void replaceFragment(BaseFragment curFragment, BaseFragment newFragment) {
    }

    /**
     * Uses the cover manager's context as the activity when a manager is set, otherwise the
     * current host activity, and passes this fragment as both the fragment and the message
     * callback.
     */
    public HandlerMessageHelper onCreateHandlerMessager() {
        Activity activity = mFragmentManager != null ? (Activity) mFragmentManager.getContext()
                : getActivity();
        return new HandlerMessageHelper(activity, this, this);
    }

    public boolean needsetFitsSystemWindows() {
        return false;
    }

    @VersionCode(770)
    public boolean enableScrollRight() {
        return true;
    }

    /**
     * Returns the same value as getKey, which is null unless a subclass overrides it.
     */
    @VersionCode(720)
    public String getFragmentKey() {
        return getKey();
    }

    public void onVivoRewardVideoClose(final boolean close) {
    }

    // P是一级P
    public P mPresenter;

    @Override
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public P getmPresenter() {
        return mPresenter;
    }

    @VersionCode(7212400)
    public void pageExposeEvent(Bundle properties) {
    }

    @VersionCode(730)
    public int mFloatOffset = 0;

}
