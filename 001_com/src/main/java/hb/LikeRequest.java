/*
 * Issues book language, like and recharge requests through RechargeService, which getServiceClass
 * names for the base class. Most methods copy their arguments into a string map under the wire
 * names, derive sign, client and timestamp headers from it with getHeaderParam, and call the
 * matching service method with both. getRechargeWays reads its values from app state instead of
 * from arguments. The charge-posting method builds no map or headers and sends everything as form
 * fields, taken from its arguments and from tracking helpers.
 */
package hb;

import network2.ApiServiceBase;
import app.sign.RequestHeaderParam;
import com.appsflyer.AppsFlyerLib;
import com.tencent.mmkv.MMKV;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.nativeBookStore.model.BooksLanguageBean;
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean;
import com.torbedor.iReader.nativeBookStore.model.RechargeWayListBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

import kf.SensorsStats;

import okhttp3.ResponseBody;

/**
 * 书籍、喜欢与充值相关的网络请求
 */
public class LikeRequest extends ApiServiceBase<RechargeService> {

    /**
     * 批量获取书籍语言信息
     *
     * @param bookIds 书籍ids
     */
    public Call<Result<List<BooksLanguageBean>>> getBooksLanguage(String bookIds) {
        Map<String, String> params = new HashMap<>();
        params.put("book_ids", bookIds);
        RequestHeaderParam headerParams = getHeaderParam(false, params);
        return getService().getBooksLanguage(headerParams.sign, headerParams.client, headerParams.timestamp,
                bookIds);
    }

    /**
     * 添加喜欢：书籍，或者评论
     *
     * @param type   类型
     * @param typeId 类型对应的id
     */
    public Call<ResponseBody> addBookLike(String type, int typeId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // typeId is turned into a string for the map but passed to the service as an int. Both end
        // up as the same text on the wire.
        params.put("type_id", String.valueOf(typeId));
        RequestHeaderParam headerParams = getHeaderParam(false, params);
        return getService().addBookLike(headerParams.sign, headerParams.client, headerParams.timestamp,
                type, typeId);
    }

    @Override
    public Class<RechargeService> getServiceClass() {
        return RechargeService.class;
    }

    /**
     * 获取充值列表
     *
     * @param source     当前页面标识
     * @param rechargeId 充值类型
     */
    public Call<Result<RechargeListBean>> getRechargeList(String source, int rechargeId) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        // The rechargeId argument is sent under the name recharge_type, both in the map and in the
        // query.
        params.put("recharge_type", String.valueOf(rechargeId));
        RequestHeaderParam headerParams = getHeaderParam(false, params);
        return getService().getRechargeList(headerParams.sign, headerParams.client, headerParams.timestamp,
                source, rechargeId);
    }

    /**
     * 获取支持的充值方式
     */
    public Call<Result<RechargeWayListBean>> getRechargeWays() {
        // Neither value comes from arguments. The source is read from the launch tracker, and the
        // deep-link source from the start_flag MMKV store.
        String source = launch.LaunchTracker.launchHelper.getSource();
        String deeplinkSource;
        try {
            deeplinkSource = MMKV.mmkvWithID("start_flag").decodeString("KEY_DEEPLINK_SOURCE");
        } catch (NullPointerException e) {
            deeplinkSource = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("deeplink_source", deeplinkSource);
        RequestHeaderParam headerParams = getHeaderParam(false, params);
        return getService().getRechargeWays(headerParams.sign, headerParams.client, headerParams.timestamp,
                source, deeplinkSource);
    }

    /**
     * 获取充值结果
     *
     * @param orderId 订单id
     */
    public Call<ResponseBody> getChargeResult(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        RequestHeaderParam headerParams = getHeaderParam(false, params);
        return getService().getChargeResult(headerParams.sign, headerParams.client,
                headerParams.timestamp, orderId);
    }

    /**
     * @param feeId            计费点id
     * @param btnType          充值类型
     * @param voucherId        券id
     * @param rechargePage     充值页面
     * @param token            token
     * @param builtInVoucherId 内置券id
     * @param clientItemId     开通vip相关信息
     * @param paymentTokenId   开通vip相关信息
     */
    public Call<ResponseBody> chargeCodapay(String feeId, int btnType, int voucherId, String rechargePage,
                                           String token, int builtInVoucherId, String clientItemId, String paymentTokenId) {
        String orderFrom = SensorsStats.getRechargeSource();
        String source = SensorsStats.getSource();
        // The flags are derived from the ids: any id above zero sets its flag to 1. For example,
        // voucherId 0 sends use_voucher 0, and voucherId 12 sends 1.
        int isUseVoucher = 0;
        if (voucherId > 0) {
            isUseVoucher = 1;
        }
        int isUseBuiltInVoucher = 0;
        if (builtInVoucherId > 0)
            isUseBuiltInVoucher = 1;
        String rechargePageKey = "";
        // The attribution id comes from the AppsFlyer SDK for the application context and is sent
        // as af_id. The device id from DeviceInfor.getAaid is sent as gaid.
        String afId = AppsFlyerLib.getInstance().getAppsFlyerUID(APP.getAppContext());

        // There is no getHeaderParam call here. The recharge source and SensorsStats source go out
        // as order_from and sub_source, and every value is passed as a form field in the order
        // RechargeService declares.
        return getService().chargeCodapay(feeId, btnType, voucherId, orderFrom, rechargePage,
                source, token, isUseVoucher, builtInVoucherId, isUseBuiltInVoucher, rechargePageKey,
                afId, clientItemId, paymentTokenId, DeviceInfor.getAaid());
    }

}
