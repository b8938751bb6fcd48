/*
 * Debug screen for choosing the server environment and related options, and for sending test
 * pushes, setting launch-time overrides and forcing a crash. initViews binds the views, then
 * refreshConfigInfo checks radio buttons from the presenter's state. Because both radio groups
 * already use this fragment as their listener, those checks run onCheckedChanged, which writes
 * urlType and topicId back to the presenter and sets which option layouts show. Commit and reset
 * compare the chosen urlType with the saved or formal one. A change goes through a confirmation
 * dialog; otherwise prefs are saved or cleared at once and the screen closes.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppConfig;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.thirdplatform.push.PushItem;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.thirdplatform.push.vivo.VivoPushReceiver;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import presenter.DgConfigPresenter;
import app.misc.PushHelper;

public class DgConfigFragment extends BaseFragment<DgConfigPresenter> implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    public TextView mUrlTypeText;
    public TextView mInfoText;
    public TextView mPhpBaseText;
    public RadioButton mHuiduRadio;
    public RadioButton mFormalRadio;
    public RadioButton mSandboxRadio;// 沙盒环境
    public RadioButton mSimulateRadio;
    public View mResetCommit;
    public View mDgCommit;
    public View mSimulateConfigLayout;
    public EditText mSimulateEdit;
    public View mChannelConfigLayout;
    public EditText mChannelEdit;
    public EditText mInnerVersionEdit;
    public View mInnerVersionLayout;
    /**
     * Becomes GONE once tapped, and onCheckedChanged reads that visibility as the sign that the
     * extra options are showing.
     */
    public View mMoreConfigTip;
    public View mCustomHostLayout;
    public EditText mCustomHostEdit;
    public View mCheckTopicLayout;
    public RadioButton mCheckTopicDebugRadio, mCheckTopicFormalRadio;
    public EditText et_cold_launch_time, et_warm_launch_time;
    public CheckBox ck_vivo_ad_test;
    public CheckBox mSpareCheckBox;
    public CheckBox mReserveCheckBox;

    public DgConfigFragment() {
        // The presenter is built with the fragment itself, so mPresenter exists before any
        // lifecycle callback reads urlType or baseUrl.
        setPresenter(new DgConfigPresenter(this));
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("DG环境配置");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dgconfig, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first: refreshConfigInfo uses the bound views, and the radio
        // listeners must already be registered so its setChecked calls reach onCheckedChanged.
        initViews();
        refreshConfigInfo();
    }

    public final void initViews() {

        mUrlTypeText = findViewById(R.id.current_urltype);
        mPhpBaseText = findViewById(R.id.current_php_base);
        // OR-ing the flag keeps the paint's existing flags and adds an underline.
        mPhpBaseText.getPaint().setFlags(mPhpBaseText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mInfoText = findViewById(R.id.current_info);
        mMoreConfigTip = findViewById(R.id.more_config_tip);
        mResetCommit = findViewById(R.id.reset_commit);
        mDgCommit = findViewById(R.id.dg_commit);
        mDgCommit.setOnClickListener(this);
        mMoreConfigTip.setOnClickListener(this);
        mResetCommit.setOnClickListener(this);

        RadioGroup switchGroup = findViewById(R.id.switch_group);
        mHuiduRadio = findViewById(R.id.switch_huidu);
        mSimulateRadio = findViewById(R.id.switch_simulate);
        mFormalRadio = findViewById(R.id.switch_formal);
        mSandboxRadio = findViewById(R.id.switch_sandbox);
        // This group and the topic group share this fragment as listener, and onCheckedChanged
        // tells them apart by checked id.
        switchGroup.setOnCheckedChangeListener(this);
        mSimulateConfigLayout = findViewById(R.id.simulate_confiture_layout);
        mSimulateEdit = findViewById(R.id.simulate_configure_edit);
        mChannelConfigLayout = findViewById(R.id.channel_confiture);
        mChannelEdit = findViewById(R.id.channnel_configure_edit);
        mInnerVersionLayout = findViewById(R.id.inner_version_config);
        mInnerVersionEdit = findViewById(R.id.inner_version_edit);
        mCustomHostLayout = findViewById(R.id.custom_host);
        mCustomHostEdit = findViewById(R.id.custom_host_edit);
        mCheckTopicLayout = findViewById(R.id.check_topic_layout);

        mCheckTopicDebugRadio = findViewById(R.id.check_topic_debug);
        mCheckTopicFormalRadio = findViewById(R.id.check_topic_fomal);
        RadioGroup topicGroup = findViewById(R.id.check_topic_group);
        topicGroup.setOnCheckedChangeListener(this);

        et_cold_launch_time = findViewById(R.id.et_cold_launch_time);
        et_warm_launch_time = findViewById(R.id.et_warm_launch_time);
        findViewById(R.id.bt_cold_launch_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String coldText = et_cold_launch_time.getText().toString();
                if (TextUtils.isEmpty(coldText)) {
                    return;
                }
                // Integer.parseInt throws NumberFormatException on non-numeric text or values
                // beyond int range, so such input is rejected. The empty check above only guards
                // against blank input.
                int coldTem;
                try {
                    coldTem = Integer.parseInt(coldText);
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "invalid number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unlike the warm-launch value, this one has no lower bound, so 0 or a negative
                // number is saved as entered.
                SPHelperTemp.getInstance().setInt("sp_debug_cold_lunch_time", coldTem);
                Toast.makeText(getActivity(), "success", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.bt_warm_launch_time).setOnClickListener(v -> checkWarnLaunchTime(v));
        ck_vivo_ad_test = findViewById(R.id.ck_vivo_ad_test);
        // The checkbox starts from the stored flag, false when none is saved. It is set before the
        // listener is attached, so restoring it writes nothing and shows no toast.
        boolean isOpen = SPHelperTemp.getInstance().getBoolean("sp_debug_vivo_ad_use_test", false);
        ck_vivo_ad_test.setChecked(isOpen);
        ck_vivo_ad_test.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPHelperTemp.getInstance().setBoolean("sp_debug_vivo_ad_use_test", isChecked);
            Toast.makeText(getActivity(), "success, please restart", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.bt_crash_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer division by zero throws ArithmeticException, which nothing here catches,
                // so the tap crashes the app.
                int a = 4 / 0;
            }
        });


        EditText bt_vaid = (EditText) findViewById(R.id.bt_vaid);
        EditText bt_oaid = (EditText) findViewById(R.id.bt_oaid);
        EditText bt_aaid = (EditText) findViewById(R.id.bt_aaid);
        bt_vaid.setText("vaid:" + DeviceInfor.VAID);
        bt_oaid.setText("oaid:" + DeviceInfor.OAID);
        bt_aaid.setText("aaid:" + DeviceInfor.getAaid());

        EditText push_text = findViewById(R.id.push_text);
        // The field shows the template with its %s placeholder unfilled; the send button below
        // does not read this field and formats its own copy.
        push_text.setText(
                "{\"action\":8,\"data\":{\"book_id\":\"11282802\",\"book_name\":\"《霸道总裁求抱抱》\"," +
                        "\"show_badge\":0,\"show_notify\":0,\"type\":6,\"url\":\"\"},\"endtime\":1582624744000," +
                        "\"expireTime\":0,\"id\": %s,\"msg\":\"立即阅读~\"," +
                        "\"notify\":1,\"sign\":1,\"starttime\":1582538344000," +
                        "\"title\":\"您读过的《霸道总裁求抱抱》已更新\"}");
        findViewById(R.id.bt_send_book_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VivoPushReceiver vivoPushReceiver = new VivoPushReceiver();
                // A random id from 0 to 999999 fills the %s, so each tap sends a fresh id; for
                // example 0.1234567 times 1000000 truncates to 123456.
                long style = (long) (Math.random() * 1000000);
                String pusStr = String.format(
                        "{\"action\":8,\"data\":{\"book_id\":\"11282802\",\"book_name\":\"《霸道总裁求抱抱》\"," +
                                "\"show_badge\":0,\"show_notify\":0,\"type\":6,\"url\":\"\"},\"endtime\":1582624744000," +
                                "\"expireTime\":0,\"id\": %s,\"msg\":\"立即阅读~\"," +
                                "\"notify\":1,\"sign\":1,\"starttime\":1582538344000," +
                                "\"title\":\"您读过的《霸道总裁求抱抱》已更新\"}", style);
                // The built JSON is handed to the receiver's onReceiveRegId together with the
                // current context.
                vivoPushReceiver.onReceiveRegId(getContext(), pusStr);
            }
        });

        EditText push_url_touchuan = findViewById(R.id.push_url_touchuan);
        push_url_touchuan.setText("透传消息：\n" + getSitPushJson());
        findViewById(R.id.bt_send_push_touchuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VivoPushReceiver vivoPushReceiver = new VivoPushReceiver();
                String str = push_url_touchuan.getText().toString();
                String jsonStr;
                // The prefix written into the field is six characters, five plus the newline.
                // substring(6) strips it when the text still begins with it, and text without the
                // prefix is sent as typed.
                if (str.contains("透传消息：\n")) {
                    jsonStr = str.substring(6);
                } else {
                    jsonStr = str;
                }
                vivoPushReceiver.onReceiveRegId(getContext(), jsonStr);
            }
        });

        findViewById(R.id.bt_send_push_no_touchuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing a lone quote closes the url string with nothing appended. This path
                // skips the receiver: PushHelper parses the JSON into a PushItem and PushManager2
                // runs its action directly.
                String pusStr = getFreeBookPushJson("\"");
                PushItem pushItem = PushHelper.parsePushMessage(pusStr, null, false);
                PushManager2.getInstance().startPushAction(getContext(), pushItem);
            }
        });

        findViewById(R.id.bt_clear_push_8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the stored push_num_max_day value with an empty string.
                SPHelperTemp.getInstance().setString("push_num_max_day", "");
            }
        });

        findViewById(R.id.bt_send_push_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VivoPushReceiver vivoPushReceiver = new VivoPushReceiver();
                // The suffix adds a backToAd query parameter to the url and then closes its quote,
                // as getFreeBookPushJson requires.
                String backToAd = "&backToAd=true\"";
                String pusStr = getFreeBookPushJson(backToAd);
                vivoPushReceiver.onReceiveRegId(getContext(), pusStr);
            }
        });
        findViewById(R.id.bt_send_push_bs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VivoPushReceiver vivoPushReceiver = new VivoPushReceiver();
                String backToAd = "&backToAd=false\"";
                String pusStr = getFreeBookPushJson(backToAd);
                vivoPushReceiver.onReceiveRegId(getContext(), pusStr);
            }
        });
    }

    /**
     * Saves the warm-launch time. Any value of 5 or less is stored as 5, so entering 3 saves 5.
     * Non-numeric input is rejected, just as in the cold-launch handler.
     */
    private void checkWarnLaunchTime(View v) {
        String coldText = et_warm_launch_time.getText().toString();
        if (TextUtils.isEmpty(coldText)) {
            return;
        }
        int temp;
        try {
            temp = Integer.parseInt(coldText);
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "invalid number", Toast.LENGTH_SHORT).show();
            return;
        }
        if (temp <= 5) {
            temp = 5;
        }
        SPHelperTemp.getInstance().setInt("sp_debug_warm_lunch_time", temp);
        Toast.makeText(getActivity(), "success", Toast.LENGTH_SHORT).show();
    }

    /**
     * backToAd is spliced in right after the url and must end with the url's closing quote, since
     * the template supplies none. With "\"" the data part becomes {"url":"…?ca=Welfare.Index"};
     * with "&backToAd=true\"" it ends …Welfare.Index&backToAd=true"}. The id is a new random
     * number on each call, and the start and end times are fixed millisecond timestamps.
     */
    public final String getFreeBookPushJson(String backToAd) {
        String tiId = (long) (Math.random() * 1000000) + "";
        String url = "https://ah2.books.example/zycl/sign/index?ca=Welfare.Index";
        String starttime = "1594310400000";
        String endtime = "1596124800000";
        String pusStr =
                "{\"id\":\"" + tiId + "\"," +
                        "\"title\":\"限时免费：新书上架免费看\"," +
                        "\"msg\":\"海量资源尽情享\"," +
                        "\"action\":2," +
                        "\"starttime\":" + starttime + "," +
                        "\"endtime\":" + endtime + "," +
                        "\"goBack\":\"interbk\"," +
                        "\"data\":{\"url\":\"" + url + backToAd + "}," +
                        "\"show_badge\":1," +
                        "\"show_notify\":1," +
                        "\"notify\":1}";

        return pusStr;
    }

    public final String getSitPushJson() {
        String tiId = (long) (Math.random() * 1000000) + "";
        String starttime = "1594310400000";
        String endtime = "1596124800000";
        String pusStr =
                "{\"id\":\"" + tiId + "\"," +
                        "\"title\":\"别再坐着了！\"," +
                        "\"show_red\":1," +
                        "\"msg\":\"久坐比你知道的更可怕\"," +
                        "\"action\":1," +
                        "\"starttime\":" + starttime + "," +
                        "\"endtime\":" + endtime + "," +
                        "\"data\":{\"url\":\"ireader://com.vellelor.iReader/readbook?bookid=12580299&type=24&traceid=test&from=push_vivofree_book_30050958_listen_old_20211022&code_id=SCREEN&adBlockFrist_id=READ_END&frompush=1\"}," +
                        "\"show_badge\":1," +
                        "\"show_notify\":1," +
                        "\"notify\":1}";
        return pusStr;
    }

    // url type 3 is the formal environment
    public final boolean isUrlTypeChange(boolean isReset) {
        // A reset returns to the formal type, so it counts as a change whenever the current choice
        // is not 3.
        if (isReset) {
            return mPresenter.urlType != 3;
        }
        // Otherwise the choice is compared with the last applied type, read as 3 when none is
        // saved; e.g. saved 3 with sandbox (4) chosen gives true and the confirmation dialog.
        int lastUrlType = SPHelperTemp.getInstance().getInt("LAST_URL_TYPE", 3);
        return mPresenter.urlType != lastUrlType;
    }

    public final void refreshConfigInfo() {
        // With no base url the text view is hidden; a non-empty one is shown as the underlined
        // text.
        if (TextUtils.isEmpty(mPresenter.baseUrl)) {
            mPhpBaseText.setVisibility(View.GONE);
        } else {
            mPhpBaseText.setText(mPresenter.baseUrl);
        }
        mInfoText.setText("渠道：" + mPresenter.deviceName + "，内部版本号：" + mPresenter.appVersionName);
        // The label is looked up by urlType before the switch, and only the simulate case (2)
        // appends the channel number.
        String typeText = mPresenter.envNames.get(mPresenter.urlType);
        switch (mPresenter.urlType){
            case 1:
                // setChecked fires onCheckedChanged, which writes the same urlType back and sets
                // the layouts for that environment; a urlType outside 1 to 4 checks no button.
                mHuiduRadio.setChecked(true);
                break;
            case 3:
                mFormalRadio.setChecked(true);
                break;
            case 2:
                mSimulateRadio.setChecked(true);
                typeText += "，通道号：" + mPresenter.configType;
                break;
            case 4:
                mSandboxRadio.setChecked(true);
                break;
        }

        mUrlTypeText.setText(typeText);
        // Only topic ids 3 and 1 select a radio; checking one makes onCheckedChanged copy the id
        // into mPresenter.topicId.
        switch (AppConfig.topicId) {
            case 3:
                mCheckTopicFormalRadio.setChecked(true);
                break;
            case 1:
                mCheckTopicDebugRadio.setChecked(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each non-formal environment shows the custom host field only once the extra options were
        // opened, which the hidden tip marks; only simulate (2) also shows the simulate field.
        if (checkedId == R.id.switch_huidu) {
            mPresenter.urlType = 1;
            mSimulateConfigLayout.setVisibility(View.GONE);
            if (mMoreConfigTip.getVisibility() == View.GONE) {
                mCustomHostLayout.setVisibility(View.VISIBLE);
            }
        } else if (checkedId == R.id.switch_simulate) {
            mPresenter.urlType = 2;
            mSimulateConfigLayout.setVisibility(View.VISIBLE);
            if (mMoreConfigTip.getVisibility() == View.GONE) {
                mCustomHostLayout.setVisibility(View.VISIBLE);
            }
        }else if (checkedId == R.id.switch_sandbox) {
            mPresenter.urlType = 4;
            mSimulateConfigLayout.setVisibility(View.GONE);
            if (mMoreConfigTip.getVisibility() == View.GONE) {
                mCustomHostLayout.setVisibility(View.VISIBLE);
            }
        } else if (checkedId == R.id.switch_formal) {
            // Formal hides both the simulate and custom host fields whether or not the extra
            // options were opened.
            mPresenter.urlType = 3;
            mSimulateConfigLayout.setVisibility(View.GONE);
            mCustomHostLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.check_topic_debug) {
            // Topic ids match refreshConfigInfo: debug is 1, formal is 3.
            mPresenter.topicId = 1;
        } else if (checkedId == R.id.check_topic_fomal) {
            mPresenter.topicId = 3;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mDgCommit) { // 提交保存
            // A changed environment needs confirmation first. An unchanged one saves the four
            // fields in savePrefs' order (simulate, channel, inner version, custom host) and
            // closes the screen.
            if (isUrlTypeChange(false)) {
                showApplyConfigDialog(true);
            } else {
                mPresenter.savePrefs(mSimulateEdit.getText().toString(), mChannelEdit.getText().toString(),
                        mInnerVersionEdit.getText().toString(), mCustomHostEdit.getText().toString());
                finish();
            }
        } else if (view == mResetCommit) { // 清空数据
            // Reset is measured against the formal type rather than the saved one, so any
            // non-formal choice asks first.
            if (isUrlTypeChange(true)) {
                showApplyConfigDialog(false);
            } else {
                mPresenter.clearPrefs();
                finish();
            }
        } else if (view == mMoreConfigTip) {
            // Hiding the tip is what lets later environment switches show the custom host field.
            mMoreConfigTip.setVisibility(View.GONE);
            mChannelConfigLayout.setVisibility(View.VISIBLE);
            mInnerVersionLayout.setVisibility(View.VISIBLE);
            mCustomHostLayout.setVisibility(View.VISIBLE);
            mCheckTopicLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * applyConfig picks the action taken on confirm: true saves the current field values, false
     * clears prefs.
     */
    public final void showApplyConfigDialog(final boolean applyConfig) {
        String title = "温馨提示";
        String msg = getString(R.string.alert_applyconfig);
        APP.showDialog(title, msg, new IDefaultFooterListener() {
            @Override
            public void onEvent(int eventType, Object obj) {
                // Event 11 runs the chosen action and event 1 does nothing; unlike the direct
                // path, neither calls finish, so the screen stays open.
                switch (eventType) {
                    case 1:
                        break;
                    case 11:
                        if (applyConfig) {
                            mPresenter.savePrefs(mSimulateEdit.getText().toString(), mChannelEdit.getText().toString(),
                                    mInnerVersionEdit.getText().toString(), mCustomHostEdit.getText().toString());
                        } else {
                            mPresenter.clearPrefs();
                        }
                        break;
                    default:
                        break;
                }
            }
        }, null);
    }
}
