package app.util5;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The phone number of the SIM line, which the login screen offers as the number to receive the
 * code (LoginFragment.autoFillPhone). Empty when the phone-state permission is not granted or the
 * SIM does not store its number.
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            if (TextUtils.isEmpty(number)) {
                return "";
            }
            return number.startsWith("+86") ? number.substring(3) : number;
        } catch (SecurityException e) {
            return "";
        }
    }
}
