package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A web view whose page can follow app downloads: the page registers the JS function that hears
 * the progress of an app's download (registerApkMethod) and the ones that hear an app being
 * installed or opened (registerAppDispathMethod).
 */
public class AbsDownloadWebView extends WebView {

    /** A JS function the page registered, with the app package it is about (may be empty: any). */
    public static class RegisteredCallback {
        public String packageName;
        public String appName;
        public String callbackName;

        /** Reads the page's "PackageName", "AppName" and "Callback". */
        public void parseFrom(JSONObject json) {
            if (json == null) {
                return;
            }
            packageName = json.optString("PackageName", "");
            appName = json.optString("AppName", "");
            callbackName = json.optString("Callback", "");
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(callbackName);
        }
    }

    private RegisteredCallback mRegisterApkMethod;
    private final List<RegisteredCallback> mAppDispathMethods = new ArrayList<>();

    public AbsDownloadWebView(Context context) {
        super(context);
    }

    public AbsDownloadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsDownloadWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void registerApkMethod(RegisteredCallback callback) {
        mRegisterApkMethod = callback;
    }

    public void setRegisterApkMethod(RegisteredCallback callback) {
        registerApkMethod(callback);
    }

    public RegisteredCallback getRegisterApkMethod() {
        return mRegisterApkMethod;
    }

    /** Adds the page's callback for an app; a later one for the same package replaces it. */
    public void registerAppDispathMethod(RegisteredCallback callback) {
        if (callback == null) {
            return;
        }
        for (int i = mAppDispathMethods.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mAppDispathMethods.get(i).packageName, callback.packageName)) {
                mAppDispathMethods.remove(i);
            }
        }
        mAppDispathMethods.add(callback);
    }

    public List<RegisteredCallback> getAppDispathMethodList() {
        return mAppDispathMethods;
    }
}
