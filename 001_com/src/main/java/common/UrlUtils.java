package common;

import java.util.Map;

/**
 * URL helpers of the ad module.
 */
public class UrlUtils {
    /** The link with the parameters added to its query (values as given). */
    public static String appendParams(String link, Map<String, String> params) {
        if (link == null || params == null || params.isEmpty()) {
            return link;
        }
        return link + (link.contains("?") ? "&" : "?") + CommonUtils.toQueryString(params);
    }
}
