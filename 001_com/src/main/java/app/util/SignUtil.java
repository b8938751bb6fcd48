/*
 * Reads check-in state from lists of SignDate entries and picks a localized rule text from
 * textItem entries. hasPendingSign tests for status 1, while hasSignedToday and getRemainingDays
 * look for status 2. isToday() == 1 marks the current day's entry. Every method walks its list by
 * index without changing it, and a null list throws.
 */
package app.util;

import android.text.TextUtils;

import com.torbedor.read.kt.model.SignDate;
import com.torbedor.read.kt.model.textItem;

import java.util.ArrayList;

import jd.LanguageUtil;

public class SignUtil {
    public static final String TAG = "SignUtil";

    /**
     * 是否有待签到的日期
     *
     * @param signList:
     * @return: boolean
     */
    public static boolean hasPendingSign(ArrayList<SignDate> signList) {
        // Scans the whole list without stopping at a match; an empty list gives false.
        int signListSize = signList.size();
        boolean isPendingSign = false;
        for (int i = 0; i < signListSize; i++) {
            SignDate entity = signList.get(i);
            if (entity.getSignStatus() == 1) {
                isPendingSign = true;
            }
        }
        return isPendingSign;
    }

    /**
     * 今天是否签到过
     *
     * @param signList:
     * @return: boolean
     */
    public static boolean hasSignedToday(ArrayList<SignDate> signList) {
        int signListSize = signList.size();
        boolean isSigned = false;
        for (int i = 0; i < signListSize; i++) {
            SignDate entity = signList.get(i);
            // Both conditions must hold on the same entry; the loop stops at the first such entry.
            if (entity.isToday() == 1 && entity.getSignStatus() == 2) {
                isSigned = true;
                break;
            }
        }
        return isSigned;
    }

    /**
     * 离当前可领取天数的天数
     *
     * @param signList:
     * @return: int
     */
    public static int getRemainingDays(ArrayList<SignDate> signList) {
        int signListSize = signList.size();
        // Starts from a fixed 7 and subtracts one per status-2 entry, clamped at 0: with 3 such
        // entries the result is 4, and with 9 it is 0.
        int remainingDays = 7;
        for (int i = 0; i < signListSize; i++) {
            SignDate entity = signList.get(i);
            if (entity.getSignStatus() == 2) {
                remainingDays -= 1;
            }
        }
        return remainingDays >= 0 ? remainingDays : 0;
    }

    public static String getRuleForLocale(ArrayList<textItem> list) {
        // Uppercased before exact comparison with getLangue(), so stored codes must be uppercase
        // to match.
        String lang = LanguageUtil.getLanguage().toUpperCase();
        int size = list.size();

        String rule = "";
        String ruleEN = "";

        for (int i = 0; i < size; i++) {
            textItem item = list.get(i);

            // The EN-US rule is seen only for entries reached before the loop breaks, so an EN-US
            // entry after the matching one is never read.
            if ("EN-US".equals(item.getLangue())) {
                ruleEN = item.getRule();
            }

            if (lang.equals(list.get(i).getLangue())) {
                rule = item.getRule();
                break;
            }
        }

        // The EN-US fallback applies both when no entry matches and when the matched entry's rule
        // is empty; if there is neither, the result is "".
        if (TextUtils.isEmpty(rule)) {
            rule = ruleEN;
        }

        return rule;
    }

    public static int indexOfToday(ArrayList<SignDate> signList) {
        // Stays -1 when no entry has isToday() == 1; otherwise the first such index is returned.
        int index = -1;
        int signListSize = signList.size();

        for (int i = 0; i < signListSize; i++) {
            SignDate entity = signList.get(i);

            if (entity.isToday() == 1) {
                index = i;
                break;
            }

        }
        return index;
    }
}
