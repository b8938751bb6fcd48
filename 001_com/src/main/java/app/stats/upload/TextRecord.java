/*
 * A plain-text log record. toLogString produces one tab-separated line: formatted local time, tag,
 * a JSON object of common device and account fields, and the content. The content is given either
 * as a string or built from a map by toJsonString. setImeiEnabled decides whether the common
 * fields also carry the IMEI and device id, so it must be called before toLogString to take
 * effect.
 */
package app.stats.upload;

import android.text.TextUtils;
import android.util.Log;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.LOG;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util5.DnsUtils;

public class TextRecord extends LogRecord {
    
    public String tag;
    
    public String content;
    
    public int level;
    
    /**
     * False unless setImeiEnabled turns it on; when true, buildPublicParams adds imei and
     * device_id.
     */
    public boolean imeiEnabled;
    
    public TextRecord(String type, int level, String tag, String content) {
        super(type);
        this.tag = tag;
        this.content = content;
        this.level = level;
    }
    
    public TextRecord(String type, int level, String tag, Map<String, String> params) {
        super(type);
        this.tag = tag;
        this.content = toJsonString(params);
        this.level = level;
    }
    
    @Override
    public String toLogString() {
        // A new SimpleDateFormat on each call, formatting in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = sdf.format(System.currentTimeMillis());
        // Every level, listed or not, yields the same line layout.
        switch (level) {
        case Log.VERBOSE:
            return now + "\t" + tag + "\t" + buildPublicParams() + "\t" + content;
        case Log.DEBUG:
            return now + "\t" + tag + "\t" + buildPublicParams() + "\t" + content;
        case Log.WARN:
            return now + "\t" + tag + "\t" + buildPublicParams() + "\t" + content;
        }
        return now + "\t" + tag + "\t" + buildPublicParams() + "\t" + content;
    }
    
    @Override
    public JSONObject toJson() {
        return null;
    }
    
    /**
     * Keeps only entries with a non-empty key and a non-null value; a null or empty map, or any
     * failure, gives "{}". Example: {"k":"v","x":null} becomes {"k":"v"}.
     */
    public final String toJsonString(Map<String, String> content) {
        String result = "{}";
        try {
            JSONObject json = new JSONObject();
            if (content != null && !content.isEmpty()) {
                for (Map.Entry<String, String> entry : content.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            result = json.toString();
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * Values are read fresh on each call, so ts and network reflect the moment the line is built.
     * A JSONException is logged and leaves msg as "", which leaves an empty field between the
     * tabs.
     */
    public final String buildPublicParams() {
        String msg = "";
        try {
            JSONObject json = new JSONObject();
            json.put("user_id", Account.getInstance().getUserName());
            json.put("inner_version", Device.APP_UPDATE_VERSION);
            // Appending "" turns the network code into a string.
            json.put("network", DeviceInfor.getNetworkCodeFull(BEvent.getAppContext()) + "");
            json.put("channel_id", Device.CHANNEL_ID);
            json.put("app_platform", Device.APP_PLATFORM);
            json.put("ts", System.currentTimeMillis() + "");
            json.put("model", DeviceInfor.brand + " " + DeviceInfor.model);
            // version_code is a fixed literal, not read from the device.
            json.put("version_code", String.valueOf(7215510));
            json.put("ip", DnsUtils.getRandomDnsServer());
            if (imeiEnabled) {
                json.put("imei", DeviceInfor.getOriginIMEI());
                json.put("device_id", TrackingHelper.getDeviceId(BEvent.getAppContext()));
            }
            json.put("os_ver", DeviceInfor.osVersion);
            json.put("os_type", "android");
            msg = json.toString();
        } catch (JSONException e) {
            LOG.e("buildPublicParams fail::", e);
        }
        return msg;
    }
    
    public void setImeiEnabled(boolean imeiEnabled) {
        this.imeiEnabled = imeiEnabled;
    }
}
