// Stand-in for the part of the vivo push SDK the project lacks: values written one after another
// into a JSON array and read back in the same order.
package com.vivo.push.restructure.request.data.json;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

public class JsonParams {
    private final JSONArray values;
    private int readPos;

    public JsonParams() {
        values = new JSONArray();
    }

    public JsonParams(String json) throws JSONException {
        values = new JSONArray(json);
    }

    public void writeString(String s) {
        values.put(s == null ? JSONObjectNull.NULL : s);
    }

    public void writeInt(int i) {
        values.put(i);
    }

    /** Writes the items as one array of their JSON texts. */
    public void writeList(List<? extends JsonItem> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (JsonItem item : list) {
                array.put(item.writeToJsonStr());
            }
        }
        values.put(array);
    }

    public String readString() throws JSONException {
        Object v = values.get(readPos++);
        return v == JSONObjectNull.NULL ? null : String.valueOf(v);
    }

    public int readInt() throws JSONException {
        return values.getInt(readPos++);
    }

    /** Reads an array written by writeList, adding what the creator makes of each item. */
    @SuppressWarnings("unchecked")
    public void readList(JsonItem.Creator creator, List out) throws JSONException {
        JSONArray array = values.getJSONArray(readPos++);
        for (int i = 0; i < array.length(); i++) {
            Object item = creator.create(array.getString(i));
            if (item != null) {
                out.add(item);
            }
        }
    }

    public String toJsonString() {
        return values.toString();
    }

    private static final class JSONObjectNull {
        static final Object NULL = org.json.JSONObject.NULL;
    }
}
