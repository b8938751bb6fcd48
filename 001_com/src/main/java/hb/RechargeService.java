/*
 * Declares the Retrofit interface that LikeRequest drives for charging, book language lookup,
 * recharge lists and channels, charge results and likes. Every method except the charge POST takes
 * the X-ZY sign, client and timestamp headers first. GET methods send their data as query
 * parameters, and the two form-encoded POSTs send it as body fields. Methods that return
 * ResponseBody leave parsing to the caller; the others are decoded into Result wrappers.
 */
package hb;

import com.torbedor.iReader.nativeBookStore.model.BooksLanguageBean;
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean;
import com.torbedor.iReader.nativeBookStore.model.RechargeWayListBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.List;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

public interface RechargeService {
    /**
     * This is the only method here without header parameters, and all fifteen values go as form
     * fields. Several wire names differ from the Java names: btnType is sent as recharge_type,
     * aaid as gaid, and paymentTokenId keeps the capitalised name paymentTokenID.
     */
    @FormUrlEncoded
    @POST("/account/charge/info/codapay")
    Call<ResponseBody> chargeCodapay(
            @Field("fee_id") String feeId,
            @Field("recharge_type") int btnType,
            @Field("voucher_id") int voucherId,
            @Field("order_from") String orderFrom,
            @Field("recharge_page") String rechargePage,
            @Field("sub_source") String subSource,
            @Field("token") String token,
            @Field("use_voucher") int isUseVoucher,
            @Field("built_in_voucher_id") int builtInVoucherId,
            @Field("use_built_in_voucher") int isUseBuiltInVoucher,
            @Field("recharge_page_key") String rechargePageKey,
            @Field("af_id") String afId,
            @Field("client_item_id") String clientItemId,
            @Field("paymentTokenID") String paymentTokenId,
            @Field("gaid") String aaid);

    /**
     * The book ids travel as one string in book_ids. The reply is a list of language beans inside
     * the Result wrapper.
     */
    @GET("/store/book/batch")
    Call<Result<List<BooksLanguageBean>>> getBooksLanguage(@Header("X-ZY-Sign") String sign,
                                                           @Header("X-ZY-Client") String clientInfo,
                                                           @Header("X-ZY-Timestamp") String timestamp,
                                                           @Query("book_ids") String bookIds);

    /**
     * 获取充值列表
     *
     * @param source     当前页面标识
     * @param rechargeId 充值类型
     */
    @GET("/account/charge")
    Call<Result<RechargeListBean>> getRechargeList(@Header("X-ZY-Sign") String sign,
                                                   @Header("X-ZY-Client") String clientInfo,
                                                   @Header("X-ZY-Timestamp") String timestamp,
                                                   @Query("source") String source,
                                                   @Query("recharge_type") int rechargeId);

    /**
     * 获取充值可用的支付渠道
     */
    @GET("/account/charge/page")
    Call<Result<RechargeWayListBean>> getRechargeWays(@Header("X-ZY-Sign") String sign,
                                                      @Header("X-ZY-Client") String clientInfo,
                                                      @Header("X-ZY-Timestamp") String timestamp,
                                                      @Query("source") String source,
                                                      @Query("deeplink_source") String deeplinkSource
    );

    /**
     * 获取充值结果
     *
     * @param orderId 订单id
     */
    @GET("/account/charge/result/android")
    Call<ResponseBody> getChargeResult(@Header("X-ZY-Sign") String sign,
                                      @Header("X-ZY-Client") String clientInfo,
                                      @Header("X-ZY-Timestamp") String timestamp,
                                      @Query("order_id") String orderId
    );

    /**
     * 添加喜欢
     *
     * @param type   类型
     * @param typeId 类型对应的id
     */
    @POST("/store/book/like/add")
    @FormUrlEncoded
    Call<ResponseBody> addBookLike(
            @Header("X-ZY-Sign") String sign,
            @Header("X-ZY-Client") String clientInfo,
            @Header("X-ZY-Timestamp") String timestamp,
            @Field("type") String type,
            @Field("type_id") int typeId);
}
