/*
 * Shows push-notification switches, one per reminder kind, and keeps each switch in step with
 * local storage and with the reports sent through PushReportViewModel. The sign switch is stored
 * only in ConfigMgr's general config. The other five are kept as 1 or 0 under their own keys in
 * the "push" MMKV store, and three of them are also written to the general config. On every resume
 * the listeners are detached, the states are reloaded, and the listeners are reattached. Each user
 * toggle goes through the shared switchListener, which logs a tracking event, stores the value,
 * opens the system notification settings when needed and reports the new state.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.tencent.mmkv.MMKV;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.databinding.SettingSystemNotificationBinding;
import com.torbedor.read.kt.viewmodel.PushReportViewModel;

import app.util.NotificationGuide;

import kf.SensorsStats;
import kf.KeyValueStore;

import app.view.callback.ViewBooleanListener;

public class ActivitySettingNotification extends ActivityBase {
    public Line_SwitchButton signSwitch;
    public Line_SwitchButton bigBundleSwitch;
    public Line_SwitchButton aiRecommendSwitch;
    public Line_SwitchButton recommendSwitch;
    public Line_SwitchButton activitySwitch;
    public Line_SwitchButton voucherSwitch;
    public SettingSystemNotificationBinding binding;
    public PushReportViewModel pushViewModel;
    public MMKV pushStore;

    private void setupSwitches() {
        binding.titleBar.setTitleRes(R.string.setting_notification_setting);
        signSwitch = binding.signReminderSwitch;
        bigBundleSwitch = binding.bigBundleSwitch;
        aiRecommendSwitch = binding.aiRecommendSwitch;
        recommendSwitch = binding.recommendSwitch;
        activitySwitch = binding.activitySwitch;
        voucherSwitch = binding.ticketReminderSwitch;

        signSwitch.setTitle(R.string.setting_notification_sign);
        bigBundleSwitch.setTitle(R.string.label_big_bundle);
        aiRecommendSwitch.setTitle(R.string.label_ai_recommend);
        recommendSwitch.setTitle(R.string.setting_notification_recommend);
        activitySwitch.setTitle(R.string.setting_notification_activity);
        voucherSwitch.setTitle(R.string.setting_notification_ticket);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the MMKV store cannot be opened, the activity closes before the binding or view model
        // is created.
        pushStore = MMKV.mmkvWithID("push");
        if (pushStore == null) {
            finish();
            return;
        }
        binding = SettingSystemNotificationBinding.inflate(getLayoutInflater());
        pushViewModel = new ViewModelProvider(this).get(PushReportViewModel.class);
        setContentView(binding.getRoot());

        // setupSwitches must run before bindListeners, because bindListeners dereferences the
        // switch fields that setupSwitches assigns. switchListener is already non-null here
        // because field initializers run when the object is constructed.
        setupSwitches();
        bindListeners();
        SensorsStats.INSTANCE.track("push_page_expose", new Object[]{"is_normal_expose", true});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Detaching first means the setChecked calls in loadSwitchStates cannot reach
        // switchListener. Restoring the state therefore neither rewrites storage nor sends reports
        // or tracking events.
        clearListeners();
        loadSwitchStates();
        bindListeners();
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * @Note : Initialize and display push settings switch
     */
    private void loadSwitchStates() {
        syncSignSwitch(); // Sync sign reminder switch with the cached state and notification permission
        applySwitchState(bigBundleSwitch, "KEY_PUSH_SWITCH_BIG_BUNDLE", true, "renewIcoin"); // Big bundle reminder
        applySwitchState(aiRecommendSwitch, "KEY_PUSH_SWITCH_AI_RECOMMEND", true, "AIRecommend");
        // For the recommend, activity and voucher switches, the general-config flag is only the
        // default used when the MMKV key is absent. Once the key exists, the stored 1 or 0
        // decides.
        boolean recommandChecked = ConfigMgr.getInstance().getGeneralConfig().mRecommendPushEnabled;
        applySwitchState(recommendSwitch, "KEY_PUSH_SWITCH_RECOMMEND", recommandChecked, "recommend"); // Recommend
        boolean activityChecked = ConfigMgr.getInstance().getGeneralConfig().mActivityPushEnabled;
        applySwitchState(activitySwitch, "KEY_PUSH_SWITCH_ACTIVITY", activityChecked, "activity"); // Activity
        boolean voucherChecked = ConfigMgr.getInstance().getGeneralConfig().noticeTicket;
        applySwitchState(voucherSwitch, "KEY_PUSH_SWITCH_IVOUCHER_EXPIRED", voucherChecked, "ivoucherExpired"); // Voucher
    }

    /**
     * @Note : Update the sign reminder switch according to the cached state and notification authorization status
     */
    private void syncSignSwitch() {
        final boolean checked = ConfigMgr.getInstance().getGeneralConfig().mSignPushEnabled;
        // The sign state is reported on every load until that flag reads true. The switch is shown
        // checked only when the config flag is on and notifications are enabled.
        if (!KeyValueStore.INSTANCE.getBoolean("HAS_INITIALIZED_SIGN_NOTIFICATION_SWITCH_STATUS", false)) {
            // switch status was never initialized, so report the cached state
            pushViewModel.reportSign(checked);
        }
        signSwitch.setChecked(checked && Util.isNotificationEnabled(this));
    }

    /**
     * @Note : Binding Switch listener
     */
    private void bindListeners() {
        signSwitch.setListenerCheck(switchListener);
        bigBundleSwitch.setListenerCheck(switchListener);
        aiRecommendSwitch.setListenerCheck(switchListener);
        recommendSwitch.setListenerCheck(switchListener);
        activitySwitch.setListenerCheck(switchListener);
        voucherSwitch.setListenerCheck(switchListener);
    }

    /**
     * @Note : Release Switch listener
     */
    private void clearListeners() {
        signSwitch.setListenerCheck(null);
        bigBundleSwitch.setListenerCheck(null);
        aiRecommendSwitch.setListenerCheck(null);
        recommendSwitch.setListenerCheck(null);
        activitySwitch.setListenerCheck(null);
        voucherSwitch.setListenerCheck(null);
    }

    /**
     * @Note : Unified management Switch status changes
     */
    public final ViewBooleanListener switchListener = new ViewBooleanListener() {
        @Override
        public void onToggle(View view, boolean isChecked) {
            // The clicked view is compared with each switch field to pick the branch. Each branch
            // first logs a tracking event with its own module name and then stores and reports the
            // change.
            if (view == signSwitch) {
                reportReminderClick("签到", isChecked);
                // The sign switch is stored only in the general config and is reported through
                // reportSign rather than setPushSwitch, so it has no MMKV key.
                ConfigMgr.getInstance().getGeneralConfig().enableSignPush(isChecked);
                if (isChecked && !Util.isNotificationEnabled(getApplicationContext())) {
                    // if notifications is off
                    NotificationGuide.openNotificationSettings(ActivitySettingNotification.this);
                }
                pushViewModel.reportSign(isChecked);
            } else if (view == bigBundleSwitch) {
                reportReminderClick("阅饼包", isChecked);
                setPushSwitch(isChecked, "KEY_PUSH_SWITCH_BIG_BUNDLE", "renewIcoin");
            } else if (view == aiRecommendSwitch) {
                reportReminderClick("猜你喜欢", isChecked);
                setPushSwitch(isChecked, "KEY_PUSH_SWITCH_AI_RECOMMEND", "AIRecommend");
            } else if (view == recommendSwitch) {
                reportReminderClick("推荐内容", isChecked);
                ConfigMgr.getInstance().getGeneralConfig().enableRecommendPush(isChecked);
                setPushSwitch(isChecked, "KEY_PUSH_SWITCH_RECOMMEND", "recommend");
            } else if (view == activitySwitch) {
                reportReminderClick("活动", isChecked);
                ConfigMgr.getInstance().getGeneralConfig().enableActivityPush(isChecked);
                setPushSwitch(isChecked, "KEY_PUSH_SWITCH_ACTIVITY", "activity");
            } else if (view == voucherSwitch) {
                reportReminderClick("代金券过期", isChecked);
                ConfigMgr.getInstance().getGeneralConfig().setNoticeTicket(isChecked);
                setPushSwitch(isChecked, "KEY_PUSH_SWITCH_IVOUCHER_EXPIRED", "ivoucherExpired");
            }
        }
    };

    /**
     * @Note : Tracking event for a reminder click
     * @param moduleName    module name
     * @param isChecked     toggle state
     */
    private void reportReminderClick(String moduleName, boolean isChecked) {
        SensorsStats.INSTANCE.track(
                "push_reminder_click",
                new Object[]{"module_name", moduleName,
                "switch_condition", isChecked}
        );
    }

    /**
     * @Note : Application Preference initialization switch state
     * @param aSwitch       Switch view control
     * @param storeKey      key value of persistence
     * @param defaultValue  default switch status
     * @param opeType       interface parameters
     */
    private void applySwitchState(Line_SwitchButton aSwitch, String storeKey, boolean defaultValue, String opeType) {
        // -1 marks a key that was never written. For example, on a first visit with no
        // AI-recommend key, this reads -1, stores 1, reports (true, "AIRecommend") and shows the
        // switch checked. Later visits read 1 and skip the report.
        int isSwitchOpen = pushStore.decodeInt(storeKey, -1);
        boolean checked;
        if (isSwitchOpen == -1) {
            pushStore.encode(storeKey, defaultValue ? 1 : 0);
            checked = defaultValue;
            pushViewModel.reportPush(defaultValue, opeType);
        } else {
            checked = isSwitchOpen == 1;
        }
        // With notifications disabled, the switch shows off while the stored value stays
        // unchanged.
        aSwitch.setChecked(checked && Util.isNotificationEnabled(this));
    }

    /**
     * @Note : update the preferences, open the system notification settings
     *         if necessary and report the state
     * @param isChecked     new status of the switch
     * @param storeKey      key value of persistence
     * @param opeType       interface parameters
     */
    private void setPushSwitch(boolean isChecked, String storeKey, String opeType) {
        // The value is stored before the settings screen opens and before the report is sent, so
        // storage keeps the choice even if notifications stay disabled.
        pushStore.encode(storeKey, isChecked ? 1 : 0);
        if (isChecked && !Util.isNotificationEnabled(getApplicationContext())) {
            NotificationGuide.openNotificationSettings(this);
        }
        pushViewModel.reportPush(isChecked, opeType);
    }
}
