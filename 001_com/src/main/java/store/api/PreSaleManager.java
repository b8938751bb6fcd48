/*
 * Builds the signing headers for each presale call and forwards it to PreSaleApi. Each method puts
 * the request's own names and values in a map, passes it with false to getHeaderParam(), and sends
 * the returned sign, client and timestamp along with the same values. A parameter added to a call
 * has to go into both the map and the service call.
 */
package store.api;

import com.torbedor.iReader.active.bean.PreSaleInfoBean;
import com.torbedor.iReader.nativeBookStore.model.Result;


import java.util.HashMap;
import java.util.Map;

import app.sign.RequestHeaderParam;
import retrofit2.Call;
import okhttp3.ResponseBody;

public class PreSaleManager extends network2.ApiServiceBase<PreSaleApi> {

    @Override
    public Class<PreSaleApi> getServiceClass() {
        return PreSaleApi.class;
    }


    public Call<ResponseBody> getPresaleList(int current_page, int page_size) {
        Map<String, String> params = new HashMap<>();
        params.put("current_page", String.valueOf(current_page));
        params.put("page_size", String.valueOf(page_size));
        RequestHeaderParam param = getHeaderParam(false, params);
        return getService().getPresaleList(param.sign, param.client, param.timestamp,
                current_page, page_size);
    }


    public Call<Result<PreSaleInfoBean>> getPresaleInfo(String id, String book_id) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null id or book_id into the text "null" in the map, while
        // Retrofit leaves a null query value out of the request.
        params.put("id", String.valueOf(id));
        params.put("book_id", String.valueOf(book_id));
        RequestHeaderParam param = getHeaderParam(false, params);
        return getService().getPresaleInfo(param.sign, param.client, param.timestamp,
                id, book_id);
    }


    public Call<ResponseBody> preOrder(String book_id, String book_name, String voucher) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", String.valueOf(book_id));
        params.put("book_name", String.valueOf(book_name));
        // voucher goes in unchanged, so a null voucher stays null in the map.
        params.put("voucher", voucher);
        RequestHeaderParam param = getHeaderParam(false, params);
        return getService().preOrder(param.sign, param.client, param.timestamp,
                book_id, book_name, voucher);
    }

}
