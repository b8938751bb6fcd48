/*
 * Requests one page of category books filtered by tags and status, signing the same parameters
 * that it passes to the service.
 */
package mg;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.CategoryBookList;

import app.sign.RequestHeaderParam;
import retrofit2.Call;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class CategoryRepository extends StoreBaseRepository {

    @NotNull
    public final Call<Result<CategoryBookList>> getCategoryBooks(@NotNull String category_ids, @NotNull String filter_tags, @NotNull String filter_status, int page, int per_page) {
        // The map feeds getHeaderParam for sign, client and timestamp and holds the same values as
        // the call arguments; page and per_page are stored under current_page and page_size.
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("category_ids", category_ids);
        bodyMap.put("filter_tags", filter_tags);
        bodyMap.put("filter_status", filter_status);
        bodyMap.put("current_page", String.valueOf(page));
        bodyMap.put("page_size", String.valueOf(per_page));
        RequestHeaderParam paramObj = getHeaderParam(false, bodyMap);
        return getService().getBaseCategoryBooksCall(paramObj.sign,
                paramObj.client, paramObj.timestamp,category_ids, filter_tags, filter_status, page, per_page);
    }
}
