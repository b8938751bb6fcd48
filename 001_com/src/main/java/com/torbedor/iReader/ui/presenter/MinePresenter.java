/*
 * Drives the "mine" tab: it loads the signed-in user's profile and reading-time data into the
 * fragment, toggles night mode, and opens feedback, settings, recharge, VIP, cloud, message-center
 * and other web or plugin pages. onCreate builds the two fetchers and registers the account and
 * avatar-frame listeners, and onDestroy removes both listeners. onViewCreated, onResume, account
 * changes and message 910030 all lead to refreshUserInfo, which starts both fetches. Fetch results
 * come back through callbacks, which post view updates to the main thread and drop them if the
 * fragment is detached. The readingStats field is written by the fetch callback and read by the
 * open* methods that build URLs and bundles from it.
 */
package com.torbedor.iReader.ui.presenter;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MineFragment;

import app.avatarupload.AvatarFrameInfo;
import app.avatarupload.AvatarFrameManager;
import app.misc.MsgCenterManager;
import app.navigation.PageRouter;
import app.setting.SettingNavigator;
import app.user.profile.UserProfile;

import account.LoginLauncher;
import account.UserInfoCallback;
import account.UserInfoLoader;

import mine.MineDataFetcher;
import mine.MineUrls;

import java.util.Map;

public class MinePresenter extends FragmentPresenter<MineFragment>
{
    public static final String TAG = "MinePresenter";

    /**
     * Name seen on the previous refreshUserInfo; comparing it with the current account name
     * detects a user switch so the previous user's data can be cleared from the fragment.
     */
    public String lastUserName = "";

    public Activity activity;
    public ConfigChanger configChanger;
    /**
     * Replaced as a whole on each successful fetch; it starts as an empty profile so it is
     * non-null before the first result arrives.
     */
    public UserProfile readingStats = new UserProfile();
    /**
     * A UserInfoLoader whose success only triggers a head-view refresh; the profile data itself
     * comes from userInfoLoader.
     */
    public UserInfoLoader readingTimeSync;
    /**
     * A MineDataFetcher, not a UserInfoLoader; its results arrive through userInfoCallback and
     * fill readingStats.
     */
    public MineDataFetcher userInfoLoader;
    /**
     * Nothing in this class sets it; openMessageCenter saves it under "me_red_point" when it is
     * non-empty and then nulls it, so it is written at most once.
     */
    public String pendingRedPoint;

    /**
     * Failures are ignored and onStart does nothing; only a successful result posts a head-view
     * refresh to the main thread.
     */
    public UserInfoCallback timeSyncCallback = new UserInfoCallback()
    {
        @Override
        public void onStart()
        {
        }

        @Override
        public void onResult(boolean result, Bundle data)
        {
            if (result)
            {
                IreaderApplication.getInstance().runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!isViewAttached())
                        {
                            return;
                        }
                        getView().refreshHeadView();
                    }
                });
            }
        }
    };
    /**
     * onSuccess stores the profile before posting, and the posted runnable reads the field rather
     * than the parameter. If a second result arrives before the first runnable runs, both updates
     * show the newer profile.
     */
    public MineDataFetcher.FetchListener userInfoCallback = new MineDataFetcher.FetchListener()
    {

        @Override
        public void onSuccess(UserProfile data)
        {
            readingStats = data;
            IreaderApplication.getInstance().runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!isViewAttached())
                    {
                        return;
                    }
                    getView().updateUserInfo(readingStats);
                }
            });
        }

        // Unlike onSuccess, this is not posted to the main thread. Exceptions other than the two
        // types checked below produce no message at all.
        @Override
        public void onError(Exception e)
        {
            if (!isViewAttached())
            {
                return;
            }
            if (e instanceof JSONCodeException)
            {
                JSONCodeException exception = (JSONCodeException) e;
                // Code 50000: the session was taken offline on the server
                if (exception.mCode == 50000)
                {
                    Account.getInstance().logout();
                    APP.showToast("账号已下线，请重新登录");
                }
                else
                {
                    APP.showToast(e.getMessage());
                }
            }
            else if (e instanceof NetworkErrorException)
            {
                APP.showToast("您的网络状态不好");
            }
        }
    };

    /**
     * Both hooks return false; only the after-change hook does anything, re-running
     * refreshUserInfo while the fragment is attached.
     */
    public IAccountChangeCallback accountChangeListener = new IAccountChangeCallback()
    {

        @Override
        public boolean onBeforeAccountChange(String oldUserName, String newUserName)
        {
            return false;
        }

        @Override
        public boolean onAfterAccountChange(String oldUserName, String newUserName)
        {
            if (!isViewAttached())
            {
                return false;
            }
            refreshUserInfo();
            return false;
        }
    };

    public MinePresenter(MineFragment fragment)
    {
        super(fragment);
    }

    /**
     * Syncs the night-mode item with the stored setting; it passes false as the second argument,
     * whereas toggleNightMode passes true.
     */
    public void refreshNightMode()
    {
        if (isViewAttached())
        {
            getView().updateNightModeItem(ConfigMgr.getInstance().getGeneralConfig().mEnableNight, false);
        }
    }

    /**
     * Despite the name, this only sets the unread-message indicator from MsgCenterManager.
     */
    public void refreshBalance()
    {
        if (isViewAttached())
        {
            getView().setMsgUnread(MsgCenterManager.getInstance().hasUnreadMsg());
        }
    }

    /**
     * Inverts the stored flag, e.g. mEnableNight false gives enableNightMode true, and the item is
     * updated to true. There is no attachment check, so the view must be attached. The "msg_night"
     * event is logged here without parameters and again in setNightMode with a "tg" parameter.
     */
    public void toggleNightMode()
    {
        boolean enableNightMode = !ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        setNightMode(enableNightMode);
        getView().updateNightModeItem(enableNightMode, true);
        BEvent.event("msg_night");
    }

    /**
     * The ConfigChanger is created on first use and reused afterwards.
     */
    public void setNightMode(boolean enableNightMode)
    {
        if (configChanger == null)
        {
            configChanger = new ConfigChanger();
        }
        configChanger.enableNightMode(enableNightMode, false);

        // The fragment's handler receives message 910029 with the new flag boxed as a Boolean.
        Message msgSetNightMode = getView().getHandler().obtainMessage();
        msgSetNightMode.what = 910029;
        msgSetNightMode.obj = enableNightMode;
        getView().getHandler().sendMessage(msgSetNightMode);

        ArrayMap<String, String> urXEvent = new ArrayMap<>();
        // "tg" is "0" when night mode is being turned on and "1" when it is being turned off.
        urXEvent.put("tg", enableNightMode ? "0" : "1");
        BEvent.event("msg_night", urXEvent);

        Map<String, String> tracking = new ArrayMap<>();
        tracking.put("bar", "my");
        tracking.put("page_type", "mine");
        tracking.put("cli_res_type", "switch_day_and_night");
        // The mode is read from the read config after enableNightMode has been called.
        tracking.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
        BEvent.clickEvent(tracking, true, null);
    }

    // Runs the action right away when logged in, otherwise after a successful login
    public final void runIfLoggedIn(Runnable runnable)
    {
        // Without a session the runnable is handed to the login flow and may run later, possibly
        // after the fragment has detached. That is why several runnables passed here check
        // isViewAttached first.
        if (Account.getInstance().hasSession())
        {
            runnable.run();
        }
        else
        {
            LoginLauncher.launchLoginWithCallback(activity, runnable);
        }
    }

    /**
     * Opens the help centre in ActivityWeb with tracking parameters and the right icon hidden; no
     * login is required.
     */
    public void openFeedback()
    {
        ArrayMap<String, String> rxEvent = new ArrayMap<>();
        rxEvent.put("set", "2");
        BEvent.event("mu0801", rxEvent);
        String urlFeedback = Util.pinUrlParam(URL.URL_HELPER_CENTER, "pk=CLI_myFeedback&pca=mine");
        Intent intent = new Intent(activity, ActivityWeb.class);
        intent.putExtra("url", urlFeedback);
        intent.putExtra("hideRightIcon", true);
        activity.startActivity(intent);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    public void openSettings()
    {
        BEvent.event("mu05");
        SettingNavigator.openMySettings(activity);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 910030 scrolls to the top, refreshes the user info and logs a tab click, then counts as
     * handled. 910031 refreshes the unread indicator but leaves handled false, so the superclass
     * still receives it. A detached view on 910030 returns false without consulting the
     * superclass.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        boolean handled = false;
        switch (msg.what)
        {
            case 910030:
            {
                if (!isViewAttached())
                {
                    return false;
                }
                getView().scrollToTop();
                refreshUserInfo();

                Map<String, String> tracking = new ArrayMap<>();
                tracking.put("page_type", "tab_bar");
                tracking.put("cli_res_type", "fn_tab");
                tracking.put("cli_res_id", "3");
                tracking.put("act_type", "top");
                BEvent.clickEvent(tracking, true, null);

                handled = true;
                break;
            }
            case 910031:
            {
                refreshBalance();
                break;
            }
        }
        return handled ? handled : super.handleMessage(msg);
    }

    /**
     * Both fetchers must exist before any refreshUserInfo runnable executes, since that runnable
     * calls them unconditionally. The avatar-frame listener calls mView without an attachment
     * check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        activity = getView().getActivity();
        userInfoLoader = new MineDataFetcher(userInfoCallback);
        readingTimeSync = new UserInfoLoader();
        readingTimeSync.setCallback(timeSyncCallback);
        Account.getInstance().addAccountChangeListener(accountChangeListener);
        AvatarFrameManager.getInstance().setListener(new MineRely.IRequestListener()
        {
            @Override
            public void onLoadComplete()
            {
                mView.refreshHeadLater();
            }
        });
    }

    /**
     * Removes the listeners registered in onCreate so the singletons stop calling this presenter.
     * The avatar-frame manager has a single listener slot, which is cleared with null.
     */
    @Override
    public void onDestroy()
    {
        AvatarFrameManager.getInstance().setListener(null);
        Account.getInstance().removeAccountChangeListener(accountChangeListener);
        super.onDestroy();
    }

    /**
     * Each resume refreshes profile, night mode and unread indicator, asks the message centre to
     * recount and uploads the task report.
     */
    @Override
    public void onResume()
    {
        refreshUserInfo();
        refreshNightMode();
        refreshBalance();
        MsgCenterManager.getInstance().refreshMsgNum();
        TaskMgr.getInstance().uploadTaskReport();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance)
    {
        super.onViewCreated(view, savedInstance);
        refreshUserInfo();
    }

    /**
     * The work is posted to the main thread; with no session the fragment shows its logged-out
     * state and no fetch is started. The head level is today's reading time divided by 60 with
     * integer truncation, e.g. 150 gives 2. Both fetches then run, and their results return
     * through the callbacks above.
     */
    public void refreshUserInfo()
    {
        IreaderApplication.getInstance().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isViewAttached())
                {
                    return;
                }
                if (!Account.getInstance().hasSession())
                {
                    getView().onLogout();
                    return;
                }
                if (!lastUserName.equals(Account.getInstance().getUserName()))
                {
                    getView().resetUserInfo();
                }
                lastUserName = Account.getInstance().getUserName();

                getView().refreshHeadView();
                getView().setHeadLevel((int) (Util.getTodayReadingTime() / 60));
                readingTimeSync.requestUserInfo();
                userInfoLoader.fetch();
            }
        });
    }

    /**
     * Built from the recharge URL in readingStats, so before the first successful fetch it uses
     * the empty profile's account. Unlike openProperty and openAccount, it skips the login gate.
     */
    public void openRecharge()
    {
        String url = Util.pinUrlParam(URL.appendURLParamNoSign(readingStats.account.getRechargeUrl()), "pk=CLI_recharge&pca=mine");
        PageRouter.open(activity, url, null);
    }

    public void openProperty()
    {
        String url = Util.pinUrlParam(MineUrls.ASSETS_URL, "pk=CLI_MyProperty&pca=mine");
        openUrl(url);
    }

    /**
     * Uses the voucher URL from readingStats, with the gift tracking parameters, behind the login
     * gate via openUrl.
     */
    public void openAccount()
    {
        String url = Util.pinUrlParam(readingStats.voucher.getUrl(), "pk=CLI_my_gift&pca=mine");
        openUrl(url);
    }

    public void openVip()
    {
        String url = Util.pinUrlParam(URL.appendURLParamNoSign(readingStats.vip.getUrl()), "pk=CLI_my_vip&pca=mine");
        PageRouter.open(activity, url, null);
    }

    /**
     * Opens the points-grading page as it stands, with no tracking parameters and no login gate.
     */
    public void openPage()
    {
        PageRouter.open(activity, MineUrls.POINTS_GRADING_URL, null);
    }

    public void openPreference()
    {
        String url = Util.pinUrlParam(MineUrls.PREFER_URL, "pk=CLI_prefer_set&pca=mine");
        PageRouter.open(activity, url, null);
    }

    public void openCloud()
    {
        runIfLoggedIn(new Runnable()
        {
            @Override
            public void run()
            {
                ArrayMap<String, String> rxEvent = new ArrayMap<>();
                rxEvent.put("pos", "1");
                BEvent.event("sd04", rxEvent);
                PageRouter.open(activity, PageRouter.buildPageUrl("CloudFragment"), null);
            }
        });
    }

    /**
     * The bundle sends an empty avatarFrame when the manager has no frame info, and the reading
     * times come from the last fetched profile.
     */
    public void openPersonalPage()
    {
        runIfLoggedIn(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isViewAttached())
                {
                    return;
                }
                BEvent.event("homepage");
                Bundle bundle = new Bundle();
                AvatarFrameInfo info = AvatarFrameManager.getInstance().getFrameInfo();
                bundle.putString("userName", Account.getInstance().getUserName());
                bundle.putString("userIcon", Account.getInstance().getUserAvatar());
                bundle.putString("avatarFrame", info == null ? "" : info.avatarIcon);
                bundle.putLong("todayTime", readingStats.userInfo.todayReadMinutes);
                bundle.putLong("totalTime", readingStats.userInfo.totalReadHours);
                PageRouter.open(mView.getActivity(), "plugin://pluginwebdiff_bookdetail/PersonalFragment", bundle);
            }
        });
    }

    /**
     * Message 910031 is queued to refresh the unread indicator rather than being run inline, and
     * the count is zeroed right after the message is sent.
     */
    public void openMessageCenter()
    {
        runIfLoggedIn(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isViewAttached())
                {
                    return;
                }

                Message updateBalanceMessage = getView().getHandler().obtainMessage();
                updateBalanceMessage.what = 910031;
                getView().getHandler().sendMessage(updateBalanceMessage);
                MsgCenterManager.getInstance().setMsgNum(0);

                BEvent.event("msg_center");
                PageRouter.open(mView.getActivity(), PageRouter.buildPageUrl("MessageFragment"), null);
                if (!TextUtils.isEmpty(pendingRedPoint))
                {
                    SPHelper.getInstance().setString("me_red_point", pendingRedPoint);
                    pendingRedPoint = null;
                }
            }
        });
    }

    /**
     * Adds the unsigned URL parameters and opens the page only once a session exists.
     */
    public final void openUrl(final String url)
    {
        runIfLoggedIn(new Runnable()
        {
            @Override
            public void run()
            {
                PageRouter.open(activity, URL.appendURLParamNoSign(url), null);
            }
        });
    }

    public void openLogin()
    {
        LoginLauncher.launchLogin(activity);
    }

    /**
     * Opens the satisfaction page directly, with unsigned parameters and no login gate.
     */
    public void openSatisfaction()
    {
        PageRouter.open(activity, URL.appendURLParamNoSign(URL.URL_SATISFATION), null);
    }
}
