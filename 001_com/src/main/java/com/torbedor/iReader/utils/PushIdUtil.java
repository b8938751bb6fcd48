/*
 * Uploads the stored push registration id together with the user name and device parameters. A
 * pending flag in SPHelper records whether a later retry is needed. The flag is cleared when the
 * user name is null or when the server answers with code 0. It is set when no push id is stored
 * yet, and whenever the request ends in any other way.
 */
package com.torbedor.iReader.utils;

import android.content.Context;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import java.util.Map;

import net.jalvovia.HttpRequest;
import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

import org.json.JSONException;
import org.json.JSONObject;

public class PushIdUtil {
    public static final String TAG = "PushIdUtil";
    public static final String PENDING_PUSH_ID_PUSH_TASK = "com.oppo.reader.PENDING_PUSH_ID_PUSH_TASK";
    /**
     * Oppo 推送注册 id 的存储键
     */
    public static final String OPPO_PUSH_REGISTER_ID = "OPPO_PUSH_REGISTER_ID";
    /**
     * 上传推送 id 时 factory 字段的值
     */
    private static final String FACTORY_OPPO = "oppo";

    /**
     * 后台更新推送id
     */
    public static void postPushId(Context mContext, String userName) {
        LOG.I(TAG, "postPushId, newUserName:" + userName);
        if (userName == null) {
            //用户名为空时清除待上传标记
            SPHelper.getInstance().setBoolean(PENDING_PUSH_ID_PUSH_TASK, false);
            return;
        }
        // Returns without touching the pending flag when Device.d() is -1.
        if (Device.d() == -1) {
            return;
        }
        HttpRequest request = new CachedHttpRequest(new HttpEventListener2() {
            @Override
            public void onHttpEvent(int what, Object object) {
                // Any event that is not a string response with code 0 falls through to set the
                // pending flag: failures, null bodies, JSON errors and other event types all do.
                boolean isSuccess = false;
                switch (what) {
                    case 5: // 请求完成，返回字符串
                        if (object != null) {
                            LOG.I(TAG, "EVENT_ON_FINISH_STRING:" + object);
                            try {
                                String str = (String) object;
                                JSONObject json = new JSONObject(str);
                                LOG.D(TAG, object.toString());
                                if (json.has("code")) {
                                    int code = json.getInt("code");
                                    if (code == 0) {
                                        isSuccess = true;
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (isSuccess) {
                                SPHelper.getInstance().setBoolean(PENDING_PUSH_ID_PUSH_TASK, false);
                                // Returning here skips the line below, which would mark the upload
                                // as pending again.
                                return;
                            }
                        }
                        break;

                    case 0: // 请求失败
                        LOG.E(TAG, "post PushId error:" + object);
                        break;
                }
                SPHelper.getInstance().setBoolean(PENDING_PUSH_ID_PUSH_TASK, true);
            }
        });

        Map<String, String> map = DeviceInfor.buildParamsMap(mContext);
        map.put("p1", Account.getInstance().getUserId());
        map.put("user_name", userName);

        String resultPushId = SPHelper.getInstance().getString(OPPO_PUSH_REGISTER_ID, "");
        // With no push id there is nothing to upload; the flag stays set so the upload can be
        // retried once an id has been stored.
        if ("".equals(resultPushId)) {
            //主动更新，但是由于当前pushid为空，暂时无法上传，设置标记，等待上传pushid成功再做重试
            SPHelper.getInstance().setBoolean(PENDING_PUSH_ID_PUSH_TASK, true);
            return;
        }
        //设置push_id的值
        map.put("push_id", SPHelper.getInstance().getString(OPPO_PUSH_REGISTER_ID, ""));
        map.put("factory", FACTORY_OPPO);

        // The request is sent as a GET carrying every param; the listener above then sets or
        // clears the flag.
        request.get2(URL.URL_PUSH_ID_POST, map);
    }
}
