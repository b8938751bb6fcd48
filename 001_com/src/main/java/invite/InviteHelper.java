/*
 * Builds share-invite payloads for books, the app and local import, and acts on incoming invite
 * deep links. Outgoing invites carry a JSON object with an "Action" key wrapped by
 * SharingInvite.getDeepLink, and handleDeepLink reads that same key back to choose between opening
 * a book, a web page or the local import screen. handleIntent is the entry point for launch
 * intents, and the static flags and pendingParam decide whether a link is handled. The dialog
 * helpers post their prompts on the application handler after a delay and log analytics events
 * with BEvent.
 */
package invite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.SharingInvite;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.local.filelocal.ActivityLocalBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.pack.ChapDownloadManager;

import app.util2.StringUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import jd.LanguageUtil;

import org.json.JSONObject;

import w8.CartoonBookUtil;

/**
 * 分享邀请逻辑
 */
public class InviteHelper {

    /**
     * Action names that are written into outgoing deep-link JSON and compared against the "Action"
     * field in handleDeepLink, so both sides must use the same strings.
     */
    public static final String ACTION_BOOK_DETAIL = "bdetail";
    public static final String ACTION_WEB = "web";
    public static final String ACTION_OPEN_IMPORT = "openImport";


    /**
     * A deep link waiting to be handled. When set, handleIntent processes it instead of the
     * intent's own data, and handleDeepLink clears it before parsing.
     */
    public static String pendingParam = null;
    /**
     * Set to true by every handleIntent call and cleared only by resetFlags.
     */
    public static AtomicBoolean sIntentChecked = new AtomicBoolean(false);
    /**
     * While true, handleIntent skips intent links that start with the oversea scheme. It is
     * cleared by resetFlags.
     */
    public static AtomicBoolean sIgnoreOversea = new AtomicBoolean(false);

    /**
     * Passes the content values to showInvite in the order title, message, deepLink, thumbnail,
     * button. InviteContent's getters supply these from its crossed fields, so getImageUrl fills
     * title, getTitle fills deepLink and getDeepLink fills thumbnail.
     */
    public static void shareInvite(Activity context, InviteContent content) {
        // An empty value gets a fixed image URL before the call, and that value reaches showInvite
        // as its thumbnail argument.
        if (TextUtils.isEmpty(content.getDeepLink())) {
            content.setDeepLink("https://i.imgur.com/JicIZAF.jpg");
        }
        showInvite(context, content.getImageUrl(), content.getMessage(), content.getTitle(), content.getDeepLink(), content.getButtonText());
    }

    public static void resetFlags(GoogleApiClient apiClient, Activity activity) {
        sIntentChecked.set(false);
        sIgnoreOversea.set(false);
    }

    /**
     * Handles an invite deep link from the launch intent.
     */
    public static void handleIntent(Intent intent) {
        try {
            sIntentChecked.set(true);
            // A pending parameter takes priority over the intent, and the intent data is then
            // never read.
            if (pendingParam != null) {
                handleDeepLink(pendingParam);
                return;
            }
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            String data = uri.toString();
            // Only URIs with this exact prefix are acted on. Any other data is ignored silently.
            if (data != null && data.startsWith("ireader://oversea")) {
                if (!sIgnoreOversea.get()) {
                    handleDeepLink(data);
                }
            }
        } catch (Exception e) {
            // Catches the parse and navigation errors that handleDeepLink rethrows, so a malformed
            // link never reaches the caller.
            e.printStackTrace();
        }
    }

    public static void showInvite(Activity context, String title, String message, String deepLink, String thumbnail, String button) {
    }

    public static void onResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Sends an invite whose deep link carries the openImport action, which handleDeepLink turns
     * into a launch of ActivityLocalBook.
     */
    public static void showImportInvite() {
        showInvite(APP.getCurrActivity(),
                APP.getString(R.string.invite_import_title),
                APP.getString(R.string.invite_import_msg),
                SharingInvite.getDeepLink("{\"Action\":\"" + ACTION_OPEN_IMPORT + "\"}"),
                null,
                APP.getString(R.string.invite_app_calltext));
    }

    /**
     * Throws if the text between the markers is not valid JSON. A link without both markers, or
     * with an unrecognised action, does nothing.
     */
    public static void handleDeepLink(String data) throws Exception {
        pendingParam = null;
        int start = data.indexOf("param=");
        int end = data.indexOf("&endkey");
        // For example, in "x?param={...}&endkey" start is 2 and the JSON is everything from index
        // 8 up to "&endkey". A link that begins with "param=" has start 0, which is rejected.
        if (start > 0 && end > start) {
            int paramPos = "param=".length();
            String param = data.substring(start + paramPos, end);
            JSONObject json = new JSONObject(param);
            String action = json.optString("Action");
            if (ACTION_BOOK_DETAIL.equals(action)) {
                // 书详情
                int bookId = json.optInt("bid");
                // A missing or non-positive "bid" makes optInt return 0 or less, and the method
                // stops here.
                if (bookId <= 0) return;
                BookItem book = DBAdapter.getInstance().queryBookID(bookId);
                // A book that is not in the local database opens the online detail page, with its
                // id appended to the key.
                if (book == null) {
                    // 跳转书详情
                    Online.startURL("https://abs.bookapp.example/zyhw/u/p/book.php?pk=CLIENT_BOOK_DETAIL&key=17B" + bookId,
                            -1, "");
                    APP.showToast(R.string.invite_into_book_detail);
                } else {
                    // A fully downloaded cartoon opens in the cartoon viewer. Otherwise the book
                    // file opens only if it exists, but the "reading" toast appears in both cases.
                    if (CartoonBookUtil.isDownloadComplete(book)) {
                        CartoonBookUtil.openCartoon(book.mBookID, -1, -1);
                    } else if (FILE.isExist(book.mFile)) {
                        ChapDownloadManager.openBook(book.mFile, -1, true);
                    }
                    APP.showToast(R.string.invite_into_book_read);
                }
            } else if (ACTION_WEB.equals(action)) {
                // 跳转 web
                String url = json.optString("url");
                if (!TextUtils.isEmpty(url))
                    Online.startURL(url, -1, "");
                // The toast is shown even when the url is empty and nothing was opened.
                APP.showToast(R.string.invite_into_web);
            } else if (ACTION_OPEN_IMPORT.equals(action)) {
                // Without a current activity there is nothing to start the import screen from, so
                // no toast is shown either.
                if (APP.getCurrActivity() == null) return;
                Intent intent = new Intent(APP.getCurrActivity(), ActivityLocalBook.class);
                APP.getCurrActivity().startActivity(intent);
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in,
                        R.anim.push_left_out);
                APP.showToast(R.string.invite_into_import);
            }
        }
    }

    /**
     * 分享书
     */
    public static void shareBook(BookItem book) {
        // Any failure while building the content, such as a null book name or a missing current
        // activity, is caught and printed.
        try {
            InviteContent content = new InviteContent();
            // Builds the JSON by hand, so bid is written as a bare number that handleDeepLink's
            // optInt reads back.
            String deepLink = SharingInvite.getDeepLink(
                    "{\"Action\":\"" + ACTION_BOOK_DETAIL + "\",\"bid\":" + book.mBookID + "}");
            // Because of InviteContent's crossed fields, the value set here is what shareInvite
            // passes as the title, and the deep link set through setTitle is what it passes as
            // deepLink.
            content.setImageUrl(APP.getString(R.string.invite_book_title));
            content.setMessage(String.format(APP.getString(R.string.invite_book_message),
                    StringUtil.truncateName(book.mName, LanguageUtil.getCurrentLanguage().startsWith("zh"))));
            content.setTitle(deepLink);
            content.setButtonText(APP.getString(R.string.invite_book_calltext));
            shareInvite(APP.getCurrActivity(), content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享 app
     */
    public static void showAppInvite() {
        SimpleMsgDialogUtil.showMsgSelectDialog(APP.getCurrActivity(),
                APP.getString(R.string.invite_app_dialog_title),
                APP.getString(R.string.invite_app_dialog_msg), (view, which, position, model) -> {
                    // The dialog reports its choice through model, and only a Boolean true goes on
                    // to the invite.
                    if (model instanceof Boolean && (boolean) model) {
                        showInvite(APP.getCurrActivity(),
                                APP.getString(R.string.invite_app_title),
                                APP.getString(R.string.invite_app_message),
                        null,
                        null,
                        APP.getString(R.string.invite_app_calltext));
                    }
                });
    }

    /**
     * Returns false only for a null book. Otherwise the dialog is scheduled delay milliseconds
     * later on the application handler and the method returns true at once.
     */
    public static boolean showBookShareDialog(BookItem book, long delay) {
        if (book == null) return false;

        IreaderApplication.getInstance().getHandler().postDelayed(() -> {
            SimpleMsgDialogUtil.showMsgSelectDialog(APP.getCurrActivity(),
                    APP.getString(R.string.read_share),
                    APP.getString(R.string.invite_auto_show_local_msg), (view, which, position, model) -> {
                        if (model instanceof Boolean && (boolean) model) {
                            showImportInvite();
                            BEvent.gaEvent("mail_share_dialog", "dialog_back_ok", null,
                                    null);
                        }
                    });
        }, delay);
        // The "show" event is logged when the dialog is scheduled, before it actually appears.
        BEvent.gaEvent("mail_share_dialog", "dialog_back_show", null, null);
        return true;
    }

    /**
     * Works the same way as showBookShareDialog, but a confirmation shares the given book through
     * shareBook instead of the import invite.
     */
    public static boolean showBookFinishDialog(BookItem book, long delay) {
        if (book == null) return false;

        IreaderApplication.getInstance().getHandler().postDelayed(() -> {
            SimpleMsgDialogUtil.showMsgSelectDialog(APP.getCurrActivity(),
                    APP.getString(R.string.read_share),
                    APP.getString(R.string.invite_auto_show_msg), (view, which, position, model) -> {
                        if (model instanceof Boolean && (boolean) model) {
                            shareBook(book);
                            BEvent.gaEvent("mail_share_dialog", "dialog_finish_ok",
                                    null, null);
                        }
                    });
        }, delay);
        BEvent.gaEvent("mail_share_dialog", "dialog_finish_show", null, null);
        return true;
    }

}
