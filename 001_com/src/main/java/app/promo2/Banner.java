/*
 * Builds a promotion banner model from one JSON object. The static parse reads each field with
 * org.json opt accessors, so a missing key yields an empty string or false instead of throwing.
 */
package app.promo2;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;

import org.json.JSONObject;

public class Banner extends LoadMoreBean {

    public String picUrl;
    public String desc;
    public String title;
    public boolean corner;
    public String jumpUrl;
    public String campaignId;
    public int typeId;

    public static Banner parse(JSONObject jsonObject) {
        Banner banner = new Banner();

        banner.picUrl = jsonObject.optString("pic_url");
        banner.desc = jsonObject.optString("desc");
        // The title is read from the "name" key, not "title".
        banner.title = jsonObject.optString("name");
        // A missing or non-boolean is_corner leaves corner false.
        banner.corner = jsonObject.optBoolean("is_corner", false);
        // When button_info is absent, optJSONObject returns null and jumpUrl reads as empty.
        JSONObject buttonInfo = jsonObject.optJSONObject("button_info");
        banner.jumpUrl = buttonInfo != null ? buttonInfo.optString("jump_url") : "";
        banner.campaignId = jsonObject.optString("campaign_id");

        return banner;
    }
}
