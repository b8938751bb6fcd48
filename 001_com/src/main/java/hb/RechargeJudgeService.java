/*
 * Declares one Retrofit GET that asks the server to judge the recharge page for a source. It sends
 * the usual three X-ZY header values and returns the raw ResponseBody.
 */
package hb;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

public interface RechargeJudgeService {
    /**
     * 判断充值页
     */
    @GET("/common/recharge_page/judge")
    Call<ResponseBody> judgeRechargePage(@Header("X-ZY-Sign") String sign,
                                        @Header("X-ZY-Client") String clientInfo,
                                        @Header("X-ZY-Timestamp") String timestamp,
                                        @Query("source") String source
    );
}
