/*
 * Builds a test-configuration dialog whose controls read and write SPHelper preferences. The
 * environment choice, the ad-error checkbox and the coupon count are stored directly, while the
 * channel id, region and inner version are stored only when Save passes its checks. A successful
 * save also updates the static Device and Util fields, resets ApiClient and refreshes device
 * parameters. Other buttons launch the mediation test suite or open a typed deep link, and showing
 * is skipped unless the context is an Activity that is not finishing.
 */
package vd;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;
import com.torbedor.read.R;
import com.torbedor.read.databinding.DialogTestConfigBinding;

import toast.ToastUtil;

import account.SolutionLanguage;

import network2.ApiClient;

import router.DeepLinkRouter;

/**
 * 测试配置弹窗
 */
public class TestConfigDialog extends BaseDialog {
    public final Context context;
    public DialogTestConfigBinding binding;

    public TestConfigDialog(Context context) {
        super(context);
        this.context = context;
        Window window = getWindow();
        if (null != window) {
            window.setWindowAnimations(R.style.dialog_style);
        }
        setCancelable(true);
        setupViews();
    }

    private void setupViews() {
        binding = DialogTestConfigBinding.inflate(LayoutInflater.from(context));
        View contentView = binding.getRoot();
        RadioGroup radioGroup = contentView.findViewById(R.id.radio_group);
        // The listener is registered before the saved value is restored below, so the restoring
        // check call also fires it and writes the same value back.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_test) {
                SPHelper.getInstance().setString("test_config_env", "debug");
            } else if (checkedId == R.id.rb_online) {
                SPHelper.getInstance().setString("test_config_env", "release");
            }
        });
        // The default is "release". A stored value other than the two cases leaves no radio button
        // checked.
        String env = SPHelper.getInstance().getString("test_config_env", "release");
        switch (env) {
            case "debug":
                radioGroup.check(R.id.rb_test);
                break;
            case "release":
                radioGroup.check(R.id.rb_online);
                break;
        }

        final EditText cl = contentView.findViewById(R.id.et_channel);
        // A stored channel override takes precedence over the compiled Device.CUSTOMER_ID.
        cl.setText(SPHelper.getInstance().getString(Device.SP_KEY_CUSTOMER_ID, Device.CUSTOMER_ID));

        final EditText al = contentView.findViewById(R.id.et_area);
        al.setText(SolutionLanguage.getSalesRegion());

        final EditText vl = contentView.findViewById(R.id.et_inner_version);
        vl.setText(SPHelper.getInstance().getString("test_config_inner_version", Device.INNER_VERSION));

        //ad配置开关
        final CheckBox adCb = contentView.findViewById(R.id.cb_ad);
        // The checkbox is persisted on every toggle, independent of the Save button.
        adCb.setChecked(SPHelper.getInstance().getBoolean("KEY_TEST_CONFIG_AD_FORCE_CALLBACK_ERROR", false));
        adCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPHelper.getInstance().setBoolean("KEY_TEST_CONFIG_AD_FORCE_CALLBACK_ERROR", isChecked);
        });

        // A stored count of zero or less leaves the coupon field empty.
        int couponsNum = SPHelper.getInstance().getInt("test_config_coupons", 0);
        if (couponsNum > 0) {
            binding.etCoupons.setText(couponsNum + "");
        }

        contentView.findViewById(R.id.bt_save).setOnClickListener(v -> {
            // A blank coupon field keeps whatever count was stored before.
            Editable coupons = binding.etCoupons.getText();
            if (coupons != null && !TextUtils.isEmpty(coupons.toString().trim())) {
                // parseInt throws on non-numeric or out-of-range text; such input is rejected
                // and the whole save, including the fields below, is skipped.
                int couponsId;
                try {
                    couponsId = Integer.parseInt(coupons.toString().trim());
                } catch (NumberFormatException e) {
                    ToastUtil.showToast("优惠券数量格式不正确");
                    return;
                }
                SPHelper.getInstance().setInt("test_config_coupons", couponsId);
            }
            // Checks run in order: channel, then region, then version. Coupons and region are
            // written as soon as their own check passes, so they stay saved even if a later check
            // fails.
            Editable text = cl.getText();
            if (null != text && !TextUtils.isEmpty(text.toString())) {
                Editable alText = al.getText();
                if (null != alText && !TextUtils.isEmpty(alText.toString())) {
                    SPHelper.getInstance().setString("test_config_area", alText.toString().trim());
                } else {
                    ToastUtil.showToast("区域/语言不能为空");
                    return;
                }
                Editable versionText = vl.getText();
                if (null != versionText && !TextUtils.isEmpty(versionText.toString())) {
                    // The chained assignment gives both static fields the trimmed channel id, so
                    // it applies in memory right away and is also stored for the next launch.
                    Util.APP_CHANNEL_ID = Device.CUSTOMER_ID = text.toString().trim();
                    SPHelper.getInstance().setString(Device.SP_KEY_CUSTOMER_ID, Device.CUSTOMER_ID);
                    Device.INNER_VERSION = versionText.toString().trim();
                    SPHelper.getInstance().setString("test_config_inner_version", Device.INNER_VERSION);
                    // The reset and refresh run only after the new channel and version are
                    // assigned, so anything they read from Device sees the new values.
                    ApiClient.resetClient();
                    DeviceInfor.refreshParams(APP.getCurrActivity());
                    ToastUtil.showToast("保存成功，退出app，重新启动即可生效");
                    // The dialog closes only after every check passes. Any failed check leaves it
                    // open with a toast.
                    dismiss();
                } else {
                    ToastUtil.showToast("内部版本号不能为空");
                }
            } else {
                ToastUtil.showToast("频道号不能为空");
            }
        });
        contentView.findViewById(R.id.btn_start_ad_test).setOnClickListener(v -> {
            MediationTestSuite.launch(APP.getCurrActivity());
        });
        binding.btnJump.setOnClickListener(view -> {
            Editable url = binding.etJump.getText();
            if (null != url) {
                // A non-null but empty field is still passed through. A false return is reported
                // with a toast.
                boolean openDeepLink = DeepLinkRouter.openDeepLink(url.toString().trim(), "test");
                if (!openDeepLink) {
                    APP.showToast("该链接目前不支持，请重新输入！！！");
                }
            }
        });
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        cancel();
    }

    @Override
    public void show() {
        // Non-Activity contexts and finishing Activities make show a no-op.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            super.show();
        }
    }
}
