/*
 * Asks the AB endpoint which tab a cold start should open and keeps the answer in the singleton's
 * public flag. requestBootTabAb sends the request, and a completed reply with code 0 is parsed by
 * getResult into one of the FLAG_ constants. Until that reply arrives, or when it fails, flag
 * keeps FLAG_DEFAULT or its last value.
 */
package com.torbedor.iReader.ab;

import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

public class EvraVioTabAB extends BaseAB {

    private static final String KEY_COLD_BOOT_TAB = "f_E05487E9C0FF4D819BE7C74B3B049232";
    public static final int FLAG_DEFAULT = 0; //默认
    public static final int FLAG_COLD_ENTER_BOOKSTORE = 1; //冷启入口,书城Tab
    public static final int FLAG_COLD_ENTER_BOOKSHELF = 2; //冷启入口,书架Tab
    private static EvraVioTabAB instance;

    /**
     * 0: 默认
     * 1: 冷启书城
     * 2:冷启书架
     */
    public int flag = FLAG_DEFAULT;

    private EvraVioTabAB() {
    }

    public static synchronized EvraVioTabAB getInstance() {
        if (instance == null) {
            instance = new EvraVioTabAB();
        }
        return instance;
    }


    /**
     * id=OLD到bookshelf
     * id=NEW到bookstore
     * 其它情况返回默认值
     */
    private int getResult(String json) {
        // Exact, case-sensitive match on body.result.<KEY_COLD_BOOT_TAB>.params.id. "NEW" gives 1
        // and "OLD" gives 2. "new", a missing entry or any error gives 0.
        try {
            JSONObject result = null;
            JSONObject dataJson = new JSONObject(json);
            int code = dataJson.optInt("code", -1);
            if (code == 0) {
                JSONObject data = dataJson.getJSONObject("body");
                result = data.getJSONObject("result");
                JSONObject obj = result.optJSONObject(KEY_COLD_BOOT_TAB);
                if (obj != null) {
                    JSONObject params = obj.optJSONObject("params");
                    if (params != null) {
                        String id = params.optString("id");
                        if ("NEW".equals(id)) {
                            return EvraVioTabAB.FLAG_COLD_ENTER_BOOKSTORE;
                        } else if ("OLD".equals(id)) {
                            return EvraVioTabAB.FLAG_COLD_ENTER_BOOKSHELF;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return EvraVioTabAB.FLAG_DEFAULT;
    }

    /**
     * Static wrapper that lets the callback reach the private getResult.
     */
    public static int parseBootTabFlag(EvraVioTabAB ab, String result) {
        return ab.getResult(result);
    }

    @Override
    public String getResourceIds() {
        return KEY_COLD_BOOT_TAB;
    }



    public void requestBootTabAb() {
        requestABUrl(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int what, Object result) {
                // Set on every callback before the event code is checked, so it also marks errors
                // and replies that changed nothing.
                isRequested = true;
                switch (what) {
                    case 5: // 请求完成
                        if (result == null)
                            break;
                        try {
                            JSONObject json = new JSONObject((String) result);
                            new StringBuilder().append("requestBootTabAb result : ").append(json);
                            // A non-zero code, or an event other than 5, leaves flag as it was.
                            if (json.optInt("code", -1) == 0) {
                                flag = parseBootTabFlag(EvraVioTabAB.this, (String) result);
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
