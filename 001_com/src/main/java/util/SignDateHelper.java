package util;

import com.torbedor.read.kt.model.SignDate;

import java.util.List;

/** Reads the week of sign days the welfare page shows (signStatus 1 = signed, isToday 1 = today). */
public class SignDateHelper {

    public static int getSignedDays(List<SignDate> days) {
        int count = 0;
        if (days != null) {
            for (SignDate day : days) {
                if (day.getSignStatus() == 1) {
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
                if (days.get(i).getIsToday() == 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static boolean hasSignedToday(List<SignDate> days) {
        int today = indexOfToday(days);
        return today >= 0 && days.get(today).getSignStatus() == 1;
    }

    /** whether a day before today was left unsigned and can still be made up */
    public static boolean hasPendingSign(List<SignDate> days) {
        int today = indexOfToday(days);
        for (int i = 0; i < today; i++) {
            if (days.get(i).getSignStatus() == 0) {
                return true;
            }
        }
        return false;
    }
}
