/*
 * Fetches a paged list of recommended books from the service; bookType holds the fixed label
 * "RecommendBook" set in the constructor.
 */
package repository;

import mg.StoreBaseRepository;
import com.torbedor.iReader.nativeBookStore.model.RecommendBook;
import com.torbedor.iReader.nativeBookStore.model.Result;

import retrofit2.Call;

import org.jetbrains.annotations.NotNull;

public final class RecommendRepository extends StoreBaseRepository {
    @NotNull
    public final String bookType;

    public RecommendRepository() {
        bookType = "RecommendBook";
    }

    /**
     * 推荐书籍列表
     */
    @NotNull
    public final Call<Result<RecommendBook>> fetchLaunchBookList(int pageIndex, int pageSize) {
        // No header parameters are computed; only the page index and size are sent.
        return getService().getLaunchBookList(pageIndex, pageSize);
    }
}
