/*
 * Stores a sync path and derives from its MD5 the shared backup file paths, one ending .lexp and
 * one ending .sexp.
 */
package account;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.MD5;

public abstract class BackupPathBase {
    /**
     * 同步路径
     */
    public String path;

    /**
     * 设置路径
     */
    public void setPath(String path) {
        this.path = path;
        // Null or empty input becomes an empty string, so the MD5 helper receives a string rather
        // than null.
        if (TextUtils.isEmpty(path))
            this.path = "";
        String strMD5 = MD5.getMD5(this.path);
        ReadStatConstants.syncFilePath = PATH.getBackupDir() + strMD5 + ".lexp";
        ReadStatConstants.syncDirPath = PATH.getBackupDir() + strMD5 + ".sexp";
    }
}
