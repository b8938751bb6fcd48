/*
 * Uses the A/B endpoint to set a shortcut popup mode (flagAddShortcut) and a boolean
 * (flagReadStay). requestRalvoLiaABTest first checks local conditions that decide which resource
 * keys getResourceIds sends, and the reply then sets both flags. hasAddShortCut records today's
 * date, which switches both shortcut keys off until the date changes.
 */
package com.torbedor.iReader.ab;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import app.bookshelf.listener.PushJumpHandler;
import app.stats.upload.TrackingHelper;

public class RalvoLiaAB extends BaseAB {

    private static final String TAG = "RalvoLiaAB";
    private static final String READ_STAY = "f_D389F620538E4DB5B7977DD58CD34C0A";
    private static final String ADD_SHORTCUT = "f_7D4A29321C5B452EAAF6C519C1F968E2";
    private static final String ADD_SHORTCUT1 = "f_E547FE43BEEF482BA839B10C008D129E";

    /**
     * Dates are compared as yyyyMMdd strings, so the shortcut keys qualify again on the next
     * calendar day.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

    private static RalvoLiaAB instance;

    public static RalvoLiaAB getInstance() {
        if (instance == null) {
            instance = new RalvoLiaAB();
        }
        return instance;
    }

    // 2:加桌提示弹窗 1:加桌弹窗 -1:不弹 0:不加桌弹窗
    public int flagAddShortcut = -1;
    public boolean flagReadStay;

    private RalvoLiaAB() {
    }


    @Override
    public String getResourceIds() {
        StringBuilder stringBuilder = new StringBuilder();
        // For example, flagAddShortcut 0, the ADD_SHORTCUT1 condition met and flagReadStay false
        // give "ADD_SHORTCUT,ADD_SHORTCUT1".
        if (flagAddShortcut >= 0) {
            stringBuilder.append(ADD_SHORTCUT);
        }
        if (isAddShortcut1() >= 0) {  //显示书籍加桌
            append(stringBuilder, ADD_SHORTCUT1);
        }
        if (flagReadStay) {
            append(stringBuilder, READ_STAY);
        }
        return stringBuilder.toString();
    }

    private void append(StringBuilder stringBuilder, String appendString) {
        if (!TextUtils.isEmpty(stringBuilder)) {
            stringBuilder.append(",");
        }
        stringBuilder.append(appendString);
    }

    private int isAddShortcut() {
        // Gives 0 when PushJumpHandler.isPushJumping is set and the stored shortcut date is not
        // today; otherwise gives -1.
        boolean pushJump = PushJumpHandler.isPushJumping && !SPHelper.getInstance().getString("SP_SHORTCUT_DATE", "").equals(format.format(new Date()));

        return pushJump ? 0 : -1;
    }

    private int isAddShortcut1() {
        // Uses the same date check, but requires TrackingHelper.launchKey to differ from "table".
        boolean _1Case = !"table".equals(TrackingHelper.launchKey) && !SPHelper.getInstance().getString("SP_SHORTCUT_DATE", "").equals(format.format(new Date()));
        return _1Case ? 0 : -1;
    }

    public void requestRalvoLiaABTest(boolean flag, final ABTestSuccess listener) {
        flagAddShortcut = isAddShortcut();
        flagReadStay = flag;

        // When no key qualifies, nothing is sent and the flags set above stay.
        if (TextUtils.isEmpty(getResourceIds())) {
            return;
        }

        // Cleared so this request goes out even after an earlier one was answered.
        isRequested = false;

        requestABUrl(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest request, int what, Object obj) {

                isRequested = true;

                if (what == 5) {
                    if (obj == null) return;
                    try {
                        JSONObject object = new JSONObject((String) obj);
                        int code = object.optInt("code", -1);
                        if (code == 0) {
                            // All three keys are read even when fewer were sent; an absent key
                            // comes back as "".
                            String[] ids = getId((String) obj, ADD_SHORTCUT, ADD_SHORTCUT1, READ_STAY);
                            applyAddShortParam(RalvoLiaAB.this, ids[0]);
                            // The second key is used only when the first gave 0 or -1. For
                            // example, "no_pop" then "add_pop" ends at 1, and "no_pop" then ""
                            // ends at -1. If the first id is "add_pop", it keeps 1 and the second
                            // is skipped.
                            if (flagAddShortcut <= 0) {
                                applyAddShortParam(RalvoLiaAB.this, ids[1]);
                            }

                            // Only the exact value "yes" turns it on and calls the listener,
                            // passing null.
                            if ("yes".equals(ids[2])) {
                                flagReadStay = true;
                                if (listener != null) {
                                    listener.onSuccess(null);
                                }
                            } else {
                                flagReadStay = false;
                            }
                        }
                    } catch (Exception e) {
                        LOG.E(TAG, "onHttpEvent: " + e.getMessage());
                    }
                }
            }
        });
    }


    private void parseAddShort(String flagAddStr) {
        if ("add_prompt_pop".equals(flagAddStr)) {
            flagAddShortcut = 2;
        } else if ("add_pop".equals(flagAddStr)) {
            flagAddShortcut = 1;
        } else if ("no_pop".equals(flagAddStr)) {
            flagAddShortcut = 0;
        } else {                //非法数据
            flagAddShortcut = -1;
        }
    }

    /**
     * Clears the mode and stores today's date, so both shortcut checks return -1 for the rest of
     * the day.
     */
    public void hasAddShortCut() {
        flagAddShortcut = -1;
        SPHelper.getInstance().setString("SP_SHORTCUT_DATE", format.format(new Date()));
    }

    public interface ABTestSuccess {
        public void onSuccess(Object retOb);
    }

    public static void applyAddShortParam(RalvoLiaAB ins, String flag) {
        ins.parseAddShort(flag);
    }
}
