/*
 * Describes how a popup is shown: its size, content given as a url or inline html, title, style,
 * and mask behaviour. All of these are read from a JSON string by parseJson.
 */
package app.bookshelf.dialog;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupConfig {
    public int size;
    public String title;
    public String style;
    public boolean mask;
    public boolean isClose;
    public String url;
    public String html;
    public boolean maskClose = true;
    public boolean maskTransparent;

    public void parseJson(String json) {
        try {
            // Malformed JSON makes this constructor throw JSONException, so no field is assigned
            // and the earlier values stay, including maskClose's initial true.
            JSONObject jsonObject = new JSONObject(json);
            size = jsonObject.optInt("size", 3);
            url = jsonObject.optString("url", "");
            html = jsonObject.optString("html", "");
            title = jsonObject.optString("title", "");
            style = jsonObject.optString("style", "");
            mask = jsonObject.optBoolean("mask", false);
            isClose = jsonObject.optBoolean("is_close", false);
            maskClose = jsonObject.optBoolean("mask_close", true);
            maskTransparent = jsonObject.optBoolean("mask_transparent", false);
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        }
    }
}
