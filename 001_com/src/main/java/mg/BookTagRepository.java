package mg;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.BookInfoTag;

import retrofit2.Call;

/** The tags of shelf books, asked for all books at once (ids joined in one string). */
public final class BookTagRepository extends StoreBaseRepository {

    public final Call<Result<BookInfoTag>> getBookTags(String bookIds) {
        return getService().getBookTags(bookIds);
    }
}
