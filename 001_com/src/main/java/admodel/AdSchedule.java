package admodel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved ad schedule: the resources to fetch and, per position, the placement to show. It is
 * the server's answer ({"code":0,"body":{...}}) or the body alone, with "items" and "placements".
 */
public class AdSchedule {
    private final List<AdItem> items = new ArrayList<>();
    private final Map<String, AdPlacement> placements = new HashMap<>();

    /** Null when the text is no schedule. */
    public static AdSchedule parse(String content) {
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("code") && json.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject body = json.optJSONObject("body") != null ? json.optJSONObject("body") : json;
            AdSchedule schedule = new AdSchedule();
            JSONArray items = body.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                AdItem item = AdItem.parse(items.optJSONObject(i));
                if (item != null) {
                    schedule.items.add(item);
                }
            }
            JSONArray list = body.optJSONArray("placements");
            for (int i = 0; list != null && i < list.length(); i++) {
                AdPlacement p = AdPlacement.parse(list.optJSONObject(i));
                if (p != null) {
                    schedule.placements.put(p.getPosition().getId(), p);
                }
            }
            return schedule;
        } catch (Exception e) {
            return null;
        }
    }

    public List<AdItem> getItems() {
        return items;
    }

    public AdPlacement getPlacement(String position) {
        return placements.get(position);
    }
}
