/*
 * Holds one badge record with public fields. It converts a record to a JSONObject, rebuilds one
 * from JSON, and serializes a collection of records as a JSON array string.
 */
package notice;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgeInfo {

    /**
     * Values for the type field.
     */
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_USER = 0;

    public boolean isShow;
    public int type;
    public int number;
    public int systemNum;
    public int userNum;
    public String url;

    /**
     * Returns null if a put fails; toJsonString then adds that null to the array.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isShow", isShow);
            jsonObject.put("url", url);
            jsonObject.put("type", type);
            jsonObject.put("number", number);
            jsonObject.put("userNum", userNum);
            jsonObject.put("systemNum", systemNum);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BadgeInfo fromJson(JSONObject jsonObject) {
        BadgeInfo badgeInfo = new BadgeInfo();
        // A missing isShow key defaults to true.
        badgeInfo.isShow = jsonObject.optBoolean("isShow", true);
        badgeInfo.url = jsonObject.optString("url");
        badgeInfo.type = jsonObject.optInt("type");
        // number is read as a string because two formats are accepted: a plain integer, or user
        // and system counts joined by an underscore.
        String number = jsonObject.optString("number");

        // A plain integer takes userNum and systemNum from their own keys. Otherwise, for example,
        // "3_5" gives userNum 3, systemNum 5 and number 8. If both parses fail, as with "" or
        // "abc", the three counts stay 0 and the error is printed.
        try {
            badgeInfo.number = Integer.valueOf(number);
            badgeInfo.systemNum = jsonObject.optInt("systemNum");
            badgeInfo.userNum = jsonObject.optInt("userNum");
        } catch (Exception e) {
            try {
                //用户消息和系统消息都存在一个字段"number"里
                //用户消息前 系统消息后
                String[] str = number.split("_");
                badgeInfo.userNum = Integer.valueOf(str[0]); // 用户消息
                badgeInfo.systemNum = Integer.valueOf(str[1]);// 系统消息
                badgeInfo.number = badgeInfo.userNum + badgeInfo.systemNum;
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
        return badgeInfo;
    }

    public static String toJsonString(Collection<BadgeInfo> list) {
        JSONArray jsonArray = new JSONArray();
        for (BadgeInfo item : list) {
            jsonArray.put(item.toJson());
        }
        return jsonArray.toString();
    }

}
