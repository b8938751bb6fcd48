/*
 * Shows the reader settings screen. It inflates the preference layout, looks up each item into a
 * field, copies the current read and general config into the switches and list summaries, and
 * sends every user change through onPreferenceChange to ConfigChanger along with an analytics
 * event. The bookshelf recommend switch is added only for logged-in users. Its state is queried
 * from the server in onResume, cached under "sp_bkshelf_recommend", and sent back in onStop only
 * when the user toggled it. Setup order matters: the layout must be inflated before
 * bindPreferences, and both refreshSettingStates and bindListeners dereference the bound fields.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import app.stat.EventReporter;
import app.stat.EventTracker;
import app.stat.SensorsAnalytics;

import org.json.JSONObject;

/**
 * The same instance is registered as both click and change listener on every item, so each handler
 * tells items apart by identity with the bound fields.
 */
public class FragmentSettingDefault extends AbsFragmentSetting
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public PreferenceRightIcon protectEyesItem;
    public PreferenceSwitch immersiveSwitch;
    public PreferenceSwitch systemBarSwitch;
    public PreferenceSwitch batteryNumberSwitch;
    public PreferenceSwitch volumeKeySwitch;
    public PreferenceSwitch cloudSyncSwitch;
    public PreferenceSwitch autoDownloadFontSwitch;
    public PreferenceSwitch openAnimationSwitch;
    public PreferenceSwitch sendIdeaSelfSwitch; // 想法仅自己可见开关

    public PreferenceSwitch topInfoBarSwitch;
    public PreferenceSwitch bottomInfoBarSwitch;
    public PreferenceSwitch realBookSwitch;
    public PreferenceSwitch twoPageSwitch;
    public PreferenceRightIcon autoBuyItem;
    public PreferenceRightIcon payAfterReadItem;
    public PreferenceSwitch bookshelfRecommendSwitch;
    public PreferenceSwitch notificationReadSwitch;

    public ListPreference screenCloseTimePref;
    public ListPreference restMindPref;
    public ListPreference progressStylePref;
    public ListPreference progressModePref;
    /**
     * Applies each setting change to the reader config; it is created last in onCreate, so it only
     * exists once the change handlers can be reached by user input.
     */
    public ConfigChanger configChanger;

    /**
     * Set to true once a server query returns a usable status; while it stays false after a query
     * completes, the switch falls back to the cached value.
     */
    public boolean recommendLoaded = false;
    /**
     * Set when the user toggles the recommend switch with a network available;
     * submitRecommendState sends an update only when this is true.
     */
    public boolean recommendChanged = false;
    /**
     * While false, handleSettingClick swallows every click; onActivityResult sets it back to true
     * for request 0x7000 when no OK result arrives.
     */
    public boolean clickEnabled = true;
    /**
     * Read from the "free_type" argument on every refresh; when true, the progress style is fixed
     * to percentage and the two-page switch rejects changes.
     */
    public boolean isFreeBook = false;// 是否是免费图书

    /**
     * Values of the type query parameter; only TYPE_UPDATE also carries a status parameter in
     * buildRecommendUrl.
     */
    public static final int TYPE_QUERY = 1;
    public static final int TYPE_UPDATE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before bindPreferences, because findPreference only finds items that the XML
        // has already added to the screen.
        addPreferencesFromResource(R.xml.setting_txt);
        bindPreferences();
        // Runs before bindListeners; both of them dereference the fields that bindPreferences
        // filled.
        refreshSettingStates();
        bindListeners();
        // 功能改变新类
        configChanger = new ConfigChanger();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Reloads the list values from config before the click is handled, so a list dialog opens
        // with the currently stored choice selected.
        refreshListValues();// 更新list 
        return handleSettingClick(preference);
    }

    /**
     * Every path returns true, which marks the click as consumed; unmatched preferences do
     * nothing. Clicks are ignored entirely while clickEnabled is false.
     */
    public boolean handleSettingClick(Preference preference) {
        if (!clickEnabled) {
            return true;
        }

        if (protectEyesItem == preference) {
            //护眼模式设置页面
            BEvent.event("mu050801");
            Intent intent = new Intent(getActivity(), ActivitySettingProtectEyes.class);
            // A negative request code means no result is delivered back, so the eye-protection
            // summary is updated by refreshSettingStates in onResume instead.
            getActivity().startActivityForResult(intent, -1);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in,
                    R.anim.push_left_out);

        }else if (autoBuyItem == preference) {
            openAutoBuySetting();
        } else if (payAfterReadItem == preference) {
            openPayAfterReadSetting();
            EventTracker.clickSettingContent(payAfterReadItem.getTitle(), false,false);
        } else if (progressStylePref == preference){
            EventReporter.reportSettingClick("read_speed","进度显示形式","","");
        } else if (progressModePref == preference){
            EventReporter.reportSettingClick("read_speed","进度显示范围","","");
        }
        return true;
    }

    // 自动购买设置
    public final void openAutoBuySetting() {
        Intent intent = new Intent(getActivity(), ActivitySettingAutoBuy.class);
        startActivity(intent);
        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    // 读后付设置
    public final void openPayAfterReadSetting() {
        Intent intent = new Intent(getActivity(), ActivitySettingPayAfterRead.class);
        startActivity(intent);
        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Missing keys are skipped, so repeated calls are harmless; for example,
     * hideImmersiveIfUnsupported runs on every refresh, but the item is removed only once.
     */
    public void removePreferenceByRes(int keyRes) {
        Preference pref = findPreference(getString(keyRes));
        if (pref != null)
            getPreferenceScreen().removePreference(pref);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page info is sent to analytics again on every resume, not only when the fragment is
        // created.
        Bundle bundle = new Bundle();
        bundle.putString("page", "阅读设置");
        bundle.putString("page_type", "read_setting");
        bundle.putString("page_key", "none");
        SensorsAnalytics.setPageInfo(bundle);

        if (APP.showAfterReadManager) {
            // bindListeners added payAfterReadItem to the screen under the same flag, so the item
            // is dereferenced here only when it is shown.
            EventTracker.getSettingContent(payAfterReadItem.getTitle());
        }
        // Refreshes from config first; requestRecommendState then returns immediately when no
        // recommend switch exists, which is the case for users with no user name.
        refreshSettingStates();

        requestRecommendState();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Sends a pending recommend change on every stop, so a toggle is submitted when the user
        // leaves the screen rather than when the switch is tapped.
        submitRecommendState();
    }

    public void hideImmersiveIfUnsupported() {
        if (!DeviceInfor.isCanImmersive(APP.getAppContext())) {
            // The item is only detached from the screen; the immersiveSwitch field keeps its
            // reference, so later setChecked calls on it still work.
            removePreferenceByRes(R.string.setting_key_setting_show_immersive);
        }
    }

    /**
     * Only a non-empty user name creates the switch. It is built once and appended at the end of
     * the screen; later calls only re-attach the change listener.
     */
    public final void initRecommendSwitch() {
        if (!TextUtils.isEmpty(Account.getInstance().getUserName())) {
            if (bookshelfRecommendSwitch == null) {
                bookshelfRecommendSwitch = new PreferenceSwitch(getActivity());
                bookshelfRecommendSwitch.setTitleText(getString(R.string.setting_bookshelf_recommend));
                bookshelfRecommendSwitch.setKey(getString(R.string.setting_key_setting_bookshelf_recommend));
                getPreferenceScreen().addPreference(bookshelfRecommendSwitch);
            }
            bookshelfRecommendSwitch.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Shows the loading dialog and sends a type=1 query. The listener handles message type 0
     * (error) by restoring the cached state, and type 5 (done) by parsing the body. Both paths
     * hide the dialog on the main thread, because the switch and dialog are UI objects.
     */
    public final void requestRecommendState() {
        if (bookshelfRecommendSwitch == null) {
            return;
        }
        showLoadingDialog();
        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int msgType, Object obj) {
                // Stops before touching preferences once the fragment has left its activity.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // 0: 请求出错，5: 请求完成
                if (msgType == 0) {
                    IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            restoreRecommendSwitch();
                            hideLoadingDialog();
                        }
                    });
                } else if (msgType == 5) {
                    IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (obj != null) {
                                String str = (String) obj;
                                JSONObject jObj = null;

                                try {
                                    jObj = new JSONObject(str);

                                    // For example, {"code":0,"body":{"status":0}} unchecks the
                                    // switch, caches 0 and marks the state loaded. A missing code
                                    // or body throws inside the try and is only logged.
                                    if (jObj.getInt("code") == 0) {
                                        JSONObject body = jObj.optJSONObject("body");
                                        int status = body.optInt("status", -1);
                                        // A status of -1 is the optInt default, meaning the body
                                        // had no status, so nothing is applied.
                                        if (status != -1) {
                                            bookshelfRecommendSwitch.setChecked(status == 1);
                                            SPHelper.getInstance().setInt("sp_bkshelf_recommend", status);

                                            recommendLoaded = true;
                                        }
                                    }
                                } catch (Exception e) {
                                    LOG.e(e);
                                }
                            }

                            // Covers a null body, a non-zero code, a missing status or a parse
                            // failure, by showing the last cached value instead.
                            if (!recommendLoaded) {
                                restoreRecommendSwitch();
                            }
                            hideLoadingDialog();
                        }
                    });
                }
            }
        });
        ch.getString(buildRecommendUrl(TYPE_QUERY, -1));
    }

    /**
     * Builds the query string on the recommend endpoint. For example, (TYPE_UPDATE, 0) gives
     * "?type=2&status=0", and (TYPE_QUERY, -1) gives "?type=1" because the status is ignored.
     * URL.appendURLParam then adds its shared parameters.
     */
    public final String buildRecommendUrl(int type, int status) {
        StringBuilder sb = new StringBuilder(URL.URL_BKSHELF_RECOMMEND_STATE);

        sb.append("?type=");
        sb.append(type);

        if (type == TYPE_UPDATE) {
            sb.append("&status=");
            sb.append(status);
        }

        return URL.appendURLParam(sb.toString());
    }

    public final void restoreRecommendSwitch() {
        // With nothing cached, the default of 1 shows the switch as checked.
        int status = SPHelper.getInstance().getInt("sp_bkshelf_recommend", 1);
        bookshelfRecommendSwitch.setChecked(status == 1);
    }

    /**
     * Sends the switch's current checked state as a type=2 update. With no network it only shows a
     * toast, and recommendChanged stays true, so the next stop tries again. The cache is written
     * only when the server answers with code 0; otherwise any server msg is shown as a toast.
     */
    public final void submitRecommendState() {
        if (bookshelfRecommendSwitch != null && recommendChanged) {
            if (Device.getNetType() == -1) {
                APP.showToast("推荐书籍状态设置失败，请检查网络后重试");
                return;
            }
            HttpChannel ch = new HttpChannel();
            // The status is captured before the request, so the cache records what was sent, even
            // if the switch changes while the request is in flight.
            final int status = bookshelfRecommendSwitch.isChecked() ? 1 : 0;
            ch.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest request, int msgType, Object obj) {
                    // 5: 请求完成
                    if (msgType == 5 && obj != null) {
                        String str = (String) obj;
                        try {
                            JSONObject jObj = new JSONObject(str);
                            if (jObj.getInt("code") != 0) {
                                String msg = jObj.optString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    APP.showToast(msg);
                                }
                            } else {
                                SPHelper.getInstance().setInt("sp_bkshelf_recommend", status);
                            }
                        } catch (Exception e) {
                            LOG.e(e);
                        }
                    }
                }
            });
            ch.getString(buildRecommendUrl(TYPE_UPDATE, status));
        }
    }

    public final void initNotificationSwitch() {
        // Defaults to true, so read-mode notifications are shown until the user turns them off.
        boolean showReadNotification = SPHelper.getInstance().getBoolean("sp_setting_notification_show_read", true);
        // Built once and appended to the screen; every refresh then re-applies the stored value
        // and the listener.
        if (notificationReadSwitch == null) {
            notificationReadSwitch = new PreferenceSwitch(getActivity());
            notificationReadSwitch.setTitleText(getString(R.string.setting_notification_show_read_mode));
            notificationReadSwitch.setKey(getString(R.string.setting_key_notification_show_read_mode));
            getPreferenceScreen().addPreference(notificationReadSwitch);
        }
        notificationReadSwitch.setOnPreferenceChangeListener(this);
        notificationReadSwitch.setChecked(showReadNotification);
    }

    @Override
    public void assembleToolbar() {
        toolbar.setTitle(R.string.setting);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of -1 is Activity.RESULT_OK; only an OK result with data refreshes. Any
        // other outcome just re-enables clicks. All other request codes refresh the screen.
        if (requestCode == 0x7000) {
            if (resultCode == -1 && data != null) {
                refreshSettingStates();
            } else {
                clickEnabled = true;
            }
        } else {
            refreshSettingStates();
        }
    }

    private static final String TAG = "fragmentSettingDefault";

    /**
     * Called from onCreate, onResume and onActivityResult. Each switch field is dereferenced
     * without a null check, so every key read in bindPreferences must exist in setting_txt.
     */
    public void refreshSettingStates() {
        // 阅读设置界面刷新的数值
        // 沉浸式全屏状态判断
        immersiveSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive);
        // 声音键翻页设置
        volumeKeySwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey);
        // 是否关闭动画
        openAnimationSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation);
        // 想法是否仅自己可见
        sendIdeaSelfSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself);
        // 系统状态栏状态
        systemBarSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
        // 上下状栏
        topInfoBarSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar);
        bottomInfoBarSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar);
        // 电量显示
        batteryNumberSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowBatteryNumber);
        // 图书边
        realBookSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableRealBook);
        // 横屏翻页
        twoPageSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableTwoPage);
        // 云同步
        cloudSyncSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud);
        // 字体自动下载
        autoDownloadFontSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mAutoDownloadFont);

        // The eye-protection item has no switch; the on or off state is shown only through its
        // summary text.
        boolean protectEyesEnable = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesItem.setSummary(APP.getString(protectEyesEnable ?
                R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));

        // Sets each list's value first, so that the value and the summary written next come from
        // the same config numbers.
        refreshListValues();
        setListSummaryByValue(screenCloseTimePref, ConfigMgr.getInstance()
                .getReadConfig().mCustomLightUpTime + "");
        // 休息提醒
        setListSummaryByValue(restMindPref, ConfigMgr.getInstance()
                .getReadConfig().mRestMindTime + "");

        // 进度条显示模式
        Bundle bundle = getArguments();
        // Arguments are read again on every refresh, and this flag is what bindListeners and the
        // two-page handler check.
        isFreeBook = bundle != null && bundle.getBoolean("free_type", false);
        boolean isLocalBook = bundle != null && bundle.getBoolean("setting_local_book", false);
        //免费模式且非本地书，不能自定义进度类型
        if (!FreeControl.getInstance().isCurrentFreeMode() || isLocalBook) {
            if (isFreeBook) {
                progressStylePref.setSummary("百分比");
            } else {
                setListSummaryByValue(progressStylePref, ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle + "");
            }
            // 进度范围
            setListSummaryByValue(progressModePref, ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode + "");
        } else {
            removePreferenceByKey(getString(R.string.setting_key_read_progress_show_type));
            removePreferenceByKey(getString(R.string.setting_key_read_progress_mode));
        }
        //不支持沉浸式时移除该项
        hideImmersiveIfUnsupported();
        //推荐书籍
        initRecommendSwitch();
        //通知栏开关
        initNotificationSwitch();
    }

    /**
     * 从配置中心刷新状态
     */
    public final void refreshListValues() {
        // Config numbers are turned into strings, because ListPreference stores and matches its
        // values as strings.
        String value = ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime + "";
        screenCloseTimePref.setValue(value);
        value = ConfigMgr.getInstance().getReadConfig().mRestMindTime + "";
        restMindPref.setValue(value);
        progressStylePref.setValue(ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle + "");
        progressModePref.setValue(ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode + "");
    }

    /**
     * 设置列表项的展示内容
     */
    public void setListSummaryByValue(ListPreference listPref, String value) {
        // The value must be one of the list's entry values. findIndexOfValue returns -1 otherwise,
        // and indexing getEntries() with -1 throws ArrayIndexOutOfBoundsException.
        int index = listPref.findIndexOfValue(value);
        listPref.setSummary(listPref.getEntries()[index]);
    }

    public final void showLoadingDialog() {
        // Shown by requestRecommendState and hidden in both of its listener branches.
        APP.showProgressDialog("加载中");
    }

    public final void hideLoadingDialog() {
        APP.hideProgressDialog();
    }

    public void bindListeners() {
        // immersiveSwitch is the only switch here checked for null; the others are assumed to
        // exist in the layout.
        if (immersiveSwitch != null)
            immersiveSwitch.setOnPreferenceChangeListener(this);
        volumeKeySwitch.setOnPreferenceChangeListener(this);
        openAnimationSwitch.setOnPreferenceChangeListener(this);
        sendIdeaSelfSwitch.setOnPreferenceChangeListener(this);
        protectEyesItem.setOnPreferenceClickListener(this);
        systemBarSwitch.setOnPreferenceChangeListener(this);
        topInfoBarSwitch.setOnPreferenceChangeListener(this);
        bottomInfoBarSwitch.setOnPreferenceChangeListener(this);
        batteryNumberSwitch.setOnPreferenceChangeListener(this);
        realBookSwitch.setOnPreferenceChangeListener(this);
        twoPageSwitch.setOnPreferenceChangeListener(this);
        autoBuyItem.setOnPreferenceClickListener(this);
        // Whether the pay-after-read item appears depends on APP.showAfterReadManager. Its click
        // listener is set either way, so it works whenever the item is shown.
        if (payAfterReadItem != null) {
            payAfterReadItem.setOnPreferenceClickListener(this);
            if (APP.showAfterReadManager) {
                getPreferenceScreen().addPreference(payAfterReadItem);
            } else {
                getPreferenceScreen().removePreference(payAfterReadItem);
            }
        }

        cloudSyncSwitch.setOnPreferenceChangeListener(this);
        autoDownloadFontSwitch.setOnPreferenceChangeListener(this);

        // The lists get a click listener as well as a change listener, so that onPreferenceClick
        // can reload their values before the dialog opens.
        screenCloseTimePref.setOnPreferenceChangeListener(this);
        restMindPref.setOnPreferenceChangeListener(this);
        progressStylePref.setOnPreferenceChangeListener(this);
        screenCloseTimePref.setOnPreferenceClickListener(this);
        restMindPref.setOnPreferenceClickListener(this);
        progressStylePref.setOnPreferenceClickListener(this);
        progressModePref.setOnPreferenceChangeListener(this);
        progressModePref.setOnPreferenceClickListener(this);

        // 根据进度条样式 进行 进度条显示
        if (!TextUtils.isEmpty(progressStylePref.getSummary())) {
            // Uses the summary that refreshSettingStates wrote, so the range stays disabled from
            // the start in page-number style; onListPreferenceChanged does the same when the style
            // changes later.
            if ("页码".equals(progressStylePref.getSummary())) { //章节模式，不允许手动选择进度范围
                progressModePref.setEnabled(false);
            }
        }

        // Runs after the summary check above, so a free book always ends with a fixed, disabled
        // percentage style.
        if (isFreeBook) {
            progressStylePref.setSummary("百分比");
            progressStylePref.setEnabled(false);
        }

    }

    public void bindPreferences() {
        // Each lookup casts by key; a key missing from the layout leaves the field null, and an
        // item of another class throws ClassCastException.
        immersiveSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_setting_show_immersive));
        systemBarSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_state));
        batteryNumberSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_battery_type));
        volumeKeySwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_sound_key));
        openAnimationSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_use_open_book_animation));
        protectEyesItem = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_protect_eyes_model));
        cloudSyncSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_cloud_sysch));
        autoBuyItem = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_read_auto_buy));
        payAfterReadItem = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_title_pay_after_read));
        topInfoBarSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_topbar));
        bottomInfoBarSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_bottombar));
        realBookSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_book_bian));
        twoPageSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_cover_flower));
        autoDownloadFontSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_auto_download_font_string));
        sendIdeaSelfSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_sendidea_onlyforself));

        screenCloseTimePref = (ListPreference) findPreference(getString(R.string.setting_key_screen_close_time));
        restMindPref = (ListPreference) findPreference(getString(R.string.setting_key_title_sleep));
        progressStylePref = (ListPreference) findPreference(getString(R.string.setting_key_read_progress_show_type));
        progressModePref = (ListPreference) findPreference(getString(R.string.setting_key_read_progress_mode));
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Switches go to onSwitchPreferenceChanged and lists to onListPreferenceChanged; any other
        // preference type returns false, which rejects the new value.
        if (preference instanceof ListPreference) {
            return onListPreferenceChanged(preference, newValue);
        } else if (preference instanceof SwitchPreference) {
            return onSwitchPreferenceChanged(preference, newValue);
        }
        return false;
    }


    /**
     * 处理List选项内容变化事件
     */
    public boolean onListPreferenceChanged(Preference preference, Object newValue) {
        // Every list's entry values must parse as integers; Integer.parseInt throws
        // NumberFormatException on anything else.
        String value = (String) newValue;
        if (APP.getString(R.string.setting_key_screen_close_time).equals(preference.getKey())) {
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("set", value);
            BEvent.event("ScreenOffTime", map);
            //阅读 自动关屏
            int mLightUpTime = Integer.parseInt(value);
            // Each list branch sends an analytics event with the raw value and then applies the
            // parsed number through configChanger.
            configChanger.customLightUpTimeTo(mLightUpTime);
        } else if (APP.getString(R.string.setting_key_title_sleep).equals(preference.getKey())) {
            //休息提醒
            //数据统计用     
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("set", value);
            BEvent.event("breakTips_mode", map);
            int minute = Integer.parseInt(value);
            configChanger.restMindTimeTo(minute);
        } else if (APP.getString(R.string.setting_key_read_progress_show_type).equals(preference.getKey())) {
            //进度显示样式
            //数据统计用
            ArrayMap map = new ArrayMap<String, String>();
            map.put("set", "" + value);
            BEvent.event("proForm", map);
            int mReadProgStyle = Integer.parseInt(value);
            configChanger.restReadProgStyleTo(mReadProgStyle);
            if (null != newValue) {
                try {
                    // Choosing style "1" forces the range to the current chapter (mode 1) and
                    // locks the range list; any other style unlocks it again.
                    if ("1".equals(newValue)) {
                        //如果改为展示页码 则不允许手动设置进度范围 仅为本章范围
                        if (null != progressModePref) {
                            progressModePref.setSummary("本章");
                            progressModePref.setEnabled(false);
                            configChanger.restReadProgressModeTo(1);
                        }
                    } else {
                        if (null != progressModePref) {
                            progressModePref.setEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    LOG.E(TAG, "Exception" + e.getMessage());
                }
            }

        } else if (APP.getString(R.string.setting_key_read_progress_mode).equals(preference.getKey())) {
            int mReadProgressMode = Integer.parseInt(value);
            configChanger.restReadProgressModeTo(mReadProgressMode);
        }

        // Writes the chosen entry as the summary for every list; returning true lets the
        // ListPreference store the new value.
        setListSummaryByValue((ListPreference) preference, value);
        return true;
    }

    /**
     * 处理Switch选项内容变化事件
     */
    public boolean onSwitchPreferenceChanged(Preference preference, Object newValue) {
        // Switch preferences deliver a Boolean; most branches report it as "1" or "0" in the "tg"
        // field of an analytics event.
        final boolean isChecked = (Boolean) newValue;
        if (openAnimationSwitch == preference) {
            configChanger.disableAnimation(isChecked);
            Util.setContentDesc(preference, isChecked ? "disable_animation/on"
                    : "disable_animation/off");
            //数据统计用
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", (isChecked ? "1" : "0"));
            BEvent.event("mu_animationEffect", map);
        } else if (twoPageSwitch == preference) {
            // Returning false rejects the change, so the switch keeps its old state and nothing is
            // recorded.
            if (isFreeBook) {
                PluginRely.showToast("当前书籍不支持横屏双翻页");
                return false;
            }
            //数据统计用     
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", (isChecked ? "1" : "0"));
            BEvent.event("hScreenTurning", map);
            configChanger.enableTwoPage(isChecked);
            Util.setContentDesc(preference, isChecked ? "enable_two_page/on"
                    : "enable_two_page/off");
        } else if (realBookSwitch == preference) {
            configChanger.enableGlobalRealBook(isChecked);
            //数据统计用     
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", (isChecked ? "1" : "0"));
            BEvent.event("mu050806", map);
            Util.setContentDesc(preference, isChecked ? "real_book_edge/on"
                    : "real_book_edge/off");
        } else if (volumeKeySwitch == preference) {
            //数据统计用     
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", (isChecked ? "1" : "0"));
            BEvent.event("volPageTurn", map);
            Util.setContentDesc(preference,
                    isChecked ? "volume_key_turn_page/on"
                            : "volume_key_turn_page/off");
            configChanger.enableVolumeKey(isChecked);
        } else if (topInfoBarSwitch == preference) {
            //数据统计用     
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", (isChecked ? "1" : "0"));
            BEvent.event("mu050808", map);
            configChanger.enableShowTopInfoBar(isChecked);
            Util.setContentDesc(preference, isChecked ? "show_top_bar/on"
                    : "show_top_bar/off");
        } else if (bottomInfoBarSwitch == preference) {
            //数据统计用     
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", (isChecked ? "1" : "0"));
            BEvent.event("mu050809", map);
            configChanger.enableShowBottomInfoBar(isChecked);
            Util.setContentDesc(preference, isChecked ? "show_bottom_bar/on"
                    : "show_bottom_bar/off");
        } else if (batteryNumberSwitch == preference) {
            //数据统计用     
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", (isChecked ? "1" : "0"));
            BEvent.event("mu_ShowBattery", map);
            configChanger.enableShowBatteryNumber(isChecked);
            Util.setContentDesc(preference,
                    isChecked ? "show_battery_number/on"
                            : "show_battery_number/off");
        } else if (systemBarSwitch == preference) {
            //数据统计用     
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", (isChecked ? "1" : "0"));
            BEvent.event("systemState", map);
            configChanger.enableShowSysBar(isChecked);
            Util.setContentDesc(preference,
                    isChecked ? "show_system_bar/on" : "show_system_bar/off");
            // The system bar and immersive mode are kept exclusive. Turning the system bar on
            // clears immersive mode in both the switch and the config, while turning it off
            // changes nothing else.
            if (isChecked) {
                if (immersiveSwitch != null) {
                    immersiveSwitch.setChecked(false);
                    Util.setContentDesc(immersiveSwitch, "full_screen/off");
                }
                configChanger.enableShowImmersive(false);
            }

        } else if (immersiveSwitch == preference) {
            //数据统计用     
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", isChecked ? "1" : "0");
            
            BEvent.event("full_screen", map);
            configChanger.enableShowImmersive(isChecked);
            Util.setContentDesc(preference, isChecked ? "full_screen/on"
                    : "full_screen/off");
            // This mirrors the system-bar branch: enabling immersive mode clears the system bar in
            // both the switch and the config.
            if (isChecked) {
                systemBarSwitch.setChecked(false);
                configChanger.enableShowSysBar(false);
                Util.setContentDesc(systemBarSwitch, "show_system_bar/off");
            }
        } else if (cloudSyncSwitch == preference) {

            //数据统计用  tg字段为点击是否同步。
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", (isChecked ? "1" : "0"));
            BEvent.event("synProgress", map);
            configChanger.enableCloud(isChecked);
            Util.setContentDesc(preference, isChecked ? "auto_cloud/on"
                    : "auto_cloud/off");
        } else if (autoDownloadFontSwitch == preference) {
            // The font and idea-visibility switches write their config objects directly rather
            // than going through configChanger.
            ConfigMgr.getInstance().getGeneralConfig().changeAutoDownloadFontSwitch(isChecked);
            //数据统计用
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", (isChecked ? "1" : "0"));
            BEvent.event("TFaudo_wifi", map);
            Util.setContentDesc(preference, isChecked ? "auto_download_font/on"
                    : "auto_download_font/off");
        } else if (sendIdeaSelfSwitch == preference) {
            ConfigMgr.getInstance().getReadConfig().changeSendIdeaOnlyForself(isChecked);
        } else if (bookshelfRecommendSwitch == preference) {
            // The method still returns true, so the switch applies the new value after this
            // listener returns. Posting the revert makes it run afterwards and restores the old
            // state.
            if (Device.getNetType() == -1) {
                APP.showToast("推荐书籍状态设置失败，请检查网络后重试");
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        bookshelfRecommendSwitch.setChecked(!isChecked);
                    }
                });
            } else {
                // Only marks the change; the update request is sent later, from onStop.
                recommendChanged = true;

                EventMapData data = new EventMapData();
                data.page_type = "setting_reading";
                data.page_name = "阅读设置页";
                data.cli_res_type = isChecked ? "book_open" : "book_close";
                data.cli_res_name = isChecked ? "打开书架推荐" : "关闭书架推荐";
                Util.clickEvent(data);
            }
        } else if (notificationReadSwitch == preference) {
            // Stored in SPHelper under the same key that initNotificationSwitch reads on every
            // refresh.
            SPHelper.getInstance().setBoolean("sp_setting_notification_show_read", isChecked);
            notificationReadSwitch.setChecked(isChecked);
        }
        return true;
    }

    /**
     * 添加Switch设置项到设置界面
     *
     * @param key      键值
     * @param title    标题
     * @param listener switch状态变化回调函数
     */
    public PreferenceSwitch addSwitchPreference(String key, String title,
                                                Preference.OnPreferenceChangeListener listener) {
        // Creates a switch at the end of the screen with the given key, title and change listener,
        // and returns it so the caller can keep a reference.
        PreferenceSwitch switchPref = new PreferenceSwitch(getActivity());
        switchPref.setKey(key);
        switchPref.setTitleText(title);
        getPreferenceScreen().addPreference(switchPref);
        switchPref.setOnPreferenceChangeListener(listener);
        return switchPref;
    }

}
