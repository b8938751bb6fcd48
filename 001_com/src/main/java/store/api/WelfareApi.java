/*
 * Retrofit service for the welfare page and campaign gifts; all four calls are signed GET requests
 * that return the raw ResponseBody for the caller to parse. Paths begin with a slash and resolve
 * from the base URL's host root.
 */
package store.api;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import retrofit2.Call;
import okhttp3.ResponseBody;

public interface WelfareApi {
    /**
     * Sends only the three signing headers, with no query parameters.
     */
    @GET("/store/welfare/init")
    Call<ResponseBody> getWelfareInit(@Header("X-ZY-Sign") String authKey,
                                     @Header("X-ZY-Client") String authToken,
                                     @Header("X-ZY-Timestamp") String timeStamp);

    /**
     * Fetches one tab's list, chosen by tab_id.
     */
    @GET("/store/welfare/list")
    Call<ResponseBody> getWelfareList(@Header("X-ZY-Sign") String authKey,
                                     @Header("X-ZY-Client") String authToken,
                                     @Header("X-ZY-Timestamp") String timeStamp,
                                     @Query("tab_id") String tab_id);

    @GET("/activity/campaign/info")
    Call<ResponseBody> getCampaignInfo(@Header("X-ZY-Sign") String authKey,
                                      @Header("X-ZY-Client") String authToken,
                                      @Header("X-ZY-Timestamp") String timeStamp,
                                      @Query("campaign_id") String campaign_id);

    /**
     * Drawing a gift is a GET that carries campaign_id and gift_id in the query string.
     */
    @GET("/activity/campaign/gift/draw")
    Call<ResponseBody> drawCampaignGift(@Header("X-ZY-Sign") String authKey,
                                       @Header("X-ZY-Client") String authToken,
                                       @Header("X-ZY-Timestamp") String timeStamp,
                                       @Query("campaign_id") String campaign_id,
                                       @Query("gift_id") String gift_id);

}
