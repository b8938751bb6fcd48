/*
 * Derives the read-statistics file paths from a key. setKey turns a null or empty key into "",
 * hashes it with MD5, and stores the .lexp and .sexp paths in shared static fields.
 */
package account;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.MD5;

public abstract class CacheFileNamer {
    public String key;

    public void setKey(String key) {
        this.key = key;
        if (TextUtils.isEmpty(this.key)) {
            this.key = "";
        }

        String index = MD5.getMD5(this.key);
        ReadStatsConstants.sStatFilePath = PATH.getReadStatsDir() + index + ".lexp";
        ReadStatsConstants.sBackupFilePath = PATH.getReadStatsDir() + index + ".sexp";
    }
}
