package util;

import com.torbedor.read.kt.model.SignDate;
import com.torbedor.read.kt.model.textItem;

import java.util.List;
import java.util.Locale;

/** Reads the week of sign days the welfare page shows (signStatus 2 = signed, 1 = missed, 3 = today unsigned, 4 = to come; isToday 1 = today). */
public class SignDateHelper {

    public static int getSignedDays(List<SignDate> days) {
        int count = 0;
        if (days != null) {
            for (SignDate day : days) {
                if (day.getSignStatus() == 2) {
                    count++;
                }
            }
        }
        return count;
    }

    /** the position of today in the list, -1 when it is not there */
    public static int indexOfToday(List<SignDate> days) {
        if (days != null) {
            for (int i = 0; i < days.size(); i++) {
                if (days.get(i).isToday() == 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static boolean hasSignedToday(List<SignDate> days) {
        int today = indexOfToday(days);
        return today >= 0 && days.get(today).getSignStatus() == 2;
    }

    /** whether a day before today was left unsigned and can still be made up */
    public static boolean hasPendingSign(List<SignDate> days) {
        int today = indexOfToday(days);
        for (int i = 0; i < today; i++) {
            if (days.get(i).getSignStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /** the sign rule in the device's language, else the first rule, else "" */
    public static String getRuleForLocale(List<textItem> rules) {
        if (rules == null || rules.isEmpty()) {
            return "";
        }
        String language = Locale.getDefault().getLanguage();
        for (textItem item : rules) {
            if (language.equalsIgnoreCase(item.getLangue())) {
                return item.getRule();
            }
        }
        return rules.get(0).getRule();
    }
}
