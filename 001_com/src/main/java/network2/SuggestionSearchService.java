/*
 * Exposes the suggestion call through the shared, lazily built SuggestionApi proxy.
 */
package network2;

import com.torbedor.iReader.search.net.RearchSupportList;
import com.torbedor.iReader.search.net.Result;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

public final class SuggestionSearchService extends SuggestionServiceBase{

    @NotNull
    public final Call<Result<RearchSupportList>> searchSuggestion(@NotNull String sign, @NotNull String client, @NotNull String timestamp, @NotNull String word, int maxSize){
        // Returns an unexecuted Call; the caller must execute or enqueue it, and enqueued
        // callbacks run on the main thread.
        return getService().searchSuggestion(sign, client, timestamp, word, maxSize);
    }
}
