/*
 * Fetches counts and latest timestamps for three message categories and reports them through
 * Callback2. request stores the callback and starts a GET. onHttpEvent sends event 0 to onError
 * and passes event 5's string to parseResponse. parseResponse builds one MessageCount per category
 * and sets the community tip interval in MsgCenterManager before calling onSuccess. request must
 * run before any event arrives, because the handlers use the stored callback.
 */
package push2;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;
import java.util.List;

import app.misc.MsgCenterManager;
import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

/**
 * 请求消息模块各类型消息的数量和时间戳
 */
public class MessageCountRequest implements HttpEventListener {

    public HttpChannel httpChannel;
    public Callback2 callback;

    public void request(String requestUrl, Callback2 callback) {
        this.callback = callback;

        httpChannel = new HttpChannel();
        httpChannel.setListener(this);
        httpChannel.getString(URL.appendURLParamNoSign(requestUrl));
    }

    /**
     * A non-zero code is reported as a JSONCodeException carrying the server msg. Any other
     * failure, including a missing category object (optJSONObject returns null and optInt then
     * throws), goes to onError.
     */
    public final void parseResponse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            if (code != 0) { // 服务端返回错误
                String msg = json.getString("msg");
                callback.onError(new JSONCodeException(code, msg));
            } else {
                JSONObject body = json.getJSONObject("body");

                // The list order follows this array: notice, message, community.
                String types[] = {
                        "notice",
                        "message",
                        "community" };

                List<MessageCount> countList = new ArrayList<MessageCount>();
                for (int i = 0; i < types.length; i++) {
                    String type = types[i];
                    JSONObject temp = body.optJSONObject(type);
                    // A missing num or timestamp becomes 0.
                    int num = temp.optInt("num");
                    long timestamp = temp.optLong("timestamp");
                    countList.add(new MessageCount(type, num, timestamp));
                }
                long interval = body.optLong("interval"); // 多久显示下角标
                // The interval arrives in seconds; 60 becomes 60000 ms, and a missing interval
                // sets 0.
                MsgCenterManager.getInstance().setShowCommunityTipInterval(interval * 1000l); // 转为毫秒

                callback.onSuccess(countList);
            }
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    @Override
    public void onHttpEvent(com.torbedor.net.BaseHttpRequest cmd, int event, Object obj) {
        // Events other than 0 and 5 are ignored.
        switch (event) {
            case 0:
                callback.onError(new Exception("我的信息更新失败"));
                break;
            case 5:
                String result = (String) obj;
                parseResponse(result);
                break;
        }
    }

    public interface Callback2 {
        void onSuccess(List<MessageCount> list);
        void onError(Exception e);
    }

    /**
     * An inner, non-static class, so each instance is created from a MessageCountRequest, as
     * parseResponse does.
     */
    public class MessageCount {
        /** 消息类型 */
        public String type;
        /** 消息数量 */
        public int count;
        /** 消息最新时间戳 */
        public long timestamp;
        public MessageCount(String type, int count, long timestamp) {
            this.type = type;
            this.count = count;
            this.timestamp = timestamp;
        }
    }
}
