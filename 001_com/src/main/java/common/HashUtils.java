package common;

import android.text.TextUtils;

import com.torbedor.iReader.tools.MD5;

/**
 * Hashes device values before they go into ad reports; an empty value stays empty.
 */
public class HashUtils {
    public static String hash(String value) {
        return TextUtils.isEmpty(value) ? "" : MD5.getMD5(value);
    }
}
