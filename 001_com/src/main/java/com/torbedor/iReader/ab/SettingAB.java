/*
 * Requests the quit-settings AB resource. When the id answers "yes" in any case, it sets the
 * global APP.isQuitFromBookStore to true.
 */
package com.torbedor.iReader.ab;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

public class SettingAB extends BaseAB {


    public SettingAB() {
    }

    @Override
    public String getResourceIds() {
        // requestQuitSettingAB passes its resource id explicitly and does not read this value.
        return "";
    }


    /**
     * 退出设置动异步接口
     */
    private static final String KEY_QUIT_APP_AB = "f_4812F4793EEE4BFABF3B94F29CB14128";

    public void requestQuitSettingAB() {
        // No callback is given to the caller; the outcome shows only through
        // APP.isQuitFromBookStore.
        requestABUrl(KEY_QUIT_APP_AB, new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int what, Object result) {
                if (result != null) {
                    new StringBuilder().append("接口返回 = ").append(result.toString());
                }
                switch (what) {
                    case 5: // 请求完成
                        if (result == null)
                            break;
                        try {
                            JSONObject json = new JSONObject((String) result);
                            if (json.optInt("code", -1) == 0) {

                                String id = getId((String) result, KEY_QUIT_APP_AB)[0];
                                //id = yes 命中实验

                                if (id != null && id.toLowerCase().equals("yes")) {
                                    // This is the only assignment here, and it only sets true. A
                                    // "no", a failure or an error leaves the flag with whatever
                                    // value it already had.
                                    APP.isQuitFromBookStore = true;
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

}
