package com.torbedor.iReader.handwrite.engine;

import app.shelf.label.ShelfLabel;

import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON files of a handwritten note (.hwn). Keys are the field names of the classes they
 * fill:
 * info (the .hwn file): {"version", "id", "title", "source", "folder", "thumb", "cover",
 * "createTime", "modifiedTime", "pages": [page file names]};
 * page: {"width", "height", "createTime", "resName", "content": pic, "pics": [pic]}, where pic is
 * {"id", "md5", "resName", "picOri", "coordOri", "left", "top", "right", "bottom", "textInfo"};
 * refs (thumb file): [{"key", "value", "count"}]; extras (cover file): {"code", "map": {k: v}};
 * label (title file): {"name", "title", "type", "colorText", ..., "items": [{"range", "label", "value"}]}.
 */
public class NoteJsonParser {

    public static NoteDocument.NoteInfo parseInfo(JSONObject json) throws JSONException {
        NoteDocument.NoteInfo info = new NoteDocument.NoteInfo();
        info.version = json.optInt("version");
        info.id = json.optString("id", null);
        info.title = json.optString("title", null);
        info.source = json.optString("source", null);
        info.folder = json.optString("folder", null);
        info.thumb = json.optString("thumb", null);
        info.cover = json.optString("cover", null);
        info.createTime = json.optLong("createTime");
        info.modifiedTime = json.optLong("modifiedTime");
        info.pages = new ArrayList<>();
        JSONArray pages = json.getJSONArray("pages");
        for (int i = 0; i < pages.length(); i++) {
            info.pages.add(pages.getString(i));
        }
        return info;
    }

    public static NotePage parsePage(JSONObject json) throws JSONException {
        NotePage page = new NotePage();
        page.setWidth(json.getInt("width"));
        page.setHeight(json.getInt("height"));
        page.setCreateTime(json.optLong("createTime"));
        page.mResName = json.optString("resName", null);
        JSONObject content = json.optJSONObject("content");
        if (content != null) {
            page.setContent(parsePic(content));
        }
        JSONArray pics = json.optJSONArray("pics");
        for (int i = 0; pics != null && i < pics.length(); i++) {
            page.addPic(parsePic(pics.getJSONObject(i)));
        }
        page.setHasChanged(false);
        return page;
    }

    private static NotePage.PicInfo parsePic(JSONObject json) {
        NotePage.PicInfo pic = new NotePage.PicInfo();
        pic.id = json.optLong("id");
        pic.md5 = json.optString("md5", "");
        pic.resName = json.optString("resName", null);
        pic.picOri = json.optInt("picOri");
        pic.coordOri = json.optInt("coordOri");
        pic.left = json.optInt("left");
        pic.top = json.optInt("top");
        pic.right = json.optInt("right");
        pic.bottom = json.optInt("bottom");
        JSONObject text = json.optJSONObject("textInfo");
        if (text != null) {
            NotePage.TextInfo ti = pic.textInfo = new NotePage.TextInfo();
            ti.text = text.optString("text");
            ti.color = text.optInt("color");
            ti.fontSize = (float) text.optDouble("fontSize", 0);
            ti.lineSpacing = (float) text.optDouble("lineSpacing", 0);
            ti.lineSpacingExtra = (float) text.optDouble("lineSpacingExtra", 0);
            ti.lineHeight = (float) text.optDouble("lineHeight", 0);
            ti.gravity = text.optInt("gravity");
            ti.paddingLeft = text.optInt("paddingLeft");
            ti.paddingRight = text.optInt("paddingRight");
            ti.paddingTop = text.optInt("paddingTop");
            ti.paddingBottom = text.optInt("paddingBottom");
        }
        return pic;
    }

    public static Map<String, NoteDocument.PageRef> parseRefs(JSONArray array) throws JSONException {
        Map<String, NoteDocument.PageRef> refs = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            NoteDocument.PageRef ref = new NoteDocument.PageRef();
            ref.key = json.getString("key");
            ref.value = json.optString("value", null);
            ref.count = json.optInt("count", 1);
            refs.put(ref.key, ref);
        }
        return refs;
    }

    public static NoteDocument.StringMapStore parseExtras(JSONObject json) {
        NoteDocument.StringMapStore extras = new NoteDocument.StringMapStore();
        extras.code = json.optInt("code", -1);
        JSONObject map = json.optJSONObject("map");
        if (map != null) {
            Iterator<String> keys = map.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                extras.put(k, map.optString(k));
            }
        }
        return extras;
    }

    /** the label file at path, null when it can't be read */
    public static ShelfLabel parseCache(String path) throws JSONException {
        String text = FILE.read(path);
        if (text == null) {
            return null;
        }
        JSONObject json = new JSONObject(text);
        ShelfLabel label = new ShelfLabel();
        label.name = json.optString("name", null);
        label.title = json.optString("title", null);
        label.type = json.optInt("type");
        label.colorText = json.optString("colorText", null);
        label.visible = json.optBoolean("visible", true);
        label.enabled = json.optBoolean("enabled", true);
        label.order = json.optInt("order");
        label.iconUrl = json.optString("iconUrl", null);
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            label.items = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject it = items.getJSONObject(i);
                ShelfLabel.LabelItem item = new ShelfLabel.LabelItem();
                item.range = it.optString("range", null);
                item.label = it.optString("label", null);
                item.value = it.optString("value", null);
                label.items.add(item);
            }
            label.applyRanges();
        }
        return label;
    }
}
