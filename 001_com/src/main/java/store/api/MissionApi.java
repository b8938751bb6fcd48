/*
 * Retrofit service for the user task and gift endpoints. Every method sends three signing headers,
 * with the parameter named authKey filling X-ZY-Sign and authToken filling X-ZY-Client, and
 * returns a Call whose body is parsed into a Result wrapper. The four GET methods put their
 * arguments in the query string, while batchReceiveGifts posts them as a form body. Each path
 * starts with a slash, so Retrofit resolves it from the host root of the base URL and drops any
 * path the base URL carries.
 */
package store.api;

import com.torbedor.iReader.active.bean.MissionDetailBean;
import com.torbedor.iReader.active.bean.MissionGiftRewardBean;
import com.torbedor.iReader.active.bean.MissionRewardBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MissionApi {

    @GET("/itask/utask/list")
    Call<Result<MissionRewardBean>> getRewardTaskList(@Header("X-ZY-Sign") String authKey,
                                                      @Header("X-ZY-Client") String authToken,
                                                      @Header("X-ZY-Timestamp") String timeStamp,
                                                      @Query("user_name") String user_name,
                                                      @Query("version_id") String version_id,
                                                      @Query("channel_id") String channel_id,
                                                      @Query("device") String device,
                                                      @Query("locale") String locale,
                                                      @Query("area") String area);

    /**
     * All arguments are Strings and their order differs from getRewardTaskList (area, channel_id,
     * locale, device here), so a positional swap still compiles and sends values under the wrong
     * names.
     */
    @GET("/itask/utask/info")
    Call<Result<MissionRewardTaskBean>> getRewardTaskInfo(@Header("X-ZY-Sign") String authKey,
                                                          @Header("X-ZY-Client") String authToken,
                                                          @Header("X-ZY-Timestamp") String timeStamp,
                                                          @Query("task_id") String task_id,
                                                          @Query("area") String area,
                                                          @Query("channel_id") String channel_id,
                                                          @Query("locale") String locale,
                                                          @Query("device") String device,
                                                          @Query("register_type") String register_type,
                                                          @Query("user_name") String user_name,
                                                          @Query("version_id") String version_id);

    /**
     * Sends only the user and the task; no locale, area, channel or version is included.
     */
    @GET("/itask/ugift/list")
    Call<Result<MissionDetailBean>> getGiftList(@Header("X-ZY-Sign") String authKey,
                                                @Header("X-ZY-Client") String authToken,
                                                @Header("X-ZY-Timestamp") String timeStamp,
                                                @Query("user_name") String user_name,
                                                @Query("task_id") String task_id);

    /**
     * Claims one gift by task_id and gift_id with a GET, sending phone_type where the list call
     * sends device.
     */
    @GET("/itask/utask/reward")
    Call<Result<MissionGiftRewardBean>> receiveGift(@Header("X-ZY-Sign") String authKey,
                                                    @Header("X-ZY-Client") String authToken,
                                                    @Header("X-ZY-Timestamp") String timeStamp,
                                                    @Query("area") String area,
                                                    @Query("channel_id") String channel_id,
                                                    @Query("task_id") String task_id,
                                                    @Query("gift_id") String gift_id,
                                                    @Query("locale") String locale,
                                                    @Query("phone_type") String phone_type,
                                                    @Query("register_type") String register_type,
                                                    @Query("user_name") String user_name,
                                                    @Query("version_id") String version_id);

    @FormUrlEncoded
    @POST("/itask/utask/batchreward")
    Call<Result<List<MissionGiftRewardBean>>> batchReceiveGifts(@Header("X-ZY-Sign") String authKey,
                                                                 @Header("X-ZY-Client") String authToken,
                                                                 @Header("X-ZY-Timestamp") String timeStamp,
                                                                 @Field("area") String area,
                                                                 @Field("channel_id") String channel_id,
                                                                 @Field("json") String json,
                                                                 @Field("locale") String locale,
                                                                 @Field("phone_type") String phone_type,
                                                                 @Field("register_type") String register_type,
                                                                 @Field("user_name") String user_name,
                                                                 @Field("version_id") String version_id);
}
