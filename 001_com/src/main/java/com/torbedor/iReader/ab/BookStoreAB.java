/*
 * A lazily built singleton that asks the A/B endpoint once for one resource key. It stores whether
 * the returned id equals "yes", ignoring case, as the boolean sp_is_show_page_category_prefer in
 * SPHelperTemp.
 */
package com.torbedor.iReader.ab;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

public class BookStoreAB extends BaseAB {

    public static final String mResourceId = "f_D4C29ABAD32B498FBDECA2362B18D672";

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private volatile static BookStoreAB instance;

    private BookStoreAB() {
    }

    public static BookStoreAB getInstance() {
        if (instance == null) {
            synchronized (BookStoreAB.class) {
                if (instance == null) {
                    instance = new BookStoreAB();
                }
            }
        }
        return instance;
    }

    @Override
    public String getResourceIds() {
        return mResourceId;
    }

    public void requestBookStoreAB() {

        requestABUrl(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest request, int what, Object obj) {
                // Set on any event, so later requestBookStoreAB calls do nothing.
                isRequested = true;

                // Only event code 5 is parsed; any other event just marks the request as made.
                if (what == 5) {
                    if (obj == null) return;
                    try {
                        JSONObject object = new JSONObject((String) obj);
                        int code = object.optInt("code", -1);
                        if (code == 0) {
                            String[] ids = getId((String) obj, mResourceId);
                            // Any other id stores false, including "" when the key is missing. For
                            // example, "YES" stores true.
                            if (ids[0].toLowerCase().equals("yes")) {
                                SPHelperTemp.getInstance().setBoolean("sp_is_show_page_category_prefer", true);
                            } else {
                                SPHelperTemp.getInstance().setBoolean("sp_is_show_page_category_prefer", false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public interface ABTestSuccess {
        public void onSuccess(Object retOb);
    }

}
