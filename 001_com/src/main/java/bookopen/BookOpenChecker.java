package bookopen;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.vellelor.iReaderFree.R;

/**
 * Last check before a shelf book is opened: a local book whose file is gone cannot be opened.
 */
public class BookOpenChecker {

    /**
     * Returns true (and tells the user) when the open must stop: the activity is gone, or a local
     * book (no online id, not a cartoon) has no file at its path. Online books and cartoons go on,
     * their content is fetched by the reader.
     */
    public static boolean interceptOpen(Activity activity, int bookId, String path, int type, boolean isCartoon) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        if (isCartoon || bookId != 0) {
            return false;
        }
        if (TextUtils.isEmpty(path) || !FILE.isExist(path)) {
            APP.showToast(R.string.tip_book_not_exist);
            return true;
        }
        return false;
    }
}
