/*
 * Requests the AB resource given by the caller and reports to its own ABTestSuccess listener, as a
 * Boolean, whether the id answers "yes" in any case. A failed request, a non-zero code or a parse
 * error answers false. A completed event with a null body gets no answer.
 */
package com.torbedor.iReader.ab;

import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

public class PushAB extends BaseAB {

    public static final String RESOURCEID_PUSH_PERMISSION = "f_C83B65D2B4CC443780B2713E638FB562";

    public PushAB() {

    }

    public void requestPushAB(final String resourceId, final ABTestSuccess listener) {

        requestABUrl(resourceId, new HttpEventListener() {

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
                            // A non-zero code answers false.
                            if (json.optInt("code", -1) == 0) {

                                String id = getId((String) result, resourceId)[0];
                                // A null id is treated as false rather than throwing.
                                if (id != null && id.toLowerCase().equals("yes")) {
                                    listener.onSuccess(true);
                                } else {
                                    listener.onSuccess(false);
                                }

                            } else {
                                listener.onSuccess(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onSuccess(false);
                        }
                        break;
                    case 0: // 请求出错
                        listener.onSuccess(false);
                        break;
                }
            }
        });
    }

    @Override
    public String getResourceIds() {
        // requestPushAB passes its resource id explicitly and never reads this value.
        return null;
    }

    /**
     * Separate from NewUserAB.ABTestSuccess, so a listener for one cannot be passed to the other.
     */
    public interface ABTestSuccess {
        public void onSuccess(Object object);
    }


}
