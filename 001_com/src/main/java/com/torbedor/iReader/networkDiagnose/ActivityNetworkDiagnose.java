/*
 * Runs a network diagnosis screen. On start it either shows an error view with a settings button
 * when there is no network, or shows the result panel filled with device details. On the first
 * resume with the panel visible, every row is reset to a checking state and the radar spins. After
 * refreshInterval ms, five probes are built and queued: a DNS lookup, host checks on the API and
 * file hosts, and HTTP fetches on each. Probe callbacks write the shared fields networkOk,
 * dnsResolved and latency and post their view updates to mHandler. When the queue finishes,
 * TaskListener shows the overall verdict and reveals the screenshot and customer-service buttons.
 */
package com.torbedor.iReader.networkDiagnose;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.model.DualText;
import model.HttpResult;
import app.model.TextValue;

import app.network.NetworkType;
import app.network.ScreenshotUtil;

import evrovia.BackgroundTask;
import evrovia.DiagnoseItem;
import evrovia.DnsServerDiagnose;
import evrovia.HostDiagnose;
import evrovia.HttpDiagnose;
import evrovia.TaskQueue;

/**
 * 网络诊断页面
 */
public class ActivityNetworkDiagnose extends ActivityBase implements View.OnClickListener {
    public static final String TAG = ActivityNetworkDiagnose.class.getSimpleName();
    public TextView customerService;
    public TextView dnsResult;
    public TextView linkResult;
    public TextView cdnResult;
    public TextView phoneBrand;
    public ViewStub errorStub;
    public View errorView;
    /**
     * Set only by TaskListener.onFinished; once true, onResume shows the screenshot and
     * customer-service buttons instead of hiding them.
     */
    public boolean checksFinished;
    /**
     * Guards the run so that repeated onResume calls on the same instance schedule the checks only
     * once.
     */
    private boolean checksStarted;
    public TextView phoneOs;
    public TextView username;
    /**
     * Time reported by the DNS probe, success or failure; read later when the link probe fills in
     * or fails the DNS row.
     */
    public long latency = 0;
    public TextView resultText;
    public TextView netType;
    public TextView dnsChecking;
    /**
     * Starts true and is only ever cleared, by any link or CDN failure, so a single failure makes
     * the final verdict abnormal.
     */
    public boolean networkOk = true;
    /**
     * Starts true; the DNS probe sets it to false on a null result or a failure, and the link-host
     * callbacks then take over the DNS row.
     */
    public boolean dnsResolved = true;
    public TextView linkChecking;
    public TextView cdnChecking;
    public TextView linkError;
    public TextView cdnError;
    public DiagnoseScrollView scrollView;
    public TextView screenshotButton;
    public ShaderRotateView radarView;
    public TaskQueue taskRunner;
    public ZYTitleBar titleBar;
    /**
     * Base interval in ms: the delay before checks start, times three for the 3000 ms screenshot
     * throttle, and divided by three (integer division, 333) for the amount added to every
     * displayed time.
     */
    public int  refreshInterval    = 1000;
    /**
     * Each probe is recreated on every runChecks; onDestroy cancels linkProbe, cdnProbe, pingProbe
     * and downloadProbe.
     */
    public DnsServerDiagnose    dnsProbe;
    public HostDiagnose         linkProbe;
    public HostDiagnose         cdnProbe;
    public HttpDiagnose         pingProbe;
    public HttpDiagnose         downloadProbe;
    /**
     * Starts at 0, so the first screenshot click always passes the throttle.
     */
    public long                 lastScreenshotTime;

    /**
     * Binds every view once; the error button's listener is attached in onStart instead, because
     * that view exists only after the stub is inflated.
     */
    @Override public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.diagnose_activity);
        titleBar = (ZYTitleBar) findViewById(R.id.topbar_title);
        titleBar.setTitleRes(R.string.diagnose_network_button);
        scrollView = (DiagnoseScrollView) findViewById( R.id.diagnose_sv_network );
        errorStub = (ViewStub) findViewById( R.id.diagnose_viewstub_net_error);
        resultText = (TextView) findViewById( R.id.diagnose_tv_result );
        netType = (TextView) findViewById( R.id.diagnose_tv_net_type );
        dnsChecking = (TextView) findViewById( R.id.dignose_tv_checking_1 );
        linkChecking = (TextView) findViewById( R.id.dignose_tv_checking_2 );
        cdnChecking = (TextView) findViewById( R.id.dignose_tv_checking_3);
        dnsResult = (TextView) findViewById( R.id.diagnose_tv_dns_result );
        linkResult = (TextView) findViewById( R.id.diagnose_tv_link_result);
        cdnResult = (TextView) findViewById( R.id.diagnose_tv_cdn_result );
        phoneBrand = (TextView) findViewById( R.id.diagnose_tv_phone_brand );
        phoneOs = (TextView) findViewById( R.id.diagnose_tv_phone_os );
        username = (TextView) findViewById( R.id.diagnose_tv_username);
        screenshotButton = (TextView) findViewById( R.id.diagnose_tv_screenshot);
        customerService = (TextView) findViewById( R.id.diagnose_tv_customer);
        linkError = (TextView) findViewById( R.id.dignose_tv_checking_link_error );
        cdnError = (TextView) findViewById( R.id.dignose_tv_checking_cdn_error);
        radarView = (ShaderRotateView) findViewById( R.id.diagnose_radar );
        screenshotButton.setOnClickListener( this );
        customerService.setOnClickListener( this );
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
        // onStart runs before onResume, so the panel's visibility already reflects the network
        // state; with no network the else branch runs.
        if ( !checksFinished&& scrollView.getVisibility() == View.VISIBLE ) {
            screenshotButton.setVisibility( View.INVISIBLE );
            customerService.setVisibility( View.INVISIBLE );
            if ( !checksStarted ) {
                // The flag is set before scheduling so that a resume during the delay does not
                // queue a second run.
                checksStarted = true;
                showCheckingState();
            }
        } else {
            // Null check on screenshotButton before revealing the buttons in the finished or
            // no-network case.
            if ( screenshotButton != null ) {
                screenshotButton.setVisibility( View.VISIBLE );
                customerService.setVisibility( View.VISIBLE );
            }
        }
    }

    /**
     * Stops the radar animation and cancels the probes before the base class tears the activity
     * down.
     */
    @Override public void onDestroy() {
        if (radarView != null) {
            radarView.stopAnimation();
        }
        if ( linkProbe != null ) {
            linkProbe.cancel();
        }
        if ( cdnProbe != null ) {
            cdnProbe.cancel();
        }
        if ( pingProbe != null ) {
            pingProbe.cancel();
        }
        if ( downloadProbe != null ) {
            downloadProbe.cancel();
        }

        super.onDestroy();
    }

    @Override public void onStart() {
        super.onStart();
        // A network state of -1 is taken as no connection; the panel is hidden and the error view
        // is shown instead.
        if (Device.getNetworkState() == -1) {//没网情况
            scrollView.setVisibility( View.GONE );
            // The error view is reused on later starts; a ViewStub can be inflated only once, so
            // the return skips a second inflate.
            if (errorView != null) {
                errorView.setVisibility( View.VISIBLE );
                Button button = ( Button ) errorView.findViewById( R.id.bt_net_error );
                button.setOnClickListener( this );
                return;
            }
            try {
                errorView = errorStub.inflate();
                Button button = ( Button ) errorView.findViewById( R.id.bt_net_error);
                button.setOnClickListener( this );
            } catch (Exception e) {
                // Making a ViewStub visible also inflates it, but errorView stays null here, so
                // the next no-network start tries inflate again.
                errorStub.setVisibility( View.VISIBLE );
                Log.e( TAG, "[ErrorViewStub.inflate()]:: ", e );
            }
        } else {//有网情况
            // Network present: hide both the stub and any inflated error view, clear the per-row
            // error labels, and hand the radar to the scroll view.
            if ( errorStub != null ) {
                errorStub.setVisibility( View.GONE );
            }
            if ( errorView != null ) {
                errorView.setVisibility( View.GONE );
            }
            scrollView.setVisibility( View.VISIBLE );
            linkError.setVisibility( View.GONE );
            cdnError.setVisibility( View.GONE );
            scrollView.setShaderRotateView( radarView );
            showDeviceInfo();
        }
    }

    /**
     * An empty network type name shows the unknown-type string, and an empty user name shows the
     * default name after the tip text.
     */
    private void showDeviceInfo() {
        String typeName = NetworkType.getNetworkTypeName( this );
        if ( TextUtils.isEmpty( typeName ) ) {
            netType.setText( APP.getString( R.string.diagnose_unknown_net_type) );
        } else {
            netType.setText( APP.getString( R.string.diagnose_net_type_prefix) + typeName );
        }
        phoneBrand.setText( APP.getString( R.string.diagnose_phone_brand) + DeviceInfor.brand );
        phoneOs.setText( APP.getString( R.string.diagnose_phone_os) + Build.VERSION.RELEASE );
        String userName = Account.getInstance().getUserName();
        username.setText( APP.getString( R.string.diagnose_username_tip) + (TextUtils.isEmpty( userName ) ? APP.getString( R.string.diagnose_default_username ) : userName) );
    }

    /**
     * Resets the three checking rows to grey and the result rows to the blue tip, then starts the
     * radar spinning. runChecks is posted through mHandler after refreshInterval, 1000 ms.
     */
    private void showCheckingState() {
        dnsChecking.setText( APP.getString( R.string.diagnose_checking ) );
        dnsChecking.setTextColor( getResources().getColor( R.color.diagnose_text_99999) );
        linkChecking.setText( APP.getString( R.string.diagnose_checking) );
        linkChecking.setTextColor( getResources().getColor( R.color.diagnose_text_99999) );
        cdnChecking.setText( APP.getString( R.string.diagnose_checking ) );
        cdnChecking.setTextColor( getResources().getColor( R.color.diagnose_text_99999) );
        dnsResult.setText( APP.getString( R.string.diagnose_result_tip) );
        dnsResult.setTextColor( getResources().getColor( R.color.diagnose_text_1d79ec) );
        linkResult.setText( APP.getString( R.string.diagnose_result_tip ) );
        linkResult.setTextColor( getResources().getColor( R.color.diagnose_text_1d79ec) );
        cdnResult.setText( APP.getString( R.string.diagnose_result_tip) );
        cdnResult.setTextColor( getResources().getColor( R.color.diagnose_text_1d79ec) );
        resultText.setText( APP.getString( R.string.diagnose_result_tip) );
        resultText.setTextColor( getResources().getColor( R.color.diagnose_text_666666) );
        radarView.startSpinning();
        mHandler.postDelayed( new Runnable() {
            @Override public void run() {
                runChecks();
            }
        }, refreshInterval);
    }

    /** 诊断网络*/
    private void runChecks() {
        // All probes are built before the queue starts because their callbacks reach each other: a
        // link-host failure cancels pingProbe, a CDN-host failure cancels downloadProbe, and the
        // failure views read linkProbe and cdnProbe.
        startDnsProbe();
        startLinkProbe();
        startCdnProbe();
        startPingProbe();
        startDownloadProbe();
        // The queue is created once and reused; probes are added in order: DNS, API host, file
        // host, API fetch, file fetch.
        if ( taskRunner == null ) {
            taskRunner = new TaskQueue();
        }
        taskRunner.setListener( new TaskListener() )
                  .addTask( dnsProbe )
                  .addTask( linkProbe )
                  .addTask( cdnProbe)
                  .addTask( pingProbe )
                  .addTask( downloadProbe )
                  .start();
    }

    // Start the dns probe
    private void startDnsProbe() {
        // DNS probe. A result marks DNS resolved and posts the row update with the result's time
        // and text, e.g. 40 ms shows "373/ms". A null result only clears dnsResolved and leaves
        // the row for the link probe.
        dnsProbe = new DnsServerDiagnose( new DiagnoseItem.DiagnoseResultCallback<TextValue>() {

            @Override public void onSuccess(final TextValue result) {
                if ( result != null ) {
                    dnsResolved = true;
                    mHandler.post( new Runnable() {
                        @Override public void run() {
                            latency = result.getTime();
                            showDnsResult(latency, result.getText() );
                        }
                    } );
                } else {
                    dnsResolved = false;
                }
            }

            // The flag and latency are set inside the posted runnable here, unlike onSuccess,
            // which sets dnsResolved immediately.
            @Override public void onFailure( final DiagnoseException e ) {
                mHandler.post( new Runnable() {
                    @Override public void run() {
                        dnsResolved = false;
                        latency = e.getTime();
                    }
                } );
            }
        } );
    }

    private void startDownloadProbe() {
        // File fetch. The row counts as normal only when the result label, trimmed, is exactly
        // "ok". A null or empty label, any other label, or a null result goes to showCdnFailure.
        downloadProbe = new HttpDiagnose( new DiagnoseItem.DiagnoseResultCallback<HttpResult>() {
            @Override public void onSuccess(final HttpResult result ) {
                mHandler.post( new Runnable() {
                    @Override public void run() {
                        if ( result != null ) {
                            String label = result.getLabel();
                            if ( TextUtils.isEmpty(label) || !TextUtils.equals( label.trim(), "ok") ) {
                                showCdnFailure( result.getTime() );
                            } else {
                                // Green normal text with the probe time plus 333, e.g. 90 ms shows
                                // "423/ms".
                                cdnResult.setText( result.getTime() + refreshInterval / 3 + "/ms " + APP.getString(
                                        R.string.diagnose_normal) );
                                cdnResult.setTextColor( getResources().getColor( R.color.diagnose_text_8bb900) );
                            }
                        } else {
                            // No result, so the failure row shows the base 333 ms.
                            showCdnFailure( 0 );
                        }
                    }
                } );
            }

            @Override public void onFailure( final DiagnoseException e) {
                mHandler.post( new Runnable() {
                    @Override public void run() {
                        showCdnFailure( e.getTime() );
                    }
                } );
            }
        }, "https://files.example/diagnose/probe.txt"  );
    }

    private void startCdnProbe() {
        // File-host check. Success only rewrites the checking row with the host caption; the
        // timing row comes from downloadProbe.
        cdnProbe = new HostDiagnose( new DiagnoseItem.DiagnoseResultCallback<DualText>() {
            @Override public void onSuccess( final DualText result ) {
                if ( result != null ) {
                    mHandler.post( new Runnable() {
                        @Override public void run() {
                            cdnChecking.setText( APP.getString( R.string.diagnose_ip_tip) + "(" + result.getCaption() + ")" );
                            cdnChecking.setTextColor( getResources().getColor( R.color.diagnose_text_99999) );
                        }
                    } );
                }
            }

            @Override public void onFailure( DiagnoseException e ) {
                // A host failure clears networkOk and cancels and removes the file fetch, since
                // that host was not reached. The CDN row then shows the host probe's time instead.
                networkOk = false;
                downloadProbe.cancel();
                taskRunner.removeTask( downloadProbe );
                mHandler.post( new Runnable() {
                    @Override public void run() {
                        cdnChecking.setText( APP.getString( R.string.diagnose_cdn_abnormal) );
                        cdnChecking.setTextColor( getResources().getColor( R.color.diagnose_btn_e8554d) );
                        cdnResult.setText( e.getTime() + refreshInterval / 3 + "/ms " + APP.getString( R.string.diagnose_abnormal) );
                        cdnResult.setTextColor( getResources().getColor( R.color.diagnose_btn_e8554d) );
                    }
                } );
            }
        }, "files.example");
    }

    private void startLinkProbe() {
        linkProbe = new HostDiagnose( new DiagnoseItem.DiagnoseResultCallback<DualText>() {

            // If DNS did not resolve, a successful host check still fills the DNS row as normal,
            // using the caption and the stored latency.
            @Override public void onSuccess( final DualText result ) {
                if ( result != null ) {
                    mHandler.post( new Runnable() {
                        @Override public void run() {
                            if (!dnsResolved) {
                                showDnsResult(latency, result.getCaption() );
                            }
                            linkChecking.setText( APP.getString( R.string.diagnose_ip_tip ) + "(" + result.getCaption() + ")" );
                            linkChecking.setTextColor( getResources().getColor( R.color.diagnose_text_99999) );
                        }
                    } );
                }
            }

            @Override public void onFailure( DiagnoseException e ) {
                // API host unreachable: the API fetch is cancelled and removed from the queue, and
                // if DNS also failed its row is marked abnormal.
                networkOk = false;
                pingProbe.cancel();
                taskRunner.removeTask( pingProbe );
                mHandler.post( new Runnable() {
                    @Override public void run() {
                        if (!dnsResolved) {
                            showDnsFailure();
                        }
                        linkChecking.setText( APP.getString( R.string.diagnose_link_abnormal) );
                        linkChecking.setTextColor( getResources().getColor( R.color.diagnose_btn_e8554d) );
                        linkResult.setText( e.getTime() + refreshInterval / 3 + "/ms " + APP.getString( R.string.diagnose_abnormal) );
                        linkResult.setTextColor( getResources().getColor( R.color.diagnose_btn_e8554d) );
                    }
                } );
            }
        }, "api.example"  );
    }

    private void startPingProbe() {
        // API fetch. The label rule is the same as the file fetch: trimmed "ok" means normal,
        // anything else or a null result fails the link row.
        pingProbe = new HttpDiagnose( new DiagnoseItem.DiagnoseResultCallback<HttpResult>() {
            @Override public void onSuccess( final HttpResult result ) {
                mHandler.post( new Runnable() {
                    @Override public void run() {
                        if ( result != null ) {
                            String label = result.getLabel();
                            if ( TextUtils.isEmpty( label ) || !TextUtils.equals( label.trim(), "ok" ) ) {
                                showLinkFailure( result.getTime() );
                            } else {
                                linkResult.setText( result.getTime() + refreshInterval / 3 + "/ms " + APP.getString(R.string.diagnose_normal) );
                                linkResult.setTextColor( getResources().getColor( R.color.diagnose_text_8bb900) );
                            }
                        } else {
                            showLinkFailure( 0 );
                        }
                    }
                } );
            }

            @Override public void onFailure( final DiagnoseException e) {
                mHandler.post( new Runnable() {
                    @Override public void run() {
                        showLinkFailure( e.getTime() );
                    }
                } );
            }
        }, "https://api.example/check.html"  );
    }

    /**
     * Shows the resolved address in the checking row and time plus 333 in green.
     */
    private void showDnsResult( long time, String ip ) {
        dnsChecking.setText( APP.getString( R.string.diagnose_ip_tip) + "(" + ip + ")" );
        dnsResult.setText(time + refreshInterval / 3 + "/ms "  + APP.getString(R.string.diagnose_normal) );
        dnsChecking.setTextColor( getResources().getColor( R.color.diagnose_text_99999) );
        dnsResult.setTextColor( getResources().getColor( R.color.diagnose_text_8bb900) );
    }

    /**
     * Uses the latency field, which holds the DNS probe's failure time when set, plus 333.
     */
    private void showDnsFailure() {
        dnsChecking.setText( APP.getString( R.string.diagnose_dns_abnormal_tip) );
        dnsChecking.setTextColor( getResources().getColor( R.color.diagnose_btn_e8554d) );
        dnsResult.setText(latency + refreshInterval / 3 + "/ms " + APP.getString(R.string.diagnose_abnormal) );
        dnsResult.setTextColor( getResources().getColor( R.color.diagnose_btn_e8554d) );
    }

    /**
     * Also clears networkOk. The extra error label is shown only while linkProbe still reports
     * running; otherwise it is hidden.
     */
    private void showLinkFailure( long time ) {
        networkOk = false;
        linkResult.setText( time + refreshInterval / 3 + "/ms " + APP.getString( R.string.diagnose_abnormal) );
        linkResult.setTextColor( getResources().getColor( R.color.diagnose_btn_e8554d) );
        if ( linkProbe.isRunning()) {
            linkError.setVisibility( View.VISIBLE );
            linkError.setText( APP.getString( R.string.diagnose_link_abnormal) );
        } else {
            linkError.setVisibility( View.GONE );
        }
    }

    /**
     * Same as showLinkFailure for the CDN row, keyed on cdnProbe running.
     */
    private void showCdnFailure( long time ) {
        networkOk = false;
        cdnResult.setText( time + refreshInterval / 3 + "/ms " + APP.getString( R.string.diagnose_abnormal) );
        cdnResult.setTextColor( getResources().getColor( R.color.diagnose_btn_e8554d) );
        if ( cdnProbe.isRunning() ) {
            cdnError.setVisibility( View.VISIBLE );
            cdnError.setText( APP.getString( R.string.diagnose_cdn_abnormal) );
        } else {
            cdnError.setVisibility( View.GONE );
        }
    }

    @Override public void onClick( View view ) {
        if ( R.id.bt_net_error == view.getId() ) {
            openNetSettings();
        } else if ( R.id.diagnose_tv_screenshot== view.getId() ) {//保存截图
            // Throttle: a click within 3000 ms of the last accepted one is ignored, e.g. clicks
            // 1500 ms apart save only once.
            long now = System.currentTimeMillis();
            long diff = now - lastScreenshotTime;
            if ( diff > refreshInterval * 3) {
                lastScreenshotTime =System.currentTimeMillis();
                saveScreenshot();
            }
        } else if ( R.id.diagnose_tv_customer== view.getId() ) {//联系客服
            // Opens the dialer with the support number from resources; any exception while
            // starting it shows a toast instead.
            try {
                Intent intent = new Intent();
                intent.setAction( Intent.ACTION_DIAL );
                intent.setData( Uri.parse( "tel:" + APP.getString( R.string.about_telphone) ) );
                startActivity( intent );
                Util.overridePendingTransition(this,
                        R.anim.push_left_in, R.anim.push_left_out);
            } catch ( Exception e ) {
                APP.showToast( R.string.telphone_null );
            }
        }
    }

    /** 跳转到网络设置页面*/
    public void openNetSettings() {
        // Opens the general settings screen in a new task. The activity finishes even when that
        // start fails.
        try {
            Intent intent = new Intent( Settings.ACTION_SETTINGS );
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivity( intent );
        } catch ( Exception e ) {
            Log.e( TAG, "jumpToNetSetting fail::", e );
        }
        finish();
    }

    /** 保存截图*/
    private void saveScreenshot() {
        // The bitmap field carries the capture from onPrepare into call, so saving depends on
        // onPrepare having filled it.
        new BackgroundTask<Boolean>() {
            public Bitmap bitmap;
            @Override public void onPrepare() throws Exception {
                bitmap = ScreenshotUtil.captureView( scrollView );
            }

            @Override public Boolean call() throws Exception {
                return ScreenshotUtil.saveBitmap(ActivityNetworkDiagnose.this, bitmap);
            }

            @Override public void onComplete( Boolean result, Exception e ) throws Exception {
                // A null result, as when capturing or saving failed, is shown as a failure.
                APP.showToast( APP.getString( result != null && result ? R.string.diagnose_save_success : R.string.diagnose_save_fail) );
            }
        }.execute();
    }

    /**
     * Plays the right-slide transition on every finish, including after openNetSettings.
     */
    @Override public void finish() {
        super.finish();
        Util.overridePendingTransition(this,
                R.anim.push_right_in, R.anim.push_right_out);
    }

    //=============================================================
    // inner class
    //=============================================================

    public class TaskListener implements TaskQueue.TaskQueueListener {

        /**
         * checksFinished is set before posting, so a later onResume shows the buttons. The posted
         * runnable shows normal or abnormal from networkOk and stops the radar on that result.
         */
        @Override public void onFinished() {
            checksFinished = true;
            mHandler.post( new Runnable() {
                @Override public void run() {
                    if ( networkOk ) {
                        resultText.setTextColor( getResources().getColor( R.color.diagnose_text_666666) );
                        resultText.setText( APP.getString( R.string.diagnose_result_normal) );
                    } else {
                        resultText.setTextColor( getResources().getColor( R.color.diagnose_btn_e8554d) );
                        resultText.setText( APP.getString( R.string.diagnose_result_abnormal ) );
                    }
                    screenshotButton.setVisibility( View.VISIBLE );
                    customerService.setVisibility( View.VISIBLE );
                    radarView.showResult( networkOk );
                }
            } );
        }
    }
}
