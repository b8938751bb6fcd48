/*
 * Sends requests for submitting an answer and for fetching popup data. Each method first builds a
 * string map of its parameters for getHeaderParam, then calls the service with the resulting sign,
 * client and timestamp plus the raw values.
 */
package repository;

import mg.StoreApiService;
import mg.StoreBaseRepository;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.Successful;
import com.torbedor.read.kt.model.SuccessfulInt;

import retrofit2.Call;
import app.sign.RequestHeaderParam;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class PopupRepository extends StoreBaseRepository {

    /**
     * 投放答题
     */
    @NotNull
    public final Call<Result<SuccessfulInt>> submitAnswer(int answerId, @NotNull String content) {
        // The map holds the answer id as a decimal string and the content unchanged, while the
        // service receives the int id.
        Map<String, String> map = new HashMap<>();
        map.put("answer_id", String.valueOf(answerId));
        map.put("content", content);
        RequestHeaderParam param = getHeaderParam(false, map);
        return ((StoreApiService) getService()).submitAnswer(param.sign, param.client, param.timestamp, answerId, content);
    }

    /**
     * 弹窗展现数据获取
     */
    @NotNull
    public final Call<Result<Successful>> fetchPopup(@NotNull String pop_id) {
        // Only pop_id goes into the header map and the request.
        Map<String, String> map = new HashMap<>();
        map.put("pop_id", pop_id);
        RequestHeaderParam param = getHeaderParam(false, map);
        return ((StoreApiService) getService()).getPopupList(param.sign, param.client, param.timestamp, pop_id);
    }
}
