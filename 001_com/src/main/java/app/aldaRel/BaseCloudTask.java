/*
 * Builds a sync request from the stored notes of one local book, compresses it and posts it on the
 * inherited channel, then turns the compressed JSON reply into a BookNotes result for the
 * listener. doWork fills notesById with the loaded snapshot before posting. handleResponse later
 * passes that same map to ReserveAdapter, so the map has to stay in place until the reply arrives.
 * Subclasses replace doWork to build other bodies and reuse postRequest and handleResponse. An
 * exception, a status other than "0" or a reply without "bookbase" all end in onFailure(0).
 */
package app.aldaRel;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.BaseHttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import app.util2.StringUtil;
import app.util5.ZipExtractor;
import sync.AldaRelSnapshot;
import sync.BookNotes;
import sync.SyncVersionRequest;

/**
 * 需要加载远程数据的基类
 */
public class BaseCloudTask extends CloudTask {
    /**
     * Passed on to ReserveAdapter.parse together with the reply; it is null when the
     * three-argument constructor is used.
     */
    public LayoutCore layout;
    /**
     * Local snapshot id loaded in doWork; it stays 0 with the three-argument constructor.
     */
    public long bookId;
    /**
     * Snapshots keyed by bookKey. The map is rebuilt on each doWork and read by handleResponse, so
     * this class's doWork leaves at most one entry in it.
     */
    public LinkedHashMap<String, AldaRelSnapshot> notesById;

    /**
     * Leaves layout null and bookId 0; BookKeyFetchTask and NoteBookListLoader use this
     * constructor and supply their own doWork.
     */
    public BaseCloudTask(String token, String usr, String rgt) {
        super(null, usr, rgt, token);
    }

    public BaseCloudTask(LayoutCore layout, long bookId, String token, String usr, String rgt){
        super(null, usr, rgt, token);
        this.bookId = bookId;
        this.layout = layout;
    }

    @Override
    public void doWork() {
        // A fresh map on every run keeps a reply from matching snapshots left over from an earlier
        // run.
        notesById = new LinkedHashMap<>();
        try {
            SyncVersionRequest vo = new SyncVersionRequest();
            vo.userName = this.url;
            vo.rights = userName;
            AldaRelSnapshot nodeInfo = new AldaRelSnapshot(bookId);
            // If the book does not load, versionList is never set and the request is still posted
            // with only the user fields.
            boolean loadBook = nodeInfo.loadBook();
            if (loadBook) {
                SyncVersionRequest.BookVersionInfo versionInfo = new SyncVersionRequest.BookVersionInfo();
                versionInfo.bookId = String.valueOf(nodeInfo.bookKey);
                // 加载批注列表
                ArrayList<SyncVersionRequest.VersionEntry> notesVerList = nodeInfo.getHighlightEntries();
                versionInfo.notesVerList = notesVerList;
                // 加载点注列表
                ArrayList<SyncVersionRequest.VersionEntry> scaleNotesVerList = nodeInfo.getIdeaEntries();
                versionInfo.scaleNotesVerList = scaleNotesVerList;
                // 加载书签列表
                ArrayList<SyncVersionRequest.VersionEntry> marksVerList = nodeInfo.getBookMarkEntries();
                versionInfo.marksVerList = marksVerList;
                // Each digest is the MD5 of the JSON array form of its list, so one value stands
                // for a whole category. Each list is assigned first, so the digest and the list
                // sent come from the same data.
                versionInfo.notesMd5 = MD5.getMD5(versionInfo.toVerJsonArray(notesVerList).toString());
                versionInfo.scaleNotesMd5 = MD5.getMD5(versionInfo.toVerJsonArray(scaleNotesVerList).toString());
                versionInfo.marksMd5 = MD5.getMD5(versionInfo.toVerJsonArray(marksVerList).toString());
                vo.versionList = versionInfo;
                // Registered under bookKey so the adapter can match returned nodes to this
                // snapshot.
                notesById.put(nodeInfo.bookKey, nodeInfo);
            }
            // This string is only logged; the body that gets posted is serialized again on the
            // next line.
            String payload  = vo.getJSONObject().toString();
            LOG.I("Cloud", "Restore:" + payload);
            postRequest(vo.getJSONObject().toString());
        } catch (Exception e) {
            // Any exception while loading notes or building JSON ends here, and nothing is posted.
            onFailure(0);
        }
    }

    public void postRequest(String json) {
        // An empty body returns without posting and without telling the listener.
        if (StringUtil.isEmpty(json)) {
            return;
        }
        try {
            // The UTF-8 bytes go through ZipExtractor.encode before posting; handleResponse runs
            // ZipExtractor.decode on the reply.
            byte[] content = ZipExtractor.encode(json.getBytes("UTF-8"));
            channel.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest req, int event, Object obj) {
                    // Event 0 calls listener.onError directly instead of onFailure, so an override
                    // of onFailure is not used here. Events 5 and 6 both go to handleResponse.
                    if (event == 0) {
                        if (listener != null) {
                            listener.onError(event);
                        }
                    } else if (event == 5 || event == 6) {
                        handleResponse(obj);
                    }
                }
            });
            channel.postBytesIdentity(token, content);
        } catch (Exception ignored) {
            onFailure(0);
        }
    }

    /**
     * 处理服务器返回
     */
    public void handleResponse(Object obj) {
        if (!isCancelled()){
            return;
        }
        byte[] obj2 = ZipExtractor.decode((byte[]) obj);
        try {
            String aliInfo = new String(obj2, "UTF-8");
            JSONObject versionListSync = new JSONObject(aliInfo);// {"status":"0","msg":"","res":{}}
            String alinuxServerStatus = versionListSync.optString("status", "");
            // The status must be exactly "0"; a missing status defaults to "" and counts as a
            // failure.
            if (alinuxServerStatus.equals("0")) {
                // 解析返回的节点
                ArrayList<BookNotes> results = new ArrayList<BookNotes>();
                JSONObject res = versionListSync.optJSONObject("res");
                String type = versionListSync.optString("fromType");
                // fromType is read from the top level of the reply, not from res. Only the exact
                // value "ebk" sets the flag passed to the adapter.
                boolean isEbk = "ebk".equals(type);
                if (res != null && res.optJSONObject("bookbase") != null) {
                    ReserveAdapter adapter = new ReserveAdapter();
                    adapter.parse(notesById, res, isEbk, layout);
                    // On success the listener always gets a list holding exactly one BookNotes.
                    results.add(adapter.result);
                    if (listener != null) {
                        listener.onLoaded(results);
                    }
                } else {
                    onFailure(0);
                }
            } else {
                onFailure(0);
            }
        } catch (Exception e) {
            LOG.e(e);
            onFailure(0);
        }
    }

    /**
     * Common error path for this task; NoteBookListLoader overrides it.
     */
    public void onFailure(int err_code) {
        if (listener != null) {
            listener.onError(err_code);
        }
    }
}
