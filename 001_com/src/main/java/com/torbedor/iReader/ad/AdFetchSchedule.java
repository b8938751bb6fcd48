/*
 * Fetches the screen ad configuration over HTTP and records which ad source the screen and sign
 * slots should use, persisting the choice in SPHelperTemp rather than returning it. loadAdStrategy
 * builds a signed query and sends it through an HttpChannel, whose listener hands the response
 * string to parseJson when the event tag is 5. parseJson deserializes the JSON into AdSchedule and
 * writes AD_SCREEN_SOURE and AD_SIGN_SOURE. noAd clears both keys when the response is empty or
 * has no body, so later readers see an empty source.
 */
package com.torbedor.iReader.ad;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import java.util.HashMap;

public class AdFetchSchedule {
    public static void loadAdStrategy() {
        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest plugin, int tag, final Object obj) {
                // Tag 0 is ignored, and the response is parsed only on tag 5, which assumes the
                // payload is a String.
                switch (tag) {
                    case 0:
                        break;
                    case 5:
                        parseJson((String) obj);
                        break;
                }
            }
        });
        HashMap<String, String> param = new HashMap<>();
        param.put("usr", Account.getInstance().getUserName());
        param.put("p2", "119042");
        param.put("bizCode", "SCREEN");
        StringBuilder sb = new StringBuilder();
        sb.append(URL.URL_API_AD_SCREENCONF);
        String paramSt = Util.signParam(param);
        // The signed parameters are appended only when non-empty, but "&p3=17130103" is added
        // either way.
        if (!TextUtils.isEmpty(paramSt)) {
            sb.append(paramSt);
        }
        sb.append("&p3=17130103");
        ch.getString(sb.toString());
    }

    public static void parseJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            LOG.I("ad2_Log_output", "\u7f51\u7edc\u6570\u636e\uff1a" + json);
            AdSchedule adSchedule = JSON.parseObject(json, AdSchedule.class);
            // A failed parse or a missing body falls through to noAd, which clears both the screen
            // and sign keys.
            if (adSchedule != null && adSchedule.body != null) {
                if (adSchedule.body.SCREEN != null) {
                    int screenSize = adSchedule.body.SCREEN.size();
                    LOG.I("ad2_Log_output", "screenSize : " + screenSize);
                    // This walks from the first entry to the last and stops at the first valid
                    // one, whose source is stored; invalid entries before it store an empty string.
                    for (int i = 0; i < screenSize; i++) {
                        if (adSchedule.body.SCREEN.get(i).isValid()) {
                            LOG.I("ad2_Log_output", "screenSource1 : " + adSchedule.body.SCREEN.get(i).source);
                            SPHelperTemp.getInstance().setString(AdManager.AD_SCREEN_SOURE, adSchedule.body.SCREEN.get(i).source);
                            break;
                        } else {
                            LOG.I("ad2_Log_output", "screenSource2 : " + adSchedule.body.SCREEN.get(i).source);
                            SPHelperTemp.getInstance().setString(AdManager.AD_SCREEN_SOURE, "");
                        }
                    }

                    // This reads back what the loop left behind; an empty value here means no
                    // entry was valid or the chosen entry had no source.
                    String screenSource = SPHelperTemp.getInstance().getString(AdManager.AD_SCREEN_SOURE, "");
                    LOG.I("ad2_Log_output", "screenSource3 : " + screenSource);
                    if (TextUtils.isEmpty(screenSource)) {
                        AdManager.reportNoAdReason("\u5f00\u5c4f\u5e7f\u544a\u5c55\u793a\u65f6\u95f4\u65e0\u6548");
                    }
                } else {
                    // A missing SCREEN list clears only the screen key; SIGN is handled separately
                    // below.
                    SPHelperTemp.getInstance().setString(AdManager.AD_SCREEN_SOURE, "");
                }
                if (adSchedule.body.SIGN != null) {
                    int signSize = adSchedule.body.SIGN.size();
                    // Unlike the screen loop there is no break, so the last valid entry wins. For
                    // entries [valid A, invalid B, valid C], C is stored. If none is valid, the
                    // key keeps whatever value it already held.
                    for (int i = 0; i < signSize; i++) {
                        if (adSchedule.body.SIGN.get(i).isValid()) {
                            SPHelperTemp.getInstance().setString(AdManager.AD_SIGN_SOURE, adSchedule.body.SIGN.get(i).source);
                        }
                    }
                } else {
                    SPHelperTemp.getInstance().setString(AdManager.AD_SIGN_SOURE, "");
                }
            } else {
                noAd();
            }
        } else {
            noAd();
        }
    }

    private static void noAd() {
        SPHelperTemp.getInstance().setString(AdManager.AD_SCREEN_SOURE, "");
        SPHelperTemp.getInstance().setString(AdManager.AD_SIGN_SOURE, "");
    }
}
