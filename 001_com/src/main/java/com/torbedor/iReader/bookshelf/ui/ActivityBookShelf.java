/*
 * Hosts the app's main screen: it builds a night-animated frame layout, starts the main tab
 * fragment inside it, and routes launch, shortcut, push and new intents to tabs or cover
 * fragments. onCreate chooses between the first-run guide flow and the returning-user flow, then
 * queues delayed work such as update checks, channel fetches and permission re-requests. Back
 * presses pass first to cover fragments, then to an exit-dialog choice (free tip or reward video),
 * then to a retention popup, and last to a press-twice-to-exit counter. The dialog flags,
 * backPressCount and the reward fields are shared state: shouldShowExitRewardDialog must fill the
 * reward fields before the reward dialog reads them.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReader.ui.activity.SelectBook.PreferenceBookChoiceManager;
import com.vellelor.iReader.ui.activity.SelectBook.preference.SelectCategoryFetcher;
import com.vellelor.iReaderFree.R;
import com.vivo.upgrade.library.VivoUpgradeClient;
import com.vivo.upgrade.library.data.Identifier;
import com.torbedor.iReader.BroadcastReceiver.HomeKeyEventReceiver;
import com.torbedor.iReader.BroadcastReceiver.NocketBroadcastReceiver;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorStartResource;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.ab.NewUserAB;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.ad.AdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.manager.NotificationSwitch;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.eva.bean.EvaRetentionPopInfo;
import com.torbedor.iReader.eva.evaWelfare.EvaRetentionPopManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.free.FreeController;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.history.ui.ReadHistoryFragment;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.push.localpush.LocalPushManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.sign.SignManager;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.thirdplatform.push.LauncherBadge;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.SwitchFreeModeAnimFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.utils.WelfareMsgManager;

import alarm2.AlarmChannel;
import alarm2.FileCache;
import app.core.ActionRecorder;
import app.core.ChannelConfig;
import dispatch.ActionDispatcher;
import app.bookshelf.listener.PushJumpHandler;
import app.bookshelf.listener.ShelfDialogs;
import free.FreeInfo;
import free.RecommendBookManager;
import app.bookshelf.AppLaunchReporter;
import app.bookshelf.RemoteConfigHandler;
import app.bookshelf.SchemeUtil;
import app.misc.MsgCenterManager;
import app.channelnav.ChannelNav;
import app.util3.NewsInsertConfig;
import app.notice.NotificationQueue;
import app.permission.PermissionUtils;
import app.bookshelf.dialog.PopupManager;
import app.bookshelf.data.TmpBookPrefs;
import ui.privacy.PrivacyConfigLoader;
import app.schedule.DelayedRunnableManager;
import shelf.ShelfRootView;
import app.util4.ShortcutHelper;
import app.stats.upload.EventConstants;
import app.stats.upload.TrackingHelper;
import ui.statusbar.StatusBarUtil;
import tab.TabKeyHolder;
import app.stat.EventTracker;
import app.util5.DisplayUtil;
import app.util2.StringUtil;
import app.bookshelf.folder.VoiceNotificationManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Supplies the layout root to ShelfRootView through getRootView, and receives account-ready
 * callbacks through onAccountSet once initGuideView registers it as an observer.
 */
public class ActivityBookShelf extends ActivityBase implements ShelfRootView, GlobalObserver.AccountInitObserver {
    public static final String TAG = "ActivityBookShelf";
    /**
     * The values 1 and 2 are the exitDialogType values that onBackPressed switches on; 0 means
     * that no exit dialog is chosen.
     */
    public static final int SHOW_TYPE_FREE_TIP = 1;
    public static final int SHOW_TYPE_REWARD_VIDEO = SHOW_TYPE_FREE_TIP + 1;
    /**
     * The reward-video keys below are stored with the current user name appended, so each account
     * keeps its own last-shown time and its own shown and closed flags.
     */
    public static final String SP_LAST_SHOW_TIME_STAMP_FORMAT = "last_show_timestamp_format";
    public static final String SP_CLOSE_BY_USER = "close_by_user";
    public static final String SP_SHOW_REWARD_VIDEO = "show_reward_video";
    public static final String SP_PUSH_SWITCH_OPEN_TIPS_TIME = "push_switch_open_tips_time";
    /**
     * onCreate finishes any other live instance held here and then points this at itself.
     * onDestroy clears it only while it still refers to the dying instance, so a newer shelf's
     * reference survives an older one's teardown.
     */
    public static WeakReference<ActivityBase> sActivityRef;
    /**
     * Set to true by both startActivity overrides. Nothing in this class clears it.
     */
    public static boolean sCanShowWelfareBubble;
    /**
     * True from onCreate until onDestroy of the latest instance.
     */
    public static boolean sIsCreated;
    public View statusBarView;
    /**
     * Read once in onCreate to choose the guide path. onPostCreate also reads it, so a clipboard
     * jump is tried only when the guide has already been shown.
     */
    public boolean hasShowGuide;


    // 退出界面状态记录参数
    public int       backPressCount  = 0;//页面退出状态记录
    /**
     * Posted by handleBackQuit after the first press. If it runs, the next back press is treated
     * as a first press again.
     */
    public Runnable  backPressResetTask = new Runnable() {
        @Override
        public void run() {
            backPressCount = 0;
        }
    };

    public boolean   unusedFlag = false;
    /**
     * resolveDialogPriority resets this to 0 and then sets it again on each back press and in
     * preloadExitBackground.
     */
    public int       exitDialogType = 0;//0:空  1:免费提示浮窗  2:激励视频弹窗
    /**
     * True from the moment an exit dialog is requested until it is clicked or dismissed.
     * onBackPressed returns early while it is set, so handleBackQuit does not run underneath an
     * open dialog.
     */
    public boolean   dialogShowing = false;
    /**
     * Once any exit dialog has been dismissed, this stays true for the life of the instance. After
     * that, showExitDialog and showRewardVideoDialog return at once, and later back presses go
     * straight on to the retention popup and the quit logic.
     */
    public boolean   dialogDismissed = false;

    /**
     * Set only when the resolved type is the reward video, so other outcomes let the preload try
     * again on a later call.
     */
    public boolean   exitPreloadDone = false;//标记退出弹窗背景图是否已预加载进缓存
    /**
     * Set by the 120000 timeout in handleMessage. The image loader callbacks check it so that a
     * late image does not open a second dialog after the default-background dialog is already up.
     */
    public boolean   rewardBgTimedOut = false;//标记退出弹窗背景图是否获取超时

    /**
     * Works together with the isNewShortcutIntent extra: handleShortcutIntent acts only once per
     * intent, unless onNewIntent has marked a fresh one.
     */
    public boolean   mShortcutHandled = false;//快捷方式intent是否已处理
    /**
     * Set by onNewIntent whenever a new intent arrives.
     */
    public boolean   mHasNewIntent;



    //激励视频浮窗对应数据
    public String rewardPicUrl;//背景图bannerUrl
    public String rewardButtonText;//激活文案
    public String rewardJumpUrl;//目标页面

    /**
     * Holds the exit-popup values read from the bundle that AdProxy.getPopExitWindowParams
     * returns. The activity fields above keep only the picture URL, button text and jump URL; the
     * location list is used right away for the location check.
     */
    public static class RewardPopupParams{
        public String   picUrl;//背景图bannerUrl
        public String   buttonText;//激活文案
        public String   jumpUrl;//目标页面
        public String [] locations;//展示的页面
    }

    public static class PopupConfig{
        public String[]  locationList;
        public int endValue;
        public int startValue;
        public String titleText;
        public String contentText;
    }


    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    /** Finishes the launch screen once the bookshelf shows; it stays behind the shelf until then. */
    public final void closeWelcomeActivity() {
        Activity welcome = APP.welcomeActivity;
        // The identity check stops the shelf from finishing itself when it is the activity stored
        // as the welcome screen. The global is cleared in every case, so later calls (from the
        // first draw and from onNewIntent) do nothing.
        if (welcome != null && welcome != this && !welcome.isFinishing()) {
            welcome.finish();
        }
        APP.welcomeActivity = null;
    }

    /** Asks again for the phone permissions that are still not granted. */
    public final void checkNessaryPermisson() {
        String[] notGranted = PermissionUtils.getNotGrantedPermissions(PermissionUtils.REQUIRED_PHONE_PERMISSIONS);
        // A new request is made only when something is still missing and no other permission
        // request is pending, so repeated calls do not stack up system prompts.
        if (notGranted != null && notGranted.length > 0 && !PermissionUtils.hasPendingRequests()) {
            PermissionUtils.requestPermissions(notGranted, 0, null);
        }
    }

    /** Tells the user when the storage that holds the work folder cannot be used. */
    public final void alertSdcard() {
        if (!SDCARD.isAvailable()) {
            APP.showToast(R.string.tip_sdcard_error);
        }
    }

    /**
     * Clears both per-user reward flags. checkShowFrequencyAllowed calls this once the show
     * interval has passed, which makes the popup eligible again.
     */
    public final void resetRewardVideoFlags() {
        SPHelperTemp.getInstance().setBoolean(SP_CLOSE_BY_USER + Account.getInstance().getUserName(), false);
        SPHelperTemp.getInstance().setBoolean(SP_SHOW_REWARD_VIDEO + Account.getInstance().getUserName(), false);
    }

    /**
     * This method and the three after it send the same four keys. page_name marks the second
     * reward popup, and cli_res_type names the action. The expose variant goes through showEvent,
     * while the click variants go through clickEvent.
     */
    public final void reportSecondRewardCloseClick() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "window");
        params.put("page_name", "激励视频二次弹窗");
        params.put("page_key", "");
        params.put("cli_res_type", "close");

        BEvent.clickEvent(params, true, null);
    }

    public final void reportSecondRewardBookstoreClick() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "window");
        params.put("page_name", "激励视频二次弹窗");
        params.put("page_key", "");
        params.put("cli_res_type", "bookstore");
        BEvent.clickEvent(params, true, null);
    }

    public final void reportSecondRewardQuitClick() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "window");
        params.put("page_name", "激励视频二次弹窗");
        params.put("page_key", "");
        params.put("cli_res_type", "quit");
        BEvent.clickEvent(params, true, null);
    }

    public final void reportSecondRewardExpose() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "window");
        params.put("page_name", "激励视频二次弹窗");
        params.put("page_key", "");
        params.put("cli_res_type", "expose");
        BEvent.showEvent(params, true, null);
    }

    /**
     * Same layout as the second-popup reports, but page_name marks the reward guide popup.
     * showRewardDialog sends the expose event, and onRewardDialogClick sends draw and quit.
     */
    public final void reportRewardCloseClick() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "window");
        params.put("page_name", "激励视频引导弹窗");
        params.put("page_key", "");
        params.put("cli_res_type", "close");
        BEvent.clickEvent(params, true, null);
    }

    public final void reportRewardDrawClick() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "window");
        params.put("page_name", "激励视频引导弹窗");
        params.put("page_key", "");
        params.put("cli_res_type", "draw");
        BEvent.clickEvent(params, true, null);
    }

    public final void reportRewardQuitClick() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "window");
        params.put("page_name", "激励视频引导弹窗");
        params.put("page_key", "");
        params.put("cli_res_type", "quit");
        BEvent.clickEvent(params, true, null);
    }

    public final void reportRewardExpose() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "window");
        params.put("page_name", "激励视频引导弹窗");
        params.put("page_key", "");
        params.put("cli_res_type", "expose");
        BEvent.showEvent(params, true, null);
    }
    /**
     * 展示随机免费弹窗
     */
    public final void showExitDialog() {
        // No dialog opens while one is already open, after one has been dismissed, or while the
        // activity is going away. The show time is saved before the dialog opens, so FreeControl's
        // own exit-dialog check sees this display.
        if (dialogShowing || dialogDismissed || isDestroyed() || isFinishing()) {
            return;
        }
        dialogShowing = true;
        FreeControl.getInstance().saveExitDialogShowTime();
        ZYDialog zyDialog = ShelfDialogs.showExitDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShowing = false;
                // The open button asks FreeControl to enter free mode. On success it waits 200 ms,
                // launches the switch animation fragment, and changes the mode 5000 ms later,
                // after the animation has run. A failure does nothing, and the dialog has already
                // cleared dialogShowing.
                if (v.getId() == R.id.open_free_bt) {
                    FreeControl.getInstance().requestSetFree(5, new FreeController.FreeSetCallback() {
                        @Override
                        public void onSuccess(FreeInfo freeInfo) {
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SwitchFreeModeAnimFragment.launch();
                                    getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            FreeControl.getInstance().changeMode(freeInfo);
                                        }
                                    }, 5000);
                                }
                            }, 200);
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });
                } else {
                    // Any other button counts as an extra back press. Starting from 0, the count
                    // becomes 1 here and 2 inside handleBackQuit, so the app exits unless
                    // handleBackQuit first switches to the home tab.
                    backPressCount++;
                    handleBackQuit();
                }
            }
        });
        // Dismissal, by any route, blocks every later exit dialog for this instance through
        // dialogDismissed.
        zyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
                dialogDismissed = true;
            }
        });
    }

    public final void showRewardVideoDialog(String picUrl) {
        // dialogShowing is set before the background image loads, so back presses made during the
        // load do not request a second dialog.
        if (dialogShowing || dialogDismissed) {
            return;
        }
        LOG.D("backPress", "showRewardVideoDialog " + picUrl);
        dialogShowing = true;
        alertRewardVideoDialog(picUrl);
    }

    public final void alertRewardVideoDialog(String picUrl) {
        // With no configured picture, the dialog opens at once with a null bitmap, which means the
        // default background.
        if (StringUtil.isEmpty(picUrl)) {
            LOG.D("backPress", "alertRewardVideoDialog 使用默认的背景图片");
            showRewardDialog(null);
            return;
        }
        // Arms a 1000 ms timeout, message 120000, on whatever handler getHandler returns, and
        // clears the timeout flag. Whichever comes first wins: an image response removes the
        // pending message, while a timeout that fires first shows the default dialog and sets
        // rewardBgTimedOut so the late response is ignored.
        final Handler uiHandler = getHandler();
        if (uiHandler != null) {
            Message msg = Message.obtain();
            msg.what = 120000;
            uiHandler.sendMessageDelayed(msg, 1000);
            rewardBgTimedOut = false;
        }
        ZyImageLoader.getInstance().get(picUrl, new ZyImageLoaderListener() {
            @Override
            public void onResponse(Bitmap bitmap, String url, boolean isImmediate) {
                if (uiHandler != null) {
                    uiHandler.removeMessages(120000);
                }
                if (!rewardBgTimedOut) {
                    LOG.D("backPress", "alertRewardVideoDialog 显示配置的背景图片");
                    showRewardDialog(bitmap);
                }
            }

            @Override
            public void onError(Exception e, String url, Drawable errorDrawable) {
                // A load error behaves like a missing picture: the timeout is cancelled and the
                // default background is used, unless the timeout has already shown the dialog.
                if (uiHandler != null) {
                    uiHandler.removeMessages(120000);
                }
                if (!rewardBgTimedOut) {
                    LOG.D("backPress", "alertRewardVideoDialog 使用默认的背景图片");
                    showRewardDialog(null);
                }
            }
        }, 0, 0);
    }

    /**
     * Ends the new-user preference flow without a choice. It reports a close, saves the new-user
     * state, and clears the global flag that marks the preference dialog as pending.
     */
    public final void closePreferenceDialog() {
        PreferenceBookChoiceManager preferenceBookChoiceManager = new PreferenceBookChoiceManager();
        preferenceBookChoiceManager.preferenceComplete(0x0003 | 0x0004 | 0x0008 | 0x0010 | 0x0020 | 0x0001 | 0x0002);
        preferenceBookChoiceManager.eventSelectPreference("close", null);
        GuideUtil.saveNewUserState();
        GlobalFieldRely.isShowPreferenceDialog = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // mControl from ActivityBase gets the key first. The event counts as consumed if either
        // mControl or the normal dispatch handles it.
        if ((mControl != null && mControl.dispathKey(event)) || super.dispatchKeyEvent(event)) {
            return true;
        }
        return false;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
    /**
     * Registered in onCreate for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when the home
     * or recents key closes system dialogs. It is unregistered in onDestroy, and failures either
     * way are only logged.
     */
    public BroadcastReceiver homeKeyReceiver = new HomeKeyEventReceiver();

    public final void unregisterHomeKeyReceiver() {
        try {
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Returns true if any entry is exactly "all"; null or empty lists give false. For example,
     * {"vip","all"} gives true.
     */
    public final boolean containsAllLocation(String[] locationList){
        if (locationList == null || locationList.length == 0) {
            return false;
        }
        for (String location : locationList) {
            if (!StringUtil.isEmpty(location) && "all".equals(location)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the current time from getTodayTimeStamp and the last click time stored by
     * onRewardDialogClick, then compares Util.dateDiff of the two with showDateInterval. Below the
     * interval, the popup is allowed only if the user has neither opened nor closed it. At or
     * above the interval, both flags are cleared and the popup is allowed.
     * shouldShowExitRewardDialog passes 1, so a dateDiff of 0 depends on the flags and a dateDiff
     * of 1 or more resets them.
     */
    public final boolean checkShowFrequencyAllowed(int showDateInterval) {
        long currentTimeStamp = getTodayTimeStamp();
        String userName = Account.getInstance().getUserName();
        long lastTimeStamp = SPHelperTemp.getInstance().getLong(SP_LAST_SHOW_TIME_STAMP_FORMAT + userName, 0);

        boolean flag = SPHelperTemp.getInstance().getBoolean(SP_SHOW_REWARD_VIDEO + userName, false);
        boolean closeByUser = SPHelperTemp.getInstance().getBoolean(SP_CLOSE_BY_USER + userName, false);
        long dateDiff = Util.dateDiff(currentTimeStamp, lastTimeStamp);
        if ((lastTimeStamp != 0 && dateDiff < showDateInterval) || dateDiff < showDateInterval) {
            return !flag && !closeByUser;
        } else {
            resetRewardVideoFlags();
            return true;
        }
    }

    /**
     * Null or empty lists, and any time in free mode, block the popup. The "all" entry allows
     * every tab. Otherwise the selected tab type must map to a listed name: 0 bookShelf, 1
     * bookStore, 2 vip, 3 voice, 4 mine. For example, tab type 3 with {"voice"} is allowed, and
     * any other tab type is refused.
     */
    public final boolean checkShowLocationAllowed(String[] locationList) {
        boolean allowed = false;
        if (locationList == null || locationList.length == 0) {
            return false;
        }
        if (FreeControl.getInstance().isCurrentFreeMode()){
            return false;
        }
        if (containsAllLocation(locationList)){
            LOG.D("backPress","checkAllShowLocationAllowedInner true");
            return true;
        }
        switch (MainTabConfig.selectedTabType) {
            case 0:
                allowed = containsLocation(locationList, "bookShelf");
                break;
            case 1:
                allowed = containsLocation(locationList, "bookStore");
                break;
            case 3:
                allowed = containsLocation(locationList, "voice");
                break;
            case 2:
                allowed = containsLocation(locationList, "vip");
                break;
            case 4:
                allowed = containsLocation(locationList, "mine");
                break;
            default:
                break;
        }
        return allowed;
    }

    /**
     * Exact, case-sensitive match against showLocation. Empty entries are skipped, and an empty
     * showLocation always gives false.
     */
    public final boolean containsLocation(String[] locationList, String showLocation) {
        if (locationList == null || locationList.length == 0 || StringUtil.isEmpty(showLocation)) {
            return false;
        }
        for (String location : locationList) {
            if (!StringUtil.isEmpty(location) && showLocation.equals(location)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The upgrade client is initialised with these device identifiers on every call, before the
     * once-a-day check. onCreate reaches this method only when the app's own update check reports
     * that no update is needed.
     */
    public final void checkVivoUpgrade() {
        Identifier identifier = new Identifier() {
            @Override
            public String getGuid() {
                return null;
            }
            @Override
            public String getOaid() {
                return DeviceInfor.OAID;
            }
            @Override
            public String getVaid() {
                return DeviceInfor.VAID;
            }
            @Override
            public String getAaid() {
                return DeviceInfor.getAaid();
            }
        };
        VivoUpgradeClient.init(APP.getAppContext(), identifier);

        boolean isVivoUpgradeToday = isVivoUpgradeToday();
        if (isVivoUpgradeToday) {
            return;
        }
        // The check runs at most once per local calendar day. The day is stored as yyyyMMdd only
        // after checkUpdateWithPrompt has been called.
        VivoUpgradeClient.setDebugMode(false);
        LOG.E("VivoSdkUpgradeHelper = >", "来到书城");
        SoftUpdate.checkUpdateWithPrompt(false);

        String ad_vivo_upgrade_time = new SimpleDateFormat("yyyyMMdd").format(new Date());
        SPHelper.getInstance().setString("sp_key_ad_vivo_upgrade", ad_vivo_upgrade_time);
        LOG.E("VivoSdkUpgradeHelper = >", "无提示的自升级");
    }

    // 今天是否已经做过vivo自升级
    public final boolean isVivoUpgradeToday() {
        // Compares the stored yyyyMMdd string with today's local date. The default of "" never
        // matches, so the first run always checks.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        return SPHelper.getInstance().getString("sp_key_ad_vivo_upgrade", "").equals(today);
    }

    /**
     * If TrackingHelper.initialized is set, this call only clears it and reports nothing.
     * Otherwise, each of the three start stamps is turned into an elapsed time, added only when
     * positive, and then zeroed so it is reported once. For example, readStartTime 800 ms before
     * now adds wel_to_main_time = 800. The event is sent on ThreadPool, away from the UI thread.
     */
    public final void reportMainStartTime() {
        if (TrackingHelper.initialized) {
            TrackingHelper.initialized = false;
            return;
        }

        final EventMapData eventData = new EventMapData();
        eventData.page_type = "main";
        eventData.page_name = "主页面";
        eventData.cli_res_type = "expose";
        eventData.source = "start_time";
        final HashMap<Object, Object> ext = new HashMap<>();
        long now = System.currentTimeMillis();
        if (TrackingHelper.readStartTime != 0) {
            long time = now - TrackingHelper.readStartTime;
            if (time > 0) {
                ext.put("wel_to_main_time", time);
            }
            TrackingHelper.readStartTime = 0;
        }
        if (TrackingHelper.sessionStartTime != 0) {
            long time = now - TrackingHelper.sessionStartTime;
            if (time > 0) {
                ext.put("aut_to_main_time", time);
            }
            TrackingHelper.sessionStartTime = 0;
        }
        if (TrackingHelper.readDuration != 0) {
            long time = now - TrackingHelper.readDuration;
            if (time > 0) {
                ext.put("ad_to_main_time", time);
            }
            TrackingHelper.readDuration = 0;
        }
        ext.putAll(TrackingHelper.getBaseParams());
        eventData.ext = ext;
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                Util.showEvent(eventData);
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result for request code 16 retries the clipboard jump before the base class handles
        // the result.
        if (requestCode == 16) {
            PushJumpHandler.handleClipboardJump(this);
        }
        super.onActivityResult(requestCode, resultCode, intent);


    }

    /**
     * While a cover fragment is on top, the activity's posts and messages, such as delayed
     * runnables and the reward timeout, go to that fragment's handler; otherwise they go to the
     * activity's own handler.
     */
    @Override
    public Handler getHandler() {
        if (getCoverFragmentManager() != null
                && getCoverFragmentManager().getTopFragment() != null) {
            return getCoverFragmentManager().getTopFragment().getHandler();
        }
        return super.getHandler();
    }

    /**
     * 跳转到书城tab
     */
    public void gotoBookStoreTab(Bundle bundle) {
        // Index 1 is used only when more than one tab exists. A bundle is passed through
        // switchTabWithArgs; without one the tab is simply selected.
        if (MainTabConfig.createMainTabs().size() > 1 && mainTabFragment != null) {
            if (bundle != null) {
                mainTabFragment.switchTabWithArgs(1, bundle, false);
            } else {
                mainTabFragment.switchToTab(1);
            }
        }
    }

    public void gotoVipChannelTab(Bundle bundle) {
        // Index 2 is used only when at least three tabs exist. Otherwise it works the same way as
        // gotoBookStoreTab.
        if (MainTabConfig.createMainTabs().size() > 2 && mainTabFragment != null) {
            if (bundle == null) {
                mainTabFragment.switchToTab(2);
            } else {
                mainTabFragment.switchTabWithArgs(2, bundle, false);
            }
        }
    }

    /**
     * ret true means the message is consumed here. Cases that set it to false, including unknown
     * codes, are also passed to the base class handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {
            case 8000001:
                if (msg.obj != null) {
                    gotoVipChannelTab((Bundle) msg.obj);
                } else {
                    gotoVipChannelTab(null);
                }
                ret = false;
                break;
            case 1111113:
                SoftUpdate.showUpdateActivityDialogDefault(this);
                break;
            case 120000:
                // 激励视频浮窗背景图超时，使用默认背景图
                LOG.D("backPress", "背景图片加载超时，显示默认");
                // This is the 1000 ms timeout armed by alertRewardVideoDialog. The flag is set
                // after the default dialog is shown, so the image callbacks skip their own dialog.
                showRewardDialog(null);
                rewardBgTimedOut = true;
                ret = false;
                break;
            case 921133:
                // The result posted by requestNewUserAB. Only a Boolean true starts the preference
                // flow, and only while this shelf is the current activity; the flow switches to
                // the store tab when the preference view shows. A true result while another
                // activity is current does nothing. false, null or a non-Boolean closes the flow.
                if (msg.obj != null && msg.obj instanceof Boolean && (boolean) msg.obj) {
                    if (APP.getCurrActivity() instanceof ActivityBookShelf) {
                        try {
                            PreferenceBookChoiceManager preferenceBookChoiceManager = new PreferenceBookChoiceManager();
                            preferenceBookChoiceManager.actionPreferenceLogic(ActivityBookShelf.this, new PreferenceBookChoiceManager.PreferenceListener() {
                                @Override
                                public void onPreferenceShow() {
                                    gotoBookStoreTab(null);
                                }
                            });
                            GuideUtil.saveNewUserState();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    closePreferenceDialog();
                }
                ret = false;
                break;
            case 910029:
                boolean isNight = (boolean) msg.obj;
                getNightShadowView().startNightAnim(isNight);
                break;
            default:
                ret = false;
                break;

        }
        if (ret) {
            return ret;
        }
        return super.handleMessage(msg);
    }

    /**
     * Returns the server-or-phone time exactly as Util gives it, without rounding to a day
     * boundary. A zero value is only logged and is still returned.
     */
    public final long getTodayTimeStamp() {
        long serverTimeOrPhoneTime = Util.getServerTimeOrPhoneTime();
        if (serverTimeOrPhoneTime == 0){
            LOG.D("backPress","getTodayTimeStamp timestamp -> 0");
        }
        return serverTimeOrPhoneTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.E("LOG", "onActivityCreate " + this);
        LOG.time("ActivityBookshelf onCreate");
        LOG.D("app", "app start cost : until ActivityBookshelf onCreate" + (System.currentTimeMillis() - APP.mStartTime));
        super.onCreate(savedInstanceState);
        Intent intent1 = getIntent();
        // A shelf opened from the web activity starts translucent and is turned opaque here.
        if (intent1.getBooleanExtra("fromActivityWeb", false)) {
            convertFromTranslucent();
        }
        sIsCreated = true;
        APP.setActivityBookShelf(this);
        LOG.time("ActivityBookshelf NightAnimateMainTabFrameLayout1");
        // The layout is built in code. When its first draw finishes, the welcome activity is
        // closed 20 ms later, so the launch screen stays behind until the shelf has been drawn.
        contentLayout = new NightAnimateMainTabFrameLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LOG.time("ActivityBookshelf NightAnimateMainTabFrameLayout2");
        setContentView(contentLayout);
        LOG.time("ActivityBookshelf setContentView");
        contentLayout.setDrawFinishedListener(new NightAnimateMainTabFrameLayout.DrawFinishedListener() {
            @Override
            public void onDrawFinished() {
                contentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeWelcomeActivity();
                    }
                }, 20L);
            }
        });
        APP.isStartBookShelf = true;
        Intent intent = getIntent();
        BEvent.event("open", Account.getInstance().getAuthQuery() + "&" + Device.getDeviceCode());
        // An intent with isExit only finishes the activity and kills the process on the next
        // handler turn. The return skips all the setup below.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("isExit")) {
            finish();
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    APP.killProcessWhenExit();
                }
            });

            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setBackgroundDrawable(null);
        // Posted to the layout so the main-page exposure is reported after the view is attached,
        // not in the middle of onCreate.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                // 主页面显示事件埋点
                reportMainStartTime();
            }
        });
        LOG.time("ActivityBookshelf sp_version");
        hasShowGuide = GuideUtil.hasShowGuide();
        LOG.I(TAG, "ActivityBookShelf onCreate() hasShowGuide : " + hasShowGuide + " , " + PushJumpHandler.isPushSchemeIntent(getIntent()));
        // A first run opened through a push scheme stores the current version first. That makes
        // initGuideView's noVersion test false, so only account validity decides the preference
        // flow.
        if (!hasShowGuide && PushJumpHandler.isPushSchemeIntent(getIntent())) {
            SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
            ChannelConfig.save(2, Device.APP_UPDATE_VERSION);
            initGuideView();
        } else if (!hasShowGuide) {
            ActionRecorder.record(6);
            initGuideView();
        } else {
            // For returning users, the preference check starts now, the channel fetch waits 2000
            // ms, and the recommendation requests start at once.
            showPreferenceDialogIfNeeded();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChannelNav.getInstance().setFetching(true);
                    ChannelManager.getInstance().fetchChannelData(null);
                }
            }, 2000);
            RecommendBookManager.getInstance().fetchRecommendBooksWithAb(false);
            RecommendBookManager.getInstance().requestFeedBooks();
        }
        initView();
        initStatusBar();

        // Only one shelf stays alive: a previous live instance is finished before the static
        // reference is moved to this one.
        if (sActivityRef != null && sActivityRef.get() != null
                && sActivityRef.get() != this) {
            sActivityRef.get().finish();
        }
        sActivityRef = new WeakReference<>(this);
        registerHomeKeyReceiver();
        LOG.time("ActivityBookshelf onCreate end");
        ActivityWeb.finishInstance();
        // Work deferred by 2000 ms: the self-update query, which calls checkVivoUpgrade only when
        // no update is needed, window insets, the broadcast receiver, third-party ads, and privacy
        // and desktop-icon switches that are applied once, guarded by sp_key_assert_push2.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftUpdate.requestUpdateInfoWithCallback(new SoftUpdate.ResultCallback() {
                    @Override
                    public void onResult(boolean needUpdate) {
                        LOG.D("SoftUpdateNew", "needUpdate: " + (needUpdate ? "需要自更新，屏蔽厂商检测更新" : "不需要自更新，执行厂商检测更新"));
                       if (!needUpdate) {
                            checkVivoUpgrade();
                        }
                    }
                });
            DisplayUtil.applyWindowInsets(getWindow(), contentLayout);
            NocketBroadcastReceiver.register();
            APP.enableThirdAdNotConsideringTimeFromPlugin();
            if (!SPHelper.getInstance().getBoolean("sp_key_assert_push2", false)) {
                PrivacyConfigLoader loader = new PrivacyConfigLoader(null);
                loader.setPrivacy(6, "open", true);
                loader.setPrivacy(7, "open", true);
                ConfigMgr.getInstance().getGeneralConfig().changeDesktopIcon(true);
                SPHelper.getInstance().setBoolean("sp_key_assert_push2", true);
            }

            }
        }, 2000);

        NotificationSwitch.checkNotifySetting(this, true);

        //检测未授予的权限
        String[] permission = PermissionUtils.REQUIRED_PHONE_PERMISSIONS;
        // When phone permissions are missing, the first pass only records today's day of the year.
        // On a later pass on a different day, and only if no rationale should be shown, the day is
        // recorded again and a request follows after 1000 ms. For example, a stored 100 and today
        // 101 triggers the request; a stored 101 does not.
        String[] pp = PermissionUtils.getNotGrantedPermissions(permission);
        if (pp != null && pp.length > 0) {
            int curday = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            int custom_day = SPHelper.getInstance().getInt("custom_permission_day_time", -1);
            if (custom_day == -1) {
                SPHelper.getInstance().setInt("custom_permission_day_time", curday);
            } else if (custom_day != curday && !PermissionUtils.shouldShowRationale(this, permission)) {
                SPHelper.getInstance().setInt("custom_permission_day_time", curday);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkNessaryPermisson();
                    }
                }, 1000);
            }
        }

        ShortcutHelper.addDynamicShortcuts(this);
    }

    /**
     * Only when a transparent status bar is supported. Any earlier bar view is removed so repeated
     * calls do not stack views. The new view has the status bar's height and is added on top of
     * the content, colored for the selected tab.
     */
    public void initStatusBar() {
        if (isTransparentStatusBarAble()) {
            if (statusBarView != null)
                contentLayout.removeView(statusBarView);
            statusBarView = new TextView(this);
            statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getStatusBarHeight()));
            setStatusBarColor(MainTabConfig.selectedTabType);
            contentLayout.addView(statusBarView);
        }
    }

    /**
     * Tab type 0 under the default or wood theme gets the bookshelf bar drawable: from the theme
     * manager in grid mode, from app resources in list mode. Other cases get no background when
     * isStatusBarTransparentMode is true, otherwise the theme's bar background. For example, type
     * 1 under another theme gets null.
     */
    public void setStatusBarColor(int type) {
        if (statusBarView == null) {
            return ;
        }
        if ((ThemeManager.getInstance().isDefaultTheme() || ThemeManager.getInstance().getBoolean(R.bool.is_wood)) && type == 0) {
            if (TmpBookPrefs.getInstance().getBoolean("SP_KEY_SHELF_GRID", true)) {
                statusBarView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.theme_statusbar_background_bookshelf));
            } else {
                statusBarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.theme_statusbar_background_bookshelf));
            }
        } else {
            if (isStatusBarTransparentMode(type)) {
                statusBarView.setBackgroundDrawable(null);
            } else {
                statusBarView.setBackgroundDrawable(ThemeUtil.getStatusBarBackground());
            }
        }
    }

    /**
     * Returns true for every tab type except 0 and 4, whatever the plugin mode.
     */
    public final boolean isStatusBarTransparentMode(int type) {
        if (PluginRely.getCurrentMode() == 5) {
            return !(type == 0 || type == 4);
        }
        return !(type == 0 || type == 4);
    }

    // 主tab首页
    public MainTabFragment mainTabFragment;
    // 整个页面布局
    public NightAnimateMainTabFrameLayout contentLayout;
    @Override
    public ViewGroup getRootView() {
        return contentLayout;
    }

    /**
     * The body is empty, so the superclass's onResumeFragments work does not run for this
     * activity.
     */
    @Override
    public void onResumeFragments() {

    }

    /**
     * Called from onResume. An intent is handled once unless onNewIntent has marked it with
     * isNewShortcutIntent, which is cleared again here. A ReadHistoryFragment on top is closed
     * first, so a shortcut never stacks on top of it.
     */
    public final void handleShortcutIntent() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        if (mShortcutHandled && !bundle.getBoolean("isNewShortcutIntent", false)) {
            return;
        }

        // 关闭阅读记录页
        BaseFragment topFragment = getCoverFragmentManager().getTopFragment();
        if (topFragment != null && topFragment instanceof ReadHistoryFragment) {
            getCoverFragmentManager().finishFragment(topFragment);
        }

        mShortcutHandled = true;
        getIntent().putExtra("isNewShortcutIntent", false);
        boolean isShortCut = bundle.getBoolean("isShortcut");
        if (isShortCut) {
            SensorStartResource.eventStartResource(getIntent());
            // The default of " " matches no action. The history, search and sign actions run after
            // 200 ms, and the free action runs at once.
            String shortcutInfo = bundle.getString("shortcutinfo", " ");
            if (shortcutInfo.equals("action_history")) {
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("source", "bookshelf");
                        getCoverFragmentManager().startFragment(new ReadHistoryFragment(), bundle);
                        EventTracker.click_bookshelf_read_record();
                    }
                }, 200);
            } else if (shortcutInfo.equals("action_serach")) {
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        SPHelperTemp.getInstance().setBoolean("book_shelf_search", true);
                        EventTracker.click_bookshelf_event("search", "", "","","","");
                        PluginFactory.launchSearchPlugin(ActivityBookShelf.this, 1);
                    }
                }, 200);
            } else if (shortcutInfo.equals("action_sign")) {
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // In free mode, and outside the information tab, sign-in opens in tab 2.
                        // The instanceof test passes whenever mainTabFragment is not null.
                        // Otherwise the plain sign flow starts.
                        if (FreeControl.getInstance().isCurrentFreeMode() && !APP.isInformationTab) {
                            if (mainTabFragment instanceof MainTabFragment) {
                                mainTabFragment.switchToTab(2);
                                SignManager.getInstance().startSignInTab();
                            } else {
                                SignManager.getInstance().startSign();
                            }
                        } else {
                            SignManager.getInstance().startSign();
                        }
                    }
                }, 200);
            } else if (shortcutInfo.equals("action_free")) {
                // In free mode this opens the feature channel of the store; otherwise it opens a
                // fixed store page through Online.
                if (FreeControl.getInstance().isCurrentFreeMode()) {
                    PluginRely.jumpToBookStore(ActivityBookShelf.this, "ch_feature");
                } else {
                    Online.startUrl("https://store.example/book/app/app.php?ca=Channel.Index&pk=qd&key=ch_free", false, true);
                }

            }
        }


    }
    @Override
    public void onThemeChanged(boolean isNightModel) {
        super.onThemeChanged(isNightModel);
        setStatusBarColor(MainTabConfig.selectedTabType);
    }

    public void onVivoRewardVideoClose(boolean closed) {
        if (mainTabFragment != null) {
            mainTabFragment.onVivoRewardVideoClose(closed);
        }
    }

    /**
     * The main tab fragment is started into contentLayout, and the shelf cache is reset to Normal
     * mode. The run counter steps from 0 to 1 to 2 and then stays at 2, since higher values are
     * left unchanged.
     */
    public final void initView() {
        LOG.time("ActivityBookshelf initView");
        mainTabFragment = new MainTabFragment();

        getCoverFragmentManager().startFragment(mainTabFragment, contentLayout, true);
        ShelfCache.getInstance().clear();
        ShelfCache.getInstance().setShelfMode(BookShelfFragment.ShelfMode.Normal);

        int last_run_times = SPHelper.getInstance().getInt(CONSTANT.IREADER_RUN_TIMES, 0);
        if (last_run_times == 1) {
            SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, 2);
        } else if (last_run_times == 0) {
            SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, 1);
        }
        initTasks();
        MsgCenterManager.getInstance().refreshMsgNum();
        SelectCategoryFetcher.uploadCachedPreference();
    }

    /**
     * Enters the preference flow when the account is invalid or no version is stored. Without a
     * user name, it waits for onAccountSet; if there is still no name 2000 ms later, it stops
     * waiting and closes the flow. The return value reflects only account validity, so a valid
     * account with no stored version enters the flow but returns false.
     */
    public final boolean initGuideView() {
        boolean isNewUser = !Account.getInstance().isValid();
        boolean noVersion = StringUtil.isEmpty(SPHelper.getInstance().getString("iReader_version", ""));
        if (isNewUser || noVersion) {
            GlobalFieldRely.isShowPreferenceDialog = true;
            if (StringUtil.isBlank(Account.getInstance().getUserName())) {
                // 账号未初始化时等待回调，2秒后仍无账号则关闭偏好选择
                GlobalObserver.getInstance().registerAccountInitObserver(this);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtil.isBlank(Account.getInstance().getUserName())) {
                            GlobalObserver.getInstance().unRegisterAccountInitObserver(ActivityBookShelf.this);
                            closePreferenceDialog();
                        }
                    }
                }, 2000L);
            } else {
                onAccountSet();
            }
        } else {
            // Returning users have the current version stored before it is read back for the
            // old-user property, so that property gets the current version.
            SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
            ChannelConfig.save(2, Device.APP_UPDATE_VERSION);
            GuideUtil.saveOldUserProp(SPHelper.getInstance().getString("iReader_version", ""));
            ChannelNav.getInstance().setFetching(true);
            ChannelManager.getInstance().fetchChannelData(null);
        }
        LOG.I("TAG", "initGuidView result:" + isNewUser);
        return isNewUser;
    }

    /**
     * Does nothing without a user name. When the A/B test says yes, a first display (no stored
     * time) checks at once. Fewer than 3 cancels need more than 432,000,000 ms (5 days) since the
     * last display, otherwise more than 864,000,000 ms (10 days). For example, 6 days with 4
     * cancels does not show.
     */
    public final void showPreferenceDialogIfNeeded() {
        if (StringUtil.isBlank(Account.getInstance().getUserName())) {
            return;
        }
        new NewUserAB().requestNewUserABTest("f_95CA0C664F3B4DA3AC357C2B4A3EBB01", new NewUserAB.ABTestSuccess() {
            @Override
            public void onSuccess(Object result) {
                if (result != null && result instanceof Boolean && (Boolean) result) {
                    long lastShowTime = SPHelperTemp.getInstance().getLong("SP_KEY_TIME_SHOW_PREFERENCE_DIALOG", 0L);
                    if (lastShowTime > 0L) {
                        long now = new Date().getTime();
                        // 取消次数少于3次间隔5天，否则间隔10天
                        if (SPHelperTemp.getInstance().getInt("SP_KEY_TIMES_CANCEL_PREFERENCE_DIALOG", 0) < 3) {
                            if (now - lastShowTime > 432000000L) {
                                checkSelectCategory();
                            }
                        } else if (now - lastShowTime > 864000000L) {
                            checkSelectCategory();
                        }
                    } else {
                        checkSelectCategory();
                    }
                }
            }
        });
    }

    @Override
    public void onAccountSet() {
        APP.startRequestAB();
        requestNewUserAB();
    }

    /**
     * The A/B result is moved to the UI thread and sent as message 921133, which handleMessage
     * uses to open or close the preference flow.
     */
    public final void requestNewUserAB() {
        new NewUserAB().requestNewUserABTest(new NewUserAB.ABTestSuccess() {
            @Override
            public void onSuccess(final Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = getHandler().obtainMessage(921133, result);
                        getHandler().sendMessage(message);
                    }
                });
            }
        });
    }

    /**
     * Only a failed fetch falls back to the new-user A/B request; a successful fetch stops here.
     */
    public final void checkSelectCategory() {
        SelectCategoryFetcher.fetchReadPreference(new SelectCategoryFetcher.PreferenceCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                if (!success) {
                    requestNewUserAB();
                }
            }
        });
    }

    public MainTabFragment getmMainTabFragment() {
        return mainTabFragment;
    }
    @Override
    public boolean isActivityPDF() {
        return false;
    }

    /**
     * Called before every activity start, in onPause, and in onCreate for shelves opened from the
     * web activity, so the shelf is not left translucent under another screen.
     */
    public final void convertFromTranslucent() {
        Util.convertActivityFromTranslucent(this);
    }

    /**
     * The shelf is turned opaque before the new activity starts, and the welfare bubble flag is
     * raised afterwards.
     */
    @Override
    public void startActivity(Intent intent) {
        convertFromTranslucent();
        super.startActivity(intent);
        sCanShowWelfareBubble = true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        convertFromTranslucent();
        super.startActivityForResult(intent, requestCode);
        sCanShowWelfareBubble = true;

    }

    @Override
    public CoverFragmentManager getCoverFragmentManager() {
        return mCoverFragmentManager;
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Marks the intent so the next onResume's handleShortcutIntent processes it even if an
        // earlier shortcut was already handled.
        intent.putExtra("isNewShortcutIntent", true); //标记新的intent
        setIntent(intent);
        mHasNewIntent = true;
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // isOnline opens a WebFragment. isExit finishes the activity and kills the process on
            // the next handler turn. A store tab key is applied on a later handler turn.
            if (bundle.getBoolean("isOnline", false)) {
                getCoverFragmentManager().startFragment(WebFragment.newInstance(bundle));
            }
            if (bundle.getBoolean("isExit")) {
                finish();
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        APP.killProcessWhenExit(); //点击退出后，彻底退出程序
                    }
                });
            }
            final String navTabKey = bundle.getString("navBookStoreTabKey");
            if(!TextUtils.isEmpty(navTabKey)){
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PushJumpHandler.openBookStoreTab(navTabKey);
                    }
                });
            }
        }
        StatusBarUtil.setStatusBarMode(this, true);
        closeWelcomeActivity();
        APP.setCurrActivity(this);
        PushJumpHandler.handleIntentJump(this, intent);
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            int navPosition = bundle.getInt("navPosition", -1);
            if (navPosition > -1) {
                getCoverFragmentManager().clearTop();
                if(navPosition == 1){
                    gotoBookStoreTab(bundle);
                }else if(navPosition == 2){
                    gotoVipChannelTab(bundle);
                }else{
                    setBottomNavi(navPosition);
                }
            }
        }
        // Applies the intent's navPosition extra, if any.
        handleNavPosition(intent);

    }

    @Override
    public void onNightChanged() {
        super.onNightChanged();
        StatusBarUtil.setStatusBarMode(this, true);
        // The night shadow view is redrawn for the new mode. A failing cast or call is swallowed.
        try {
            View nightShadowView = (View) getNightShadowView();
            if (nightShadowView != null) {
                nightShadowView.invalidate();
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        convertFromTranslucent();
        // Leaving the screen cancels a half-done double press, so the first press after returning
        // shows the toast again.
        backPressCount = 0;
        getHandler().removeCallbacks(backPressResetTask);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only on a fresh start, not on restore from saved state. Pending launcher badge data
        // takes priority and returns early, which skips the clipboard jump and the HAS_STARTED_APP
        // write. Otherwise the clipboard is tried first (only after the guide), and the intent
        // jump runs when the clipboard has nothing.
        if (savedInstanceState == null) {
            if (!TextUtils.isEmpty(LauncherBadge.getInstance().getBadgeData())) {
                Intent intent = getIntent();
                if (intent != null) {
                    intent.putExtra("badge_jump", true);
                    APP.hasRedDot = true;
                    PushJumpHandler.handleIntentJump(this, intent);
                    return;
                }
            }
            boolean clipboardJump = hasShowGuide && PushJumpHandler.handleClipboardJump(this);
            if (!clipboardJump) {
                PushJumpHandler.handleIntentJump(this, getIntent());
            }
            SPHelper.getInstance().setBoolean("HAS_STARTED_APP", true);
        }
        // A non-negative goBackTabIndex makes the intent's navPosition apply on every post-create,
        // restored or not.
        if (SchemeUtil.goBackTabIndex >= 0) {
            handleNavPosition(getIntent());
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // The group is only queued here. onWindowFocusChanged runs it once the window gains focus.
        // The exit-dialog background preload then waits another 5000 ms on the application's main
        // handler.
        DelayedRunnableManager.getInstance().postGroup("group_id_activitybookshelf_onwindowfocuschanged", new Runnable() {
            @Override
            public void run() {
                NotificationQueue.getInstance().init(APP.getAppContext());
                AppLaunchReporter.sendDeviceReport(URL.URL_SYS_INIT);

                IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preloadExitBackground();
                    }
                }, 5000);


            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Failures in the ad task trigger are only logged, so the rest of onResume still runs.
        try {
            AdManager.taskTrigger(getApplicationContext());
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            ScreenFilterService.start(ActivityBookShelf.this);
        }
        alertSdcard();
        // The screen-lock permission check runs only when locking the screen during voice playback
        // is enabled.
        if (SPHelper.getInstance().getBoolean("sp_screen_lock_when_voice_playing", false)) {
            Util.checkMIUIScreenPermission(this, getString(R.string.tip_open_lock_screen_permission));
        }
        LOG.D("app", "app start cost :" + (System.currentTimeMillis() - APP.mStartTime));
        // Runs on every resume, but handleShortcutIntent's own flags limit each intent to one
        // pass.
        handleShortcutIntent();

        if (APP.isBackFromOpenpush) {
            NotificationSwitch.handlePushPermissionResult(ActivityBookShelf.this);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The fragment is told about focus before the base class handles the change. Gaining focus
        // runs the group that onPostResume queued.
        if (mainTabFragment != null) {
            mainTabFragment.setVisibleFlag(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DelayedRunnableManager.getInstance().runGroup("group_id_activitybookshelf_onwindowfocuschanged");
        }

    }

    public void setBottomNavi(int position) {
        // Out-of-range positions are ignored. For example, with 5 tabs, position 5 and position -1
        // do nothing.
        if (position < 0 || position >= MainTabConfig.createMainTabs().size()) {
            return;
        }
        if (mainTabFragment != null) {
            mainTabFragment.switchToTab(position);
        }
    }

    /**
     * The key is stored first, so getCurrentTabIndex(null) can compute the index from it.
     */
    public void setMainTabPosition(String tabKey) {
        if (mainTabFragment != null) {
            TabKeyHolder.getInstance().setCurrentTabKey(tabKey);
            mainTabFragment.switchToTab(mainTabFragment.getCurrentTabIndex(null));
        }
    }

    /**
     * A navPosition of -1, or a missing one, does nothing. Otherwise cover fragments are cleared
     * first. Position 1 goes to the store tab and position 2 to the VIP tab, both with the bundle;
     * any other value goes through the range-checked setBottomNavi.
     */
    public final void handleNavPosition(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        int navPosition = bundle.getInt("navPosition", -1);
        if (navPosition > -1) {
            getCoverFragmentManager().clearTop();
            if (navPosition == 1) {
                gotoBookStoreTab(bundle);
            } else if (navPosition == 2) {
                gotoVipChannelTab(bundle);
            } else {
                setBottomNavi(navPosition);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cover fragments consume the press first. Only when none does is the exit dialog chosen;
        // the retention popup, and finally the quit counter, follow when no dialog is showing.
        ActionDispatcher.getInstance().dispatchBackPress();
        boolean back_pressed = getCoverFragmentManager() != null && getCoverFragmentManager().onBackPress();
        if (back_pressed) {
            return;
        }
        resolveDialogPriority();
        switch (exitDialogType) {
            case SHOW_TYPE_FREE_TIP://免费提示框
                showExitDialog();
                break;
            case SHOW_TYPE_REWARD_VIDEO://激励视频导引框
                showRewardVideoDialog(rewardPicUrl);
                break;
        }
        // After a dialog has been dismissed, the show methods return early and leave dialogShowing
        // false, so the press continues to the retention step.
        if (dialogShowing){
            return;
        }
        // While retention popups are not intercepted, the press ends here. The asynchronous result
        // either shows the popup or, when empty, falls back to handleBackQuit.
        if (!EvaRetentionPopManager.INSTANCE.isInterceptRetentionPop()) {
            EvaRetentionPopManager.INSTANCE.requestNewUserTaskData((retentionPopInfo) -> showRetentionPop(retentionPopInfo));
            return;
        }
        handleBackQuit();
    }

    private void showRetentionPop(EvaRetentionPopInfo info) {
        // Switches to the UI thread because the retention data arrives through a callback. A null
        // result means there is no popup, so the quit logic runs instead.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    handleBackQuit();
                    return;
                }
                EvaRetentionPopManager.INSTANCE.showDialog(info);
            }
        });
    }

    /**
     * On the first press, with no dialog open, the app moves to the store tab (when
     * isQuitFromBookStore) or the shelf tab if previousTabType differs, shows the exit toast, and
     * arms the 2500 ms reset. On a second press within that window, if previousTabType still
     * differs, the count drops back to 1 and the home tab is reselected. Otherwise the reset is
     * cancelled, APP.onAppExit runs, and the popup listeners are cleared. For example, two presses
     * on the shelf tab exit.
     */
    public final void handleBackQuit() {
        backPressCount++;
        if (backPressCount == 1) {
            if (!dialogShowing) {
                if (APP.isQuitFromBookStore) {
                    try {
                        if (MainTabConfig.previousTabType != 1) {
                            SPHelperTemp.getInstance().setString("SP_KEY_IS_BACK_QUIT_TO_BOOK_STORE", "yes");
                            getmMainTabFragment().switchToTab(1);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    if (MainTabConfig.previousTabType != 0) {
                        EventConstants.DEFAULT_NO = "yes";
                        try {
                            getmMainTabFragment().switchToTab(0);
                        } catch (Exception e) {
                        }
                    }
                }
                APP.showToast(R.string.app_exist);
                EventTracker.enterQuitToast();
            }
            getHandler().postDelayed(backPressResetTask, 2500);
            return;
        }
        if (backPressCount > 1) {
            if (APP.isQuitFromBookStore) {
                if (MainTabConfig.previousTabType != 1) {
                    backPressCount--;
                    try {
                        getmMainTabFragment().switchToTab(1);
                    } catch (Exception e) {
                    }
                    return;
                }
            } else {
                if (MainTabConfig.previousTabType != 0) {
                    backPressCount--;
                    try {
                        getmMainTabFragment().switchToTab(0);
                    } catch (Exception e) {
                    }
                    return;
                }
            }
        }
        getHandler().removeCallbacks(backPressResetTask);
        APP.onAppExit();
        PopupManager.getInstance().setShelfListener(null);
        PopupManager.getInstance().setTertiaryListener(null);

    }


    @Override
    public void onDestroy() {
        // The receiver, voice notification and welfare polling are stopped before the base class
        // tears the activity down.
        unregisterHomeKeyReceiver();
        VoiceNotificationManager.getInstance().stopAndClear();
        // 取消福利消息轮询
        WelfareMsgManager.removePollFetchWelfareMsg();
        super.onDestroy();
        // The static reference is cleared only if it still points here, so a newer shelf that
        // finished this one keeps its reference.
        if (sActivityRef != null && sActivityRef.get() == this) {
            sActivityRef = null;
        }
        APP.setActivityBookShelf(null);
        sIsCreated = false;


    }

    public void delayfinish(long time) {
        // Goes through getHandler, so the finish is posted to the top cover fragment's handler
        // when one is showing.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, time);
    }

    public final void initTasks() {
        // 拉取本地push提醒策略
        LocalPushManager.getInstance().fetchLocalPushStrategy(true);
        NewsInsertConfig.loadInsertConfig();
        if (!SPHelper.getInstance().getString("iReader_version_task_use", "").equals(Device.APP_UPDATE_VERSION)) {
            FileCache.getInstance().deleteCache(String.valueOf(9));
            SPHelper.getInstance().setString("iReader_version_task_use", Device.APP_UPDATE_VERSION);
        }

        // iReader_version is written by onCreate's push-scheme branch and by initGuideView's
        // returning-user branch, both before initView calls this method.
        boolean bUpdateVersion = SPHelper.getInstance().getString("iReader_version", "").equals(Device.APP_UPDATE_VERSION);
        int iReaderVersionSta = SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0);

        // When both low bits of oldUsrAndFirstShow are set, the alarm channel starts with "N" and
        // nothing else is checked.
        int maskedVersionSta = iReaderVersionSta & 3;
        if (maskedVersionSta == 3) {
            AlarmChannel.getInstance().initWithFlag(getApplicationContext(), new RemoteConfigHandler(), "N");
            AlarmChannel.getInstance().enableAlarmChannel();

            return;
        }

        // On a version mismatch, a valid account marks oldUsrAndFirstShow as 1 and starts with
        // "Y"; an invalid account starts with "N". For example, an upgrading logged-in user gets
        // "Y" and stored value 1.
        if (!bUpdateVersion) {
            if (Account.getInstance().isValid()) {
                SPHelperTemp.getInstance().setInt("oldUsrAndFirstShow", 1);
                AlarmChannel.getInstance().initWithFlag(getApplicationContext(), new RemoteConfigHandler(), "Y");
            } else {
                AlarmChannel.getInstance().initWithFlag(getApplicationContext(), new RemoteConfigHandler(), "N");
            }
        } else {
            // On a matching version, stored value 0 gives "N". A value with bit 0 set gives "N"
            // when the cached file read here has content, and "Y" when it is empty.
            if (iReaderVersionSta == 0) {
                AlarmChannel.getInstance().initWithFlag(getApplicationContext(), new RemoteConfigHandler(), "N");
            } else if (maskedVersionSta == 3) {
                AlarmChannel.getInstance().initWithFlag(getApplicationContext(), new RemoteConfigHandler(), "N");
            } else if ((iReaderVersionSta & 1) == 1) {
                if (!TextUtils.isEmpty(FileCache.getInstance().readFile("10oduf"))){
                    AlarmChannel.getInstance().initWithFlag(getApplicationContext(), new RemoteConfigHandler(), "N");
                } else {
                    AlarmChannel.getInstance().initWithFlag(getApplicationContext(), new RemoteConfigHandler(), "Y");
                }
            }
        }
        AlarmChannel.getInstance().enableAlarmChannel();

    }

    public final void resetDialogType() {
        exitDialogType = 0;
    }

    /**
     * In mode 0, the free tip wins over the reward video. shouldShowExitRewardDialog still runs in
     * that case and refreshes the reward fields. Mode 2 can only choose the reward video. Any
     * other mode leaves the type at 0, so no exit dialog shows.
     */
    public final void resolveDialogPriority() {
        resetDialogType();
        switch (FreeControl.getInstance().getCurrentMode()) {
            case 0:
                boolean exitDialog = FreeControl.getInstance().needShowExitDialog();
                boolean rewardDialog = shouldShowExitRewardDialog();
                if (exitDialog){
                    exitDialogType = SHOW_TYPE_FREE_TIP;
                }else if (rewardDialog){
                    exitDialogType = SHOW_TYPE_REWARD_VIDEO;
                }
                break;
            case 2:
                if (shouldShowExitRewardDialog()) {
                    LOG.D("backPress", "resolveDialogPriority -> show");
                    exitDialogType = SHOW_TYPE_REWARD_VIDEO;
                }
                break;
        }
    }

    /**
     * A missing proxy or bundle means no popup. Otherwise the fields are copied first, and the
     * popup needs both the location check and a once-a-day frequency check (interval 1). For
     * example, on the shelf tab with locations {"bookShelf"} and no flags set, it returns true.
     */
    public final boolean shouldShowExitRewardDialog() {
        AdProxy  zyBookStore = ProxyFactory.createProxy(AdProxy.class);
        if (zyBookStore != null){
            BaseBundle bundle = zyBookStore.getPopExitWindowParams();
            if (bundle != null){
                RewardPopupParams rewardPopupParams = new RewardPopupParams();
                rewardPopupParams.picUrl = bundle.getString("picUrl");//背景图bannerUrl
                rewardPopupParams.jumpUrl = bundle.getString("jumpUrl");//跳转链接
                rewardPopupParams.buttonText = bundle.getString("buttonText");//激活文案
                rewardPopupParams.locations = bundle.getStringArray("locations");//展示的页面

                rewardPicUrl = rewardPopupParams.picUrl;
                rewardButtonText = rewardPopupParams.buttonText;
                rewardJumpUrl = rewardPopupParams.jumpUrl;

                boolean showAllowed = checkShowLocationAllowed(rewardPopupParams.locations);
                boolean showFrequencyAllowed = checkShowFrequencyAllowed(1);
                if (!showFrequencyAllowed){
                    LOG.D("backPress","checkShowFrequencyAllowed 今天已经弹完了！");
                }
                return  showAllowed && showFrequencyAllowed;
            }else {
                LOG.D("backPress","bundle is null");
            }
        }
        return false;
    }

    public final void onRewardDialogClick(View v) {
        int id = v.getId();
        // The open button and the background image open the jump URL when one is set, then store
        // the time and set both flags. checkShowFrequencyAllowed then blocks the popup until the
        // interval has passed.
        if (id == R.id.open_video_bt || id == R.id.iv_video_default_bg) {
            if (!StringUtil.isEmpty(rewardJumpUrl)) {
                PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), rewardJumpUrl, null);
            }
            long currentTimeStamp = getTodayTimeStamp();
            String userName = Account.getInstance().getUserName();
            SPHelperTemp.getInstance().setLong(SP_LAST_SHOW_TIME_STAMP_FORMAT + userName, currentTimeStamp);
            SPHelperTemp.getInstance().setBoolean(SP_SHOW_REWARD_VIDEO + userName, true);
            SPHelperTemp.getInstance().setBoolean(SP_CLOSE_BY_USER + userName, true);
            reportRewardDrawClick();
        } else if (id == R.id.exit_video_bt) {
            backPressCount++;
            handleBackQuit();
            reportRewardQuitClick();
        } else {
            backPressCount++;
            handleBackQuit();
        }
    }

    public final void showRewardDialog(Bitmap bitmap) {
        // A null bitmap makes the dialog use its default background. A click clears dialogShowing
        // before onRewardDialogClick runs, so the quit logic inside it is not blocked by the
        // open-dialog check.
        ZYDialog tipDialog = ShelfDialogs.showExitVideoDialog(this, bitmap,rewardButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShowing = false;
                onRewardDialogClick(v);
            }
        });
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
                dialogDismissed = true;
            }
        });
        // Cancelling, by the back key or an outside tap, is treated like the exit button: it
        // counts as a press and runs the quit logic.
        tipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                backPressCount++;
                handleBackQuit();
            }
        });
        reportRewardExpose();
    }



    /**
     * Runs only from the focus-triggered group in onPostResume. It calls resolveDialogPriority,
     * which rewrites exitDialogType and the reward fields. Only the reward type loads its
     * background; an empty picture URL still marks the preload as done, and the loader results are
     * only logged.
     */
    public final void preloadExitBackground(){
        if (exitPreloadDone){
            return;
        }
        resolveDialogPriority();
        int exitPopType = exitDialogType;
        if (exitPopType == SHOW_TYPE_REWARD_VIDEO) {
            exitPreloadDone = true;
            if (StringUtil.isEmpty(rewardPicUrl)) {
                return;
            }
            LOG.D("backPress", "预加载配置的背景图片 " + rewardPicUrl);
            //预加载退出弹窗背景图
            ZyImageLoader.getInstance().get(rewardPicUrl, new ZyImageLoaderListener() {
                @Override
                public void onError(Exception e, String s, Drawable drawable) {
                    LOG.D("backPress", "预加载配置的背景图片失败");
                }

                @Override
                public void onResponse(Bitmap bitmap, String s, boolean b) {
                    LOG.D("backPress", "预加载配置的背景图片成功");
                }
            }, 0, 0);
        }
    }

    /**
     * Registration failures are logged and otherwise ignored. unregisterHomeKeyReceiver tolerates
     * a receiver that was never registered in the same way.
     */
    public final void registerHomeKeyReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeKeyReceiver, intentFilter);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }
}
