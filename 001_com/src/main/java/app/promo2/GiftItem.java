/*
 * Reads a gift's description ("desc") and picture URL ("pic") from JSON, defaulting each to empty.
 */
package app.promo2;

import org.json.JSONObject;

public class GiftItem {
    public String description;
    public String picUrl;

    public static GiftItem parse(JSONObject jsonObject) {
        GiftItem item = new GiftItem();
        item.description = jsonObject.optString("desc");
        item.picUrl = jsonObject.optString("pic");
        return item;
    }
}
