/*
 * Loads message groups and paged group messages by sending GET requests through MessageRequest and
 * parsing the response text with MsgResponseParser. A parsed body goes to the caller's onComplete,
 * and a parse exception goes to onError. Any transport failure is replaced with a fresh
 * NetworkErrorException, so the original cause is not passed on.
 */
package message;

import android.accounts.NetworkErrorException;

import com.torbedor.iReader.message.data.MsgResponseParser;
import com.torbedor.iReader.message.data.MsgBody;
import com.torbedor.iReader.message.data.Result;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

public class MessageRepository {
    /**
     * The callback is invoked without a null check, so callers must pass one.
     */
    public void loadGroups(String moduleType, final HttpCallback<Result<MsgBody>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("moduleType", moduleType);
        MessageRequest req = new MessageRequest(MessageRequest.GROUPS_PATH, params);
        req.get(new HttpCallback<String>() {

            @Override
            public void onComplete(final String content) {
                try {
                    Result<MsgBody> result = MsgResponseParser.parseMsgGroups(content);
                    callback.onComplete(result);
                } catch (Exception e) {
                    LOG.e(e);
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(new NetworkErrorException());
            }
        });
    }

    /**
     * groupType and lastId go into the query as given, and the page size is fixed at PAGE_SIZE.
     */
    public void loadGroupMessages(String moduleType, String groupType, String lastId, final HttpCallback<Result<MsgBody>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("moduleType", moduleType);
        params.put("groupType", groupType);
        params.put("lastId", lastId);
        params.put("size", MessageRequest.PAGE_SIZE);
        MessageRequest req = new MessageRequest(MessageRequest.LIST_BY_GROUP_PATH, params);
        req.get(new HttpCallback<String>() {


            @Override
            public void onComplete(final String content) {
                try {
                    Result<MsgBody> result = MsgResponseParser.parseMsgList(content);
                    callback.onComplete(result);
                } catch (Exception e) {
                    // Unlike loadGroups, parse failures here are passed on without being logged.
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(new NetworkErrorException());
            }
        });
    }
}
