/*
 * Builds Retrofit calls against WelfareApi for campaign info, welfare tabs, a single tab and gift
 * claims, without executing them. Each method puts its request fields in a map and passes the map
 * to getHeaderParam(false, map) to get a sign, client and timestamp. It then passes those values,
 * with the same fields, to the service method. The caller must execute or enqueue the returned
 * Call.
 */
package app.task;

import app.sign.RequestHeaderParam;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

import store.api.WelfareApi;

import network2.ApiServiceBase;

public class CampaignApi extends ApiServiceBase<WelfareApi> {


    public Call<ResponseBody> requestCampaignInfo(String campaignId) {

        Map<String, String> pra = new HashMap<>();
        // String.valueOf on a null id stores the text "null" in the signed map, while the service
        // call receives null itself.
        pra.put("campaign_id", String.valueOf(campaignId));

        RequestHeaderParam params = getHeaderParam(false, pra);
        Call<ResponseBody> call = getService().getCampaignInfo(params.sign,
                params.client,
                params.timestamp,
                campaignId
        );
        return call;

    }

    public Call<ResponseBody> requestTabs() {

        // This request has no fields, so null is passed where the map would go.
        RequestHeaderParam params = getHeaderParam(false, null);
        Call<ResponseBody> call = getService().getWelfareInit(params.sign,
                params.client,
                params.timestamp
        );
        return call;

    }

    @Override
    public Class<WelfareApi> getServiceClass() {
        return WelfareApi.class;
    }

    public Call<ResponseBody> requestTab(String tabId) {

        Map<String, String> pra = new HashMap<>();
        pra.put("tab_id", String.valueOf(tabId));

        RequestHeaderParam params = getHeaderParam(false, pra);
        Call<ResponseBody> call = getService().getWelfareList(params.sign,
                params.client,
                params.timestamp,
                tabId
        );
        return call;

    }

    public Call<ResponseBody> receiveGift(String campaignId, String giftId) {

        Map<String, String> pra = new HashMap<>();
        // Both ids go into the signed map and then, in this order, into drawCampaignGift.
        pra.put("campaign_id", campaignId);
        pra.put("gift_id", giftId);

        RequestHeaderParam params = getHeaderParam(false, pra);
        Call<ResponseBody> call = getService().drawCampaignGift(
                params.sign,
                params.client,
                params.timestamp,
                campaignId,
                giftId
        );
        return call;

    }

}
