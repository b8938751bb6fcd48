/*
 * Retrofit interface for two GET calls on the book store server, each returning a Call over a
 * Result wrapper. Both calls send sign, client and timestamp values as X-ZY headers. The tags call
 * also sends its tags string as a query parameter and expects a list of Book back.
 */
package app.store;

import com.torbedor.iReader.nativeBookStore.model.InitialBooksBody;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.Book;

import java.util.ArrayList;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface BookStoreApi {
    @GET("/common/initial_books")
    Call<Result<InitialBooksBody>> fetchInitialBooks(@Header("X-ZY-Sign") String sign,
                                                     @Header("X-ZY-Client") String client,
                                                     @Header("X-ZY-Timestamp") String timestamp);

    @GET("/common/initial_books/save_tags")
    Call<Result<ArrayList<Book>>> saveTags(@Header("X-ZY-Sign") String sign,
                                           @Header("X-ZY-Client") String client,
                                           @Header("X-ZY-Timestamp") String timestamp,
                                           @Query("tags") String tags);

}
