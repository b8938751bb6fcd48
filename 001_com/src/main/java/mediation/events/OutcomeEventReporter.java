/*
 * Builds the outcome report body: the given ids object becomes the base, each convertible a_2
 * entry becomes an element of the events array, and wrapEvents produces the final string. Its
 * default endpoint is the url field and its tag is "outcome".
 */
package mediation.events;

import com.ironsource.mediationsdk.adunit.a.a_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OutcomeEventReporter extends EventBase {


    public final String url = "https://outcome-ssp.supersonicads.com/mediation?adUnit=3";

    /**
     * eventType selects the events key in wrapEvents; a value of 2 gives "InterstitialEvents".
     */
    public OutcomeEventReporter(int eventType) {
        type = eventType;
    }

    @Override
    public final String buildPayload(ArrayList<a_2> i_adUnit, JSONObject i_adUnitId) {
        String result = "";
        // A null ids object becomes an empty one, so wrapEvents still produces a body. A null or
        // empty list gives an empty events array.
        if (i_adUnitId == null) {
            i_adUnitId = new JSONObject();
        }
        baseEvent = i_adUnitId;
        JSONArray array = new JSONArray();

        if (i_adUnit != null && !i_adUnit.isEmpty()) {
            JSONObject jsonObject;
            for (a_2 adUnit : i_adUnit) {
                jsonObject = toJson(adUnit);
                // Entries that toJson cannot convert come back null and are left out of the array.
                if (jsonObject != null)
                    array.put(jsonObject);
            }
        }

        result = wrapEvents(array);
        return result;
    }

    @Override
    public final String getDefaultEndpoint() {
        return url;
    }

    @Override
    public final String getTag() {
        return "outcome";
    }


}
