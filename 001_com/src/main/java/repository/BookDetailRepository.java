package repository;

import api.BaseRepository;
import mg.StoreApiService;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.read.detail.model.BookDetailBodyInRead;

import kk.rhythm;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Thin wrapper over StoreApiService; each call passes the same fixed "0" and "1" arguments after
 * the book id.
 */
public final class BookDetailRepository extends BaseRepository {
    /**
     * Suspending form: returns the result or the coroutine suspension marker, so the return type
     * is Object.
     */
    @Nullable
    public final Object fetchBookDetail(@NotNull String bookId, @NotNull Continuation<? super Result<BookDetailBodyInRead>> cont) {
        return ((StoreApiService) getApiService())
                .getBookDetailConciseWithComments(bookId, "0", "1", cont);
    }

    /**
     * Stream-based variant of the same request; the book id must be non-null.
     */
    @NotNull
    public final rhythm<Result<BookDetailBodyInRead>> observeBookDetail(@NotNull String bookid) {
        Intrinsics.checkNotNullParameter(bookid, "bookid");
        return ((StoreApiService) getApiService())
                .requestBookDetailConcise(bookid, "0", "1");
    }

    @NotNull
    public final rhythm<Result<BookDetailBodyInRead>> getBookDetailConcise(@NotNull String bookid) {
        Intrinsics.checkNotNullParameter(bookid, "bookid");
        return ((StoreApiService) getApiService())
                .getBookDetailConcise(bookid, "0", "1");
    }
}
