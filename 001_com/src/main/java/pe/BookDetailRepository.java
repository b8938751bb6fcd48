/*
 * Builds Retrofit calls to the book store service for three requests: a detail request keyed by a
 * book id plus an optional id list and paging, a single book's detail with comments, and a paged
 * chapter list. Each method puts its request values as strings into a map and hands the map to
 * getHeaderParam from the base repository to get sign, client and timestamp. It then passes the
 * same values as separate arguments to the service. The header sees only the map and the request
 * sees only the arguments, so a parameter added to one must be added to the other.
 */
package pe;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.bookdetail.model.BookChapterListBean;
import com.torbedor.read.kt.model.BookDetail;
import com.torbedor.read.kt.model.NewBookDetailBean;

import kotlin.jvm.internal.Intrinsics;

import app.sign.RequestHeaderParam;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

import mg.StoreBaseRepository;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BookDetailRepository extends StoreBaseRepository {
    
    /**
     * 获取书籍详情
     * 
     * @Param: [book_id] 书籍id
     * @Param: [book_ids] 书籍ids
     */
    @NotNull
    public final Call<Result<NewBookDetailBean>> getNewBookDetail(@NotNull final String book_id, @Nullable final ArrayList<Integer> book_ids, @NotNull final String info_id, @NotNull final String info_type, final int page, final int size){
        Intrinsics.checkNotNullParameter(book_id, "book_id");
        Intrinsics.checkNotNullParameter(info_id, "info_id");
        Intrinsics.checkNotNullParameter(info_type, "info_type");
        final HashMap<String, String> params = new HashMap<>();
        // A null id list leaves this empty, so the book_ids key is always sent; a list holding 3
        // and 7 is joined to "3,7" and used in both the map and the call.
        String book_ids_str = "";
        if (null != book_ids){
            String join = android.text.TextUtils.join(",", book_ids);
            book_ids_str = join == null ? "" : join;
        }
        params.put("book_id", book_id);
        params.put("book_ids", book_ids_str);
        params.put("info_id", info_id);
        params.put("info_type", info_type);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        final RequestHeaderParam header = getHeaderParam(false, params);
        return getService().getBookList(header.sign, header.client, header.timestamp, book_id, book_ids_str, info_id, info_type, page, size);
    }

    /**
     * Handles an omitted argument: bit 2 of mask marks with_comments as omitted, so mask 2 sends
     * "3" and mask 0 keeps the caller's value, before delegating to getBookDetailWithComments.
     */
    public static Call getNewBookDetailDefault(BookDetailRepository repository, String book_id, String with_comments, int mask, Object marker) {
        if ((mask & 2) != 0) {
            with_comments = "3";
        }

        return repository.getBookDetailWithComments(book_id, with_comments);
    }

    @NotNull
    public  final Call<Result<BookDetail>> getBookDetailWithComments(@NotNull final String book_id, @NotNull final String comments){
        Intrinsics.checkNotNullParameter(book_id, "book_id");
        Intrinsics.checkNotNullParameter(comments, "comments");
        final HashMap<String, String> params = new HashMap<>();
        params.put("book_id", book_id);
        // with_chapters and need_reply are fixed here, and the literals "0" and "1" passed to the
        // service below must match these map entries.
        params.put("with_chapters", "0");
        params.put("with_comments", comments);
        params.put("need_reply", "1");
        final RequestHeaderParam header = getHeaderParam(false, params);
        return getService().getBookDetail(header.sign, header.client, header.timestamp, book_id, "0", comments, "1");
    }

    @NotNull
    public final Call<Result<BookChapterListBean>> getBookChapterList(final int book_id, final int page, final int size){
        final HashMap<String, String> params = new HashMap<>();
        // The int id is turned into a string only for the map; the service still receives the int.
        params.put("book_id", String.valueOf(book_id));
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        final RequestHeaderParam header = getHeaderParam(false, params);
        return getService().getBookChapters(header.sign, header.client, header.timestamp, book_id, page, size);
    }
}
