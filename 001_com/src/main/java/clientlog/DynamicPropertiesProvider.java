package clientlog;

import org.json.JSONObject;

/**
 * Asked for its properties again for every record.
 */
public interface DynamicPropertiesProvider {
    JSONObject getDynamicSuperProperties();
}
