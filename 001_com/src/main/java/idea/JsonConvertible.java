/*
 * Lets an object build its own JSONObject, possibly throwing JSONException.
 */
package idea;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConvertible {
    JSONObject getJSONObject() throws JSONException;
}
