/*
 * Turns server JSON strings into Result objects. Three methods use org.json, read code first (a
 * missing code becomes -1) and throw JSONCodeException for any non-zero code, so those methods
 * return only a code of 0. parseMsgGroups reads body as an array of groups, while parseMsgList
 * reads body as an object holding a data array and lastId. parseUserNotifyBookList uses fastjson
 * in two passes and does not check code.
 */
package com.torbedor.iReader.message.data;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.message.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgResponseParser {

    /**
     * description:将获取群列表信息
     */
    public static Result<MsgBody> parseMsgGroups(String jsonString) throws JSONException, JSONCodeException {
        Result<MsgBody> result = new Result<>();
        // The constructor throws JSONException for text that is not a JSON object.
        JSONObject jsonObject = new JSONObject(jsonString);
        result.code = jsonObject.optInt("code", -1);

        MsgBody body = new MsgBody();
        if (result.code != 0) {
            result.msg = jsonObject.optString("msg");
            // The exception message includes both the code and the msg; the Result is never
            // returned in this case.
            throw new JSONCodeException(result.code, "code:" + result.code + " msg:" + result.msg);
        } else {
            // body is expected to be an array with one object per group.
            JSONArray dataObject = jsonObject.optJSONArray("body");
            List<MsgItemData> msgItemDatas = new ArrayList<>();
            for (int i = 0; i < dataObject.length(); i++) {

                JSONObject msgGroupsData = dataObject.optJSONObject(i);
                // The group's "title" becomes the item content, while "group_name" becomes the
                // item title.
                String content = msgGroupsData.optString("title");
                MsgItemData itemData = new MsgItemData();
                itemData.setTitle(msgGroupsData.optString("group_name"));
                itemData.setType(msgGroupsData.optString("group_type"));
                itemData.setIcon(msgGroupsData.optString("icon"));
                String publishTime = msgGroupsData.optString("timestamp");
                itemData.setPublishTime(publishTime);
                itemData.setContent(content);
                // 时间戳为 "0" 的群视为已读
                if ("0".equals(publishTime)) {
                    itemData.setIsRead(1);
                } else {
                    itemData.setIsRead(0);
                }
                // The fixed style makes the adapter build a MsgGroupHolder for every group.
                itemData.setStyle(BaseRecyclerViewAdapter.STYLE_MSG_GROUP);
                msgItemDatas.add(itemData);
            }

            body.setMsgList(msgItemDatas);
            body.setLastId("");

            result.body = body;
        }

        return result;
    }

    public static Result<MsgBody> parseMsgList(String jsonString) throws JSONException, JSONCodeException {
        Result<MsgBody> result = new Result<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        result.code = jsonObject.optInt("code", -1);

        MsgBody body = new MsgBody();
        if (result.code != 0) {
            result.msg = jsonObject.optString("msg");
            throw new JSONCodeException(result.code, "code:" + result.code + " msg:" + result.msg);
        } else {
            // Unlike the opt methods, getJSONObject and getJSONArray throw JSONException when body
            // or data is missing.
            JSONObject dataObject = jsonObject.getJSONObject("body");
            JSONArray msgListArray = dataObject.getJSONArray("data");
            List<MsgItemData> msgItemDatas = new ArrayList<>();
            for (int i = 0; i < msgListArray.length(); i++) {
                JSONObject msgData = msgListArray.optJSONObject(i);

                MsgItemData itemData = new MsgItemData();
                itemData.setId(msgData.optString("id"));
                itemData.setTitle(msgData.optString("title"));
                itemData.setContent(msgData.optString("content"));
                itemData.setIcon(msgData.optString("icon"));
                itemData.setUrl(msgData.optString("url"));
                itemData.setSource(msgData.optString("source"));
                // optInt gives 0 when "isRead" is missing or not a number.
                itemData.setIsRead(msgData.optInt("isRead"));
                itemData.setPublishTime(msgData.optString("publishTime"));

                itemData.setType(msgData.optString("type"));
                // The server's style picks the view type; an unknown value falls back to the
                // notification holder.
                itemData.setStyle(msgData.optString("style"));

                JSONObject extObject = msgData.optJSONObject("ext");
                if (extObject != null) {
                    MsgItemData.MsgExt ext = new MsgItemData.MsgExt();
                    ext.bookName = extObject.optString("bookName");
                    ext.bookId = extObject.optString("bookId");

                    JSONArray avatarArray = extObject.optJSONArray("avatarList");
                    if (avatarArray != null) {
                        // The list is created only when the array is present, so null and empty
                        // stay different cases.
                        ext.avatarList = new ArrayList<>();
                        for (int j = 0; j < avatarArray.length(); j++) {
                            ext.avatarList.add(avatarArray.optString(j));
                        }
                    }

                    ext.avatar = extObject.optString("avatar");
                    ext.picUrl = extObject.optString("picUrl");

                    ext.suffix = extObject.optString("suffix");
                    ext.prefix = extObject.optString("prefix");

                    ext.source = extObject.optString("source");
                    ext.nick = extObject.optString("nick");
                    ext.authorName = extObject.optString("authorName");
                    ext.bannerUrl = extObject.optString("bannerUrl");
                    ext.isAuthor = extObject.optBoolean("isAuthor");

                    itemData.setExt(ext);
                }

                msgItemDatas.add(itemData);
            }

            body.setMsgList(msgItemDatas);
            body.setLastId(dataObject.optString("lastId"));
            // The total is fixed at 10 and not read from the response.
            body.setTotalCount(10);
            result.body = body;
        }

        return result;
    }

    /**
     * description:解析只含 code 和 msg 的结果
     */
    public static Result<Object> parseResult(String jsonString) throws JSONException, JSONCodeException {
        Result<Object> result = new Result<>();
        JSONObject jsonObject = new JSONObject(jsonString);

        // msg is read before the check, and the exception carries msg alone, without the code
        // prefix used above.
        result.code = jsonObject.optInt("code", -1);
        result.msg = jsonObject.optString("msg");

        if (result.code != 0) {
            throw new JSONCodeException(result.code, result.msg);
        }

        return result;
    }

    /**
     * {
     * "total":2,
     * "bookList": [
     * {
     * "bookId":"235",
     * "bookName":"我的老婆是校花",
     * "notifyOn":true
     * },
     * {
     * "bookId":"235",
     * "bookName":"我的老婆是校花",
     * "notifyOn":true
     * }
     * ]
     * }
     */
    public static Result<UserNotifyBookList> parseUserNotifyBookList(String json) {
        // Parsing to the raw Result class leaves body as a generic fastjson value, so it is turned
        // back into text and parsed again as UserNotifyBookList.
        Result<UserNotifyBookList> result = JSON.parseObject(json, Result.class);
        result.body = JSON.parseObject(result.body.toString(), UserNotifyBookList.class);
        return result;
    }
}
