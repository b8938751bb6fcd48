/*
 * Forwards the business module's reading-widget, web page, exposure, click and fragment lifecycle
 * calls to the binder that ModuleManager hands to the Proxy base class under the id
 * "pluginwebdiff_business". Every method except getModuleId and init first calls runGroup on the
 * DelayedRunnableManager singleton with the group id "group_id_before_using_businessproxy", and
 * only then forwards, so the group call happens whether or not a binder is bound. When mBinder is
 * null, the void methods do nothing, getReadWidget returns null and the boolean methods return
 * false. onExpose(String, View) and onClick also require SdkManager.isInitialized() before they
 * forward.
 */
package com.torbedor.iReader.module.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.module.idriver.business.IBusinessBinder;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.schedule.DelayedRunnableManager;
import thirdparty.SdkManager;

import org.json.JSONObject;

public class BusinessProxy extends Proxy<IBusinessBinder> implements IBusinessBinder {

    /**
     * The Proxy constructor registers with ModuleManager under this id, so changing it changes
     * which module's binder this proxy receives.
     */
    @Override
    public String getModuleId() {

        return "pluginwebdiff_business";
    }

    @Override
    public IReadWidget getReadWidget(Activity activity, ViewGroup viewGroup) {
        // The group runs before the null check, so callers trigger it even when the result is null
        // because no binder is bound.
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            return mBinder.getReadWidget(activity, viewGroup);
        }
        return null;
    }

    @Override
    public void init(Context context, String channelTag) {
        // Unlike the other forwarding methods, init skips the runGroup call and goes straight to
        // the binder, or does nothing when none is bound.
        if (mBinder != null) {
            mBinder.init(context, channelTag);
        }
    }

    @Override
    public void setWebViewContainer(View webview, Bundle bundle) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.setWebViewContainer(webview, bundle);
        }
    }

    @Override
    public boolean onJSAction(JavascriptAction action, String url, String params) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        // The && short-circuits, so with no binder the action is reported as not handled (false)
        // and the binder is never called.
        return mBinder != null && mBinder.onJSAction(action, url, params);
    }

    @Override
    public void onJSExpose(String url, View view) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onJSExpose(url, view);
        }
    }

    /**
     * This single-argument overload forwards without the SdkManager check that the two-argument
     * overload below applies.
     */
    @Override
    public void onExpose(String url) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onExpose(url);
        }
    }

    @Override
    public void onJSVideoExpose(String url, View view) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onJSVideoExpose(url, view);
        }
    }

    @Override
    public void onVideoExpose(String name, View view, int duration) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onVideoExpose(name, view, duration);
        }
    }

    @Override
    public void onExpose(String action, View view) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        // This overload and onClick are the only methods here that also check
        // SdkManager.isInitialized(); if either check fails, this method drops the event.
        if (mBinder != null && SdkManager.isInitialized()) {
            mBinder.onExpose(action, view);
        }
    }

    @Override
    public void onClick(String url) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null && SdkManager.isInitialized()) {
            mBinder.onClick(url);
        }
    }

    @Override
    public void miaozhenJsExpose(JSONObject js) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            // The JSONObject is handed to the binder as is, and this method neither reads nor
            // changes it.
            mBinder.miaozhenJsExpose(js);
        }
    }

    @Override
    public void onPageFinish(String url) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onPageFinish(url);
        }
    }

    @Override
    public void setLogState(boolean isUserLog) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.setLogState(isUserLog);
        }
    }

    @Override
    public void onFragmentPause(BaseFragment fragment) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onFragmentPause(fragment);
        }
    }

    @Override
    public void onFragmentResume(BaseFragment fragment) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onFragmentResume(fragment);
        }
    }

    @Override
    public void onFragmentDestroy(BaseFragment fragment) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onFragmentDestroy(fragment);
        }
    }

    @Override
    public boolean processUrl(String url) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        // Returns false when no binder is bound, the same result a bound binder gives when it
        // declines the URL.
        return mBinder != null && mBinder.processUrl(url);
    }

    @Override
    public void stop(String type) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.stop(type);
        }
    }

    @Override
    public void onFragmentRefresh(BaseFragment fragment, String bookId) {
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.onFragmentRefresh(fragment, bookId);
        }
    }

    @Override
    public void terminateSDK() {
        // terminateSDK keeps the same order as the other forwarding methods: runGroup first,
        // binder second.
        DelayedRunnableManager.getInstance().runGroup("group_id_before_using_businessproxy");
        if (mBinder != null) {
            mBinder.terminateSDK();
        }
    }


}
