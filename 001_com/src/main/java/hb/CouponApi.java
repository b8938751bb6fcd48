/*
 * Wraps the coupon list and gift claim endpoints for callers. Each public method copies its
 * arguments into a string map, has getHeaderParam build sign, client and timestamp from that map,
 * and passes those three values plus the raw arguments to the Retrofit method of the service that
 * getService() returns. getServiceClass tells the base class which interface that is.
 */
package hb;

import network2.ApiServiceBase;
import app.sign.RequestHeaderParam;
import com.torbedor.iReader.nativeBookStore.model.CouponPageBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class CouponApi extends ApiServiceBase<CouponService> {

    /**
     * 获取券列表
     *
     * @param currentPage 当前页
     * @param pageSize    每页记录数
     * @param useStatus   使用状态
     */
    public Call<Result<CouponPageBean>> getCoupons(
            int currentPage, int pageSize, int useStatus) {
        // The keys match the query names the request sends, so the header values are built from
        // the same pairs the request carries.
        Map<String, String> params = new HashMap<>();
        params.put("current_page", String.valueOf(currentPage));
        params.put("page_size", String.valueOf(pageSize));
        params.put("use_status", String.valueOf(useStatus));
        RequestHeaderParam headerParams = getHeaderParam(false, params);
        return getService().getCoupons(headerParams.sign, headerParams.client, headerParams.timestamp,
                currentPage, pageSize, useStatus);
    }

    @Override
    public Class<CouponService> getServiceClass() {
        return CouponService.class;
    }

    /**
     * 领取礼物
     *
     * @param giftType   礼物类型
     * @param giftAmount 礼物数量
     * @param type       礼物键
     */
    public Call<Result<ResultStatus>> obtainGift(String giftType, String giftAmount, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("gift_type", giftType);
        params.put("gift_amount", giftAmount);
        params.put("gift_key", type);

        // Unlike the other wrappers here, this one passes true as the first getHeaderParam
        // argument. The type argument is sent under the name gift_key.
        RequestHeaderParam headerParams = getHeaderParam(true, params);
        return getService().obtainGift(headerParams.sign, headerParams.client, headerParams.timestamp,
                giftType, giftAmount, type);
    }
}
