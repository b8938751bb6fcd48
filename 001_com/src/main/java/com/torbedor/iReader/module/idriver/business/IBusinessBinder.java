package com.torbedor.iReader.module.idriver.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.json.JSONObject;

/** The business module's service: the reading widget, web page hooks, exposure and click reports. */
public interface IBusinessBinder extends IBinder {
    IReadWidget getReadWidget(Activity activity, ViewGroup viewGroup);

    void init(Context context, String channelTag);

    void setWebViewContainer(View webview, Bundle bundle);

    boolean onJSAction(JavascriptAction action, String url, String params);

    void onJSExpose(String url, View view);

    void onExpose(String url);

    void onJSVideoExpose(String url, View view);

    void onVideoExpose(String name, View view, int duration);

    void onExpose(String action, View view);

    void onClick(String url);

    void miaozhenJsExpose(JSONObject js);

    void onPageFinish(String url);

    void setLogState(boolean isUserLog);

    void onFragmentPause(BaseFragment fragment);

    void onFragmentResume(BaseFragment fragment);

    void onFragmentDestroy(BaseFragment fragment);

    boolean processUrl(String url);

    void stop(String type);

    void onFragmentRefresh(BaseFragment fragment, String bookId);

    void terminateSDK();
}
