package admodel;

import org.json.JSONObject;

/**
 * One resource the ad schedule needs downloaded ahead of showing.
 */
public class AdItem {
    private final Resource resource;

    AdItem(Resource resource) {
        this.resource = resource;
    }

    public static AdItem parse(JSONObject json) {
        JSONObject res = json == null ? null : json.optJSONObject("resource");
        return res == null ? null : new AdItem(new Resource(res.optInt("type"), res.optString("url")));
    }

    public Resource getResource() {
        return resource;
    }

    public static class Resource {
        private final int type;
        private final String url;

        Resource(int type, String url) {
            this.type = type;
            this.url = url;
        }

        public int getType() { return type; }
        public String getUrl() { return url; }
    }
}
