/*
 * Keeps the cached like counts for one book's chapters up to date and turns them into the like
 * patch shown in a chapter. A count request is sent when the reader moves to a chapter whose
 * neighbours lack cached rows, or when a row that is read has expired. The shared listener stores
 * each reply through ChapVoteHelper.applyServerVotes and updates showEnabled, which gates both
 * requests and patch items. toggleLike flips the local row, saves it, posts the change through
 * VoteUploader and logs an event.
 */
package chap.vote;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

/**
 * 控制章节点赞的显示
 * 在显示后根据一定的规则去更新点赞
 */
public class ChapLikeManager {

    public int curChapter = 0;
    public String bookId;
    /**
     * The listener sets this from the reply's isShow; once it is false, requestVoteCount returns
     * before sending, so no later reply can set it back.
     */
    public boolean showEnabled = true;
    public HttpChannel channel;
    public HttpEventListener listener = new HttpEventListener() {
        @Override
        public void onHttpEvent(BaseHttpRequest req, int evt, Object param) {
            // Only event code 5 is handled, with param taken as the reply text; a null param or
            // any other event is dropped.
            if (evt == 5) {
                if (param == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject((String) param);
                    // A missing code reads as an empty string and, like any value but "0", leaves
                    // the cache untouched.
                    if (!"0".equals(object.optString("code", ""))) {
                        // 不是预期的返回
                        return;
                    }
                    showEnabled = object.optInt("isShow", 0) != 0;
                    ChapVoteHelper.applyServerVotes(object, bookId);
                    ChapVoteHelper.ensureTemplates();
                } catch (Exception ignored) {
                }
            }
        }
    };
    public static final int INITIAL_OFFSET = 0;
    public static final int PAGE_SIZE = 20;

    public ChapLikeManager(String bookId) {
        this.bookId = bookId;
    }

    public void setCurrentChapter(int chapter) {
        if (curChapter != chapter) {
            curChapter = chapter;
            // Skips the request when every chapter from two before to two after already has a
            // cached row, e.g. chapter 10 needs rows 8 to 12.
            if (!VoteDao.isRangeVoted(bookId, curChapter)) {
                // -2 is sent as the offset as it is, e.g. chapter 10 gives
                // &chapter=10&limit=20&offset=-2.
                requestVoteCount(chapter, -2);
            }
        }
    }

    public final String buildCountUrl(String chapter, int limit, int offset) {
        StringBuilder params = new StringBuilder();
        params.append(URL.URL_GET_CHAP_VOTE_COUNT);
        params.append("&bid=");
        params.append(bookId);
        params.append("&chapter=");
        params.append(chapter);
        if (limit > 0) {
            params.append("&limit=");
            params.append(String.valueOf(limit));
        }
        params.append("&offset=");
        params.append(String.valueOf(offset));
        return params.append(URL.getAppendURLParams(params.toString(), true)).toString();
    }

    /**
     * 章节点赞
     */
    public JNIChapterPatchItem getPatchItem(int chapIndex, boolean shouldPullVotes) {
        if (!showEnabled || FreeControl.getInstance().isCurrentFreeMode()) {
            // 章节点赞未开启
            return null;
        }
        try {
            ChapterVoteInfo voteInfo = VoteDao.queryVoteInfo(bookId, String.valueOf(chapIndex));
            if (voteInfo == null) {
                return null;
            }
            if (voteInfo.showFlag == 0) {
                return null;
            }
            String voteCountText = "";
            // Count text: 0 or less gives an empty label, 9999 stays "9999", 25000 becomes "2W+"
            // by integer division, 9990000 or more is capped at "999W+".
            if (voteInfo.voteCount > 0) {
                if (voteInfo.voteCount < 10000) {
                    voteCountText += voteInfo.voteCount;
                } else if (voteInfo.voteCount < 9990000) {
                    voteCountText += voteInfo.voteCount / 10000 + "W+";
                } else {
                    voteCountText = "999W+";
                }
            }
            // startTime is in milliseconds and expire in seconds; with the default expire of
            // Integer.MAX_VALUE no refresh fires.
            long timeCost = (System.currentTimeMillis() - voteInfo.startTime) / 1000L;
            // 到了刷新的时间点
            if (timeCost > voteInfo.expire && shouldPullVotes) {
                requestVoteCount(chapIndex, 0);
            }
            return ChapVoteHelper.buildPatchItem(voteCountText, voteInfo.voted);
        } catch (Throwable ignored) {
            LOG.e(ignored);
        }
        return null;
    }

    public final void sendLikeState(int chapIndex, boolean liked) {
        // Builds a one-key JSON object, e.g. chapter 7 liked gives {"7":"1"} and unliked gives
        // {"7":"-1"}.
        String postJson = "{\"" + chapIndex + "\":\"" + (liked ? "1" : "-1") + "\"}";
        ChapVoteHelper.submitVotes(bookId, postJson, VoteUploader.TYPE_ONE);
    }

    public void refreshVotes(int chapIndex) {
        // Chapter is at least 1 and offset two chapters back but not below 0, e.g. 10 gives
        // chapter 10 offset 8, and 0 gives chapter 1 offset 0.
        requestVoteCount(Math.max(1, chapIndex), Math.max(INITIAL_OFFSET, chapIndex - 2));
    }

    public void requestVoteCount(int chapIndex, int offset) {
        if (!showEnabled || TextUtils.isEmpty(bookId)) {
            return;
        }
        if (channel != null) {
            channel.cancel();
        }
        channel = new HttpChannel();
        channel.setListener(listener);
        channel.getString(buildCountUrl(String.valueOf(chapIndex), PAGE_SIZE, offset));
    }

    public void toggleLike(int chapIndex) {
        // Without a cached row, a tap does nothing: no save, upload or event.
        ChapterVoteInfo voteInfo = VoteDao.queryVoteInfo(bookId, String.valueOf(chapIndex));
        if (voteInfo == null) {
            return;
        }
        boolean worthLiking = voteInfo.voted ? false : true;
        if (worthLiking) {
            voteInfo.voteCount++;
            voteInfo.voted = true;
        } else {
            voteInfo.voteCount--;
            voteInfo.voted = false;
        }
        // Keeps the count non-negative, e.g. a cached count of 0 with voted true drops to -1 and
        // is reset to 0.
        if (voteInfo.voteCount < 0) {
            voteInfo.voteCount = 0;
        }
        // The local row is rewritten before the server is told, so the display changes even if the
        // upload fails.
        VoteDao.clearAll();
        VoteDao.saveChapVote(voteInfo);
        sendLikeState(chapIndex, worthLiking);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("tg", worthLiking ? "1" : "0");
        params.put("bid", bookId);
        params.put("cid", String.valueOf(chapIndex));
        BEvent.event("chaLike", params);
    }
}
