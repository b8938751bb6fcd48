/*
 * Finds and opens the counterpart of a book or an audio album. resolveRelation serves a cached
 * Relation from RelationDao while it has not expired; otherwise it fetches one from the server,
 * replaces the stored row and passes valid results to the callback. handleRelation then picks the
 * reader or the audio player from the relation type and the calling direction. When no local file
 * exists, openRelatedBook falls back to an online detail page or to runVoiceReadCommand.
 * fetchReadSecretKey chains into runSecretKeyCommand, and both network paths end by handing a
 * server-sent command string to JavascriptAction.
 */
package audioplay;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.voice.entity.ReadSecretKey;
import com.torbedor.iReader.voice.entity.Relation;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.idea.DefaultResponseCallback;
import app.idea.JsonChannel;
import app.idea.JsonResult;
import relationdb.RelationDao;
import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationOpener {

    public static final int TYPE_BOOK = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_COMIC = 4;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_COURSE = 6;
    public static final int TYPE_PODCAST = 5;

    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 milliseconds.
     */
    public static final int CACHE_DURATION_MS = 2 * 60 * 60 * 1000; // 2 hours
    public static RelationOpener instance;

    /**
     * Creates the shared instance on the first call; the second null check inside the lock stops a
     * thread that waited on the lock from creating another one.
     */
    public static RelationOpener getInstance()
    {
        if (instance == null) {
            synchronized (RelationOpener.class) {
                if (instance == null) {
                    instance = new RelationOpener();
                }
            }
        }
        return instance;
    }

    public interface RelationCallback {
        void onRelationResolved(Relation relation);
    }

    /**
     * Requests the key for book bid. On success the key goes straight to runSecretKeyCommand, and
     * a failure is dropped without notice.
     */
    public void fetchReadSecretKey(int bid) {

        String url = URL.appendURLParam(URL.URL_READ_SECRET + "&bid=" + bid);

        JsonChannel<ReadSecretKey> channel = new JsonChannel<ReadSecretKey>() {
            @Override
            public ReadSecretKey parseBody(String responseData) throws JSONException {
                JSONObject o = new JSONObject(responseData);

                ReadSecretKey key = new ReadSecretKey();
                key.btnText = o.optString("btnText");
                // encStr is required and getString throws when it is missing, which fails the
                // parse; btnText and type fall back to an empty string.
                key.encStr = o.getString("encStr");
                key.type = o.optString("type");
                return key;
            }
        };
        channel.setCallback(new DefaultResponseCallback<ReadSecretKey>() {
            @Override
            public void onSuccess(JsonResult<ReadSecretKey> aResp) {
                runSecretKeyCommand(aResp.body);
            }

            @Override
            public void onFail(int aErrCode, String aMsg) {
            }
        });
        channel.getString(url);
    }

    /**
     * 根据关联方向打开关联的书籍或听书专辑.
     */
    public boolean handleRelation(Relation relation, int relationFrom, int scence) {

        if (relation == null || !relation.isValid()) {
            return false;
        }

        // The XOR of the stored relation type and the direction selects the target: 3 ^ 2 = 1
        // opens a book, 3 ^ 1 = 2 opens the player, and equal values give 0 and return false.
        switch (relation.relationType ^ relationFrom) {
            case TYPE_BOOK:
                openRelatedBook(relation, scence);
                break;
            case TYPE_AUDIO:
                openClubPlayer(relation, scence);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Prefers a local copy of the fine book over the plain related book and opens it in the text
     * reader; without a local file it goes online instead.
     */
    public final void openRelatedBook(Relation relation, int scence) {

        String relationFilePath = null;
        BookItem relationBook;
        BookItem relationFineBook;

        // An id of 0 means no such relation and skips the database lookup.
        relationBook = (relation.relationBookId == 0) ? null : DBAdapter.getInstance().queryBookID(relation.relationBookId);
        relationFineBook = (relation.relationFineBookId == 0) ? null : DBAdapter.getInstance().queryBookID(relation.relationFineBookId);

        // Books whose mType is 26 are passed over, so their file path is never used here.
        if (relationFineBook != null && relationFineBook.mType != 26) {
            relationFilePath = relationFineBook.mFile;
        } else if (relationBook != null && relationBook.mType != 26) {
            relationFilePath = relationBook.mFile;
        }

        if (relationFilePath != null) {

            Activity activity = APP.getCurrActivity();
            // With no current activity nothing is opened and the call ends quietly.
            if (activity != null) {
                Intent intent = new Intent(activity, Activity_RalvoLia_TXT.class);
                intent.putExtra("FilePath", relationFilePath);

                // For chapter-based relations the scence value is passed on as the chapter to jump
                // to.
                if (relation.isRelationByChapter()) {
                    intent.putExtra("gotoChapter", scence);
                }

                activity.startActivity(intent);
            }
        } else {
            // A fine book id leads to its online detail page; otherwise the plain related book is
            // opened through the voice-read request.
            if (relation.relationFineBookId != 0) {
                Online.startURL(URL.URL_BOOK_ONLINE_DETAIL + relation.relationFineBookId, "");
            } else {
                runVoiceReadCommand(relation.relationBookId);
            }
        }
    }

    /**
     * Opens the player for the album whose id is relationBookId and asks it to start playing;
     * nothing happens without a current activity.
     */
    public final void openClubPlayer(Relation relation, int scence) {

        Activity currActivity = APP.getCurrActivity();
        if (currActivity != null) {
            Intent intent = new Intent(currActivity, ClubPlayerActivity.class);
            intent.putExtra("reqType", 26);
            intent.putExtra("albumId", relation.relationBookId);
            intent.putExtra("isPlay", true);
            currActivity.startActivityForResult(intent, 8452);
        }
    }

    public final void runSecretKeyCommand(ReadSecretKey secretKey) {
        // encStr is appended to the query string as received, with no further encoding.
        String url = URL.appendURLParam(URL.URL_READ_BOOK + "?dk=" + secretKey.encStr);
        JsonChannel<String> channel = new JsonChannel<String>() {
            @Override
            public String parseBody(String responseData)
                    throws JSONException {
                // The raw response body is kept as is and run as a command on success.
                return responseData;
            }
        };
        channel.setCallback(new DefaultResponseCallback<String>() {
            @Override
            public void onSuccess(JsonResult<String> aResp) {
                new JavascriptAction().do_command(aResp.body);
            }

            @Override
            public void onFail(int aErrCode, String aMsg) {

            }
        });
        channel.getString(url);
    }

    /**
     * Shows a progress dialog whose cancel action aborts the request, then fetches a command for
     * the book and runs it only when status is 0.
     */
    public void runVoiceReadCommand(int bookid) {
        String url = URL.appendURLParam(URL.URL_VOICE_READ_EBK3 + "&bid=" + bookid);

        final HttpChannel channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest req, int event, Object data) {
                switch (event) {
                    // Event 5 carries the response body and event 0 signals failure. The progress
                    // dialog is hidden in both cases.
                    case 5:
                        APP.hideProgressDialog();
                        try {
                            JSONObject o = new JSONObject((String) data);
                            // A missing status or command throws, and the catch below only logs
                            // it, so nothing is run.
                            int status = o.getInt("status");
                            o.optString("msg");
                            String command = o.getString("command");

                            if (status == 0) {
                                final JavascriptAction executor = new JavascriptAction();
                                executor.do_command(command);
                            }

                        } catch (Exception e) {
                            LOG.e(e);
                        }
                        break;
                    case 0:
                        APP.hideProgressDialog();
                        APP.showToast(R.string.reminder_update_fail);
                        break;
                }
            }
        });
        // The dialog is shown before the request starts, so both outcome events above can hide it.
        APP.showProgressDialog(APP.getString(R.string.opening_tip), new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object obj) {
                channel.cancel();

            }
        }, null);
        channel.getString(url);
    }

    /**
     * Maps a source type to the tag sent as the from parameter; for any other value the string
     * concatenation in resolveRelation writes the text null.
     */
    public final String getSourceTag(int from) {
        switch (from) {
            case TYPE_BOOK:
                return "read";
            case TYPE_AUDIO:
                return "ting";
            default:
                return null;
        }
    }

    /**
     * The cache is keyed by bookId and from, while the request's from tag is built from source.
     */
    public void resolveRelation(final int bookId, final int from, final int source, final RelationCallback callback) {

        final Relation cached = RelationDao.getInstance().queryRelation(bookId, from);
        if (cached != null) {
            // An unexpired cache entry ends the call without a request, even when it is invalid;
            // in that case the callback is simply not invoked.
            if (!cached.isExpired()) {
                if (callback != null && cached.isValid()) {
                    callback.onRelationResolved(cached);
                }
                return;
            }
        }
        // Reached when nothing is cached or the cached entry has expired.
        String url = URL.appendURLParam(URL.URL_RELATION + "&bid=" + bookId + "&from=" + getSourceTag(source));
        JsonChannel<Relation> channel = new JsonChannel<Relation>() {
            @Override
            public Relation parseBody(String responseData) throws JSONException {

                JSONObject json = new JSONObject(responseData);

                Relation result = new Relation();
                // Reusing the cached row id, or -1 when there is none, keeps the new record tied
                // to the row being replaced.
                result.id = (cached != null) ? cached.id : -1;
                result.time = System.currentTimeMillis();
                result.bookId = bookId;
                // The server's Pz id becomes relationBookId and its Jz id relationFineBookId;
                // missing keys give 0, which the open methods treat as no relation.
                result.relationBookId = json.optInt("relationPzBookId", 0);
                result.relationFineBookId = json.optInt("relationJzBookId", 0);
                result.relationBookType = json.optInt("relationType", 0);
                // Storing the caller's direction here is what handleRelation later XORs against.
                result.relationType = from;

                return result;
            }
        };
        channel.setCallback(new DefaultResponseCallback<Relation>() {
            @Override
            public void onSuccess(JsonResult<Relation> aResp) {

                if(null == aResp.body){
                    return;
                }

                // 先删除,再加入.
                RelationDao.getInstance().delete(aResp.body);
                RelationDao.getInstance().insert(aResp.body);

                if (callback != null && aResp.body.isValid()) {
                    callback.onRelationResolved(aResp.body);
                }
            }

            @Override
            public void onFail(int aErrCode, String aMsg) {

            }
        });
        channel.getString(url);
    }
}
