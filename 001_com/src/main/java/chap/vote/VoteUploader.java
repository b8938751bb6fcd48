/*
 * Posts one book's vote JSON and keeps the failvote table in step with the result. submit stores
 * the JSON and posts it. On a reply with code "0" the listener removes the sent chapters from
 * failvote; on a network error or any other code it saves them there, where uploadLocalVotes can
 * retry them. type decides the local handling: a failed TYPE_MULTI batch writes nothing, leaving
 * its existing rows in place.
 */
package chap.vote;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票数据上传器
 * 上传,失败本地记录
 */
public class VoteUploader {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_MULTI = 2;
    public String bookId;
    public String votesJson;
    public int type;
    public HttpEventListener listener = new HttpEventListener() {
        @Override
        public void onHttpEvent(BaseHttpRequest req, int evt, Object param) {
            // Event 0 is handled as a network error and event 6 as a reply whose param holds the
            // raw body bytes; other events are ignored.
            switch (evt) {
                case 0:
                    // 网络错误,把结果保存起来
                    saveVotesLocally();
                    break;
                case 6:
                    try {
                        String resp = new String((byte[]) param, "UTF-8");
                        JSONObject resultObj = new JSONObject(resp);
                        resultObj.optString("msg", "");
                        if ("0".equals(resultObj.optString("code", ""))) {
                            removeVotesLocally();
                        } else {
                            saveVotesLocally();
                        }
                    } catch (Exception e) {
                        // A body that is not valid JSON is only logged, so failvote stays as it
                        // was.
                        LOG.e(e);
                    }
                    break;
            }
        }
    };

    public VoteUploader(String bid, int dataType) {
        bookId = bid;
        type = dataType;
    }

    public final String buildBody() {
        // Form body, e.g. votes={"7":"1"} followed by &bid and the book id.
        return "votes=" + votesJson + "&bid=" + bookId;
    }

    public final String buildUrl(String bookId) {
        StringBuilder url = new StringBuilder();
        url.append(URL.URL_CHAP_VOTE);
        url.append("bid=");
        url.append(bookId);
        return url.append(URL.getAppendURLParams(url.toString(), true)).toString();
    }

    /**
     * 提交数据到服务器
     */
    public void submit(String votesJson) {
        // The JSON is stored before the bookId check, so the save and remove paths can read it
        // when the reply arrives.
        this.votesJson = votesJson;
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        online.VoteAction.hasAction = true;
        HttpChannel channel = new HttpChannel();
        channel.setListener(listener);
        channel.postBytesIdentity(buildUrl(bookId), buildBody().getBytes());
    }

    public final void saveVotesLocally() {
        if (TextUtils.isEmpty(votesJson)) {
            return;
        }
        if (type == TYPE_ONE) {
            VoteDao.clearAll();
            try {
                String chapterId;
                String voted;
                JSONObject object = new JSONObject(votesJson);
                for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                    chapterId = it.next();
                    // Values are written as text, so a like is stored as "1" and an unlike as
                    // "-1".
                    voted = object.optString(chapterId);
                    VoteDao.saveVoteItem(bookId, chapterId, voted);
                }
            } catch (JSONException ignored) {
            }
        }
    }

    public final void removeVotesLocally() {
        if (TextUtils.isEmpty(votesJson)) {
            return;
        }
        String chapterIds;
        if (type == TYPE_ONE) {
            try {
                JSONObject object = new JSONObject(votesJson);
                for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                    chapterIds = it.next();
                    VoteDao.saveVoteFlag(bookId, chapterIds);
                    // Stops after the first key; sendLikeState builds a single-key object for
                    // TYPE_ONE.
                    break;
                }
            } catch (JSONException ignored) {
            }
        } else if (type == TYPE_MULTI) {
            try {
                List<String> chapterIdList = new ArrayList<>();
                JSONObject object = new JSONObject(votesJson);
                for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                    chapterIdList.add(it.next());
                }
                // Removes every chapter in the batch from failvote in one call.
                VoteDao.removeVotes(bookId, chapterIdList);
            } catch (JSONException ignored) {
                LOG.e(ignored);
            }
        }
    }
}
