package request;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import app.stats.upload.HttpRequest;
import app.stats.upload.HttpResponse;
import network.ApiResponse;

/**
 * Posts the app use-time record (see watcher.AppUseTimeObserver) as a form: the record JSON, the
 * device key and the record type. build, then execute (blocking), then getResult.
 */
public class UseTimeUploadRequest {
    public static final String URL_USE_TIME_UPLOAD = URL.URL_BASE_PHP + "/use_time_upload";

    public ArrayMap<String, String> params;
    public ApiResponse result;

    public UseTimeUploadRequest build(String record, String imei, int type) {
        params = new ArrayMap<>();
        params.put("data", record);
        params.put("imei", imei);
        params.put("type", String.valueOf(type));
        return this;
    }

    /** Sends on the calling thread; a failed send leaves the result null. */
    public UseTimeUploadRequest execute() {
        HttpRequest request = new HttpRequest(HttpRequest.METHOD_POST);
        request.setParams(params);
        try {
            HttpResponse response = request.send(URL.appendURLParam(URL_USE_TIME_UPLOAD));
            result = new ApiResponse(response.statusCode, response.bodyText);
        } catch (Exception e) {
            LOG.e(e);
        }
        return this;
    }

    public Object getResult() {
        return result;
    }
}
