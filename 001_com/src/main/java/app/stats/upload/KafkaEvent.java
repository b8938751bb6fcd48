/*
 * Describes one UserCenter behaviour event as JSON. The JSON has a topic, a send-time timestamp, a
 * block of device and account "public_params", and the caller's "params" map. toJson assembles all
 * four parts fresh on each call. buildPublicParams reads account, device and network state at that
 * moment, so two calls can differ. UserCenterUploader calls toJson in its event mode and wraps the
 * result in a one-element array before sending. toLogString yields the same JSON as a string.
 */
package app.stats.upload;

import android.annotation.SuppressLint;
import android.text.TextUtils;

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

/**
 * 行为数据上报 UserCenter 埋点
 */
public class KafkaEvent extends LogRecord {
    /**
     * Copied verbatim into the "topic" field of the JSON. A null topic is passed straight to
     * JSONObject.put, which removes the key instead of storing it.
     */
    public String topic;
    /**
     * The caller's map is kept by reference, not copied. Changes made before toJson runs will
     * appear in the output.
     */
    public Map<String, String> params; //请求参数

    public KafkaEvent(String topic, Map<String, String> params) {
        // Uses "kafka" as the record type handed to LogRecord.
        this("kafka", topic, params);
    }

    public KafkaEvent(String type, String topic, Map<String, String> params) {
        super(type);
        this.topic = topic;
        this.params = params;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public JSONObject toJson() {
        // A new SimpleDateFormat is made on each call, so no formatter state is shared between
        // threads. The time uses the device's default time zone, in the form 2024-01-31 13:05:09
        // style with second precision.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topic", topic);
            jsonObject.put("time", time);
            // If a put throws, the remaining keys are skipped, and the partially filled object is
            // still returned below.
            jsonObject.put("public_params", buildPublicParams());
            jsonObject.put("params", buildBizParams());

        } catch (JSONException e) {
            LOG.E("UserCenter", "prepareEventJSON::" + e);
        }
        return jsonObject;
    }

    /**
     * Copies the params map into a JSONObject. An entry is dropped when its key is null or empty
     * or its value is null. An empty-string value is kept. For example, {"a":"1", "":"x",
     * "b":null, "c":""} gives {"a":"1","c":""}. A null or empty map gives {}.
     */
    public final JSONObject buildBizParams() {
        JSONObject bizParams = new JSONObject();
        try {
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                        bizParams.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            LOG.E("UserCenter", "generateJsonArrForBizParams::" + e);
        }
        return bizParams;
    }

    /**
     * Reads account, device and SIM data at call time. A JSONException stops at the failing key,
     * and keys put before it stay in the returned object.
     */
    public final JSONObject buildPublicParams() {
        JSONObject publicParams = new JSONObject();
        try {
            publicParams.put("user_id", Account.getInstance().getUserName());
            publicParams.put("device_id", TrackingHelper.getDeviceId(BEvent.getAppContext()));
            publicParams.put("inner_version", TrackingHelper.getAppPackage(BEvent.getAppContext()));
            // version_code is a fixed literal here, not read from the package at run time.
            publicParams.put("version_code", String.valueOf(7215510));
            publicParams.put("channel_id", Device.CHANNEL_ID);
            publicParams.put("app_platform", Device.APP_PLATFORM);
            publicParams.put("model", DeviceInfor.brand + " " + DeviceInfor.model);
            publicParams.put("app_package", DeviceInfor.getPackageName());
            publicParams.put("sim_num", TrackingHelper.getSimNumber(BEvent.getAppContext()));
            publicParams.put("sim_type", TrackingHelper.getSimType(BEvent.getAppContext()));
            publicParams.put("ip", DnsUtils.getRandomDnsServer());
            publicParams.put("screen_size", TrackingHelper.getResolution(BEvent.getAppContext()));
            publicParams.put("oper_sys_ver", DeviceInfor.osVersion);
            publicParams.put("oper_sys_rom", DeviceInfor.buildDisplay);
            // String concatenation turns the network code into text, so "network" is always a
            // string in the JSON.
            publicParams.put("network", "" + DeviceInfor.getNetworkCodeFull(BEvent.getAppContext()));
        } catch (JSONException e) {
            LOG.E("UserCenter", "generateJsonObjForPublicParams fail::" + e);
        }

        return publicParams;
    }

    @Override
    public String toLogString() {
        // Calls toJson again, so the logged time and public params reflect the moment of logging,
        // not of construction.
        return toJson().toString();
    }
}
