/*
 * Retrofit interface whose one GET call fetches the collar list, passing sign, client and
 * timestamp as headers and returning the raw response body.
 */
package draverix;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Header;

import okhttp3.ResponseBody;

/**
 * 这里是礼物相关的请求封装接口描述
 */
public interface DraveRix {
    @GET("/itask/ugift/collarlist")
    Call<ResponseBody> getCollarList(@Header("X-ZY-Sign") String sign,
                                    @Header("X-ZY-Client") String client,
                                    @Header("X-ZY-Timestamp") String time);
}
