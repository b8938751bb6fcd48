/*
 * Holds settings for a timed floating tip. parseJson fills them from a JSON object and falls back
 * to defaults for keys that are missing.
 */
package app.bookshelf.dialog;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

public class FloatTipConfig {
    public int windSize = 3;
    public long startTime;
    public int id;
    public long endTime;
    public String url;
    public String fid;

    public void parseJson(JSONObject jsonObject) {
        try {
            id = jsonObject.optInt("id", -1);
            startTime = jsonObject.optLong("startTime", 0);
            endTime = jsonObject.optLong("endTime", 0);
            url = jsonObject.optString("url", "");
            // A missing windSize key yields -1, which replaces the field's initial value of 3.
            windSize = jsonObject.optInt("windSize", -1);
            fid = jsonObject.optString("fid", "");
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
