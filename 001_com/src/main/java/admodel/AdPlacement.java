package admodel;

import org.json.JSONObject;

/**
 * How one ad position is filled: the position and its style, the ad source (platform and report
 * links), the material and how long it shows, and what a click does.
 */
public class AdPlacement {
    private Position position;
    private Source source;
    private Material material;
    private ClickInfo clickInfo;

    /** Null when the position is missing. */
    public static AdPlacement parse(JSONObject json) {
        if (json == null || json.optJSONObject("position") == null) {
            return null;
        }
        AdPlacement p = new AdPlacement();
        JSONObject pos = json.optJSONObject("position");
        p.position = new Position(pos.optString("id"), pos.optJSONObject("style") == null ? 0 : pos.optJSONObject("style").optInt("type"));
        JSONObject src = json.optJSONObject("source");
        p.source = new Source(src == null ? "" : src.optString("platform_id"), src == null ? null : TrackingUrls.parse(src.optJSONObject("tracking")));
        JSONObject mat = json.optJSONObject("material");
        p.material = new Material(mat == null ? null : BusinessTypes.parse(mat.optJSONObject("business")), mat == null ? 0 : mat.optInt("duration"));
        JSONObject click = json.optJSONObject("click");
        p.clickInfo = new ClickInfo(click == null ? null : TrackingUrls.parse(click.optJSONObject("tracking")));
        return p;
    }

    public Position getPosition() { return position; }
    public Source getSource() { return source; }
    public Material getMaterial() { return material; }
    public ClickInfo getClickInfo() { return clickInfo; }

    public static class Position {
        private final String id;
        private final Style style;

        Position(String id, int styleType) {
            this.id = id;
            this.style = new Style(styleType);
        }

        public String getId() { return id; }
        public Style getStyle() { return style; }
    }

    public static class Style {
        private final int type;

        Style(int type) { this.type = type; }

        /** 0 a full-screen image ad. */
        public int getType() { return type; }
    }

    public static class Source {
        private final String platformId;
        private final TrackingUrls trackingUrls;

        Source(String platformId, TrackingUrls trackingUrls) {
            this.platformId = platformId;
            this.trackingUrls = trackingUrls;
        }

        public String getPlatformId() { return platformId; }
        public TrackingUrls getTrackingUrls() { return trackingUrls; }
    }

    public static class Material {
        private final BusinessTypes business;
        private final ShowInfo showInfo;

        Material(BusinessTypes business, int duration) {
            this.business = business;
            this.showInfo = new ShowInfo(duration);
        }

        public BusinessTypes getBusiness() { return business; }
        public ShowInfo getShowInfo() { return showInfo; }
    }

    public static class ShowInfo {
        private final int duration;

        ShowInfo(int duration) { this.duration = duration; }

        /** How long the ad shows, in milliseconds; 0 for no limit. */
        public int getDuration() { return duration; }
    }

    public static class ClickInfo {
        private final TrackingUrls trackingUrls;

        ClickInfo(TrackingUrls trackingUrls) { this.trackingUrls = trackingUrls; }

        public TrackingUrls getTrackingUrls() { return trackingUrls; }
    }
}
