/*
 * Bridges the vote cache, the server and the reader display. applyServerVotes turns a count reply
 * into chapterVote rows for a capped chapter range and fills in chapters the reply omits from the
 * local voted flag. buildPatchItem renders a raw template, using a density-specific image path and
 * the count text, into bytes for a patch item. uploadLocalVotes reads pending failvote rows and
 * posts them per book in batches through submitVotes, which hands each batch to a new
 * VoteUploader.
 */
package chap.vote;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.BookIdCache;

import com.torbedor.iReader.app.Device;
import app.util5.TemplateRenderer;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各种协助工具
 */
public class ChapVoteHelper {

    /**
     * 每次最多上传2000条投票记录
     */
    public static final int MAX_SYNC_COUNT = 2000;
    /**
     * 每次提交20条记录
     */
    public static final int BATCH_SIZE = 20;

    /**
     * startTime is taken now, so a row's expiry counts from when it was written.
     */
    public static ChapterVoteInfo createVoteInfo(String bookId, int chapIndex, int expire, int showFlag, int voteCount, boolean voted) {
        ChapterVoteInfo info = new ChapterVoteInfo();
        info.bookId = bookId;
        info.chapIndex = chapIndex;
        info.expire = expire;
        info.showFlag = showFlag;
        info.startTime = System.currentTimeMillis();
        info.voteCount = voteCount;
        info.voted = voted;
        return info;
    }

    public static void ensureTemplates() {
        String file1 = getTemplatePath(false);
        String file2 = getTemplatePath(true);
        // Calls the refresh when either image variant for the current density is missing.
        if (!FILE.isExist(file1) || !FILE.isExist(file2)) {
            BookIdCache.getInstance().refresh();
        }
    }

    public static JNIChapterPatchItem buildPatchItem(String voteCountText, boolean voted) {
        InputStream is = APP.getAppContext().getResources().openRawResource(R.raw.chap_vote_template);
        if (is == null) {
            return null;
        }
        try {
            String template = Util.readString(is);
            if (TextUtils.isEmpty(template)) {
                return null;
            }
            String actImgFile = getTemplatePath(voted);
            Map<String, String> params = new ArrayMap<>();
            params.put("dz-href", "iReaderDianZhan://");
            params.put("dz-image", actImgFile);
            params.put("dz-text", voteCountText);
            // The three values go to TemplateRenderer and the result is encoded as UTF-8; the
            // stream is closed in finally on every path.
            byte[] data = TemplateRenderer.render(template, params).getBytes("utf-8");
            if (data == null) {
                return null;
            }
            return new JNIChapterPatchItem("", "", data);
        } catch (Exception ignored) {
        } finally {
            FILE.close(is);
        }
        return null;
    }

    /**
     * Density picks the file set: 2.4 and up uses 3x, 1.4 up to 2.4 uses 2x, below 1.4 uses 1x,
     * e.g. 2.0 unpraised gives chap_vote_before_2x.
     */
    public static String getTemplatePath(boolean isPraised) {
        float density = APP.getResources().getDisplayMetrics().density;
        String suffix;
        if (density >= 2.4) {
            suffix = isPraised ? "chap_vote_after_3x" : "chap_vote_before_3x";
        } else if (density >= 1.4) {
            suffix = isPraised ? "chap_vote_after_2x" : "chap_vote_before_2x";
        } else {
            suffix = isPraised ? "chap_vote_after_1x" : "chap_vote_before_1x";
        }
        return PATH.getChapVoteDir() + suffix;
    }

    public static void applyServerVotes(JSONObject object, String bookId) {
        // 缓存时间
        int expire = object.optInt("expire", Integer.MAX_VALUE);
        // 当前章节ID
        int curChapterId = object.optInt("min");
        // A missing min or max reads as 0; a range wider than 50 is cut to min..min+50, e.g. min
        // 10 and max 100 become 10..60, which is 51 chapters.
        int endChapterId = object.optInt("max");
        // 限制一次最多更新50条投票记录
        if (endChapterId - curChapterId > 50) {
            endChapterId = curChapterId + 50;
        }
        // 是否显示章节点赞
        int showFlag = object.optInt("isShow", 0);
        // Holds every chapter in the range; chapters in the reply are removed, while reply
        // chapters outside the range are still saved.
        Set<Integer> missedChapterList = new HashSet<>();
        for (int index = curChapterId; index <= endChapterId; index += 1) {
            missedChapterList.add(index);
        }
        VoteDao.clearAll();
        ChapterVoteInfo chapterVote;
        int voteCount;
        try {
            JSONObject votes = object.optJSONObject("votes");
            // If anything throws, such as a null votes object or a non-numeric key, the
            // transaction ends without being marked successful and its writes roll back.
            VoteDao.getWritableDb().beginTransaction();
            if (votes.length() > 0) {
                for (Iterator<String> it = votes.keys(); it.hasNext(); ) {
                    String key = it.next();
                    int chapterIndex = Integer.valueOf(key);
                    voteCount = votes.optInt(key);
                    // The voted flag is read from the local database, so a reply never changes
                    // whether the user liked a chapter.
                    chapterVote = createVoteInfo(bookId, chapterIndex, expire, showFlag, voteCount, VoteDao.isChapVoted(bookId, chapterIndex));
                    VoteDao.saveChapVote(chapterVote);
                    missedChapterList.remove(chapterIndex);
                }
                VoteDao.getWritableDb().setTransactionSuccessful();
            }
        } catch (Exception ignored) {
        } finally {
            VoteDao.getWritableDb().endTransaction();
        }
        if (missedChapterList.size() == 0) {
            return;
        }
        VoteDao.getWritableDb().beginTransaction();
        for (Integer chapterId : missedChapterList) {
            // A chapter absent from the reply gets count 1 and voted true if it is marked voted
            // locally, otherwise count 0.
            voteCount = VoteDao.isChapVoted(bookId, chapterId) ? 1 : 0;
            chapterVote = createVoteInfo(bookId, chapterId, expire, showFlag, voteCount, voteCount != 0);
            VoteDao.saveChapVote(chapterVote);
        }
        VoteDao.getWritableDb().setTransactionSuccessful();
        VoteDao.getWritableDb().endTransaction();
    }

    /**
     * 上传剩余的投票记录
     */
    public static void uploadLocalVotes() {
        boolean networkAvailable = false;
        networkAvailable = Device.getNetType(APP.getAppContext()) == Device.NET_WIFI
                || Device.getNetType(APP.getAppContext()) == Device.NET_MOBILE;
        if (!networkAvailable) {
            return;
        }
        Map<String, List<VoteRecord>> voteMaps = VoteDao.loadVoteMap();
        if (voteMaps == null || voteMaps.size() == 0) {
            return;
        }
        List<VoteRecord> recordList;
        VoteRecord record;
        JSONObject jsonObject;
        // voteIndex counts records across all books, so at most 2000 are taken per call, sent in
        // batches of 20 per book.
        int voteIndex = 0;
        for (String bookId : voteMaps.keySet()) {
            recordList = voteMaps.get(bookId);
            jsonObject = new JSONObject();
            for (int index = 0; index < recordList.size(); index += 1) {
                record = recordList.get(index);
                try {
                    jsonObject.put(String.valueOf(record.chapter), record.voted);
                } catch (JSONException ignored) {
                }
                // A full batch is posted and a new one started; e.g. 45 records for one book go
                // out as 20, 20, and the last 5 after the loop.
                if (jsonObject.length() == BATCH_SIZE) {
                    submitVotes(bookId, jsonObject.toString(), VoteUploader.TYPE_MULTI);
                    jsonObject = new JSONObject();
                }
                voteIndex++;
                // Returning here skips the flush below, so records already put into an unfilled
                // batch are not posted in this call.
                if (voteIndex >= MAX_SYNC_COUNT) {
                    // 最多提交这么多条
                    return;
                }
            }
            if (jsonObject.length() != 0) {
                submitVotes(bookId, jsonObject.toString(), VoteUploader.TYPE_MULTI);
            }
        }
    }

    public static void submitVotes(String bookId, String json, int type) {
        VoteUploader uploader = new VoteUploader(bookId, type);
        uploader.submit(json);
    }
}
