/*
 * Parses notice messages from JSON into beans with public fields that extend LoadMoreBean, one
 * bean per array element, and derives a display date from startTime on demand.
 */
package notice;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBean extends LoadMoreBean {

    /**
     * String constants for message kinds; parse stores type and subType exactly as received,
     * without checking them against these values.
     */
    public static final String COMMON = "common";
    public static final String REMIND = "remind";

    public static final String COMMENT_CHATSTORY_FAVOUR = "comment_chatstory_favour";
    public static final String COMMENT_CHATSTORY_REPLY = "comment_chatstory_reply";
    public static final String COMMENT_BOOK_FAVOUR = "comment_book_favour";
    public static final String COMMENT_BOOK_REPLY = "comment_book_reply";
    public static final String COMMENT_CHANNEL_FAVOUR = "comment_channel_favour";
    public static final String COMMENT_CHANNEL_REPLY = "comment_channel_reply";

    public static final String USER_FEEDBACK = "user_feedback";
    public static final String USER_CHARGE = "user_charge";
    public static final String OPERATE_NOTIFY = "operate_notify";

    public String type;
    public String subType;
    public String sendUserNick;
    public String sendUserAvatar;
    public String receiveUser;
    public String content;
    public String startTime;
    public String endTime;
    public String date;
    public String title;
    public String url;
    public int noticeId;
    public int validDay;

    /**
     * Any failure, such as an element that is not an object, discards the whole list and returns
     * null instead of a partial list.
     */
    public static List<MessageBean> parseList(JSONArray items) {
        try {
            List<MessageBean> list = new ArrayList<MessageBean>();
            for (int i = 0, n = items.length(); i < n; i++) {
                JSONObject item = items.getJSONObject(i);
                list.add(parse(item));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null item gives null. Missing string keys become empty strings and missing int keys become
     * 0, following org.json's opt defaults. date is never set here.
     */
    public static MessageBean parse(JSONObject item) {
        if (item == null) {
            return null;
        }
        MessageBean data = new MessageBean();
        data.content = item.optString("content");
        data.startTime = item.optString("startTime");
        data.endTime = item.optString("endTime");
        data.type = item.optString("type");
        data.sendUserNick = item.optString("sendUserNick");
        data.receiveUser = item.optString("receiveUser");
        data.sendUserAvatar = item.optString("sendUserAvatar");
        data.title = item.optString("title");
        data.subType = item.optString("subType");
        data.url = item.optString("url");
        data.noticeId = item.optInt("noticeId");
        data.validDay = item.optInt("validDay");

        return data;
    }

    /**
     * Computed once and cached. For example, startTime "10:30:15" gives "10:30". If there is no
     * colon, or it sits at index 0 (including an empty startTime), date stays null. A later change
     * to startTime does not update a cached date.
     */
    public String getDate() {
        if (date == null && startTime != null) {
            int index = startTime.lastIndexOf(":");
            if (index > 0) {
                date = startTime.substring(0, index);
            }
        }
        return date;
    }

}
