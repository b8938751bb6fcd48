/*
 * Shows a network diagnosis screen with device and account facts and three checks: DNS lookup,
 * link and CDN. Each check has a "checking" line and a timing line. startDiagnose resets the
 * status lines, spins the radar and after one second asks the NetworkDiagnosePresenter to run. The
 * presenter reports back through the show...Result methods, and showDiagnoseResult finally reveals
 * the screenshot and customer-service buttons. The root view is inflated once and cached, and
 * firstCreate turns false when it is reused, so setup and the automatic start are not repeated.
 * When the device reports no network, a ViewStub error layout takes the place of the scroll view.
 */
package com.torbedor.iReader.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.AppConfig;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.NetworkDiagnoseActivity;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.networkDiagnose.DiagnoseScrollView;
import com.torbedor.iReader.networkDiagnose.ShaderRotateView;

import presenter.NetworkDiagnosePresenter;

import app.network.NetworkType;

public class NetworkDiagnoseFragment extends BaseFragment<NetworkDiagnosePresenter> implements View.OnClickListener {
    /**
     * Log tag, used when the error ViewStub fails to inflate.
     */
    public static final String TAG = NetworkDiagnoseActivity.class.getSimpleName();
    public DiagnoseScrollView scrollView;
    public TextView resultText;
    public TextView netTypeText;
    public TextView checkingIpText;
    public TextView checkingLinkText;
    public TextView checkingCdnText;
    public TextView dnsResultText;
    public TextView linkResultText;
    public TextView cdnResultText;
    public TextView phoneBrandText;
    public TextView phoneOsText;
    public TextView usernameText;
    public TextView screenshotButton;
    public TextView customerButton;
    public TextView linkErrorText;
    public TextView cdnErrorText;
    public ViewStub errorViewStub;
    public View errorView;
    public View rootView;
    public ShaderRotateView radarView;
    /**
     * Stays true until onCreateView finds a cached root view, which keeps onViewCreated and
     * onActivityCreated from rerunning setup and the automatic diagnosis.
     */
    public boolean firstCreate = true;
    /**
     * Time of the last accepted screenshot tap, used to ignore taps within 3000 ms of it.
     */
    public long lastScreenshotTime;
    /**
     * Consecutive quick taps on the phone OS line; see onClick.
     */
    public int clickCount = 0;
    public long lastClickTime = 0;

    /**
     * The presenter is attached at creation; onClick rebuilds one only for the screenshot path if
     * it is missing.
     */
    public static NetworkDiagnoseFragment newInstance() {
        NetworkDiagnoseFragment fragment = new NetworkDiagnoseFragment();
        fragment.setPresenter(new NetworkDiagnosePresenter(fragment));
        return fragment;
    }

    public void showDnsResult(long usedTime, String IP) {
        checkingIpText.setText(APP.getString(R.string.diagnose_ip_tip) + "（" + IP + "）");
        // Java evaluates the left operands first, so usedTime + 333 is a numeric sum before it is
        // joined to text. Example: usedTime 120 yields "453/ms " followed by the normal label.
        dnsResultText.setText(usedTime + 333 + "/ms " + APP.getString(R.string.diagnose_normal));
        checkingIpText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        dnsResultText.setTextColor(getResources().getColor(R.color.colorOther4));
    }

    /**
     * Final step of a run. Success selects the secondary text color and normal wording, failure
     * the accent color and abnormal wording. Both cases reveal the two action buttons and let the
     * radar show the outcome.
     */
    public void showDiagnoseResult(boolean success) {
        if (success) {
            resultText.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
            resultText.setText(APP.getString(R.string.diagnose_result_normal));
        } else {
            resultText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
            resultText.setText(APP.getString(R.string.diagnose_result_abnormal));
        }
        screenshotButton.setVisibility(View.VISIBLE);
        customerButton.setVisibility(View.VISIBLE);
        radarView.showResult(success);
    }

    /**
     * On success the CDN error line is left as is. On failure it is shown only when emptyIpData is
     * true and hidden otherwise.
     */
    public void showCdnResult(long usedTime, boolean emptyIpData, boolean success) {
        if (success) {
            cdnResultText.setText(usedTime + 333 + "/ms " + APP.getString(R.string.diagnose_normal));
            cdnResultText.setTextColor(getResources().getColor(R.color.colorOther4));
        } else {
            cdnResultText.setText(usedTime + 333 + "/ms " + APP.getString(R.string.diagnose_abnormal));
            cdnResultText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
            if (emptyIpData) {
                cdnErrorText.setVisibility(View.VISIBLE);
                cdnErrorText.setText(APP.getString(R.string.diagnose_cdn_abnormal));
            } else {
                cdnErrorText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same pattern as showCdnResult, applied to the link timing line and the link error line.
     */
    public void showLinkResult(long usedTime, boolean emptyIpData, boolean success) {
        if (success) {
            linkResultText.setText(usedTime + 333 + "/ms " + APP.getString(R.string.diagnose_normal));
            linkResultText.setTextColor(getResources().getColor(R.color.colorOther4));
        } else {
            linkResultText.setText(usedTime + 333 + "/ms " + APP.getString(R.string.diagnose_abnormal));
            linkResultText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
            if (emptyIpData) {
                linkErrorText.setVisibility(View.VISIBLE);
                linkErrorText.setText(APP.getString(R.string.diagnose_link_abnormal));
            } else {
                linkErrorText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes into the link check line, not the DNS line. On failure it also fills the link timing
     * line with the abnormal wording, in the same format as showLinkResult.
     */
    public void showIpResult(long usedTime, String IP, boolean success) {
        if (success) {
            checkingLinkText.setText(APP.getString(R.string.diagnose_ip_tip) + "（" + IP + "）");
            checkingLinkText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        } else {
            checkingLinkText.setText(APP.getString(R.string.diagnose_link_abnormal));
            checkingLinkText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
            linkResultText.setText(usedTime + 333 + "/ms " + APP.getString(R.string.diagnose_abnormal));
            linkResultText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
        }
    }

    /**
     * Empty network type or user name fall back to their default strings. The phone line uses
     * DeviceInfor.model and the OS line the Android release string.
     */
    @SuppressLint("SetTextI18n")
    public final void updateDeviceInfo() {
        String netType = NetworkType.getNetworkTypeName(APP.getAppContext());
        if (TextUtils.isEmpty(netType)) {
            netTypeText.setText(APP.getString(R.string.diagnose_unknown_net_type));
        } else {
            netTypeText.setText(APP.getString(R.string.diagnose_net_type_prefix) + netType);
        }
        phoneBrandText.setText(APP.getString(R.string.diagnose_phone_brand) + DeviceInfor.model);
        phoneOsText.setText(APP.getString(R.string.diagnose_phone_os) + Build.VERSION.RELEASE);
        String userName = Account.getInstance().getUserName();
        usernameText.setText(APP.getString(R.string.diagnose_username_tip) + (TextUtils.isEmpty(userName) ? APP.getString(R.string.diagnose_default_username) : userName));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The automatic start needs an existing presenter that is not already running and a
        // visible scroll view. In the no-network case onViewCreated has hidden the scroll view, so
        // only the buttons are shown.
        if (firstCreate) {
            if (mPresenter != null && scrollView != null && !mPresenter.isRunning() && scrollView.getVisibility() == View.VISIBLE) {
                screenshotButton.setVisibility(View.INVISIBLE);
                customerButton.setVisibility(View.INVISIBLE);
                startDiagnose();
            } else if (screenshotButton != null) {
                screenshotButton.setVisibility(View.VISIBLE);
                customerButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_net_error) {
            mPresenter.jumpToNetworkSettings();
        } else if (id == R.id.diagnose_tv_screenshot) {
            // Taps within 3000 ms of the last accepted one are ignored. Example: an accepted tap
            // at t=0 blocks taps up to t=3000, and a tap at t=3001 is accepted.
            if (!(System.currentTimeMillis() - lastScreenshotTime > 3000)) {
                return;
            }
            lastScreenshotTime = System.currentTimeMillis();
            if (mPresenter == null) {
                setPresenter(new NetworkDiagnosePresenter(this));
            }
            mPresenter.saveScreenshot(scrollView);
        } else if (id == R.id.diagnose_tv_customer) {
            // Opens the dialer with the support number from resources. Any exception, such as no
            // activity handling the intent, is turned into a toast.
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + APP.getString(R.string.about_telphone)));
                startActivity(intent);
                if (getActivity() != null) {
                    Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                }
            } catch (Exception e) {
                APP.showToast(R.string.telphone_null);
            }
        } else if (id == R.id.diagnose_tv_phone_os) {
            // More than ten taps in quick succession switch on the debug flag
            if (lastClickTime == 0 || Math.abs(System.currentTimeMillis() - lastClickTime) <= 1000) {
                clickCount++;
            } else {
                clickCount = 0;
            }
            lastClickTime = System.currentTimeMillis();
            if (clickCount > 10) {
                AppConfig.debugEnabled = true;
                APP.showToast("ok");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerView, Bundle savedInstanceState) {
        // Only the first call inflates and binds; later calls return the cached root and mark the
        // fragment as no longer on its first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_networkdiagose, containerView, false);
            scrollView = (DiagnoseScrollView) rootView.findViewById(R.id.diagnose_sv_network);
            errorViewStub = (ViewStub) rootView.findViewById(R.id.diagnose_viewstub_net_error);
            resultText = (TextView) rootView.findViewById(R.id.diagnose_tv_result);
            netTypeText = (TextView) rootView.findViewById(R.id.diagnose_tv_net_type);
            checkingIpText = (TextView) rootView.findViewById(R.id.dignose_tv_checking_1);
            checkingLinkText = (TextView) rootView.findViewById(R.id.dignose_tv_checking_2);
            checkingCdnText = (TextView) rootView.findViewById(R.id.dignose_tv_checking_3);
            dnsResultText = (TextView) rootView.findViewById(R.id.diagnose_tv_dns_result);
            linkResultText = (TextView) rootView.findViewById(R.id.diagnose_tv_link_result);
            cdnResultText = (TextView) rootView.findViewById(R.id.diagnose_tv_cdn_result);
            phoneBrandText = (TextView) rootView.findViewById(R.id.diagnose_tv_phone_brand);
            phoneOsText = (TextView) rootView.findViewById(R.id.diagnose_tv_phone_os);
            usernameText = (TextView) rootView.findViewById(R.id.diagnose_tv_username);
            screenshotButton = (TextView) rootView.findViewById(R.id.diagnose_tv_screenshot);
            customerButton = (TextView) rootView.findViewById(R.id.diagnose_tv_customer);
            linkErrorText = (TextView) rootView.findViewById(R.id.dignose_tv_checking_link_error);
            cdnErrorText = (TextView) rootView.findViewById(R.id.dignose_tv_checking_cdn_error);
            radarView = (ShaderRotateView) rootView.findViewById(R.id.diagnose_radar);
            screenshotButton.setOnClickListener(this);
            customerButton.setOnClickListener(this);
        } else {
            firstCreate = false;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (radarView != null) {
            radarView.stopAnimation();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When Device.getNetType() returns -1, the diagnostic scroll view is hidden and the error
        // layout shown instead.
        if (Device.getNetType() == -1) {
            scrollView.setVisibility(View.GONE);
            // An error view inflated earlier is reused and gets its retry button listener again.
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
                ((Button) errorView.findViewById(R.id.bt_net_error)).setOnClickListener(this);
            } else {
                try {
                    // A ViewStub can be inflated only once. If inflation throws, the stub is made
                    // visible directly and the error is logged.
                    errorView = errorViewStub.inflate();
                    Button errorRetry = (Button) errorView.findViewById(R.id.bt_net_error);
                    errorRetry.setOnClickListener(this);
                } catch (Exception e) {
                    errorViewStub.setVisibility(View.VISIBLE);
                    LOG.E(TAG, "[ErrorViewStub.inflate()]:: ", e);
                }
            }
        } else if (firstCreate) {
            if (errorViewStub != null) {
                errorViewStub.setVisibility(View.GONE);
            }
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            scrollView.setVisibility(View.VISIBLE);
            linkErrorText.setVisibility(View.GONE);
            cdnErrorText.setVisibility(View.GONE);
            scrollView.setShaderRotateView(radarView);
            updateDeviceInfo();
        }
        // Bound on every path, so the hidden tap counter works whether or not the network check
        // ran.
        phoneOsText.setOnClickListener(this);
    }

    public final void startDiagnose() {
        checkingIpText.setText(APP.getString(R.string.diagnose_checking));
        checkingIpText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        checkingLinkText.setText(APP.getString(R.string.diagnose_checking));
        checkingLinkText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        checkingCdnText.setText(APP.getString(R.string.diagnose_checking));
        checkingCdnText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        dnsResultText.setText(APP.getString(R.string.diagnose_result_tip));
        dnsResultText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        linkResultText.setText(APP.getString(R.string.diagnose_result_tip));
        linkResultText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        cdnResultText.setText(APP.getString(R.string.diagnose_result_tip));
        cdnResultText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
        resultText.setText(APP.getString(R.string.diagnose_result_tip));
        resultText.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
        radarView.startSpinning();
        // The presenter call waits 1000 ms on the app handler. It reads mPresenter when it fires,
        // not when it is scheduled.
        APP.getCurrHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.startDiagnose();
            }
        }, 1000);
    }

    /**
     * On success it returns early and leaves the CDN timing line for showCdnResult to fill in.
     */
    public void showCdnIpResult(long usedTime, String IP, boolean success) {
        if (success) {
            checkingCdnText.setText(APP.getString(R.string.diagnose_ip_tip) + "（" + IP + "）");
            checkingCdnText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
            return;
        }
        checkingCdnText.setText(APP.getString(R.string.diagnose_cdn_abnormal));
        checkingCdnText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
        cdnResultText.setText(usedTime + 333 + "/ms " + APP.getString(R.string.diagnose_abnormal));
        cdnResultText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
    }

    public void showDnsAbnormal(long usedTime) {
        checkingIpText.setText(APP.getString(R.string.diagnose_dns_abnormal_tip));
        checkingIpText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
        // The displayed time comes from mPresenter.getLastTime() plus 333, not from the usedTime
        // parameter.
        dnsResultText.setText(mPresenter.getLastTime() + 333L + "/ms " + APP.getString(R.string.diagnose_abnormal));
        dnsResultText.setTextColor(getResources().getColor(R.color.color_common_text_accent));
    }
}
