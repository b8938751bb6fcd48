package admodel;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The report links of an ad (shown, clicked, closed) and, for a click, what it opens: a type (0
 * nothing) and a url.
 */
public class TrackingUrls {
    private String impressionUrl;
    private String clickUrl;
    private String closeUrl;
    private int type;
    private String url;

    public static TrackingUrls parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        TrackingUrls t = new TrackingUrls();
        t.impressionUrl = json.optString("impression");
        t.clickUrl = json.optString("click");
        t.closeUrl = json.optString("close");
        t.type = json.optInt("type");
        t.url = json.optString("url");
        return t;
    }

    public boolean hasImpressionUrl() { return !TextUtils.isEmpty(impressionUrl); }
    public String getImpressionUrl() { return impressionUrl; }
    public boolean hasClickUrl() { return !TextUtils.isEmpty(clickUrl); }
    public String getClickUrl() { return clickUrl; }
    public boolean hasCloseUrl() { return !TextUtils.isEmpty(closeUrl); }
    public String getCloseUrl() { return closeUrl; }
    public int getType() { return type; }
    public String getUrl() { return url; }
}
