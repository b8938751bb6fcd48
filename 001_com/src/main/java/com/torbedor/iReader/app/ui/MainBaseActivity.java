/*
 * Base activity shared by the reader's screens: it registers itself as the app's current activity,
 * owns a presenter that receives events and messages, and keeps screen filter visibility and app
 * foreground/background state in step with its lifecycle. onCreate builds the presenter, the
 * dispatch methods forward to it only while it exists and the activity is not finishing, and
 * onDestroy releases and nulls it. Every activity built on it also swaps in skinned Resources from
 * getResources and hands out the application singleton as its application context. Static helpers
 * cover window flags, orientation, soft input and launching activities with extras.
 */
package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.vellelor.iReader.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.IreaderResource;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.tools.ScreenConfigHelper;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialog;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.window.WindowControl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;

public class MainBaseActivity extends ActivityGroup {

    protected ActivityPresenter presenter;
    private boolean initialized = false;
    protected boolean stopped;
    protected WindowControl windowControl;
    protected ListenerDialog dialog;
    protected Object extra;

    /**
     * One handler per activity; onResume publishes it as APP.currentHandler, and the startup and
     * pause runnables are posted on it.
     */
    public Handler handler = new MainHandler(this);

    public Handler getHandler() {
        return handler;
    }

    @Override
    public Activity getCurrentActivity() {
        // Returns this activity itself rather than whichever embedded child activity the group
        // currently shows.
        return this;
    }

    public void dispatchToPresenter(APP.AppEvent event, Object msg) {
        // Null before onCreate and after onDestroy, so events sent outside that window are
        // dropped.
        if (presenter != null) {
            presenter.onEvent(event, msg);
        }
    }

    public void showDialog(ListenerDialogEvent l, Object extra) {
        // Created lazily and then reused, so every later call sets new data on the same dialog
        // instance before showing it; the extra parameter shadows the field of the same name,
        // which is left unchanged.
        if (dialog == null)
            dialog = new ListenerDialog();
        dialog.setData(extra);
        dialog.show(l);
    }

    public Handler getUiHandler() {
        return handler;
    }

    /**
     * Passed to the storage error dialogs in checkStorageError.
     */
    private ListenerDialogEvent dialogListener = new MainDialogListener(this);

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void onAttachedToWindow() {
        // Finishes the pending activity only once this window is attached, then clears the static
        // slot so it is finished a single time.
        if (APP.pendingFinishActivity != null) {
            APP.pendingFinishActivity.finish();
            APP.pendingFinishActivity = null;
        }
        super.onAttachedToWindow();
    }

    protected void handleMessage(Message msg) {
    }

    private void registerCurrentActivity() {
        APP.setCurrActivity(this);
        ensureWindowControl();
    }

    private void ensureWindowControl() {
        // Created once on first registration; later onResume calls keep the existing instance.
        if (windowControl == null)
            windowControl = new WindowControl(this);
    }

    public WindowControl getWindowControl() {
        return this.windowControl;

    }

    private void unregisterCurrentActivity() {
        // Clears the slot only if it still points here, so an activity that registered later is
        // not unregistered by this one's destroy.
        if (APP.getCurrActivity() == this) {
            APP.setCurrActivity(null);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerCurrentActivity();
        // Initialisation is skipped only when saved state carries isWelcomeActivity as true; a
        // fresh start with null state always initialises.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("isWelcomeActivity")) {
            APP.checkInit();
        }
        // Registration runs first, so the presenter is attached while this activity is already
        // APP's current activity.
        presenter = new ActivityPresenter();
        presenter.attach(this);
        ScreenConfigHelper.apply(this, true);
    }

    protected void onStart() {
        // Checked before super.onStart and before onForegroundChanged(true), because
        // onForegroundChanged returns early while APP.isBackground is still set.
        if (APP.isBackground && ConfigMgr.getInstance().getGeneralConfig().mForegroundWatch) {
            if (!APP.isRestoring) {
                // Posted rather than run directly, so the runnable executes after onStart has
                // returned.
                handler.post(new StartupRunnable(this));
            }
        }
        super.onStart();
        stopped = false;
        ScreenFilterService.setActivityVisible(this, true);
        onForegroundChanged(true);
    }

    protected void onRestart() {
        super.onRestart();
        // Re-runs initialisation when a stopped activity comes back, since the onCreate path is
        // not taken again.
        APP.checkInit();
        ScreenFilterService.setActivityVisible(this, true);
    }

    protected void onResume() {
        super.onResume();
        // Registered again because another activity may have taken the current slot while this one
        // was paused.
        registerCurrentActivity();
        APP.currentHandler = handler;
        initMenuHeights();
        ScreenFilterService.setActivityVisible(this, true);
        PATH.checkPaths();
        onForegroundChanged(true);
        NightThemeManager.applyNightMode(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    protected void onPause() {
        super.onPause();
        // Pause work is deferred one second on this activity's handler.
        handler.postDelayed(new PauseRunnable(this), 1000);
    }

    protected void onStop() {
        super.onStop();
        ScreenFilterService.setActivityVisible(this, false);
        onForegroundChanged(false);
        // Set last, after the filter service and foreground watcher have been told the activity is
        // hidden.
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        // Reset so a destroyed activity does not report itself as stopped.
        stopped = false;
        if (presenter != null)
            presenter.release();
        // Nulling the presenter turns the dispatch, resume and pause methods into no-ops from here
        // on.
        presenter = null;
        handler.removeMessages(3);
        handler.removeMessages(4);
        super.onDestroy();
        // Unregistered after super.onDestroy, so the slot still names this activity while the
        // platform tears it down.
        unregisterCurrentActivity();
    }

    public void dispatchMessage(String msg) {
        if (!isFinishing() && presenter != null)
            presenter.onMessage(msg);
    }

    public void dispatch(String msg, APP.AppEvent event, Object extra) {
        // The event goes to the presenter before the message; the message is also skipped while
        // the activity is finishing.
        dispatchToPresenter(event, extra);
        dispatchMessage(msg);
    }

    public void resumePresenter() {
        if (!isFinishing() && presenter != null)
            presenter.resume();
    }

    public void pausePresenter() {
        if (!isFinishing() && presenter != null)
            presenter.pause();
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public static void setFullScreen(Activity act, boolean toFull) {
        // Fullscreen is toggled through the layout attributes, then FLAG_LAYOUT_NO_LIMITS is added
        // or cleared to match, letting the window extend past the screen decorations while full.
        Window window = act.getWindow();
        WindowManager.LayoutParams wLayoutParams = window.getAttributes();
        if (toFull) {
            wLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(wLayoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            wLayoutParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(wLayoutParams);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public static void requestNoTitle(Activity act) {
        // requestWindowFeature must run before content is added, so call this before
        // setContentView.
        act.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void setPortrait(Activity act) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setLandscape(Activity act) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void setSoftInputResize(Activity act) {
        //始终隐藏软键盘
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void setSoftInputPan(Activity act) {
        //压缩窗口
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void launchActivity(Activity act, Class<? extends Activity> cls) {
        Intent intent = new Intent(act, cls);
        launchIntent(act, intent);
    }

    public static void launchIntent(Activity act, Intent intent) {
        act.startActivity(intent);
    }

    /**
     * A null map launches nothing; an empty map launches the activity with no extras.
     */
    public static void launchActivityWithMap(Activity act, Class<? extends Activity> cls, Map<String, Object> extras) {
        if (extras == null)
            return;
        Intent intent = new Intent(act, cls);
        Set<String> set = extras.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object val = extras.get(key);
            // Values of types putExtraValue does not handle are dropped without error.
            putExtraValue(intent, key, val);
        }
        launchIntent(act, intent);
    }

    public static void launchActivityWithPairs(Activity act, Class<? extends Activity> cls, NameValuePair... extras) {
        // A null varargs array launches nothing; pairs whose value is null are skipped by
        // putExtraValue.
        if (extras == null)
            return;
        Intent intent = new Intent(act, cls);
        for (NameValuePair nameValuePair : extras) {
            String key = nameValuePair.getName();
            Object val = nameValuePair.getValue();
            putExtraValue(intent, key, val);
        }
        launchIntent(act, intent);
    }

    /**
     * Each check matches one type and returns, so at most one extra is written; null and unlisted
     * types such as Short or Bundle add nothing. Object arrays like Integer[] bind to the
     * Serializable overload, so readers must fetch them as Serializable, not as int[].
     */
    public static void putExtraValue(Intent intent, String key, Object val) {
        if (val instanceof Boolean) {
            intent.putExtra(key, (Boolean) val);
            return;
        }
        if (val instanceof Boolean[]) {
            intent.putExtra(key, (Boolean[]) val);
            return;
        }
        if (val instanceof String) {
            intent.putExtra(key, (String) val);
            return;
        }
        if (val instanceof String[]) {
            intent.putExtra(key, (String[]) val);
            return;
        }
        if (val instanceof Integer) {
            intent.putExtra(key, (Integer) val);
            return;
        }

        if (val instanceof Integer[]) {
            intent.putExtra(key, (Integer[]) val);
            return;
        }

        if (val instanceof Long) {
            intent.putExtra(key, (Long) val);
            return;
        }

        if (val instanceof Long[]) {
            intent.putExtra(key, (Long[]) val);
            return;
        }

        if (val instanceof Double) {
            intent.putExtra(key, (Double) val);
            return;
        }

        if (val instanceof Double[]) {
            intent.putExtra(key, (Double[]) val);
            return;
        }

        if (val instanceof Float) {
            intent.putExtra(key, (Float) val);
            return;
        }

        if (val instanceof Float[]) {
            intent.putExtra(key, (Float[]) val);
            return;
        }
    }

    public boolean isStorageUnavailable() {
        // True when the card is absent or short of space; unlike checkStorageError it shows
        // nothing.
        return (!SDCARD.isMounted() || !SDCARD.hasEnoughSpace());
    }

    public boolean checkStorageError() {
        // Mounting is checked first, so the low-space dialog appears only for a mounted card, and
        // the method returns true after showing one dialog.
        if (!SDCARD.isMounted()) {//SD卡是否存在
            String str = getResources().getString(R.string.tanks_tip);
            String errorEx = getResources().getString(R.string.tip_sdcard_error);
            APP.showDialog_OK(str, errorEx, dialogListener, true);// 未发现SD卡
            return true;
        }
        if (!SDCARD.hasEnoughSpace()) {
            String str = getResources().getString(R.string.tanks_tip);
            String errorEx = getResources().getString(R.string.storage_not_min_freeSpcae);
            APP.showDialog_OK(str, errorEx, dialogListener, true);// 存储空间不足
            return true;
        }
        return false;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void initMenuHeights() {
        try {
            // Lookup goes static field, then saved preference, then measurement; zero means unset
            // at each step, so a measured top of 0 is not cached and is measured again on the next
            // resume.
            if (IMenu.MENU_HEAD_HEI == 0) {
                IMenu.MENU_HEAD_HEI = SPHelper.getInstance().getInt("SYSTEM_INFOR_STATUS_HEI", 0);
                if (IMenu.MENU_HEAD_HEI == 0) {
                    Rect frame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    // The top of the visible frame is the height the status bar takes, for example
                    // 48 on a screen whose visible area starts 48 pixels down.
                    IMenu.MENU_HEAD_HEI = frame.top;
                    SPHelper.getInstance().setInt("SYSTEM_INFOR_STATUS_HEI", IMenu.MENU_HEAD_HEI);
                }
            }
            if (IMenu.MENU_FOOT_HEI == 0) {
                IMenu.MENU_FOOT_HEI = SPHelper.getInstance().getInt("SYSTEM_INFOR_STATUS_FOOT_HEIGHT", 0);
                if (IMenu.MENU_FOOT_HEI == 0) {
                    Rect frame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    // The footer value is also taken from frame.top, the same measurement as the
                    // header.
                    IMenu.MENU_FOOT_HEI = frame.top;
                    SPHelper.getInstance().setInt("SYSTEM_INFOR_STATUS_FOOT_HEIGHT", IMenu.MENU_FOOT_HEI);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void applyOrientationFromConfig() {
        // Applies the orientation the user stored in the general config; false means portrait.
        if (ConfigMgr.getInstance().getGeneralConfig().mLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void openWirelessSettings() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        startActivity(intent);
        // The slide-in animation is applied after startActivity so it covers this transition.
        Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void openWifiSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
        Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void showNetworkErrorDialog() {
        // The dialog's buttons come from the string array resource, and NetworkSettingsListener
        // handles the choice.
        APP.showListDialog(APP.getString(R.string.dialog_menu_setting), APP.getString(R.string.tip_net_error_setting), R.array.gps_setting_btn_d, new NetworkSettingsListener(this), null);
    }

    protected synchronized void noopSync() {
    }

    /**
     * <p>
     * 应用程序前后台状态变化
     * </p>
     *
     * @param isForeground true 在前台 false在后台
     */

    public void onForegroundChanged(boolean isForeground) {
        // Disabled watching or an app already marked background makes both directions a no-op.
        if (!ConfigMgr.getInstance().getGeneralConfig().mForegroundWatch || APP.isBackground)
            return;
        if (isForeground) {
            IreaderApplication.getInstance().onForeground();
        } else {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is inspected; the app is reported as background only when that
            // task's base activity belongs to another package, so moving between this app's own
            // activities reports nothing.
            List<android.app.ActivityManager.RunningTaskInfo> list = am
                    .getRunningTasks(1);
            if (list != null && list.size() > 0) {
                ComponentName cn = list.get(0).baseActivity;
                if (cn != null) {
                    String currentPkgName = cn.getPackageName();
                    if (currentPkgName != null
                            && !currentPkgName.equals(getPackageName())) {
                        IreaderApplication.getInstance().onBackground();
                    }
                }
            }
        }
    }


    public Resources getResources() {
        Resources res;
        // The skinned resources are used only when skins are enabled, a skin name is set, and that
        // name is not the one excluded literal; otherwise the platform resources are returned.
        if (APP.isSkinEnabled() // 支持皮肤切换
                && (!TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin))
                && (!ConfigMgr.getInstance().getGeneralConfig().mReaderSkin
                .equals("经典木纹"))) {
            // The skin resource lives on the application instance, so all activities share one
            // object and build it only once per skin.
            if (IreaderApplication.getInstance().skinResource == null) {
                try {// 构建reader资源对象
                    // super.getResources is used throughout because calling the overridden
                    // getResources here would recurse into this method.
                    IreaderApplication.getInstance().skinResource = new IreaderResource(getAssets(), super
                            .getResources().getDisplayMetrics(), super
                            .getResources().getConfiguration(),
                            ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                    res = IreaderApplication.getInstance().skinResource;
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a construction failure the shared field stays null, so the next call
                    // tries to build it again.
                    res = super.getResources();
                }
            } else {
                // A changed skin name in the config forces a new resource object for the new skin.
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
                        // If building the new skin fails, the old skin object is kept in the field
                        // but this call returns the platform resources.
                        res = super.getResources();
                    }
                } else {
                    // A rotation or other config change makes the platform Configuration or
                    // DisplayMetrics differ from the skin's copy, and the skin is then updated in
                    // place instead of rebuilt.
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
                            // An update failure returns the platform resources directly, leaving
                            // the skin object unchanged.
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

    @Override
    public Context getApplicationContext() {
        // Every activity built on this class hands out the IreaderApplication singleton as its
        // application context.
        return IreaderApplication.getInstance();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen settings are reapplied after each configuration change, matching the apply done
        // in onCreate.
        ScreenConfigHelper.refresh(this);
    }

}
