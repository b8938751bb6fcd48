package download;

import org.json.JSONObject;

/**
 * Receives a JSON result.
 */
public interface JsonCallback {
    void onResult(JSONObject data);
}
