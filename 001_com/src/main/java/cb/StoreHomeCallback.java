package cb;

import com.torbedor.iReader.nativeBookStore.adapter.StoreHomePageRVAdapter;

import network.Callback;
import network.Call;
import network.Response;

import apimodel.ApiResponse;

/**
 * Callback for store home requests. Both the reply and the failure are ignored, so using it has no
 * effect on the adapter.
 */
public class StoreHomeCallback implements Callback<ApiResponse> {
    public final StoreHomePageRVAdapter adapter;

    public StoreHomeCallback(StoreHomePageRVAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {
    }
}
