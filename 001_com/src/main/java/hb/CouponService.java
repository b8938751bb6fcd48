/*
 * Declares the Retrofit interface for the coupon list and gift claim requests. Both methods take
 * the three X-ZY header values that CouponApi builds, followed by the request data.
 */
package hb;

import com.torbedor.iReader.nativeBookStore.model.CouponPageBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CouponService {
    /**
     * 获取券列表
     *
     * @param currentPage 当前页
     * @param pageSize    每页记录数
     * @param useStatus   使用状态
     */
    @GET("/user/voucher/list")
    Call<Result<CouponPageBean>> getCoupons(
            @Header("X-ZY-Sign") String sign,
            @Header("X-ZY-Client") String clientInfo,
            @Header("X-ZY-Timestamp") String timestamp,
            @Query("current_page") int currentPage,
            @Query("page_size") int pageSize,
            @Query("use_status") int useStatus);

    /**
     * This is a form-encoded POST, so the three gift values go in the request body as fields while
     * the header values stay in headers. The list call above sends its values as URL query
     * parameters instead.
     */
    @POST("/activity/gift/obtain")
    @FormUrlEncoded
    Call<Result<ResultStatus>> obtainGift(
            @Header("X-ZY-Sign") String sign,
            @Header("X-ZY-Client") String clientInfo,
            @Header("X-ZY-Timestamp") String timestamp,
            @Field("gift_type") String giftType,
            @Field("gift_amount") String giftAmount,
            @Field("gift_key") String giftKey);
}
