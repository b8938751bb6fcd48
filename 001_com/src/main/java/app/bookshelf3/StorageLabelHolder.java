/*
 * Keeps a shared storage-card label string, read when the class initializes, plus per-instance
 * name, summary and loaded values.
 */
package app.bookshelf3;

import android.app.Activity;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class StorageLabelHolder {

    public static String storageCardLabel = APP.getString(R.string.storage_card);

    public String name = "";
    public String summary = "";
    public boolean loaded = false;

    /**
     * A null or finishing activity leaves the current label text in place.
     */
    public static void updateStorageCardLabel(Activity act) {
        if (act != null && !act.isFinishing()) {
            storageCardLabel = act.getString(R.string.storage_card);
        }
    }

}
