/*
 * Builds the Retrofit calls for BookStoreApi, filling the three X-ZY headers from getHeaderParam
 * before each request. The methods only create Call objects; nothing is sent until the caller
 * executes or enqueues them.
 */
package app.store;

import com.torbedor.iReader.nativeBookStore.model.InitialBooksBody;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.Book;

import network2.ApiServiceBase;
import retrofit2.Call;
import app.sign.RequestHeaderParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookStoreService extends ApiServiceBase<BookStoreApi> {

    @Override
    public Class<BookStoreApi> getServiceClass() {
        return BookStoreApi.class;
    }

    public Call<Result<ArrayList<Book>>> saveTags(String tags) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("tags", tags);
        // The tags go into the parameter map so the header values are built with them; the same
        // string is also sent as the query parameter.
        RequestHeaderParam requestHeaderParam = getHeaderParam(false,postParams);
        return getService().saveTags(requestHeaderParam.sign,
                requestHeaderParam.client, requestHeaderParam.timestamp, tags);
    }

    public Call<Result<InitialBooksBody>> fetchInitialBooks() {
        // This request takes no parameters, so null is passed as the map.
        RequestHeaderParam requestHeaderParam = getHeaderParam(false,null);
        return getService().fetchInitialBooks(requestHeaderParam.sign,
                requestHeaderParam.client, requestHeaderParam.timestamp);
    }

}
