/*
 * Implements the web-layer provider registered under a router path. It extends a WebView's user
 * agent with app, version, channel and app-id tokens, and passes toast messages to the app. On
 * back navigation it decides whether to show a retention dialog or close the activity. That back
 * path is asynchronous: it requests task data, then switches to the UI thread to either show the
 * dialog or finish.
 */
package com.torbedor.iReader.eva.selfProviderImpl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.eva.bean.EvaRetentionPopInfo;
import com.torbedor.iReader.eva.evaWelfare.EvaRetentionPopManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.activity.EvaActivityContainer;
import com.torbedor.router.annotation.Route;
import com.torbedor.web.business.selfprovider.IVivoProvider;

import org.jetbrains.annotations.NotNull;

@Route(path = "/main/vivo/provider/")
public class VivoProviderImpl implements IVivoProvider {

    @Override
    public void setOppoUA(@NonNull WebView mWebView) {
        if (mWebView == null) {
            return;
        }
        try {
            // The tokens are collected first so the whole suffix can be checked against the
            // current agent. Appending only when the suffix is absent stops repeated calls from
            // stacking the same tokens. Inserting the original string at index 0 yields the
            // original agent followed by the suffix.
            String userAgentSrc = mWebView.getSettings().getUserAgentString();
            StringBuffer sbUA = new StringBuffer();
            sbUA.append(" zyApp/vivoReader");
            sbUA.append(" zyVersion/7.21.55.20240510");
            sbUA.append(" zyChannel/").append(Device.getChannel());
            sbUA.append(" zyAppid/").append(Device.APP_ID);
            if (!userAgentSrc.contains(sbUA.toString())) {
                sbUA.insert(0, userAgentSrc);
                mWebView.getSettings().setUserAgentString(sbUA.toString());
            }
        } catch (Throwable e) {
            // Any failure, including a null agent string reaching contains, is logged, and the
            // user agent keeps its previous value.
            LOG.e(e);
        }
    }

    @Override
    public void showToast(@NonNull String msg) {
        APP.showToast(msg);
    }

    @Override
    public void webActivityGoBack(@Nullable Activity activity) {
        // The dialog path runs only when interception is off and the activity is an
        // EvaActivityContainer whose withdraw page is showing. Any other non-null activity
        // finishes at once, and a null activity is ignored.
        if (!EvaRetentionPopManager.INSTANCE.isInterceptRetentionPop()
                && activity != null && activity instanceof EvaActivityContainer && ((EvaActivityContainer) activity).isWithdrawPageShowing()) {
            EvaRetentionPopManager.INSTANCE.requestNewUserTaskData(new EvaRetentionPopManager.EvaRetentionPopCallback() {
                @Override
                public void callBack(@Nullable EvaRetentionPopInfo evaRetentionPopInfo) {
                    // The result is posted to the UI thread before any view work happens.
                    // Interception is checked again there because it can change while the data
                    // request is pending.
                    PluginRely.runOnUiThread(() -> {
                        if (evaRetentionPopInfo != null && !EvaRetentionPopManager.INSTANCE.isInterceptRetentionPop()) {
                            EvaRetentionPopManager.INSTANCE.showDialog(evaRetentionPopInfo);
                        } else {
                            // When no data arrived, or interception is now on, the activity closes
                            // instead of showing the dialog.
                            activity.finish();
                        }
                    });
                }
            });
        } else if (activity != null) {
            activity.finish();
        }
    }

    @NonNull
    @Override
    public View getStateView(Context context) {
        return null;
    }

    @Override
    public void translateAction(@org.jetbrains.annotations.Nullable View view, @org.jetbrains.annotations.Nullable String url, @NotNull View.OnClickListener listener) {

    }
}
