package hd;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One push message as PushUtil.parsePush reads it: id, title, text, link, action, time, on which
 * networks it may show, its style and its data.
 */
public class PushInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String msg;
    public String url;
    public String action;
    public String time;
    /** Networks the push may show on. */
    public int show;
    public String data;
    public PushStyle style = new PushStyle();

    public void parseStyle(String type, JSONObject styleJson) {
        style.parseStyle(type, styleJson);
    }
}
