/*
 * Holds a push target's type, id and name, read from a JSON object by fromJson.
 */
package push;

import android.text.TextUtils;

import org.json.JSONObject;

public class PushTarget {



    public String id;
    public String type;

    public String name;

    public String getId() {
        return id;
    }
    /**
     * Valid only when both type and id are non-empty; name is not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(id);
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static PushTarget fromJson(JSONObject jsonObj) {
        PushTarget topic = new PushTarget();
        // optString yields an empty string for a missing key, so a missing type or id makes
        // isValid false.
        topic.setType(jsonObj.optString("type"));
        topic.setId(jsonObj.optString("id"));
        topic.setName(jsonObj.optString("name"));
        return topic;
    }

}
