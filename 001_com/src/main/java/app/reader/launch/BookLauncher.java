/*
 * Opens books and fetches push commands by building Intents for the text reader Activity or
 * handing off to the cartoon viewer, chosen by whether the book's total-size field carries the
 * download-complete flag. Most entry points use the app-wide current Activity from APP and return
 * early when there is none. launchBrowser can instead start from the application context with a
 * new-task flag, but only for a shelf launch. The static resultActivity/resultRequestCode pair
 * lets one screen ask for a single result from the next launchBrowser call, which clears the code
 * after use. requestPushCommand signs a request, runs the returned command and reports to an
 * optional callback.
 */
package app.reader.launch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import w8.CartoonBookUtil;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.applock.ActivityAppLock;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.core.ActionRecorder;

import java.util.HashMap;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import account.AccountAuthBase;
import app.stats.upload.TrackingHelper;

/**
 * Entry points that open books in the reader Activity and fetch push commands.
 */
public class BookLauncher {

    /**
     * requestPushCommand only ever passes null to onError, so msg carries no text from this class.
     */
    public interface ResultCallback {
        void onSuccess();
        void onError(String msg);
    }

    /** A screen that hears back when the reader it asked for closes (the wait-to-read list's rows), and its request code; 0: none. */
    public static java.lang.ref.WeakReference<Activity> resultActivity = new java.lang.ref.WeakReference<>(null);
    /**
     * Only launchBrowser reads this code, and it resets it to 0 after one use, so each
     * registration covers a single reader launch; the weak reference does not keep the registered
     * screen alive.
     */
    public static int resultRequestCode;

    /**
     * Passes only the path, under the literal key "FilePath", with no position extras.
     */
    public static final void startTxtBrowser(Activity activity, String fileName) {
        Intent intent = new Intent(activity, Activity_RalvoLia_TXT.class);
        intent.putExtra("FilePath", fileName);
        activity.startActivity(intent);
    }

    /**
     * The same position is sent as both read and start position, and the reader is started with
     * request code 0.
     */
    public static final void openBook(BookItem book_item, int position) {
        if (APP.getCurrActivity() == null) {
            return;
        }
        if (book_item == null) {
            return;
        }

        // This check alone picks the cartoon route; the cartoon call gets the book id, the
        // position and the constants 1 and 0.
        if (CartoonBookUtil.isDownloadCompleteFlag(book_item.mDownTotalSize)) {
            CartoonBookUtil.openCartoonWithCode(book_item.mBookID, position, 1, 0);

        } else {
            Intent intent = new Intent(APP.getCurrActivity(), Activity_RalvoLia_TXT.class);
            intent.putExtra(Activity_RalvoLia_TXT.EXTRA_FILE_PATH, book_item.mFile);
            intent.putExtra(Activity_RalvoLia_TXT.EXTRA_READ_POSITION, position);
            intent.putExtra(Activity_RalvoLia_TXT.EXTRA_START_POSITION, position);
            APP.getCurrActivity().startActivityForResult(intent, 0);
        }
    }

    /**
     * Reopens the book at its stored mReadPosition. The cartoon route splits that value into two
     * ints with parseOpenPosition, while the text route passes it unchanged.
     */
    public static void openBookAtPosition(BookItem bookItem, boolean startShelef) {
        if (APP.getCurrActivity() == null || bookItem == null) {
            return;
        }
        if (CartoonBookUtil.isDownloadCompleteFlag(bookItem.mDownTotalSize)) {
            int[] p = CartoonBookUtil.parseOpenPosition(bookItem.mReadPosition);
            CartoonBookUtil.openCartoon(bookItem.mBookID, p[0], p[1]);

        } else {
            Intent intent = new Intent(APP.getCurrActivity(), Activity_RalvoLia_TXT.class);
            intent.putExtra(Activity_RalvoLia_TXT.EXTRA_FILE_PATH, bookItem.mFile);
            intent.putExtra(Activity_RalvoLia_TXT.EXTRA_READ_POSITION, bookItem.mReadPosition);
            intent.putExtra(Activity_RalvoLia_TXT.EXTRA_START_POSITION, bookItem.mReadPosition);
            intent.putExtra("startShelef", startShelef);
            APP.getCurrActivity().startActivityForResult(intent, 0);
        }
        // This runs after either branch, so both the cartoon and the text launch get the
        // no-animation transition.
        Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
    }

    public static final void launchBrowser(String fileName, int searchRange, int chapterIndex,
                                           boolean online, boolean recommend, boolean showBottomInfo,
                                           boolean startShelf, String sourceUrl, boolean background) {
        // Without a current activity only a shelf launch goes on, started from the app context.
        if (!startShelf && APP.getCurrActivity() == null) {
            return;
        }
        Intent intent;
        // A null current Activity here means startShelf is true, because the earlier check
        // returned otherwise.
        if (APP.getCurrActivity() == null) {
            intent = new Intent(APP.getAppContext(), Activity_RalvoLia_TXT.class);
        } else {
            intent = new Intent(APP.getCurrActivity(), Activity_RalvoLia_TXT.class);
        }
        intent.putExtra(Activity_RalvoLia_TXT.EXTRA_FILE_PATH, fileName);
        intent.putExtra(Activity_RalvoLia_TXT.EXTRA_READ_POSITION, chapterIndex);
        intent.putExtra(Activity_RalvoLia_TXT.EXTRA_SEARCH_RANGE, searchRange);
        intent.putExtra(Activity_RalvoLia_TXT.EXTRA_RECOMMEND, recommend);
        intent.putExtra(Activity_RalvoLia_TXT.EXTRA_ONLINE, online);
        intent.putExtra(Activity_RalvoLia_TXT.EXTRA_SHOW_BOTTOM_INFO, showBottomInfo);
        intent.putExtra("startShelef", startShelf);
        if (sourceUrl != null) {
            intent.putExtra(Activity_RalvoLia_TXT.EXTRA_SOURCE_URL, sourceUrl);
        }
        intent.putExtra(Activity_RalvoLia_TXT.EXTRA_BACKGROUND, background);

        // EXTRA_CONTINUE is set only when the reader itself is in front and its read helper
        // reports that work is in progress.
        if (APP.getCurrActivity() instanceof Activity_RalvoLia_TXT &&
                ((Activity_RalvoLia_TXT) APP.getCurrActivity()).getReadHelper() != null &&
                ((Activity_RalvoLia_TXT) APP.getCurrActivity()).getReadHelper().isInProgress()) {
            intent.putExtra(Activity_RalvoLia_TXT.EXTRA_CONTINUE, true);
        }

        if (APP.getCurrActivity() == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            APP.getAppContext().startActivity(intent);
        } else if (resultRequestCode != 0 && resultActivity.get() == APP.getCurrActivity()) {
            APP.getCurrActivity().startActivityForResult(intent, resultRequestCode);
            resultRequestCode = 0;
        } else {
            APP.getCurrActivity().startActivity(intent);
        }

        // A reader opening over a reader gets no animation, and other screens slide in unless
        // ActionRecorder mode is 1. The app-context launch gets no transition.
        if (APP.getCurrActivity() instanceof Activity_RalvoLia_TXT) {
            Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
        } else if (ActionRecorder.getMode() != 1 && APP.getCurrActivity() != null) {
            Util.overridePendingTransition(APP.getCurrActivity(),
                    R.anim.push_left_in, R.anim.anim_none);
        }

        if (APP.appIsLock && ConfigMgr.getInstance().getGeneralConfig().enableAppLock && APP.isWeixinOpen) {
            // Posting delays the lock screen until after the reader launch above. The current
            // Activity is checked again because it may be gone by the time the runnable runs.
            APP.getCurrHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (APP.getCurrActivity() != null) {
                        APP.startActivity(new Intent(APP.getCurrActivity(), ActivityAppLock.class));
                        Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
                    }
                }
            });
        }
    }

    /**
     * An empty or null id fails at once, with no network call and no tracking change.
     */
    public static void requestPushCommand(String bookId, int push_type, final ResultCallback callback) {
        if (TextUtils.isEmpty(bookId)) {
            if (callback != null) callback.onError(null);
            return;
        }
        // The source is stamped now as "push", and each failure path below resets it to (0, null).
        TrackingHelper.setSource(System.currentTimeMillis(), "push");
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("bid", bookId);
        // A type of zero or less becomes "100". For example, 3 is sent as "3" and -1 is sent as
        // "100".
        String pushType = push_type > 0 ? push_type + "" : "100";
        paramMap.put("type", pushType);
        paramMap.put("usr", Account.getInstance().getUserName());
        // Signing runs after all three entries are in the map.
        AccountAuthBase.signParams(paramMap);
        HttpChannel task = new HttpChannel();
        task.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpTask, int eventType, Object retObj) {
                // Event type 5 carries the reply and 0 a failed request; every other event type is
                // ignored and leaves the callback uncalled.
                if (eventType == 5) {
                    if (retObj instanceof String) {
                        try {
                            // A reply without "body" makes optJSONObject return null, so the
                            // chained call throws and lands in the catch. A missing or empty cmd
                            // falls through to the error at the end.
                            String cmd = new JSONObject((String) retObj).optJSONObject("body").optString("cmd");
                            if (!TextUtils.isEmpty(cmd)) {
                                // popupShown is set before the command runs, and it stays set even
                                // if do_command throws into the catch.
                                TrackingHelper.popupShown = true;
                                new JavascriptAction().do_command(cmd);
                                if (callback != null) callback.onSuccess();
                                return;
                            }
                        } catch (Exception e) {
                            // With no callback this branch does not return, so control falls to
                            // the reset and null check below, which repeat harmlessly.
                            TrackingHelper.setSource(0, null);
                            if (callback != null) {
                                callback.onError(null);
                                return;
                            }
                        }
                    }
                    TrackingHelper.setSource(0, null);
                    if (callback != null) callback.onError(null);
                } else if (eventType == 0) {
                    TrackingHelper.setSource(0, null);
                    if (callback != null) callback.onError(null);
                }
            }
        });
        // The path plus URL-encoded parameters is appended to the base PHP URL, and appendURLParam
        // then adds its own parameters to the result.
        task.getString(URL.appendURLParam(URL.URL_BASE_PHP + "/zybk/api/down/index?" + Util.getUrledParamStr(paramMap)));
    }

    /**
     * Opens any Activity class with the "FilePath" extra, started through APP.startActivity rather
     * than from a given Activity.
     */
    public static final void startActivityOfClass(String fileName, Class<? extends Activity> targetClass) {
        Intent intent = new Intent(APP.getCurrActivity(), targetClass);
        intent.putExtra("FilePath", fileName);
        APP.startActivity(intent);
    }

    public static final void startTxtBrowserForResult(Activity activity, String fileName, int requestCode) {
        Intent intent = new Intent(activity, Activity_RalvoLia_TXT.class);
        intent.putExtra("FilePath", fileName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * This works like startTxtBrowserForResult, but the target class is given by the caller.
     */
    public static final void startActivityOfClassForResult(Activity activity, String fileName,
                                                           int requestCode, Class<? extends Activity> targetClass) {
        Intent intent = new Intent(activity, targetClass);
        intent.putExtra("FilePath", fileName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses search range 0, no shelf launch, no source URL and a foreground launch, so it does
     * nothing when there is no current Activity.
     */
    public static final void launchBrowserSimple(String fileName, int chapterIndex,
                                                 boolean online, boolean recommend, boolean showBottomInfo) {
        launchBrowser(fileName, 0, chapterIndex, online, recommend, showBottomInfo, false, null, false);
    }

}
