/*
 * Requests an A/B test result for one fixed resource id and turns the server reply into a single
 * id string. `requestABUrl(ABTestSuccess)` wraps the caller's callback in an `HttpEventListener`
 * and hands it to the inherited `requestABUrl`. The callback receives an id only when the reply
 * parses and its `code` is 0. Network failure, a non-zero code or any parse error gives it null.
 */
package com.torbedor.iReader.ab;

import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

public class TTSAB extends BaseAB {

    /**
     * Receives the chosen id on success, or null on failure; it may be null itself, since every
     * call site checks it first.
     */
    public interface ABTestSuccess {
        void onCallBack(String id);
    }

    @Override
    public String getResourceIds() {
        // The same id is passed to `getId` when the reply is parsed, so the id is looked up under
        // the resource it was requested for.
        return "f_B56CE7470A7C4AE1860EAD0472D63146";
    }

    public void requestABUrl(final ABTestSuccess listener) {
        requestABUrl(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int state, Object msg) {
                if (msg != null) {
                    new StringBuilder().append("接口返回 = ").append(msg.toString());
                }
                switch (state) {
                    case 0: { // 请求失败
                        if (listener != null) {
                            listener.onCallBack(null);
                        }
                        break;
                    }
                    case 5: { // 请求完成
                        // A completed request with no body returns here without calling the
                        // listener, so the caller gets no callback at all in this case.
                        if (msg == null) {
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject((String) msg);
                            int code = jo.optInt("code", -1);
                            if (code == 0) {
                                // Only the first element of the array from `getId` is used.
                                String id = getId((String) msg, getResourceIds())[0];
                                if (listener != null) {
                                    listener.onCallBack(id);
                                }
                            } else if (listener != null) {
                                listener.onCallBack(null);
                            }
                        } catch (Exception ignored) {
                            if (listener != null) {
                                listener.onCallBack(null);
                            }
                        }
                    }
                }
            }
        });
    }
}
