/*
 * Builds store requests about popups: fetching popup info and lists, reporting a shown popup,
 * claiming a popup gift, saving preferred tags and fetching book recommendations. Most calls sign
 * their parameters through getHeaderParam and pass sign, client and timestamp along with the same
 * values.
 */
package mg;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.PopupBean;
import com.torbedor.read.kt.model.PopupInfoBeanV2;
import com.torbedor.read.kt.model.RecommendByBooKBody;
import com.torbedor.read.kt.model.Successful;

import app.sign.RequestHeaderParam;
import retrofit2.Call;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PopupRepository extends StoreBaseRepository {

    @NotNull
    public final Call<Result<PopupInfoBeanV2>> getPopupInfoV2(int extra) {
        // The header parameters are built and discarded; the call itself takes only the fixed "0"
        // and extra.
        getHeaderParam(false, null);
        return getService().getPopupInfoV2("0", extra);
    }

    @NotNull
    public final Call<Result<Successful>> reportPopup( @NotNull String pop_id,  @Nullable String book_id) {
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("pop_id", pop_id);
        // book_id enters the signed map only when present, and the same null test picks the
        // endpoint that carries it.
        if (book_id != null){
            bodyMap.put("book_id", book_id);
        }
        RequestHeaderParam paramObj = getHeaderParam(false, bodyMap);
        if (book_id == null){
            return getService().reportPopup(paramObj.sign,
                    paramObj.client, paramObj.timestamp, pop_id);
        } else {
            return getService().reportPopupWithBook(paramObj.sign,
                    paramObj.client, paramObj.timestamp, pop_id, book_id);
        }

    }

    public static Call reportPopup(PopupRepository repository, String popId, String bookId, int mask, Object marker) {
        // When bit value 2 of mask is set the book id is dropped, so the endpoint without a book
        // is used; marker is ignored.
        if ((mask & 2) != 0) {
            bookId = null;
        }
        return repository.reportPopup(popId, bookId);
    }

    @NotNull
    public final Call<Result<Successful>> drawPopupGift(@NotNull String pop_id, @NotNull String gift_id) {
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("pop_id", pop_id);
        bodyMap.put("gift_id", gift_id);
        RequestHeaderParam paramObj = getHeaderParam(false, bodyMap);
        return getService().receivePopupGift(paramObj.sign,
                paramObj.client, paramObj.timestamp, pop_id, gift_id);
    }

    @NotNull
    public final Call<Result<Successful>> reportTags(@NotNull String tags) {
        // A one-entry map, so only tags is signed.
        RequestHeaderParam paramObj = getHeaderParam(false, MapsKt.mapOf(new Pair<>("tags", tags)));
        return getService().setPreferTags(paramObj.sign,
                paramObj.client, paramObj.timestamp, tags
        );
    }

    @NotNull
    public final Call<Result<List<PopupBean>>> getPopupList(@Nullable String book_id) {
        // A null book id is signed as an empty string, yet null itself is passed to the service.
        RequestHeaderParam paramObj = getHeaderParam(false, MapsKt.mapOf(new Pair<>("book_id", book_id == null ? "" : book_id)));
        return getService().getPopupList(paramObj.sign, paramObj.client, paramObj.timestamp, book_id);
    }

    @Nullable
    public final Object getRecommendByBook(@NotNull String book_id,int operateType, int size,  @NotNull Continuation<? super Result<RecommendByBooKBody>> continuation) {
        // No header parameters are built for this call.
        return getService().getRecommendByBookPage(book_id,operateType, size, continuation);
    }
}
