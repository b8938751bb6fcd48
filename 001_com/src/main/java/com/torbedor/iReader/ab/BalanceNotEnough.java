/*
 * Keeps one instance that asks the A/B endpoint, through BaseAB, for a single resource key. From
 * the id in the reply it sets the flag that isShowHalfScreenPage later reads. requestAb sends the
 * request, and its callback stores the id in mValue before choosing the flag. The flag stays false
 * until a reply with a non-empty id arrives.
 */
package com.torbedor.iReader.ab;

import android.text.TextUtils;

import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

public class BalanceNotEnough extends BaseAB {

    public static final String VALUE_APP_DOWNLOAD  = "app_download";
    public static final String VALUE_ORDER = "order";
    public static final String VALUE_WELFARE_CARD  = "welfare_card";
    public static final String VALUE_OLD = "old";

    private boolean showHalfScreenPage = false;

    /**
     * The holder class is loaded on first use, so the instance is built on the first getInstance
     * call without explicit locking.
     */
    public static class InstanceHolder {
        private static final BalanceNotEnough instance = new BalanceNotEnough();

        private InstanceHolder() {
        }

        public static BalanceNotEnough getInstance() {
            return instance;
        }
    }

    private BalanceNotEnough() {
    }

    public static BalanceNotEnough getInstance() {
        return InstanceHolder.getInstance();
    }

    private static final String KEY_BALANCE_NOT_ENOUGH = "f_8913C9A0F43448F8897FA3E11981FBE3";

    /**
     * Stays null until a reply carries a non-empty id for the key.
     */
    public String mValue = null;

    @Override
    public String getResourceIds() {
        return KEY_BALANCE_NOT_ENOUGH;
    }


    /**
     * 是否以半屏页面的形式显示
     */

    public boolean isShowHalfScreenPage(){
        // Reads the holder's instance, which is the only one because the constructor is private.
        return InstanceHolder.getInstance().showHalfScreenPage;
    }

    public static void setShowHalfScreenPage(BalanceNotEnough ins,boolean showHalfScreenPage){
        ins.showHalfScreenPage = showHalfScreenPage;
    }

    public void requestAb() {

        requestABUrl( new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int what, Object obj) {

                // Set on every event, so later requestAb calls return early inside requestABUrl.
                isRequested = true;

                if (what == 5) {
                    if (obj == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject((String) obj);
                        String[] ids = getId((String) obj, KEY_BALANCE_NOT_ENOUGH);
                        // An empty id leaves mValue and the flag unchanged. For example, "order"
                        // gives false, while "old" or any unknown id gives true.
                        if (!TextUtils.isEmpty(ids[0])) {
                            mValue = ids[0];
                            if (VALUE_ORDER.equals(mValue) || VALUE_APP_DOWNLOAD.equals(ids[0]) || VALUE_WELFARE_CARD.equals(ids[0])) {
                                setShowHalfScreenPage(InstanceHolder.getInstance(), false);
                            } else {
                                setShowHalfScreenPage(InstanceHolder.getInstance(), true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
