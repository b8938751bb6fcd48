/*
 * A named event record that serializes to one JSON object per log line. It carries type, the
 * stored session id, a timestamp, the sequence number set by EventQueue and the parameters under
 * "para".
 */
package app.stats.upload;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.LOG;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRecord extends LogRecord {
    
    public String eventName;
    
    public Map<String, String> params;
    
    /**
     * When set, takes precedence over params and is stored as a string, not as a nested object.
     */
    public String paramJson;
    
    public EventRecord(String type, String eventName, Map<String, String> params) {
        super(type);
        this.eventName = eventName;
        this.params = params;
    }
    
    public EventRecord(String type, String eventName, String paramJson) {
        super(type);
        this.eventName = eventName;
        this.paramJson = paramJson;
    }
    
    @Override
    public String toLogString() {
        JSONObject record = toJson();
        return record.toString();
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject event = new JSONObject();
        try {
            event.put("type", type);
            event.put("session_id", SPHelperTemp.getInstance().getString(Config.KEY_SESSION_ID, ""));
            event.put("ts", System.currentTimeMillis());
            event.put("sn", sequence);
            event.put("name", eventName);
            // Parameter choice: paramJson as given; else params as a nested object, skipping null
            // or empty keys; else the literal string "{}". Example: params {"a":"1","":"x"}
            // becomes {"a":"1"}.
            if (paramJson != null) {
                event.put("para", paramJson);
            } else {
                if (params != null) {
                    JSONObject param = new JSONObject();
                    for (String key : params.keySet()) {
                        if (!TextUtils.isEmpty(key)) {
                            param.put(key, params.get(key));
                        }
                    }
                    event.put("para", param);
                } else {
                    event.put("para", "{}");
                }
            }
        } catch (JSONException e) {
            // The partly filled object is still returned after a JSONException.
            LOG.e("prepareEventJSON::", e);
        }
        return event;
    }
}
