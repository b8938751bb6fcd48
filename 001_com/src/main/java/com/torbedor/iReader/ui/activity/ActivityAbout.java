/*
 * About screen: shows the installed version with build tags and a list of Line_SlideText rows for
 * agreements, the hotline, network diagnosis, personal-information lists and two DG entries.
 * onCreate binds every row field, sets titles and icons and attaches the single
 * slideClickListener, which tells rows apart by reference through the static getters. Row
 * visibility is set in three places: updateItemVisibility hides the legal and privacy rows for
 * special channels, onCreate always hides the DG config row, and onResume shows the DG view row
 * only once for each time AppConfig.showDgView is set.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.AppConfig;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.DgConfigFragment;
import com.torbedor.iReader.ui.fragment.DgViewFragment;

import app.util2.StringUtil;

import app.login.LoginManager;

public class ActivityAbout extends ActivityBase {

    /** 隐私协议条目 */
    public Line_SlideText privacyPolicyItem;
    /** 法律协议条目 */
    public Line_SlideText legalProvisionItem;
    /** 电话 */
    public Line_SlideText serviceHotlineItem;
    /** 网络诊断 */
    public Line_SlideText networkDiagnoseItem;
    /**
     * Both DG rows are hidden in onCreate; only dgViewItem is ever made visible again, in
     * onResume.
     */
    public Line_SlideText dgConfigItem;
    public Line_SlideText dgViewItem;

    /** 个人信息收集清单 */
    public Line_SlideText personalInfoItem;

    /** 个人信息第三方共享清单 */
    public Line_SlideText personalInfoShareItem;

    /**
     * 更新版本Text
     */
    public final void showVersion() {
        TextView mVersion = (TextView) findViewById(R.id.aboutVersion);
        PackageManager pm = getPackageManager();
        final String PACKAGE_NAME = getPackageName();
        // This value is shown when the package lookup fails, because the catch only logs the
        // error.
        String versionName = Device.APP_UPDATE_VERSION;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(PACKAGE_NAME, 16384);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e(e);
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Builds, for example, <about_version>：<versionName> (<BUILD_TAG>,<romId>), dropping the
        // comma and ROM id when the ROM id is empty.
        stringBuilder.append(getString(R.string.about_version)).append("：" + versionName).append(" ").append("(");
        if (!StringUtil.isEmpty(DeviceInfor.getRomId())) {
            stringBuilder.append(Device.BUILD_TAG + "," + DeviceInfor.getRomId());
        } else {
            stringBuilder.append(Device.BUILD_TAG);
        }
        stringBuilder.append(")");
        mVersion.setText(stringBuilder.toString());
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.about_back_title);
    }

    @Override
    public void finish() {
        // The transition override must follow super.finish() so it applies to this exit, sliding
        // the screen back out to the right.
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 动态修改item visibility
     */
    public void updateItemVisibility() {
        // Special channels hide both agreement rows and other channels show them, so calling this
        // again re-applies the current channel state.
        if (LoginManager.isSpecialChannel()) {
            legalProvisionItem.setVisibility(View.GONE);
            privacyPolicyItem.setVisibility(View.GONE);
        } else {
            legalProvisionItem.setVisibility(View.VISIBLE);
            privacyPolicyItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // showVersion needs only the layout, so it can run before the row fields are bound.
        showVersion();
        legalProvisionItem = (Line_SlideText) findViewById(R.id.about_legal_provision);
        serviceHotlineItem = (Line_SlideText) findViewById(R.id.about_service_hotline);
        networkDiagnoseItem = (Line_SlideText) findViewById(R.id.about_network_diagnose);
        privacyPolicyItem = (Line_SlideText) findViewById(R.id.about_privacy_policy);
        dgConfigItem = (Line_SlideText) findViewById(R.id.about_dg_config);
        dgViewItem = (Line_SlideText) findViewById(R.id.about_dg_view);
        personalInfoItem = (Line_SlideText) findViewById(R.id.about_persnal_info);
        personalInfoShareItem = (Line_SlideText) findViewById(R.id.about_persnal_info_share);
        // slideClickListener is a field initialiser, so it already exists when onCreate runs, and
        // one instance serves all rows.
        legalProvisionItem.setListenerSlideText(slideClickListener);
        serviceHotlineItem.setListenerSlideText(slideClickListener);
        networkDiagnoseItem.setListenerSlideText(slideClickListener);
        privacyPolicyItem.setListenerSlideText(slideClickListener);
        dgConfigItem.setListenerSlideText(slideClickListener);
        dgViewItem.setListenerSlideText(slideClickListener);
        personalInfoItem.setListenerSlideText(slideClickListener);
        personalInfoShareItem.setListenerSlideText(slideClickListener);
        legalProvisionItem.setTitleAndValue(APP.getString(R.string.about_legal_provision), "");
        serviceHotlineItem.setTitleAndValue(APP.getString(R.string.about_service_hotline), APP.getString(R.string.about_telphone));
        networkDiagnoseItem.setTitleAndValue(APP.getString(R.string.diagnose_network_button), "");
        privacyPolicyItem.setTitleAndValue(APP.getString(R.string.privacy_policy), "");
        dgConfigItem.setTitleAndValue("DG环境配置", "");
        dgViewItem.setTitleAndValue("插件信息","");
        personalInfoItem.setTitleAndValue("个人信息收集清单","");
        personalInfoShareItem.setTitleAndValue("个人信息第三方共享清单","");
        legalProvisionItem.setRightIcon(R.drawable.arrow_next);
        serviceHotlineItem.setRightIcon(R.drawable.icon_phone);
        networkDiagnoseItem.setRightIcon(R.drawable.arrow_next);
        privacyPolicyItem.setRightIcon(R.drawable.arrow_next);
        dgConfigItem.setRightIcon(R.drawable.arrow_next);
        dgConfigItem.setVisibility(View.GONE);
        dgViewItem.setVisibility(View.GONE);
        // The DG divider is hidden together with the DG rows and is never shown again in this
        // class, even when onResume reveals dgViewItem.
        findViewById(R.id.about_item_divider_dg).setVisibility(View.GONE);
        // Must run after the row fields are assigned, because it dereferences them.
        updateItemVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 只在被请求时显示一次插件信息条目
        if (AppConfig.showDgView) {
            dgViewItem.setVisibility(View.VISIBLE);
            AppConfig.showDgView = false;
        } else {
            dgViewItem.setVisibility(View.GONE);
        }
    }

    /** 点击回调 */
    public ListenerSlideText slideClickListener = new ListenerSlideText() {

        @Override
        public void onSlideClick(View v) {
            // Rows are matched by identity against the bound fields; a view that matches none
            // falls through with no action.
            if (getPersonalInfoItem(ActivityAbout.this) == v) {
                Online.startURL(URL.URL_PERSONAL_INFO);
            } else if (getPersonalInfoShareItem(ActivityAbout.this) == v) {
                Online.startURL(URL.URL_PERSONAL_INFO_SHARE);
            } else if (getLegalProvisionItem(ActivityAbout.this) == v) {
                Online.startURL(URL.URL_BASE_PHP + "/pages/statement/agreement.html");
            } else if (getServiceHotlineItem(ActivityAbout.this) == v) { // 打电话
                ArrayMap<String, String> mParams = new ArrayMap<>();
                mParams.put("set", "3");
                BEvent.event("mu0801", mParams);
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + APP.getString(R.string.about_telphone)));
                    startActivity(intent);
                    Util.overridePendingTransition(ActivityAbout.this, R.anim.push_left_in, R.anim.push_left_out);
                } catch (Exception e) {
                    APP.showToast(R.string.telphone_null);
                }
            } else if (v == getNetworkDiagnoseItem(ActivityAbout.this)) { // 网络诊断
                // The set parameter tells which row produced the shared mu0801 event: 3 for the
                // hotline, 4 for network diagnosis.
                ArrayMap<String, String> mParams = new ArrayMap<>();
                mParams.put("set", "4");
                BEvent.event("mu0801", mParams);
                Intent intent = new Intent(ActivityAbout.this, NetworkDiagnoseActivity.class);
                startActivity(intent);
                Util.overridePendingTransition(ActivityAbout.this, R.anim.push_left_in, R.anim.push_left_out);
            } else if (v == getPrivacyPolicyItem(ActivityAbout.this)) {
                Online.startURL(URL.URL_BASE_PHP + "/pages/agreement/privacy-policy.html");
            } else if (v == getDgConfigItem(ActivityAbout.this)) {
                // DG fragments open over this activity through its cover fragment manager rather
                // than as new activities.
                DgConfigFragment fragment = new DgConfigFragment();
                getCoverFragmentManager().startFragment(fragment);
            } else if (v == getDgViewItem(ActivityAbout.this)) {
                DgViewFragment fragment = new DgViewFragment();
                getCoverFragmentManager().startFragment(fragment);
            }
        }
    };

    /**
     * Static accessors the listener uses to compare the clicked view with each row; they return
     * null before onCreate has bound the rows.
     */
    public static Line_SlideText getPrivacyPolicyItem(ActivityAbout activity) {
        return activity.privacyPolicyItem;
    }

    public static Line_SlideText getLegalProvisionItem(ActivityAbout activity) {
        return activity.legalProvisionItem;
    }

    public static Line_SlideText getServiceHotlineItem(ActivityAbout activity) {
        return activity.serviceHotlineItem;
    }

    public static Line_SlideText getNetworkDiagnoseItem(ActivityAbout activity) {
        return activity.networkDiagnoseItem;
    }

    public static Line_SlideText getDgConfigItem(ActivityAbout activity) {
        return activity.dgConfigItem;
    }

    public static Line_SlideText getDgViewItem(ActivityAbout activity) {
        return activity.dgViewItem;
    }
    public static Line_SlideText getPersonalInfoItem(ActivityAbout activity) {
        return activity.personalInfoItem;
    }
    public static Line_SlideText getPersonalInfoShareItem(ActivityAbout activity) {
        return activity.personalInfoShareItem;
    }
}
