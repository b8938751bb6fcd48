/*
 * Parses one gift target: its name, description, finished and drawn flags, its id, and a list of
 * GiftItem entries built from the nested gift_info array, one entry per element in array order.
 */
package app.promo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftInfo2 {
    public String desc;
    public String name;
    public boolean finished;
    public boolean drawn;

    public String giftId;
    public List<GiftItem> gifts = new ArrayList<>();

    public static GiftInfo2 parse(JSONObject jsonObject) throws Exception {
        GiftInfo2 info = new GiftInfo2();
        info.desc = jsonObject.optString("desc");
        info.name = jsonObject.optString("name");
        info.finished = jsonObject.optBoolean("is_finished", false);
        info.drawn = jsonObject.optBoolean("is_draw");
        // gift_id is read as an int and then turned into text, so a missing id becomes "0".
        info.giftId = String.valueOf(jsonObject.optInt("gift_id"));
        // A missing gift_info array leaves gifts empty.
        JSONArray array = jsonObject.optJSONArray("gift_info");
        // The null check in the loop condition lets parse go on when gift_info is absent.
        // getJSONObject throws if an element is not an object, which is why parse declares
        // Exception.
        for (int i = 0; array != null && i < array.length(); i++) {
            GiftItem item = GiftItem.parse(array.getJSONObject(i));
            info.gifts.add(item);
        }

        return info;
    }
}
