/*
 * Sends a signed form POST to the read-data report endpoint through ReportApi, using the service
 * and header helpers inherited from ApiServiceBase.
 */
package activity;

import network2.ApiServiceBase;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.sign.RequestHeaderParam;

public class ReadDataReporter extends ApiServiceBase<ReportApi> {
    public Call<ResponseBody> report(String readData, String uid, int reportType) {
        Map<String, String> map = new HashMap<>();
        map.put("read_data", readData);
        map.put("uid", uid);
        map.put("report_type", String.valueOf(reportType));
        // The map holds the same three values that are sent as form fields; the header built from
        // it supplies the sign, client and timestamp headers.
        RequestHeaderParam header = getHeaderParam(false, map);
        return getService().report(header.sign, header.client, header.timestamp, readData, uid, reportType);
    }

    @Override
    public Class<ReportApi> getServiceClass() {
        return ReportApi.class;
    }

}
