/*
 * Builds the list of discover-page entries, each a LineItemData with a title, target URL and icon.
 * The no-argument constructor supplies five fixed entries that use local drawables and
 * ChannelUrls. The JSON constructor instead reads them from a server reply, using parseFocus to
 * fill each entry's focus settings. The two constructors never mix: a parsed list contains no
 * defaults.
 */
package com.torbedor.iReader.discover;

import channel2.ChannelUrls;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.exception.JSONCodeException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverItems {

    /**
     * Starts empty for both constructors and is filled in the order entries are added.
     */
    public List<LineItemData> items = new ArrayList<LineItemData>();

    /** 生成默认的发现页条目 */
    public DiscoverItems() {
        // The defaults use drawable resource ids rather than the icon string set by the JSON path.
        LineItemData item = new LineItemData();
        item.title = "圈子";
        item.resId = R.drawable.discover_icon_circle;
        item.url = ChannelUrls.discoveryUrl;
        items.add(item);

        // 免费专区
        LineItemData item1 = new LineItemData();
        item1.title = "今日免费";
        item1.resId = R.drawable.discover_icon_free_today;
        item1.url = ChannelUrls.freeChannelUrl;
        items.add(item1);

        LineItemData item9 = new LineItemData();
        item9.title = "签到";
        item9.resId = R.drawable.discover_icon_sign;
        item9.url = ChannelUrls.signUrl;
        items.add(item9);

        LineItemData item10 = new LineItemData();
        item10.title = "任务";
        item10.resId = R.drawable.discover_icon_mission;
        item10.url = ChannelUrls.taskUrl;
        items.add(item10);

        LineItemData item11 = new LineItemData();
        item11.title = "活动";
        item11.resId = R.drawable.discover_activity_task;
        item11.url = ChannelUrls.activityChannelUrl;
        items.add(item11);
    }

    /**
     * Absent keys fall back to 0, false or an empty string, so an empty focus object disables the
     * focus.
     */
    public final void parseFocus(LineItemData item, JSONObject object) {
        item.focus.version = object.optInt("id");
        item.focus.enabled = object.optBoolean("isShow");
        item.focus.desc = object.optString("paper");
        item.focus.style = object.optString("style");
    }

    /**
     * Code 0 means success, and each body element becomes one entry. Any other code throws
     * JSONCodeException carrying the server's msg, which must then be present. A missing code or
     * body throws JSONException instead.
     */
    public DiscoverItems(String nativeJson) throws JSONException, JSONCodeException {
        JSONObject json = new JSONObject(nativeJson);
        int code = json.getInt("code");
        if (code == 0) {
            JSONArray array = json.getJSONArray("body");

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                LineItemData item = new LineItemData();

                item.id = object.optInt("id");
                item.title = object.optString("title");
                item.url = object.optString("url");
                item.icon = object.optString("icon");

                // Every element must carry a focus object; if one lacks it, construction fails and
                // the whole list is lost.
                JSONObject focus = object.getJSONObject("focus");
                parseFocus(item, focus);
                this.items.add(item);

            }
        } else {
            String msg = json.getString("msg");
            throw new JSONCodeException(code, msg);
        }
    }
}
