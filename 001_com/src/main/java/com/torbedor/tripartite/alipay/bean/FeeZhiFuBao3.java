/*
 * Alipay fee type for the FeeBase flow. initFormJson takes the signed order string from the "data"
 * key, and exec passes it, together with any callback set here, to a new ZhiFuBao. So the order of
 * calls is initFormJson, then setCallback, then exec. The activity is held weakly, and exec does
 * nothing once it has been collected.
 */
package com.torbedor.tripartite.alipay.bean;

import android.app.Activity;

import com.torbedor.tripartite.alipay.ZhiFuBao;
import app.jalmefen.FeeBase;
import com.torbedor.iReader.tools.LOG;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.util2.StringUtil;
import app.common.ToastUtils;

public class FeeZhiFuBao3 extends FeeBase implements Serializable {
    private static final long serialVersionUID = 5053967986088364765L;
    private WeakReference<Activity> weakActivity;
    private String mPayInfo = "";
    protected int mIsFullOrder;
    private ZhiFuBao.Callback callback;
    
    /**
     * A null activity leaves weakActivity null, so every later exec returns early without any
     * callback.
     */
    public FeeZhiFuBao3(Activity activity) {
        if(activity == null){
            return;
        }
        weakActivity = new WeakReference<>(activity);
    }

    @Override
    public void exec() {

        // A collected activity ends exec silently; the callback is never told.
        if (weakActivity == null || weakActivity.get() == null) {
            return;
        }
        if (StringUtil.isEmpty(mPayInfo)) {
            ToastUtils.showToast("信息错误");
            return;
        }

        // These fixed values are written on every exec, whatever was set before, and are passed on
        // to ZhiFuBao.
        mFeePurpose = 2;
        mIsFullOrder = 0;

        ZhiFuBao zhiFuBao = new ZhiFuBao();
        zhiFuBao.setCallback(callback);
        zhiFuBao.enablePay(weakActivity.get(), mPayInfo, mFeePurpose, mIsFullOrder);
    }

    @Override
    public boolean initFormJson(JSONObject json) {
        try {
            mPayInfo = json.getString("data");
            return true;
        } catch (Exception e) {
            LOG.debug("log",e.getMessage());
        }
        return false;
    }

    public void setCallback(ZhiFuBao.Callback callback) {
        this.callback = callback;
    }
}
