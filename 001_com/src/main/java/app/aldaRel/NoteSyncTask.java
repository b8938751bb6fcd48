/*
 * Backs up local notes of several books to the cloud in two network round trips.
 * requestBookVersions loads a snapshot for each local id, records it in localBooks and idToBookId,
 * and asks the version endpoint for the server's item times. handleVersionData decodes that reply,
 * and parseVersionList runs each server book against its local snapshot through filterChangedBook.
 * Items the server already holds at the same or a later time are dropped, buildNoteInfos packs the
 * remaining ids, and uploadBackup posts them. Both maps must be filled before the version reply
 * arrives, because the later callbacks read them.
 */
package app.aldaRel;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.jalvovia.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.StringUtil;
import app.util5.ZipExtractor;
import sync.AldaRelPayload;
import sync.AldaRelSnapshot;
import sync.SyncEntry;

public class NoteSyncTask extends CloudTask {
    /**
     * Keyed by bookKey. filterChangedBook uses it to match a server bookid with a local record,
     * and a server book missing from it is skipped.
     */
    public LinkedHashMap<String, BookVersion> localBooks;
    /**
     * Maps a snapshot id back to its bookKey for joinBookIds.
     */
    public LinkedHashMap<Long, String> idToBookId;
    /**
     * Passed to every AldaRelCollector this task creates.
     */
    public String userId;


    /**
     * Local version record for one book; lastModified holds the snapshot id and is passed back to
     * AldaRelSnapshot to reload the book.
     */
    public class BookVersion {
        public String version;
        public long lastModified;
    }

    public NoteSyncTask(ArrayList<Long> ids, String token, String usr, String rgt, String userId) {
        super(ids, usr, rgt, token);
        this.userId = userId;
    }

    @Override
    public void doWork() {
        // Starts only the first round trip; everything after it runs from the HTTP callbacks.
        requestBookVersions();
    }

    /**
     * 处理服务器返回（备份结果）
     */
    public final void handleBackupResult(Object obj) {
        if (!super.isCancelled()) {
            return;
        }
        // The backup reply is read as plain UTF-8 with no decode step, unlike the version reply.
        byte[] content = (byte[]) obj;
        if (content != null && content.length > 0) {
            try {
                String txt = new String(content, "UTF-8");
                JSONObject cloudBackBack = new JSONObject(txt);
                final String status = cloudBackBack.optString("status", "");
                final String msg = cloudBackBack.optString("msg", "");
                // The outcome is only logged; no listener is called on success or on failure.
                if (!status.equals("0")) {
                    LOG.I("Cloud", "BackUp failed:" + status + " " + msg);
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }


    /**
     * 解析服务器返回的版本信息
     */
    public final void parseVersionList(String info) {
        try {
            final JSONObject versionListSync = new JSONObject(info);// {"status":"0","msg":"","res":[]}
            final String alinuxServerStatus = versionListSync.optString("status", "");
            if (alinuxServerStatus.equals("0")) {
                // Stays null when the server returns no books; it is passed to setBooks as null in
                // that case.
                ArrayList<AldaRelPayload.AldaRelItem> infos = null;
                JSONArray serverBookInfos = versionListSync.optJSONArray("res");
                int size = serverBookInfos == null ? 0 : serverBookInfos.length();
                if (size <= 0) {
                    // With no server books, the pending lists of every requested id are cleared
                    // here.
                    joinBookIds();
                } else {
                    ArrayList<AldaRelSnapshot> list = new ArrayList<AldaRelSnapshot>();
                    for (int i = 0; i < size; i++) {
                        JSONObject obj = serverBookInfos.optJSONObject(i);
                        // A server book that was not requested locally gives null and is left out.
                        AldaRelSnapshot noteInfo = filterChangedBook(obj);
                        if (noteInfo != null) {
                            list.add(noteInfo);
                        }
                        // 构建要上传的BookSyncItem列表
                        infos = buildNoteInfos(list);
                    }
                }
                // 上传备份数据
                AldaRelPayload payload = new AldaRelPayload();
                payload.setBooks(infos);
                uploadBackup(payload.getJSONObject().toString());
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Builds three uniquecheck-to-marktime maps from the server arrays, reloads the local snapshot
     * and removes from each local map the items the server has at the same or a later time. The
     * returned snapshot holds only what still needs uploading. For example, a local bookmark "k"
     * dated 100 is removed when the server's marktime is 100, and kept when it is 90 or when "k"
     * is absent on the server.
     */
    public final AldaRelSnapshot filterChangedBook(JSONObject obj) {
        String bookid = obj.optString("bookid", "");
        JSONArray notesVerList = obj.optJSONArray("booknotesVerList");// 备注
        JSONArray marksVerList = obj.optJSONArray("bookmarksVerList");// 书签
        JSONArray scaleNotesVerList = obj.optJSONArray("bookScaleNotesVerList");// IDEA
        int bookmarkSize = marksVerList == null ? 0 : marksVerList.length();
        int bookNoteSize = notesVerList == null ? 0 : notesVerList.length();
        int scaleNoteSize = scaleNotesVerList == null ? 0 : scaleNotesVerList.length();
        BookVersion bookInfo = localBooks.get(bookid);
        if (bookInfo == null) {
            return null;
        }
        LinkedHashMap<String, Long> markVersions = new LinkedHashMap<String, Long>();
        LinkedHashMap<String, Long> notesVersions = new LinkedHashMap<String, Long>();
        LinkedHashMap<String, Long> ideaVersions = new LinkedHashMap<String, Long>();
        for (int i = 0; i < bookmarkSize; i++) {
            JSONObject info = marksVerList.optJSONObject(i);
            String uniquecheck = info.optString("uniquecheck", "");
            // A missing marktime defaults to 0, so only local items dated 0 or earlier are dropped
            // against it; the same holds for the two loops below.
            long marktime = info.optLong("marktime", 0);
            markVersions.put(uniquecheck, marktime);
        }
        for (int i = 0; i < bookNoteSize; i++) {
            JSONObject info = notesVerList.optJSONObject(i);
            String uniquecheck = info.optString("uniquecheck", "");
            long marktime = info.optLong("marktime", 0);
            notesVersions.put(uniquecheck, marktime);
        }
        for (int i = 0; i < scaleNoteSize; i++) {
            JSONObject info = scaleNotesVerList.optJSONObject(i);
            String uniquecheck = info.optString("uniquecheck", "");
            long marktime = info.optLong("marktime", 0);
            ideaVersions.put(uniquecheck, marktime);
        }
        AldaRelSnapshot noteInfo = new AldaRelSnapshot(bookInfo.lastModified);
        noteInfo.loadBook();

        ArrayList<String> bookMarkToRemove = new ArrayList<String>();
        ArrayList<String> highlightToRemove = new ArrayList<String>();
        ArrayList<String> ideaToRemove = new ArrayList<String>();


        // 取出待同步id
        ArrayList<String> changedItemIds = CloudSyncManager.getInstance().getPending(noteInfo.bookKey);
        if (changedItemIds != null) {
            int changedItemSize = changedItemIds.size();
        }


        // 书签
        LinkedHashMap<String, SyncEntry> bookMarkMap = noteInfo.bookMarkMap;
        if (bookMarkMap != null) {
            Iterator<Map.Entry<String, SyncEntry>> iterator = bookMarkMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, SyncEntry> next = iterator.next();
                String uniqueCheck = next.getKey();
                if (changedItemIds != null) {
                    changedItemIds.remove(uniqueCheck);
                }
                // The server time must be non-null and at least the local date for the item to be
                // dropped.
                Long cloudDate = markVersions.get(uniqueCheck);
                if (cloudDate != null && cloudDate >= next.getValue().date) {
                    bookMarkToRemove.add(uniqueCheck);
                }
            }
        }
        // 划线
        LinkedHashMap<String, SyncEntry> highlightMap = noteInfo.highlightMap;
        if (highlightMap != null) {
            Iterator<Map.Entry<String, SyncEntry>> iterator = highlightMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, SyncEntry> next = iterator.next();
                String uniqueCheck = next.getKey();
                if (changedItemIds != null) {
                    changedItemIds.remove(uniqueCheck);
                }

                Long cloudDate = notesVersions.get(uniqueCheck);
                if (cloudDate != null && cloudDate >= next.getValue().date) {
                    highlightToRemove.add(uniqueCheck);
                }
            }
        }
        // 点注
        LinkedHashMap<String, SyncEntry> ideaMap = noteInfo.ideaMap;
        if (ideaMap != null) {
            Iterator<Map.Entry<String, SyncEntry>> iterator = ideaMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, SyncEntry> next = iterator.next();
                String uniqueCheck = next.getKey();
                if (changedItemIds != null) {
                    changedItemIds.remove(uniqueCheck);
                }
                Long cloudDate = ideaVersions.get(uniqueCheck);
                if (cloudDate != null && cloudDate >= next.getValue().date) {
                    ideaToRemove.add(uniqueCheck);
                }
            }
        }

        // Removals are collected during iteration and applied afterwards, so no map is changed
        // while its iterator is in use.
        int bookMarkSizeToRemove = bookMarkToRemove.size();
        int highlightSizeToRemove = highlightToRemove.size();
        int ideaSize = ideaToRemove.size();

        for (int i = 0; i < bookMarkSizeToRemove; i++) {
            String uniqueCheck = bookMarkToRemove.get(i);
            noteInfo.bookMarkMap.remove(uniqueCheck);
        }
        for (int i = 0; i < highlightSizeToRemove; i++) {
            String uniqueCheck = highlightToRemove.get(i);
            noteInfo.highlightMap.remove(uniqueCheck);
        }
        for (int i = 0; i < ideaSize; i++) {
            String uniqueCheck = ideaToRemove.get(i);
            noteInfo.ideaMap.remove(uniqueCheck);
        }

        return noteInfo;
    }


    /**
     * 上传服务器（备份数据）
     */
    public final void uploadBackup(String params) {
        // The body is logged before the token check, so it appears even when nothing is sent.
        LOG.I("Cloud", "BackUp:" + params);
        // A missing token or an empty body means nothing is posted.
        if (StringUtil.isEmpty(token) || StringUtil.isEmpty(params)) {
            return;
        }
        try {
            byte[] content = ZipExtractor.encode(params.getBytes("UTF-8"));
            channel.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest req, int event, Object obj) {
                    // Only event 6 is handled; every other event on this request is ignored.
                    if (event == 6) {
                        handleBackupResult(obj);
                    }
                }
            });
            channel.postBytesIdentity(token, content);
        } catch (Exception ignored){
        }
    }

    /**
     * For ids [7,9] mapped to "a" and "b", it returns "a,b" and clears the pending lists for "a"
     * and "b".
     */
    public final String joinBookIds() {
        int size = ids == null ? 0 : ids.size();
        StringBuilder bookIdsToDelete = new StringBuilder();
        for (int i = 0; i < size; i++) {
            long bId = ids.get(i);
            AldaRelCollector cb = new AldaRelCollector(userId);
            String bookId = idToBookId.get(bId);
            bookIdsToDelete.append(bookId);
            if (i < size - 1) {
                bookIdsToDelete.append(",");
            }
            // 清空掉此本书的待同步列表
            CloudSyncManager.getInstance().removePending(bookId);
        }
        return bookIdsToDelete.toString();
    }

    /**
     * Each snapshot becomes one item built from the ids of the entries left in its three maps.
     */
    public final ArrayList<AldaRelPayload.AldaRelItem> buildNoteInfos(ArrayList<AldaRelSnapshot> list) {
        int size = list == null ? 0 : list.size();
        ArrayList<AldaRelPayload.AldaRelItem> infos = new ArrayList<AldaRelPayload.AldaRelItem>();
        for (int i = 0; i < size; i++) {
            AldaRelSnapshot nodeInfo = list.get(i);
            ArrayList<Long> highlights = new ArrayList<Long>();
            ArrayList<Long> bookMarks = new ArrayList<Long>();
            ArrayList<Long> ideas = new ArrayList<Long>();
            AldaRelCollector cb = new AldaRelCollector(userId);
            LinkedHashMap<String, SyncEntry> bookMarkMap = nodeInfo.bookMarkMap;
            if (bookMarkMap != null) {
                Iterator<Map.Entry<String, SyncEntry>> iterator = bookMarkMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, SyncEntry> next = iterator.next();
                    bookMarks.add(next.getValue().id);
                }
            }
            LinkedHashMap<String, SyncEntry> highlightMap = nodeInfo.highlightMap;
            if (highlightMap != null) {
                Iterator<Map.Entry<String, SyncEntry>> iterator = highlightMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, SyncEntry> next = iterator.next();
                    highlights.add(next.getValue().id);
                }
            }
            LinkedHashMap<String, SyncEntry> ideaMap = nodeInfo.ideaMap;
            if (ideaMap != null) {
                Iterator<Map.Entry<String, SyncEntry>> iterator = ideaMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, SyncEntry> next = iterator.next();
                    ideas.add(next.getValue().id);
                }
            }
            infos.add(cb.buildFullAldaRel(highlights, bookMarks, ideas, nodeInfo.id, nodeInfo.bookKey));
            // The pending list for this book is cleared when its item is packed, not when the
            // upload reply arrives.
            CloudSyncManager.getInstance().removePending(nodeInfo.bookKey);
        }
        return infos;
    }

    public final void requestBookVersions() {
        // With no ids nothing is requested, and no callback runs.
        int count = ids == null ? 0 : ids.size();
        if (count == 0) {
            return;
        }
        StringBuilder bookIdsParam = new StringBuilder();
        localBooks = new LinkedHashMap<>();
        idToBookId = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            long id = ids.get(i);
            AldaRelSnapshot snapshot = new AldaRelSnapshot(id);
            // A book that fails to load is left out of both maps and out of the query.
            if (snapshot.loadBook()) {
                bookIdsParam.append(snapshot.bookKey);
                if (i < count - 1) {
                    bookIdsParam.append(",");
                }
                BookVersion vo = new BookVersion();
                vo.version = String.valueOf(snapshot.bookId);
                vo.lastModified = snapshot.id;
                localBooks.put(snapshot.bookKey, vo);
                idToBookId.put(vo.lastModified, snapshot.bookKey);
            }
        }
        String result = bookIdsParam.toString();
        // If no book loaded, no request is sent.
        if (StringUtil.isEmpty(result)) {
            return;
        }
        // The version query uses its own HttpChannel, while the upload later uses the inherited
        // channel.
        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest req, int event, Object obj) {
                if (event == 6) {
                    handleVersionData((byte[]) obj);
                }
            }
        });
        // For example, keys "a" and "b" give URL_VERSION?bookids=a,b, which is then passed through
        // URL.appendURLParam.
        StringBuilder urlParam = new StringBuilder();
        urlParam.append(URL.URL_VERSION);
        urlParam.append("?");
        urlParam.append("bookids");
        urlParam.append("=");
        urlParam.append(result);
        String url = urlParam.toString();
        url = URL.appendURLParam(url);
        ch.getBytesIdentity(url);
    }

    public final void handleVersionData(byte[] data) {
        if (!super.isCancelled()) {
            return;
        }
        // Decode and parse errors are only logged; no callback runs.
        try {
            byte[] json = ZipExtractor.decode(data);
            String aliInfo = new String(json, "UTF-8");
            parseVersionList(aliInfo);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public final void onResult(String str) {

    }

}
