/*
 * Picks the screen the app opens to from a locally stored launch state and a server-provided one,
 * marks the intent with a matching extra, and starts it. For the open-book state it then either
 * raises the splash-ad flag or opens the most recent book. setLaunchState writes the same key that
 * launch reads.
 */
package i8;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;

import fe.SplashAdManager;

import app.shake2.ShakeHelper;

public class LaunchStateHelper {

    public static final int STATE_BOOK_STORE = 1;
    public static final int STATE_OPEN_BOOK = 2;
    public static final int STATE_CARTOON = 3;

    public static final int STATE_RESERVED_4 = 4;
    public static final int STATE_RESERVED_0 = 0;
    public static final int STATE_RESERVED_5 = 5;

    public static void setLaunchState(int state) {
        SPHelper.getInstance().setInt("state_lanuch_state", state);
    }

    public static void launch(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data != null) {//started with data: go to the book store
            LaunchStateHelper.setLaunchState(LaunchStateHelper.STATE_BOOK_STORE);
        }

        // A missing local value counts as book store, as does any launch whose intent carried
        // data, because that case overwrote the stored value just above.
        int mState = SPHelper.getInstance().getInt("state_lanuch_state", LaunchStateHelper.STATE_BOOK_STORE);
        int gState = SPHelper.getInstance().getInt("state_lanuch_state_from_sever", 0);
        if (mState == LaunchStateHelper.STATE_OPEN_BOOK || mState == LaunchStateHelper.STATE_RESERVED_5) {
            //the local state takes precedence over the server state
        } else if (gState != 0) {
            // Server values map 1 to state 0, 2 to book store and 3 to cartoon; any other value
            // leaves the local state. Example: local 1 with server 3 ends with the cartoon extra
            // set.
            switch (gState) {
                case 1:
                    mState = LaunchStateHelper.STATE_RESERVED_0;
                    break;
                case 2:
                    mState = LaunchStateHelper.STATE_BOOK_STORE;
                    break;
                case 3:
                    mState = LaunchStateHelper.STATE_CARTOON;
                    break;
                default:
                    break;
            }
        }

        if (mState == LaunchStateHelper.STATE_BOOK_STORE) {
            intent.putExtra("shake_to_book_store", true);
        } else if (mState == LaunchStateHelper.STATE_CARTOON) {
            intent.putExtra("shake_to_cartoon", true);
        }
        intent.putExtra("is_from_welcome_page", true);
        // The intent is started before the open-book branch, so the ad flag or book opening
        // follows the launch of the target activity.
        activity.startActivity(intent);
        if (mState == LaunchStateHelper.STATE_OPEN_BOOK) { //process to reader
            //show the splash ad first if needed, or open the book directly
            boolean isSkip = SplashAdManager.isSkipAd();
            if (!isSkip && SplashAdManager.shouldShowAd()) {
                SplashAdManager.setShowAdFlag(true);
            } else {
                // Defaults to -1 when no recent book id has been saved.
                long bookId = SPHelperTemp.getInstance().getLong("shake_sort_rencent_book", -1L);
                ShakeHelper.openBook(activity, DBAdapter.getInstance().queryBookWithHolder(bookId));
            }
        }
    }
}
