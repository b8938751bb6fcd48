/*
 * Fetches a concise book detail from the store service in three calling styles, each passing the
 * same fixed arguments "0" and "1" after the book id. fetchBookDetail is the coroutine form,
 * returning either the result or the suspension marker through the given Continuation. The other
 * two return a Retrofit Call from different service methods, which the caller must execute or
 * enqueue.
 */
package repository;

import mg.StoreBaseRepository;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.read.detail.model.BookDetailBodyInRead;

import retrofit2.Call;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BookDetailRepository extends StoreBaseRepository {
    @Nullable
    public final Object fetchBookDetail(@NotNull String bookId, @NotNull Continuation<? super Result<BookDetailBodyInRead>> cont) {
        return getService()
                .getBookDetailConcise(bookId, "0", "1", cont);
    }

    @NotNull
    public final Call<Result<BookDetailBodyInRead>> observeBookDetail(@NotNull String bookid) {
        Intrinsics.checkNotNullParameter(bookid, "bookid");
        return getService()
                .getBookDetailConciseV2(bookid, "0", "1");
    }

    @NotNull
    public final Call<Result<BookDetailBodyInRead>> getBookDetailConcise(@NotNull String bookid) {
        Intrinsics.checkNotNullParameter(bookid, "bookid");
        return getService()
                .getBookDetailConciseCall(bookid, "0", "1");
    }
}
