/*
 * Sends one realtime behaviour event to the realtime upload URL as a signed form post, run on
 * whatever thread executes it. The event's data comes from exactly one source, checked in this
 * order: a raw JSON string, a JSONObject, then a segmentation map. When the map path is taken,
 * custom data on an EventConfig wins over the map, and a "topic" entry in the map replaces the
 * topic. run builds data, public params, topic and logAdapter, signs them, and posts. Success
 * requires HTTP 200 and a body code of 0, and then notifies the config's listener. No network,
 * declined privacy, a non-200 response or an exception hands the payload to BEvent as a failed
 * event, unless the listener asks to skip. setConfig must be called before run for the config to
 * take effect.
 */
package app.stats.upload;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.privacy.PrivacyPolicyHelper;
import app.util5.DnsUtils;
import app.util2.StringUtil;
import upload.Topics;

public class RealtimeEventUploader implements Runnable {
    /**
     * Used in two ways: as the segmentation key that redirects topic, and as the extra argument to
     * TrackingHelper.signParams.
     */
    public static final String TOPIC = "topic";
    /**
     * Per instance, so uploaders running at the same time keep their own topic; buildDataParams
     * can overwrite it from a "topic" entry.
     */
    public String topic = Topics.REALTIME_EVENT;
    /**
     * Key/value pairs used for params only when neither paramsJson nor paramsObject is set. An
     * entry keyed "topic" is pulled out as the topic and not sent as a param.
     */
    public Map<String, String> segmentation;
    public JSONObject paramsObject;
    public String eventId;
    /**
     * The highest-priority data source. Any non-null value, even "", takes the string path in run.
     */
    public String paramsJson;
    /**
     * When true and the config gives no logAdapter, run sends logAdapter "A1". When false and
     * there is no config value, the key is omitted.
     */
    public boolean useDefaultLogAdapter;
    /**
     * Null until setConfig is called. Every config check in this class tolerates null.
     */
    public EventConfig eventConfig;

    public RealtimeEventUploader(String eventId, Map<String, String> segmentation) {
        topic = Topics.REALTIME_EVENT;
        this.eventId = eventId;
        this.segmentation = segmentation;
    }

    public RealtimeEventUploader(String eventId, Map<String, String> segmentation, boolean useDefaultLogAdapter) {
        topic = Topics.REALTIME_EVENT;
        this.segmentation = segmentation;
        this.useDefaultLogAdapter = useDefaultLogAdapter;
        this.eventId = eventId;
    }


    /**
     * A blank topic falls back to the realtime topic.
     */
    public RealtimeEventUploader(String topic, String eventId, JSONObject paramsObject) {
        // StringUtil.isBlank decides the fallback, so a topic made only of spaces also becomes
        // REALTIME_EVENT.
        if (StringUtil.isBlank(topic)) {
            this.topic = Topics.REALTIME_EVENT;

        } else {
            this.topic = topic;
        }
        this.eventId = eventId;
        this.paramsObject = paramsObject;
    }

    public RealtimeEventUploader(String eventId, String paramsJson) {
        topic = Topics.REALTIME_EVENT;
        this.eventId = eventId;
        this.paramsJson = paramsJson;
    }

    public RealtimeEventUploader(String topic, String eventId, JSONObject paramsObject, boolean useDefaultLogAdapter) {
        if (StringUtil.isBlank(topic)) {
            this.topic = Topics.REALTIME_EVENT;

        } else {
            this.topic = topic;
        }
        this.eventId = eventId;
        this.paramsObject = paramsObject;
        this.useDefaultLogAdapter = useDefaultLogAdapter;
    }

    /**
     * Returns the "data" form value as a JSON string with event_id and params. A null or empty
     * eventId becomes "". If the config carries fastjson data, that data becomes params and the
     * map is ignored, so a "topic" entry in it cannot change the topic. Otherwise, for example,
     * {"topic":"t2","a":"1"} sets topic to "t2" and returns {"event_id":"e","params":{"a":"1"}}.
     * The topic change is a side effect, so run must call this before it reads topic.
     */
    public final String buildDataParams(Map<String, String> segmentation) {
        /*
         * 不可为空字段： event_id 产品自定义: params
         * 举例： {"event_id":"fmradioplay","params":{"user_id":12304,"fm_name":"Americafm"}}
         */

        // 使用自定义Data
        if (eventConfig != null && eventConfig.getParamData() instanceof JSON) {
            com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
            // This object is fastjson's, not org.json's, so serialization follows fastjson's
            // rules.
            data.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            data.put("params", eventConfig.getParamData());
            return data.toString();
        }

        try {
            // 自定义参数
            JSONObject customParams = new JSONObject();
            if (segmentation != null && !segmentation.isEmpty()) {
                for (Map.Entry<String, String> entry : segmentation.entrySet()) {
                    // Entries with an empty key or a null value are skipped, the same filter
                    // KafkaEvent applies.
                    if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {

                        //固定不参与拼接的字段
                        if (TextUtils.equals(TOPIC, entry.getKey())) {
                            topic = entry.getValue();
                            continue;
                        }

                        customParams.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            JSONObject data = new JSONObject();
            data.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            data.put("params", customParams);
            return data.toString();
        } catch (JSONException e) {
            LOG.e("buildDataParams fail::", e);
        }
        // Reached only on a JSONException. The event is then sent with empty data rather than
        // failing.
        return "{}";
    }

    public final String buildDataParamsFromJson(JSONObject params) {
        /*
         * 不可为空字段： event_id 产品自定义: params
         * 举例： {"event_id":"fmradioplay","params":{"user_id":12304,"fm_name":"Americafm"}}
         */
        try {
            JSONObject data = new JSONObject();
            data.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            // A null object is stored as the string "{}", not as an empty object, so params
            // becomes a quoted string in that case.
            data.put("params", params == null ? "{}" : params);
            return data.toString();
        } catch (JSONException e) {
            LOG.e("buildDataParams fail::", e);
        }
        return "{}";
    }

    public final String buildDataParamsFromString(String paramsJson) {
        /*
         * 不可为空字段： event_id 产品自定义: params
         * 举例： {"event_id":"fmradioplay","params":{"user_id":12304,"fm_name":"Americafm"}}
         */
        try {
            JSONObject data = new JSONObject();
            if (!TextUtils.isEmpty(eventId)) {
                data.put("event_id", eventId);
                if (TextUtils.isEmpty(paramsJson)) {
                    data.put("params", "{}");
                } else {
                    data.put("params", paramsJson);
                }
            }
            data.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            // The params text is put as a string value, so it is escaped rather than nested. For
            // example, paramsJson {"a":1} gives {"event_id":"e","params":"{\"a\":1}"}.
            data.put("params", TextUtils.isEmpty(paramsJson) ? "{}" : paramsJson);
            return data.toString();
        } catch (JSONException e) {
            LOG.e("buildDataParams fail::", e);
        }
        return "{}";
    }

    /**
     * Collects device and account fields as a JSON string sent as "public_params". It calls
     * refreshLogin first when no user name is known. user_id is then read again, so it holds
     * whatever name is present after that call returns.
     */
    public final String buildPublicParams() {
        try {
            // 公共参数
            JSONObject publicParams = new JSONObject();
            if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
                Account.getInstance().refreshLogin(APP.getAppContext(), null);
            }
            publicParams.put("user_id", Account.getInstance().getUserName());
            publicParams.put("network", "" + DeviceInfor.getNetworkCodeFull(BEvent.getAppContext()));
            publicParams.put("channel_id", Device.CHANNEL_ID);
            publicParams.put("app_platform", Device.APP_PLATFORM);
            // ts is the send time in milliseconds, made into a string by concatenation.
            publicParams.put("ts", "" + System.currentTimeMillis());
            publicParams.put("model", DeviceInfor.brand + " " + DeviceInfor.model);
            publicParams.put("version_code", String.valueOf(7215510));
            publicParams.put("ip", DnsUtils.getRandomDnsServer());
            // && binds tighter than ||. imei and device_id are added when the config asks for
            // them, or when eventId equals Topics.LAUNCH, whether or not a config is set.
            if ((eventConfig != null && eventConfig.ismIsUploadImei()) || !StringUtil.isEmpty(eventId) && eventId.equals(Topics.LAUNCH)) {
                publicParams.put("imei", DeviceInfor.getOriginIMEI());
                publicParams.put("device_id", TrackingHelper.getDeviceId(BEvent.getAppContext()));
            }
            publicParams.put("os_ver", DeviceInfor.osVersion);
            publicParams.put("inner_version", Device.APP_UPDATE_VERSION);
            publicParams.put("app_version", Device.APP_UPDATE_VERSION);
            publicParams.put("os_type", "android");
            return publicParams.toString();
        } catch (JSONException e) {
            LOG.e("buildPublicParams fail::", e);
        }
        // On failure public_params is sent as an empty string, unlike the "{}" fallback used for
        // data.
        return "";
    }

    @Override
    public void run() {
        try {
            // 网络异常时上报失败
            if (Device.getNetType() == -1 || !PrivacyPolicyHelper.hasAcceptedPrivacy()) {
                onUploadError();
                LOG.e("post realTime event fail because of no network");
                return;
            }

            HttpRequest httpRequest = new HttpRequest(1);
            ArrayMap<String, String> params = new ArrayMap<>();

            // 普通数据通道, paramsJson数据优先级高于segmentation
            if (paramsJson != null) {
                params.put("data", buildDataParamsFromString(paramsJson));
            } else if (paramsObject != null) {
                params.put("data", buildDataParamsFromJson(paramsObject));
            } else {
                params.put("data", buildDataParams(segmentation));
            }

            params.put("public_params", buildPublicParams());
            // Topic is read after data is built, so a "topic" entry picked up by buildDataParams
            // is the one sent.
            params.put("topic", topic);
            params.put("sign_type", "MD5");

            if (eventConfig != null && !TextUtils.isEmpty(eventConfig.getLogAdapter())) {
                params.put("logAdapter", String.valueOf(eventConfig.getLogAdapter()));
            } else if (useDefaultLogAdapter) {
                params.put("logAdapter", "A1");
            }

            // The signature covers every param put so far. sign itself is added after, and
            // anything added after this line would not be covered.
            String sign = TrackingHelper.signParams(params, TOPIC);
            params.put("sign", sign);
            httpRequest.setParams(params);
            HttpResponse response = httpRequest.send(URL.URL_REALTIME_BEHAVIOR_UPLOAD);
            if (response != null && response.statusCode == HttpURLConnection.HTTP_OK) {
                String responseBody = response.bodyText;
                // A body that is not JSON throws here. The general catch then treats it as an
                // upload error.
                JSONObject object = new JSONObject(responseBody);
                int code = object.optInt("code", -1);
                // A 200 response with a non-zero or missing code only logs. Neither
                // onUploadSuccess nor onUploadError runs, so the payload is not stored as failed.
                if (code == 0) {
                    LOG.d("post realTime event success ");
                    onUploadSuccess();
                } else {
                    LOG.e("post realTime event fail because of return code is not zero");
                }
            } else {
                LOG.E("http", "post realTime event fail because of http response code  is not 200");
                onUploadError();
                LOG.e("post realTime event fail because of http response code  is not 200");
            }
        } catch (IOException e) {
            onUploadError();
            LOG.e("post realTime event fail:", e);
            LOG.E("ad2_Log_output", e.getMessage());
            LOG.E("http", e.getMessage());
        } catch (Exception e) {
            onUploadError();
            LOG.E("ad2_Log_output", e.getMessage());
            LOG.e("post realTime event fail:", e);
        }
    }

    /**
     * Records the unsent payload with BEvent unless the config's listener says to skip. Without a
     * listener the failure is always recorded.
     */
    public void onUploadError() {
        LOG.d("realtime2 RealTimeUploader onUploadError mSegmentation: " + segmentation + " mConfig: " + eventConfig);
        //是否跳过异常记录，false 记录
        if (eventConfig != null && eventConfig.getUploadListener() != null && eventConfig.getUploadListener().shouldSkipOnError()) {
            return;
        }

        // Only one payload is recorded, with config data checked before segmentation, as when
        // sending.
        if (paramsObject != null) {
            BEvent.addRealtimeFailedEvent(eventId, paramsObject.toString());
        } else if (!TextUtils.isEmpty(paramsJson)) {
            BEvent.addRealtimeFailedEvent(eventId, paramsJson);
        } else if (eventConfig != null && eventConfig.getParamData() != null && eventConfig.getParamData() instanceof JSON) {
            BEvent.addRealtimeFailedEvent(eventId, eventConfig.getParamData().toString());
        } else if (segmentation != null) {
            BEvent.addRealtimeFailedEvent(eventId, segmentation);
        }
    }

    /**
     * The boolean returned by onSuccess is ignored.
     */
    public void onUploadSuccess() {
        if (eventConfig != null && eventConfig.getUploadListener() != null) {
            eventConfig.getUploadListener().onSuccess();
        }
    }


    /**
     * Replaces any earlier config. It must happen before run for the config data, imei flag,
     * logAdapter and listener to apply.
     */
    public void setConfig(EventConfig config) {
        this.eventConfig = config;
    }
}
