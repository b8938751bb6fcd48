package repository;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.Successful;
import com.torbedor.read.kt.model.SuccessfulInt;

import http.Call;
import app.sign.RequestHeaderParam;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Each method puts the same values it sends into the map for buildRequestParam, with numbers
 * turned into strings.
 */
public final class PopupRepository extends BaseRepository {

    /**
     * 投放答题
     */
    @NotNull
    public final Call<Result<SuccessfulInt>> submitAnswer(int answerId, @NotNull String content) {
        // A HashMap is used, so key order in this map is not fixed.
        Map<String, String> map = new HashMap<>();
        map.put("answer_id", String.valueOf(answerId));
        map.put("content", content);
        RequestHeaderParam param = buildRequestParam(false, map);
        return ((StoreApi) storeApi()).submitAnswer(param.sign, param.client, param.timestamp, answerId, content);
    }

    /**
     * 弹窗展现数据获取
     */
    @NotNull
    public final Call<Result<Successful>> fetchPopup(@NotNull String pop_id) {
        Map<String, String> map = new HashMap<>();
        map.put("pop_id", pop_id);
        RequestHeaderParam param = buildRequestParam(false, map);
        return ((StoreApi) storeApi()).getPopupList(param.sign, param.client, param.timestamp, pop_id);
    }
}
