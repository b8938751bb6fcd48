/*
 * Static registry that routes a WeChat pay result to one listener. Callers register a listener
 * under a token with addOnPayResultListener and put that token in mCurrentListenerToken.
 * onPayResult looks up the listener for the current token and posts the success or failure call
 * through MessageDispatcher. Listeners stay registered until clear or clearAll removes them.
 */
package com.torbedor.tripartite.weixin;

import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;

import app.common.MessageDispatcher;

public class WXPayResultHelper {

    private static final String TAG = "ZYPayUtil";

    public interface OnPayResultListener {
        void onPaySucceed();

        void onPayFailure(int code, String msg);
    }

    /**
     * A plain static HashMap: adding a second listener under the same token replaces the first,
     * and a null listener may be stored.
     */
    private static final HashMap<String, OnPayResultListener> mPayListeners = new HashMap<>();

    /**
     * Starts as ""; onPayResult finds a listener only if the current token has been set to a
     * registered one.
     */
    public static String mCurrentListenerToken = "";

    public static void addOnPayResultListener(String token, OnPayResultListener onPayResultListener){
        LOG.debug(TAG, "WXPayResultHelper # addOnPayResultListener( )" + "   null != onPayResultListener  : " + " " + (null != onPayResultListener));
        mPayListeners.put(token, onPayResultListener);
    }

    public static void clear(String token){
        LOG.debug(TAG, "WXPayResultHelper # clear( )" + "  token: " + token);
        mPayListeners.remove(token);
    }

    public static void clearAll(){
        LOG.debug(TAG, "WXPayResultHelper # clearAll( )" + " ==================" );
        mPayListeners.clear();
    }

    public static void onPayResult(boolean isSucceed, int code, String msg){
        // The lookup happens now, on the calling thread, so a listener removed after this point
        // still gets the posted call; delivery does not unregister it.
        OnPayResultListener onPayResultListener = mPayListeners.get(mCurrentListenerToken);

        LOG.debug(TAG, "WXPayResultHelper # onPayResult( )" + "   succeed  : " + " " + isSucceed + "   code: " + code + "  msg: "  +msg);
        MessageDispatcher.post(() -> {

            LOG.debug(TAG, "WXPayResultHelper # onPayResult( )" + "   null != onPayResultListener  : " + " " + (null != onPayResultListener));
            // With no listener for the current token, the result is dropped.
            if (null == onPayResultListener) return;

            if (isSucceed){
                LOG.debug(TAG, "WXPayResultHelper # onPayResult( )" + "   onPayResultListener.onPaySucceed()");
                onPayResultListener.onPaySucceed();
            } else {
                LOG.debug(TAG, "WXPayResultHelper # onPayResult( )" + "   onPayResultListener.onPayFailure()");
                onPayResultListener.onPayFailure(code, msg);
            }
        });
    }
}
