/*
 * Retrofit callback for a raw ResponseBody call that keeps a reference to the store home-page
 * adapter; both onResponse and onFailure have empty bodies, so neither outcome touches the
 * adapter.
 */
package cb;

import com.torbedor.iReader.nativeBookStore.adapter.StoreHomePageRVAdapter;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreHomeCallback implements Callback<ResponseBody> {
    public final StoreHomePageRVAdapter adapter;

    public StoreHomeCallback(StoreHomePageRVAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }
}
