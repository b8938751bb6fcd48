/*
 * Handles a referrer broadcast. It stores the referrer string in ReferrerTracker, notifies it and
 * logs a deeplink analytics event. It then parses two values from the string into preferences: a
 * "pid" value of bxt sets "is_bxt", and the digits after "zyBookID" are saved as
 * "appflyer_jump_book_id". Any exception is printed and the broadcast is otherwise ignored.
 */
package com.torbedor.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;

import tracking.ReferrerTracker;

public class GoogleReferBroadcast
extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String referrer = intent.getStringExtra("referrer");
            if (referrer != null) {
                ReferrerTracker.referrer = referrer;
                ReferrerTracker.onReferrerReceived();
                BEvent.gaEvent("deeplink", "google", referrer, null);
                if (referrer.contains("pid=")) {
                    int pidIndex = referrer.indexOf("pid=");
                    // Index of the last character of a three-letter value. The check below keeps
                    // substring(pidIndex + 4, pidIndex + 7) inside the string.
                    int valueLastIndex = pidIndex + 6;
                    if (valueLastIndex < referrer.length()) {
                        // pid value "bxt" counts only when it ends the referrer or is followed by '&'
                        if (referrer.substring(pidIndex + 4, pidIndex + 7).equals("bxt")) {
                            // For "pid=bxt" the last index 6 equals length 7 - 1, so the flag is
                            // set. For "pid=bxt&a=1" charAt(7) is '&' and the flag is set. For
                            // "pid=bxtz" it is not set.
                            if (valueLastIndex != referrer.length() - 1) {
                                if (referrer.charAt(pidIndex + 7) == '&') {
                                    SPHelper.getInstance().setBoolean("is_bxt", true);
                                }
                            } else {
                                SPHelper.getInstance().setBoolean("is_bxt", true);
                            }
                            // Runs whenever the three letters are bxt, regardless of the '&' check
                            // above; the toast appears only for one specific Android ID.
                            if ("0123456789abcdef".equals(Settings.Secure.getString(context.getContentResolver(), "android_id"))) {
                                APP.showToast("isBXT");
                            }
                        }
                    }
                }
                if (referrer.contains("zyBookID")) {
                    // skip the key and the following separator, then read the digits of the book id
                    int pos = referrer.indexOf("zyBookID") + 8 + 1;
                    String bookId = "";
                    // Only the first occurrence is read. For "zyBookID=123&x", pos starts at 9 and
                    // bookId becomes "123"; with no digits, an empty string is stored.
                    for (; pos < referrer.length() && Character.isDigit(referrer.charAt(pos)); ++pos) {
                        bookId = bookId + referrer.charAt(pos);
                    }
                    SPHelper.getInstance().setString("appflyer_jump_book_id", bookId);
                }
            }
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
