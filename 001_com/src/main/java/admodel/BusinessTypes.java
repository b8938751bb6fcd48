package admodel;

import org.json.JSONObject;

/**
 * The material an ad shows: its type (0 a still image, 2 an animation) and the resource url.
 */
public class BusinessTypes {
    private int type;
    private String resource;

    public static BusinessTypes parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        BusinessTypes b = new BusinessTypes();
        b.type = json.optInt("type");
        b.resource = json.optString("resource");
        return b;
    }

    public int getType() { return type; }
    public String getResource() { return resource; }
}
