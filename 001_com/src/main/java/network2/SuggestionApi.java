/*
 * Declares the Retrofit interface for the search-suggestion endpoint, which takes three signing
 * headers and two query values.
 */
package network2;

import com.torbedor.iReader.search.net.RearchSupportList;
import com.torbedor.iReader.search.net.Result;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface SuggestionApi {

    /**
     * Retrofit leaves out a header whose value is null. Example: word "abc" with maxSize 10
     * requests "/store/search/suggestion?keyword=abc&size=10" from the root of the base host.
     */
    @NotNull
    @GET("/store/search/suggestion")
    Call<Result<RearchSupportList>> searchSuggestion(@Header("X-ZY-Sign") @Nullable String sign,
                                                       @Header("X-ZY-Client") @Nullable String client,
                                                       @Header("X-ZY-Timestamp") @Nullable String timestamp,
                                                       @Query("keyword") @NotNull String word,
                                                       @Query("size") int maxSize);

}
