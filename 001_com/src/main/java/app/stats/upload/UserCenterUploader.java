/*
 * Posts one UserCenter behaviour record in one of two modes. In event mode, a KafkaEvent's JSON is
 * wrapped in a one-element array and sent as a signed form. In raw mode, a caller-supplied data
 * string is signed with the other params, form-encoded as UTF-8, passed through
 * ZipExtractor.compress, and sent as the body with gzip set. The post counts as successful when it
 * gets HTTP 200 and a body code of 0 or CODE_ALREADY_UPLOADED. Only in raw mode does success
 * notify the config's listener. Only in event mode does failure re-post the event through BEvent,
 * unless the listener says to skip.
 */
package app.stats.upload;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountAuthBase;
import app.util5.ZipExtractor;

/**
 * 行为数据上报 UserCenter 埋点
 */
public class UserCenterUploader implements Runnable {
    public static final int MODE_EVENT = 1;
    public static final int MODE_RAW_DATA = 2;
    /**
     * The server code for a record already received. It is handled as success so the record is not
     * re-posted.
     */
    public static final int CODE_ALREADY_UPLOADED = 34102;
    /**
     * Used only in MODE_EVENT. In that mode run calls event.toJson, so it must be non-null.
     */
    public KafkaEvent event;
    public EventConfig eventConfig;
    public int mode;
    /**
     * Used only in MODE_RAW_DATA. It is sent as the data value unchanged.
     */
    public String rawData;

    public UserCenterUploader(KafkaEvent event, EventConfig config) {
        eventConfig = config;
        this.event = event;
        mode = MODE_EVENT;
    }

    public UserCenterUploader(String rawData, EventConfig config) {
        eventConfig = config;
        this.rawData = rawData;
        mode = MODE_RAW_DATA;
    }

    /**
     * A null params gives "[]". Otherwise the result is an array of one object, such as
     * [{"topic":...}].
     */
    public final String buildDataArray(JSONObject params) {
        JSONArray dataArray = new JSONArray();
        if (params != null) {
            dataArray.put(params);
        }
        return dataArray.toString();
    }

    /**
     * Builds an application/x-www-form-urlencoded body in map iteration order. For example,
     * {"a":"x y","b":"1&2"} gives "a=x+y&b=1%262". A null key or value makes URLEncoder.encode
     * throw, and run's catch turns that into onUploadError.
     */
    public final byte[] encodeForm(Map<String, String> params, String encoding) throws UnsupportedEncodingException {
        StringBuilder encodedParams = new StringBuilder();

        for (Map.Entry<String, String> param : params.entrySet()) {
            if (encodedParams.length() > 0) {
                encodedParams.append("&");
            }
            encodedParams.append(URLEncoder.encode(param.getKey(), encoding));
            encodedParams.append('=');
            encodedParams.append(URLEncoder.encode(param.getValue(), encoding));
        }

        return encodedParams.toString().getBytes(encoding);
    }


    @Override
    public void run() {
        try {
            // 有网络时上报
            if (Device.getNetType() != -1) {
                HttpRequest httpRequest = new HttpRequest(1);
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("user_name", Account.getInstance().getUserName());
                params.put("compress_type", "gzip");
                params.put("data", mode != MODE_RAW_DATA ? buildDataArray(event.toJson()) : rawData);

                // Signing happens before the raw-mode body is encoded, so the signature fields end
                // up inside the compressed form body.
                AccountAuthBase.signParams(params);
                if (mode != MODE_RAW_DATA) {
                    httpRequest.setParams(params);
                } else {
                    // Raw mode sends a prepared body instead of setParams, so the params map is
                    // only used as encoding input.
                    httpRequest.setGzip(true);
                    httpRequest.setBody(ZipExtractor.compress(encodeForm(params, "UTF-8")));
                }

                HttpResponse response = httpRequest.send(URL.URL_REALTIME_BEHAVIOR_UPLOAD_USER_CENTER);
                if (response != null && response.statusCode == HttpURLConnection.HTTP_OK) {
                    String responseBody = response.bodyText;
                    JSONObject object = new JSONObject(responseBody);
                    int code = object.optInt("code", -1);
                    if (code == 0) {
                        LOG.D("UserCenter", "post realTime event success ");
                        onUploadSuccess();
                    } else {
                        LOG.E("UserCenter", "post realTime event fail because of return code is not zero");
                        // Only CODE_ALREADY_UPLOADED is treated as success. Every other non-zero
                        // code, including the -1 default for a missing code, counts as failure.
                        if (code == CODE_ALREADY_UPLOADED) {
                            onUploadSuccess();
                        } else {
                            onUploadError();
                        }
                    }
                } else {
                    onUploadError();
                    LOG.E("UserCenter", "post realTime event fail because of http response code  is not 200");
                }

            } else {
                onUploadError();
                LOG.E("UserCenter", "post realTime event fail because of no network");
            }
        } catch (Exception e) {
            LOG.E("UserCenter", "Exception " + e);
            onUploadError();
        }
    }


    /**
     * When not skipped, only MODE_EVENT hands the event back to BEvent. A raw-data failure stores
     * nothing here.
     */
    public void onUploadError() {
        //是否跳过异常记录，false 记录
        if (eventConfig != null && eventConfig.getUploadListener() != null && eventConfig.getUploadListener().shouldSkipOnError()) {
            return;
        }
        if (mode == MODE_EVENT) {
            BEvent.postUcEvent(event);
        }
    }

    /**
     * MODE_EVENT success deliberately does nothing. The listener is told of success only for raw
     * data, and the return value of onSuccess is ignored.
     */
    public void onUploadSuccess() {
        if (eventConfig == null || eventConfig.getUploadListener() == null) {
            return;
        }
        switch (mode) {
            case MODE_EVENT:
                break;
            case MODE_RAW_DATA:
                eventConfig.getUploadListener().onSuccess();
                break;
        }

    }
}
