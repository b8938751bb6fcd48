/*
 * Handles the actions of the settings screen for a FragmentSetting. Most open methods start an
 * activity, fragment, plugin page or URL and then send a click event tagged with page_type
 * "setting". Logout registers a dialog listener and then posts a message to the current handler,
 * and cleanup runs only for the confirming button value. For no-password pay, onStart asks
 * DorriNexPayManager for the sign status, and onStatus or onSigned store it in noPwdState.
 * refreshSwitchState then pushes that state onto the PreferenceSwitch, which setSwitch holds
 * weakly. Cache clearing starts a CacheCleaner, and handleMessage finishes it when message 900
 * arrives.
 */
package app.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.setting.ui.ActivityMessageNotification;
import com.torbedor.iReader.setting.ui.ActivitySettingAccountSafety;
import com.torbedor.iReader.setting.ui.ActivitySettingBackup;
import com.torbedor.iReader.setting.ui.FragmentSetting;
import com.torbedor.iReader.setting.ui.PreferenceSwitch;
import com.torbedor.iReader.teenager.TeenagerModeSettingActivity;
import com.torbedor.iReader.thirdplatform.push.LauncherBadge;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ActivityAbout;
import com.torbedor.iReader.ui.fragment.AutoPaymentFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.bookshelf.BookshelfSyncManager;

import app.util5.PackageUtil;

import account.AccountAuthBase;
import account.LoginLauncher;
import app.navigation.PageRouter;
import app.permission.PermissionUtils;
import app.privacy.PrivacyPolicyHelper;
import app.stat.EventTracker;
import app.stat.SensorsAnalytics;
import dorrinex.DorriNexPayManager;
import thirdauthor.AutoPayHelper;

/**
 * Presenter for the settings page. It also tracks the no-password pay switch, whose state arrives
 * through DorriNexPayManager callbacks.
 */
public class SettingPresenter extends FragmentPresenter<FragmentSetting> implements DorriNexPayManager.SignStatusCallback {
    public static final String LOG_TAG = "SettingPresenter =>";
    public static final String RECOMMEND_URL = PluginRely.URL_BASE_PHP + "/zybk/api/recommend/setting?";
    /**
     * Base of the sign request; signNoPasswordPay appends the signed query string and the common
     * URL parameters.
     */
    public static final String ALIPAY_SIGN_URL = PluginRely.URL_BASE_PHP + "/trade/sign/vivo/secret_free_alipay?";
    /**
     * Non-null while a cache clean is running, which stops a second clean from starting.
     * handleMessage sets it back to null on message 900.
     */
    public CacheCleaner mCacheCleaner;
    /**
     * Null until setDesktopIcon or setNightMode first runs, and each of them creates it on demand.
     */
    public ConfigChanger configChanger;
    /**
     * Created in the constructor. This presenter passes itself as the callback for fetchSignStatus
     * and requestSign.
     */
    public DorriNexPayManager presenter;
    /**
     * -1 means no status has arrived yet, and while it stays -1 refreshSwitchState leaves the
     * switch alone. 0 is the only value that shows the switch as checked.
     */
    public int noPwdState = -1;
    /**
     * Gate for updatePayState, which reports only while this is true.
     */
    public boolean mPendingNoPwdCheck;
    /**
     * Second gate for updatePayState, which needs this and mPendingNoPwdCheck both true.
     */
    public boolean noPwdSigned;
    /**
     * Weak, so the presenter does not keep the switch view alive. getSwitch and refreshSwitchState
     * do nothing once it has been collected.
     */
    public WeakReference<PreferenceSwitch> switchRef;
    /**
     * Set after a sign request gets a usable reply. The next refreshSwitchState that reaches the
     * switch uses it once to show a result toast, then clears it.
     */
    public boolean pendingSignToast = false;

    /**
     * Every click from this page goes through here with page_type "setting", so only cli_res_type
     * differs between events.
     */
    public final void reportClick(String click) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "setting";
        eventMapData.cli_res_type = click;
        Util.clickEvent(eventMapData);

    }

    /**
     * Same event as reportClick plus an ext map with one "type" entry; setNightMode, for example,
     * sends "night_mode" with "open" or "close".
     */
    public final void reportClickWithExt(String cli_res_type, String type) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "setting";
        mapData.cli_res_type = cli_res_type;
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("type", type);
        mapData.ext = arrayMap;
        Util.clickEvent(mapData);
    }

    /**
     * No status request is made here, and the first fetch waits for onStart.
     */
    public SettingPresenter(FragmentSetting view) {
        super(view);
        mView = view;
        presenter = new DorriNexPayManager();
    }

    /**
     * Returns null both when setSwitch was never called and when the referenced switch has been
     * collected.
     */
    public PreferenceSwitch getSwitch() {
        return switchRef != null && switchRef.get() != null ? switchRef.get() : null;
    }

    public void openBookUpdate() {
        Bundle bundle = new Bundle();
        // The "newActivity" flag is passed to the router in the bundle.
        bundle.putBoolean("newActivity", true);
        PageRouter.open(getView().getActivity(), PageRouter.buildPageUrl("BookUpdateManagerFragment"), bundle);
    }

    public void openTeenagerMode() {
        APP.startActivity(new Intent(getView().getActivity(), TeenagerModeSettingActivity.class));
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    public void openReadPreference() {
        if (getView() != null && getView().getActivity() != null) {
            BaseFragment fragment = PageRouter.createPluginFragment(PageRouter.buildPluginUrl("pluginwebdiff_bookstore3") + "/ModifyReadPreferenceFragment", null);
            // If the plugin fragment cannot be built, nothing opens, but the click is still
            // reported below.
            if (fragment != null) {
                ((ActivityBase) getView().getActivity()).getCoverFragmentManager().startFragment(fragment);
            }
            reportClick("preference");
        }
    }

    public void openUserInfo() {
        Runnable launch = new Runnable() {
            @Override
            public void run() {
                // The runnable may run only after login finishes, when the fragment or activity
                // could be gone, so it checks them again at that point.
                if (SettingPresenter.this.getView() != null && SettingPresenter.this.getView().getActivity() != null) {
                    String url = Util.pinUrlParam(URL.URL_USER_INFO, "");
                    PageRouter.open(SettingPresenter.this.getView().getActivity(), url, null);
                }

            }
        };
        // If logged in, the page opens at once. Otherwise the login flow receives the runnable to
        // run once login succeeds.
        if (PluginRely.isLoginSuccess()) {
            launch.run();
        } else {
            LoginLauncher.launchLoginInternal(getView().getActivity(), launch, 0);
        }
        this.reportClick("data_edit");
    }

    public void openBackup() {
        // Marks the cloud sync guide as seen the first time the backup page opens, so later visits
        // skip the write.
        if (!SPHelper.getInstance().getBoolean("KEY_CLOUD_SYNC_GUIDE", false)) {
            SPHelper.getInstance().setBoolean("KEY_CLOUD_SYNC_GUIDE", true);
        }

        APP.startActivity(new Intent(getView().getActivity(), ActivitySettingBackup.class));
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        this.reportClick("backup");
    }

    public void logout() {
        BEvent.event("exit_login");
        ((ActivityBase) getView().getActivity()).setDialogEventListener(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object tag) {
                // Only button value 11 clears the account. Any other value closes the dialog and
                // leaves the login as it was.
                boolean logoff = which == 11;
                if (logoff) {
                    SettingPresenter.this.doLogoutCleanup();
                    Util.vipNeedRefresh();
                }
            }
        }, null);
        // Message 3103 carries the button array resource in arg1, and in obj the logout title and
        // tip strings in that order. It is sent to the current handler.
        Message msg = new Message();
        String[] strings = new String[]{APP.getString(R.string.logout_account), APP.getString(R.string.logout_account_tip)};
        msg.what = 3103;
        msg.arg1 = R.array.alert_btn_d;
        msg.arg2 = 0;
        msg.obj = strings;
        APP.getCurrHandler().sendMessage(msg);
        this.reportClick("logoff");
    }

    /**
     * Runs in a fixed order: stops all downloads, logs the account out, resets the view's login
     * state, resets bookshelf sync, then updates the ad schedule.
     */
    public void doLogoutCleanup() {
        BatchDownloaderManager.instance().stopAllDownloads();
        Account.getInstance().logout();
        mView.resetLoginState();
        BookshelfSyncManager.getInstance().resetState();
        AdUtil.updateAdSchedule();
    }

    public void openAutoPayment() {
        if (getView() != null && getView().getActivity() != null) {
            // Without a login, only the login screen opens, with no continuation, so the user has
            // to tap again afterwards. The click is reported either way.
            if (!PluginRely.isLoginSuccess()) {
                LoginLauncher.launchLogin(getView().getActivity());
            } else {
                AutoPaymentFragment fragment = new AutoPaymentFragment();
                ((ActivityBase) getView().getActivity()).getCoverFragmentManager().startFragment(fragment);
            }
            EventMapData mapData = new EventMapData();
            mapData.page_type = "setting";
            mapData.cli_res_type = "auto_recharge";
            Util.clickEvent(mapData);
        }
    }

    public void openAbout() {
        APP.startActivity(new Intent(this.getView().getActivity(), ActivityAbout.class));
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        this.reportClick("about");
    }

    public void openAccountSafety() {
        APP.startActivity(new Intent(this.getView().getActivity(), ActivitySettingAccountSafety.class));
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        this.reportClick("safety");
    }

    public void openNotification() {
        APP.startActivity(new Intent(this.getView().getActivity(), ActivityMessageNotification.class));
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    public void setDesktopIcon(boolean isChecked) {
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }

        // Turning the icon option off clears every launcher badge before the config change is
        // applied.
        if (!isChecked) {
            LauncherBadge.getInstance().clearAllBadges();
        }

        configChanger.enableDesktopIcon(isChecked);
    }

    public void openReaderSettings() {
        SettingNavigator.openReaderSettings(getView().getActivity(), "default");
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        this.reportClick("read_set");
    }

    public void signNoPasswordPay() {
        // Checks run in order: privacy accepted, then the payment app installed, then the request.
        // Each failed check ends the call after its dialog or toast.
        if (!PrivacyPolicyHelper.hasAcceptedPrivacy()) {
            PrivacyPolicyHelper.showPrivacyDialog();
        } else if (!PackageUtil.isInstalled(APP.getAppContext(), "com.eg.android.AlipayGphone")) {
            APP.showToast("您未安装支付宝APP，请先安装");
        } else {
            Map<String, String> params = new HashMap<>();
            // The request carries the user name, and AccountAuthBase.signParams adds signature
            // fields to the same map before it becomes the query string.
            params.put("usr", Account.getInstance().getUserName());
            AccountAuthBase.signParams(params);
            HttpChannel channel = new HttpChannel();
            channel.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest request, int eventType, Object data) {
                    // Event type 0 hides the progress dialog and shows an error toast, and type 5
                    // parses the reply. All other types are ignored, leaving the dialog up.
                    switch (eventType) {
                        case 0:
                            if (SettingPresenter.this.getView() != null && SettingPresenter.this.getView().getActivity() != null) {
                                ((ActivityBase) SettingPresenter.this.getView().getActivity()).hideProgressDialog();
                            }

                            APP.showToast("网络出错");
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        default:
                            break;
                        case 5:
                            if (SettingPresenter.this.getView() != null && SettingPresenter.this.getView().getActivity() != null) {
                                ((ActivityBase) SettingPresenter.this.getView().getActivity()).hideProgressDialog();
                            }

                            // error stays true unless the reply is a JSON string with code 0 and
                            // body.command present. For example, {"code":0,"body":{}} still ends
                            // in the error toast. A missing "Data" object is passed on as null.
                            boolean error = true;
                            if (data != null && data instanceof String) {
                                try {
                                    JSONObject object = new JSONObject((String) data);
                                    int code = object.optInt("code", -1);
                                    if (code == 0) {
                                        JSONObject body = object.optJSONObject("body");
                                        if (body != null) {
                                            JSONObject command = body.optJSONObject("command");
                                            if (command != null) {
                                                JSONObject payData = command.optJSONObject("Data");
                                                AutoPayHelper.startPayFromJson(payData);
                                                // The result toast is not shown here. It appears
                                                // later, when a status callback runs
                                                // refreshSwitchState.
                                                SettingPresenter.this.pendingSignToast = true;
                                                error = false;
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (error) {
                                APP.showToast("网络出错");
                            }
                    }

                }
            });
            // The progress dialog is shown before the request goes out, and only the event 0 and 5
            // branches hide it again.
            if (getView() != null && getView().getActivity() != null) {
                ((ActivityBase) getView().getActivity()).showProgressDialog("请求中");
            }

            String url = ALIPAY_SIGN_URL + Util.getUrledParamStr(params);
            // The signed parameters come first, and then URL.appendURLParam adds the common app
            // parameters to the finished URL.
            url = URL.appendURLParam(url);
            channel.getString(url);
        }
    }

    public void updatePayState() {
        // Reports only when both gates are true and a status is known. The reported enable value
        // is true only for state 0.
        if (mPendingNoPwdCheck) {
            if (noPwdSigned && noPwdState != -1) {
                boolean enable = noPwdState == 0;
                EventTracker.getSettingContent("免密支付管理", true, enable);
            }
        }
    }

    public final void toggleNoPasswordPay() {
        PreferenceSwitch sw = getSwitch();
        // Returns with no event or dialog when no switch is set or it has been collected.
        if (sw == null) {
            return;
        }
        // The event records the state before the change, so a checked switch is reported as
        // enabled.
        EventTracker.clickSettingContent("免密支付管理", true, noPwdState == 0);
        // A checked switch asks for confirmation before closing, and button 11 calls
        // unregisterPresenter. An unchecked switch starts the sign flow straight away.
        if (sw.isChecked()) {
            APP.showDialog(APP.getString(R.string.close_no_password_pay_title), APP.getString(R.string.close_no_password_pay_content), R.array.alert_btn_d, new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object tag) {
                    if (which == 11) {
                        SettingPresenter.this.unregisterPresenter();
                        EventTracker.click_reading_close_window("确定");
                    } else {
                        EventTracker.click_reading_close_window("取消");
                    }

                }
            }, null);
            EventTracker.popup_reading_close_window();
        } else {
            this.signNoPasswordPay();
        }

    }

    public void setNightMode(boolean isChecked) {
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }

        // The second argument is always false from this page.
        configChanger.enableNightMode(isChecked, false);
        reportClickWithExt("night_mode", isChecked ? "open" : "close");
    }

    public void checkUpdate() {
        SoftUpdate.requestUpdateInfoWithCallback(new SoftUpdate.ResultCallback() {
            @Override
            public void onResult(boolean needUpdate) {
                LOG.D("SoftUpdateNew", "设置页面needUpdate: " + (needUpdate ? "需要自更新，屏蔽厂商检测更新" : "不需要自更新，执行厂商检测更新"));
                // The vendor update check runs only when the app's own update is not needed; the
                // log text says this in Chinese.
                if (!needUpdate) SoftUpdate.checkUpdateWithPrompt(true);
            }
        });
        reportClick("update");
    }

    public void clearCache() {
        // Repeated taps during a clean start no second cleaner, but each tap is still reported.
        if (mCacheCleaner == null) {
            mCacheCleaner = new CacheCleaner(getView().getMessageHandler(), PATH.getCacheDir());
            mCacheCleaner.startCleaning();
        }
        reportClick("clear_cache");
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean isHandle = false;
        switch (msg.what) {
            // 1111113 opens the update dialog. 900 frees mCacheCleaner so a new clean can start,
            // sends app message 4 and shows the success toast. Other messages go to the
            // superclass.
            case 1111113:
                SoftUpdate.showUpdateActivityDialog(getView().getActivity(), true);
                isHandle = true;
                break;
            case 900:
                mCacheCleaner = null;
                APP.sendEmptyMessage(4);
                APP.showToast(APP.getResources().getString(R.string.clean_cache_succ));
                isHandle = true;
                break;
        }

        return isHandle ? true : super.handleMessage(msg);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Status is fetched again on every start, so the switch is refreshed each time the page
        // comes back.
        if (presenter != null) {
            presenter.fetchSignStatus(this);
        }

    }

    @Override
    public void onSigned(int state) {
        // Only state 0 is handled. It sets noPwdState to 1, so the refresh unchecks the switch,
        // and other states do nothing.
        if (state == 0) {
            noPwdState = 1;
            refreshSwitchState();
        }

    }

    public void refreshSwitchState() {
        // The work is posted to the UI thread because it changes the switch view and shows toasts.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every state except 0, including -1, turns off APP.showAfterReadManager.
                if (SettingPresenter.this.noPwdState != 0) {
                    APP.showAfterReadManager = false;
                }

                // The switch is updated only when the state is known, the view exists and is not
                // hidden, and the switch is still referenced. Otherwise the state waits in
                // noPwdState for the next refresh.
                if (SettingPresenter.this.noPwdState != -1) {
                    if (SettingPresenter.this.mView != null) {
                        if (!SettingPresenter.this.mView.isHidden()) {
                            if (SettingPresenter.this.switchRef != null) {
                                if (SettingPresenter.this.switchRef.get() != null) {
                                    PreferenceSwitch sw = SettingPresenter.this.switchRef.get();
                                    // Shown at most once per sign request, because the flag is
                                    // cleared before the toast.
                                    if (SettingPresenter.this.pendingSignToast) {
                                        SettingPresenter.this.pendingSignToast = false;
                                        if (SettingPresenter.this.noPwdState == 0) {
                                            APP.showToast("免密签约成功");
                                        } else {
                                            APP.showToast("免密支付签约失败，请稍后再试");
                                        }
                                    }

                                    // For example, noPwdState 0 checks the switch, while 1 or 2
                                    // unchecks it.
                                    sw.setChecked(SettingPresenter.this.noPwdState == 0);
                                    SettingPresenter.this.updatePayState();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onStatus(int state) {
        // Stores the raw state with no mapping, unlike onSigned, and the refresh reads it as is.
        noPwdState = state;
        refreshSwitchState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Despite its name, this asks DorriNexPayManager to process the sign change. The result comes
     * back through the callbacks.
     */
    public void unregisterPresenter() {
        if (presenter != null) {
            presenter.requestSign(this);
        }
    }

    public void openFont() {
        Plugin.startFont(this.getView().getActivity(), null, 0);
        this.reportClick("font");
    }

    public void openPlugin() {
        Plugin.startPlugin(this.getView().getActivity(), null);
        this.reportClick("plug_in");
    }

    public void openSkin() {
        Plugin.startSkin(this.getView().getActivity(), null, 2);
        this.reportClick("theme");
    }

    public void openAppRating() {
        // Opens the system settings page for this package through PermissionUtils.
        PermissionUtils.openAppSettings(APP.getCurrActivity(), APP.getPackageName());
    }

    public void openUserAgreement() {
        Online.startURL(URL.URL_BASE_PHP + "/agreement-service/formal/vivo/277331d2-04b0-4379-a5e3-cb996763cbde.html");
    }

    public void openStatement() {
        Online.startURL(URL.URL_BASE_PHP + "/fe3/zybook/other/statement/agreement.html");
    }

    public void setSwitch(PreferenceSwitch preferenceSwitch) {
        // Has to be called before toggleNoPasswordPay or refreshSwitchState can have any effect,
        // and a later call replaces the reference.
        switchRef = new WeakReference<>(preferenceSwitch);
    }

    public void onNoPasswordPayClick() {
        toggleNoPasswordPay();
    }

    public void reportPopupLogout() {
        // Sends fixed properties for the logout window popup. A JSON failure is logged and the
        // event is dropped.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("page", "设置");
            jsonObject.put("page_type", "setting");
            jsonObject.put("page_key", "");
            jsonObject.put("from_page", "我的");
            jsonObject.put("from_page_type", "mine");
            jsonObject.put("from_page_key", "");
            jsonObject.put("block", "window");
            jsonObject.put("tab", "我的");
            jsonObject.put("position", "");
            SensorsAnalytics.track("popup_Logout_Window", jsonObject);
        } catch (Exception e) {
            LOG.e(e);
        }

    }

    public void reportBindWindow(boolean isBind) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("page", "设置");
            jsonObject.put("page_type", "setting");
            jsonObject.put("page_key", "");
            jsonObject.put("from_page", "我的");
            jsonObject.put("from_page_type", "mine");
            jsonObject.put("from_page_key", "");
            jsonObject.put("block", "window");
            jsonObject.put("tab", "我的");
            jsonObject.put("position", "");
            // Same properties as reportPopupLogout, plus "button" set to "bind" or "close", sent
            // as a click event.
            if (isBind) {
                jsonObject.put("button", "bind");
            } else {
                jsonObject.put("button", "close");
            }

            SensorsAnalytics.track("click_Logout_Window", jsonObject);
        } catch (Exception e) {
            LOG.e(e);
        }

    }
}
