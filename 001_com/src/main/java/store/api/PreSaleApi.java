/*
 * Retrofit service for book presale: a paged list, one item's info and placing a pre-order, each
 * with the three signing headers. The list and pre-order calls return the raw ResponseBody, which
 * the caller must parse and close, while getPresaleInfo is converted into a Result.
 */
package store.api;

import com.torbedor.iReader.active.bean.PreSaleInfoBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;
import okhttp3.ResponseBody;

public interface PreSaleApi {

    /**
     * current_page and page_size are ints that Retrofit writes into the query string as text.
     */
    @GET("/store/presale/list")
    Call<ResponseBody> getPresaleList(@Header("X-ZY-Sign") String authKey,
                                     @Header("X-ZY-Client") String authToken,
                                     @Header("X-ZY-Timestamp") String timeStamp,
                                     @Query("current_page") int current_page,
                                     @Query("page_size") int page_size);

    @GET("/store/presale/info")
    Call<Result<PreSaleInfoBean>> getPresaleInfo(@Header("X-ZY-Sign") String authKey,
                                                 @Header("X-ZY-Client") String authToken,
                                                 @Header("X-ZY-Timestamp") String timeStamp,
                                                 @Query("id") String id,
                                                 @Query("book_id") String book_id);


    @FormUrlEncoded
    @POST("/store/presale/pre_order")
    Call<ResponseBody> preOrder(@Header("X-ZY-Sign") String authKey,
                               @Header("X-ZY-Client") String authToken,
                               @Header("X-ZY-Timestamp") String timeStamp,
                               @Field("book_id") String book_id,
                               @Field("book_name") String book_name,
                               @Field("voucher") String voucher);

}
