/*
 * Builds network requests for user, configuration, A/B test, sharing, welfare and reward endpoints
 * on the service from StoreBaseRepository. Most methods first pass the request's parameters, as
 * strings, to getHeaderParam. They then hand the returned sign, client and timestamp to the
 * service method together with the same values. Methods returning Call leave execution to the
 * caller, while methods taking a Continuation pass it to the service's suspending call. The static
 * $default methods supply default arguments chosen by a bit mask.
 */
package repository;

import mg.StoreApiService;
import mg.StoreBaseRepository;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.ABTestBodyItem;
import com.torbedor.read.kt.model.AbTestBody;
import com.torbedor.read.kt.model.AdReportBody;
import com.torbedor.read.kt.model.BookInfo;
import com.torbedor.read.kt.model.CommonConfigBean;
import com.torbedor.read.kt.model.DotConfigBean;
import com.torbedor.read.kt.model.PagedDataListItemBean;
import com.torbedor.read.kt.model.UserBodyV2;
import com.torbedor.read.kt.model.WelfarePageBody;
import com.torbedor.read.kt.opt.activity.model.OptActivityRewardBody;

import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import retrofit2.Call;
import app.sign.RequestHeaderParam;
import kotlin.Pair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConfigRepository extends StoreBaseRepository {

    /**
     * Bit 1 replaces conf_name with "", bit 2 replaces source with "", and bit 4 replaces version
     * with 1. Example: mask 5 sends conf_name "", the given source and version 1.
     */
    public static Call fetchCommonConfig$default(ConfigRepository repository, String conf_name, String source, int version, int mask, Object unused) {
        return repository.fetchCommonConfig((mask & 1) != 0 ? "" : conf_name, (mask & 2) != 0 ? "" : source, (mask & 4) != 0 ? 1 : version);
    }

    /**
     * 获取用户信息
     */
    @NotNull
    public final Call<Result<UserBodyV2>> fetchUser() {
        // The only call in this class that passes true to getHeaderParam; no extra parameters are
        // added.
        RequestHeaderParam param = getHeaderParam(true, null);
        return getService().getUserInfoV2(param.sign, param.client, param.timestamp);
    }

    /**
     * 打点配置
     */
    @NotNull
    public final Call<Result<DotConfigBean>> fetchDotConfig() {
        RequestHeaderParam param = getHeaderParam(false, null);
        return getService().getRedDotConfig(param.sign, param.client, param.timestamp);
    }

    /**
     * AB 测试配置
     */
    @NotNull
    public final Call<Result<AbTestBody>> fetchAbTest() {
        RequestHeaderParam param = getHeaderParam(false, null);
        return getService().getAbTestConfig(param.sign, param.client, param.timestamp);
    }

    /**
     * 提交开关状态
     */
    @Nullable
    public final Object fetchSwitch(int type, @NotNull Continuation<? super Result<Object>> continuation) {
        // The switch type enters the header map as a decimal string while the service receives the
        // int. The returned Object is the suspending call's result or its suspension marker.
        RequestHeaderParam param = getHeaderParam(false, MapsKt.mapOf(new Pair<>("switch", String.valueOf(type))));
        return getService().reportSign(param.sign, param.client, param.timestamp, type, continuation);
    }

    /**
     * 公共配置接口
     */
    @NotNull
    public final Call<Result<CommonConfigBean>> fetchCommonConfig(@NotNull String conf_name, @NotNull String source, int version) {
        // The four map entries are the same values, in string form, as the version, source,
        // conf_name and model arguments of the call below.
        RequestHeaderParam param = getHeaderParam(false,
                MapsKt.mapOf(new Pair<>("version", String.valueOf(version)), new Pair<>("source", source),
                new Pair<>("conf_name", conf_name), new Pair<>("model_name", DeviceInfor.getModelName())));
        StoreApiService storeApi = getService();
        String model = DeviceInfor.getModelName();
        return storeApi.getCommonConfig(
                param.sign,
                param.client,
                param.timestamp,
                version,
                source,
                conf_name,
                model
        );
    }

    public static Object fetchTestList$default(ConfigRepository repository, String api, Continuation continuation, int mask, Object unused) {
        // Bit 1 of the mask replaces api with "".
        return repository.fetchTestList((mask & 1) != 0 ? "" : api, continuation);
    }

    /**
     * 测试ab配置
     */
    @Nullable
    public final Object fetchTestList(@NotNull String api, @NotNull Continuation<? super Result<List<ABTestBodyItem>>> continuation) {
        // Unlike most methods here, no header parameters are computed; only the api string and the
        // continuation reach the service.
        return getService().getAbTestWithoutLog(api, continuation);
    }

    public static Call fetchChannelBooks$default(ConfigRepository repository, String channel_fb_id, int current_page, int page_size, int mask, Object unused) {
        // channel_fb_id has no default, and bit 1 is never tested. Bit 2 sets current_page to 1
        // and bit 4 sets page_size to 10.
        return repository.fetchChannelBooks(channel_fb_id, (mask & 2) != 0 ? 1 : current_page, (mask & 4) != 0 ? 10 : page_size);
    }

    /**
     * 根据频道Id获取频道下书籍
     */
    @NotNull
    public final Call<Result<PagedDataListItemBean<BookInfo>>> fetchChannelBooks(@NotNull String channel_fb_id, int current_page, int page_size) {
        // The header map carries the channel id and both paging values as strings, matching the
        // three values passed to getFbAds.
        RequestHeaderParam param = getHeaderParam(false,
                MapsKt.mapOf(new Pair<>("channel_fb_id", channel_fb_id),
                new Pair<>("current_page", String.valueOf(current_page)), new Pair<>("page_size", String.valueOf(page_size))));
        return getService().getFbAds(param.sign, param.client, param.timestamp, channel_fb_id, current_page, page_size);
    }

    /**
     * 分享裂变
     */
    @NotNull
    public final Call<Result<Object>> fetchShareInvite(@NotNull String sharedBy, @NotNull String activityId) {
        // A LinkedHashMap keeps the keys in insertion order: share_user, activity_id, aaid,
        // device_id.
        Map<String, String> maps = new LinkedHashMap<>();
        maps.put("share_user", sharedBy);
        maps.put("activity_id", activityId);
        // The ids are read once into locals, so the header map and the service call receive the
        // same values.
        String aaid = DeviceInfor.getAaid();
        String deviceId = DeviceInfor.getDeviceId();
        maps.put("aaid", aaid);
        maps.put("device_id", deviceId);
        RequestHeaderParam param = getHeaderParam(false, maps);
        return getService().reportShare(param.sign, param.client, param.timestamp, sharedBy, activityId, aaid, deviceId);
    }

    /**
     * 福利界面
     */
    @Nullable
    public final Object fetchWelfarePage(@NotNull Continuation<? super Result<WelfarePageBody>> continuation) {
        RequestHeaderParam param = getHeaderParam(false, null);
        return getService().getWelfarePage(param.sign, param.client, param.timestamp, continuation);
    }

    /**
     * 广告数据
     */
    @Nullable
    public final Object fetchAdReport(int adId, @NotNull Continuation<? super Result<AdReportBody>> continuation) {
        // The ad id goes into the header map as a decimal string and is sent to the service as an
        // int.
        RequestHeaderParam param = getHeaderParam(false, MapsKt.mapOf(new Pair<>("ad_id", String.valueOf(adId))));
        return getService().reportWelfareAd(param.sign, param.client, param.timestamp, adId, continuation);
    }

    public static Object fetchAbTestInfo$default(ConfigRepository repository, String version, Continuation continuation, int mask, Object unused) {
        // Bit 1 replaces version with ""; nothing else has a default.
        return repository.fetchAbTestInfo((mask & 1) != 0 ? "" : version, continuation);
    }

    /**
     * ab 配置
     */
    @Nullable
    public final Object fetchAbTestInfo(@NotNull String version, @NotNull Continuation<? super Result<List<ABTestBodyItem>>> continuation) {
        return getService().getAbTestV2(version, continuation);
    }

    public static Object fetchGift$default(ConfigRepository repository, String eventType, String adType, String adid, Continuation continuation, int mask, Object unused) {
        // Only eventType has a default (""); adType and adid are nullable and passed through as
        // given.
        return repository.fetchGift((mask & 1) != 0 ? "" : eventType, adType, adid, continuation);
    }

    /**
     * 获取奖品
     */
    @Nullable
    public final Object fetchGift(@NotNull String eventType, @Nullable String adType, @Nullable String adid,
            @NotNull Continuation<? super Result<OptActivityRewardBody>> continuation) {
        // No header parameters are computed; the three strings go directly to drawGift.
        return getService().drawGift(eventType, adType, adid, continuation);
    }
}
