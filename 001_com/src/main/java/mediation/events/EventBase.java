/*
 * Base for building event report bodies as JSON strings. toJson turns one a_2 entry into a JSON
 * object. wrapEvents copies baseEvent, adds a current timestamp and puts an event array under a
 * key chosen by type. Because wrapEvents returns an empty string while baseEvent is null, a
 * subclass's buildPayload must set baseEvent before calling it, as OutcomeEventReporter does.
 * getEndpoint returns the endpoint field when it is set and the subclass default otherwise.
 */
package mediation.events;

import android.text.TextUtils;

import com.ironsource.mediationsdk.adunit.a.a_2;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventBase {

    public String endpoint;

    public int type;

    public final String keyEventId = "eventId";

    public final String keyTimestamp = "timestamp";

    public final String keyInterstitialEvents = "InterstitialEvents";

    public final String keyEvents = "events";

    public final String keyEventsList = "events";

    private static final int INTERSTITIAL_TYPE = 2;

    public JSONObject baseEvent;

    public abstract String buildPayload(ArrayList<a_2> adUnits, JSONObject adUnitIds);

    public abstract String getDefaultEndpoint();

    public abstract String getTag();

    public final String getEndpoint() {
        return TextUtils.isEmpty(endpoint) ? getDefaultEndpoint() : endpoint;
    }

    /**
     * Starts from the JSON text in c() when it is non-empty, then adds a() under "eventId" and b()
     * under "timestamp". If that text is not valid JSON or a put fails, null is returned.
     */
    public static JSONObject toJson(a_2 adUnit) {
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(adUnit.c())) {
                jsonObject = new JSONObject(adUnit.c());
            } else {
                jsonObject = new JSONObject();
            }
            jsonObject.put("eventId", adUnit.a());
            jsonObject.put("timestamp", adUnit.b());
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    public final String wrapEvents(JSONArray events) {
        String result = "";
        try {
            if (baseEvent == null)
                return result;
            // Parsing baseEvent's text makes a copy, so adding the timestamp and events leaves
            // baseEvent itself unchanged.
            JSONObject toSend = new JSONObject(baseEvent.toString());
            toSend.put(keyTimestamp, IronSourceUtils.getTimeStamp());
            // Example: type 2 puts the array under "InterstitialEvents", while any other type uses
            // "events".
            String eventsKey = (type == INTERSTITIAL_TYPE) ? keyInterstitialEvents : keyEvents;
            toSend.put(eventsKey, events);
            result = toSend.toString();
        } catch (Exception e) {
        }
        // Any failure yields the empty string rather than an exception.
        return result;
    }
}
