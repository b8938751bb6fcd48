/*
 * Builds the JSON record for an app session of type "sessions". The constructor asks
 * TrackingHelper to generate a session id. toJson later reads "session_id" from SPHelperTemp, with
 * "" as the default, along with sequence from LogRecord, the current time, and app and account
 * fields. Each toJson call reads that state afresh.
 */
package app.stats.upload;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEvent extends LogRecord {

    public SessionEvent(){
        super("sessions");
        TrackingHelper.generateSessionId(BEvent.getAppContext());
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject= new JSONObject();

        try{
            jsonObject.put("type", "sessions");
            jsonObject.put("session_id", SPHelperTemp.getInstance().getString("session_id",""));
            // ts is a number here, unlike the string ts in RealtimeEventUploader.
            jsonObject.put("ts", System.currentTimeMillis());
            jsonObject.put("sn", sequence);
            jsonObject.put("package_name", TrackingHelper.getAppPackage(BEvent.getAppContext()));
            jsonObject.put("app_version", Device.APP_UPDATE_VERSION);
            // device_id takes the account's user id, while user_id takes the user name.
            jsonObject.put("device_id",Account.getInstance().getUserId());
            jsonObject.put("user_id", Account.getInstance().getUserName());
            jsonObject.put("rgt", "7");
            jsonObject.put("channel_id", Device.CHANNEL_ID);
            jsonObject.put("channel_id2", "");
            jsonObject.put("channel_inner", "");

        } catch (JSONException e) {
            LOG.e("prepareEventJSON::", e);
        }


        return jsonObject;
    }

    @Override
    public String toLogString() {
        return toJson().toString();
    }
}
