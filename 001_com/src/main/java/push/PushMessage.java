/*
 * Holds one push notification and builds it from up to three raw inputs: a numeric id string, a
 * JSON text with display fields and a JSON text with routing fields. parse reads the display JSON
 * first and the routing JSON second, so the routing JSON's "id" replaces any pushId taken from the
 * display JSON. Fields are read with optString, so keys missing from a parsed JSON become empty
 * strings, while fields whose JSON was absent stay null. getUrl, getFileName and getNativeUrl turn
 * null into an empty string.
 */
package push;

import java.io.Serializable;

import org.json.JSONObject;

import app.util2.StringUtil;

public class PushMessage implements Serializable {
    public static final String TYPE_STRING_ONE = "1";
    public static final String TYPE_STRING_TWO = "2";

    public static final int KIND_ONE = 1;
    public static final int KIND_TWO= 2;
    public static final int KIND_THREE = 3;

    public String type;
    public int id;

    public String user;
    public String url;
    public String bookId;
    public String fileName;
    public String bookName;
    public String subAction;
    /**
     * Holds the nested nativeUrl object from the routing JSON, kept as its JSON text.
     */
    @Deprecated
    public String nativeUrl;
    public String title;
    public String body;

    public String image;

    public String icon;
    public String badge;
    public String msgType;
    public String pushId;

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getSubAction() {
        return subAction;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setSubAction(String subAction) {
        this.subAction = subAction;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getPushId() {
        return pushId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Writes the same pushId field as setPushId; parse uses this pair when the routing JSON's id
     * overrides it.
     */
    public void setPushIdRaw(String pushId) {
        this.pushId = pushId;
    }

    public String getUser() {
        return user;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNativeUrl() {
        if (this.nativeUrl == null) {
            return "";
        }
        return this.nativeUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public String getPushIdRaw() {
        return pushId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBadge() {
        return badge;
    }

    public String getFileName() {
        if (fileName == null) {
            return "";
        }
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public String getUrl() {
        if (this.url == null) {
            return "";
        }
        return url;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public static PushMessage parse(String data, String dataPush, String id) {
        try {
            // Null only when all three inputs are empty; any one of them is enough to build a
            // message.
            if (StringUtil.isEmpty(data) && StringUtil.isEmpty(dataPush) && StringUtil.isEmpty(id)) {
                return null;
            }
            PushMessage message = new PushMessage();
            if (StringUtil.isNotEmpty(id)) {
                // A non-numeric id throws NumberFormatException, which the catch below turns into
                // a null result.
                message.setId(Integer.parseInt(id));
            }

            if (StringUtil.isNotEmpty(dataPush)) {
                JSONObject json = new JSONObject(dataPush);
                message.setBody(json.optString("body"));
                message.setIcon(json.optString("icon"));
                message.setTitle(json.optString("title"));
                message.setBadge(json.optString("badge"));
                message.setMsgType(json.optString("msgType"));
                message.setPushId(json.optString("pushId"));
                message.setImage(json.optString("image"));
            }
            if (StringUtil.isNotEmpty(data)) {
                JSONObject json = new JSONObject(data);
                message.setSubAction(json.optString("subAction"));
                // The current pushId is the fallback, so a routing JSON without "id" keeps the
                // value read from the display JSON.
                message.setPushIdRaw(json.optString("id", message.getPushIdRaw()));
                message.setBookId(json.optString("bookId"));
                message.setType(json.optString("type"));
                message.setUser(json.optString("user"));
                message.setUrl(json.optString("url"));
                message.setBookName(json.optString("bookName"));
                message.setFileName(json.optString("fileName"));
                // nativeUrl must be a nested JSON object. It is stored as its JSON text, and its
                // "id" fills bookId only when the top-level bookId is empty.
                JSONObject nativeUrl = json.optJSONObject("nativeUrl");
                if (nativeUrl != null) {
                    message.setNativeUrl(nativeUrl.toString());
                    if (StringUtil.isEmpty(message.getBookId())) {
                        message.setBookId(nativeUrl.optString("id"));
                    }
                }
            }

            return message;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
