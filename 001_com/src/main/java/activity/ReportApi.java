/*
 * Retrofit declaration of the read-data report call: a form-encoded POST with sign, client and
 * timestamp headers, and the read data, uid and report type as fields.
 */
package activity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import retrofit2.Call;
import okhttp3.ResponseBody;

public interface ReportApi {
    @FormUrlEncoded
    @POST("/activity/read_data/report")
    Call<ResponseBody> report(
            @Header("X-ZY-Sign") String sign,
            @Header("X-ZY-Client") String clientHeader,
            @Header("X-ZY-Timestamp") String timestamp,
            @Field("read_data") String read_data,
            @Field("uid") String uid,
            @Field("report_type") int reportType
    );
}
