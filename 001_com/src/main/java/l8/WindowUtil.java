/*
 * Static helpers for the pop-up window feature: a once-per-day check against a stored date,
 * picking the lowest-id entry from a JSON array, and two ways of building statistics data.
 * sendStat hands a parameter map to BEvent.event, while buildStatParams returns a query-string
 * fragment.
 */
package l8;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Window 统计入口
 */
public class WindowUtil {
    public static final String SHOWED_TIME_KEY = "window_showed_time";
    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    public final static int TYPE_THREE = 3;

    public static void onWindowEvent(int windowId) {
    }

    public static boolean shouldShowToday() {
        String date = SPHelperTemp.getInstance().getString(SHOWED_TIME_KEY, "");
        // An empty stored date under SHOWED_TIME_KEY counts as not yet shown today.
        if (TextUtils.isEmpty(date)) {
            return true;
        }

        if (Util.getCurrDate() != Integer.valueOf(date)) {
            return true;
        } else {
            return false;
        }
    }

    public static JSONObject findMinIdObject(String data) {
        // The literal text 'null' is treated like an empty string and gives null.
        if ("null".equalsIgnoreCase(data) || TextUtils.isEmpty(data))
            return null;

        JSONObject minIdObj = null;

        try {
            JSONArray array = new JSONArray(data);
            if (array.length() == 0)
                //数量为空的情况
                return null;
            ArrayList<Integer> list = new ArrayList<>();
            // A value of -1 marks that no id has been read yet, so the first element's id seeds
            // the minimum.
            int minId = -1;
            for (int index = 0; index < array.length(); index++) {
                JSONObject idObj = (JSONObject) array.get(index);
                // An element without 'id' counts as id 0 through optInt.
                int id = idObj.optInt("id");
                list.add(id);
                if (minId == -1) {
                    minId = id;
                    continue;
                }

                if (id < minId) {
                    minId = id;
                }
            }
            // indexOf returns the first position holding minId, so for ids [7, 2, 2] the object at
            // index 1 is returned.
            minIdObj = (JSONObject) array.get(list.indexOf(minId));

        } catch (Exception e) {
            // Malformed JSON or a non-object element ends up here, and the method returns null.
            e.printStackTrace();
        }

        return minIdObj;
    }


    public static boolean isValid(String allData){
    	return true;
    }
    
	public static void sendStat(String pageId, int url) {
        HashMap<String,String> params = new HashMap<>();
        // The int parameter named url is sent under the key 'popID'; the network value is sent as
        // text.
        params.put("network",Device.getNetwork()+"");
        params.put("popID",url+"");
        BEvent.event(pageId,params);
    }    

    public static String buildStatParams() {
        String p3 = "&p3=" + Device.p3;
        String p5 = "&p5=" + DeviceInfor.getScreenCode();
        String p21 = "&p21=" + DeviceInfor.getNetType(APP.getAppContext());
        String usr = "&usr=" + Account.getInstance().getUserName();
        // Every piece starts with '&', so the result begins with '&p3=' and can be appended to an
        // existing query string; p4 is a fixed number.
        return p3 + "&p4=" + 501644 + p5 + p21 + usr;
    }    
}
