/*
 * Asks the AB endpoint whether an experiment's id answers "yes" and reports the outcome to an
 * ABTestSuccess listener as a Boolean. The one-argument overload reads the answer under
 * mResourceId; the other takes any resource id and passes it to requestABUrl. Both answer false
 * for a non-zero code, a failed request or a parse error, and they call the listener at most once
 * per event.
 */
package com.torbedor.iReader.ab;

import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

public class NewUserAB extends BaseAB {

    //是否是新用户
    public static final String mResourceId = "f_E7051F7EABF94F31A906897DE081A0D2";


    /**  优惠弹窗
     */
    public static final String RESOURCEID_PREFERWINDOW_STRATEGY = "f_95CA0C664F3B4DA3AC357C2B4A3EBB01";

    /**
     * Public, unlike the singleton AB classes, so each caller may build its own instance.
     */
    public NewUserAB() {

    }



    public void requestNewUserABTest(final ABTestSuccess listener) {

        requestABUrl(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int what, Object result) {
                if (result != null) {
                    new StringBuilder().append("接口返回 = ").append(result.toString());
                }
                switch (what) {
                    case 5: // 请求完成
                        // A completed event with a null body breaks without calling the listener,
                        // so a caller waiting on it gets no answer.
                        if (result == null)
                            break;
                        try {
                            JSONObject json = new JSONObject((String) result);
                            // A non-zero code answers false.
                            if (json.optInt("code", -1) == 0) {

                                // The comparison is exact and case-sensitive, unlike the other
                                // overload; a null id throws here and the catch answers false.
                                String id = getId((String) result, mResourceId)[0];
                                if (id.equals("yes")) {
                                    listener.onSuccess(true);
                                }else {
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
        return mResourceId;
    }

    public interface ABTestSuccess {
        /**
         * Receives a Boolean boxed as Object from both request methods.
         */
        public void onSuccess(Object object);
    }

    public void requestNewUserABTest(final String resourceId, final ABTestSuccess listener) {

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
                            if (json.optInt("code", -1) == 0) {
                                String id = getId((String) result, resourceId)[0];
                                // Lowercasing makes "YES" and "Yes" count as hits, and a null id
                                // gives false rather than an exception.
                                if (id != null && id.toLowerCase().equals("yes")) {
                                    listener.onSuccess(true);
                                }else {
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
}
