package app.task;

import app.sign.RequestHeaderParam;

import java.util.HashMap;
import java.util.Map;

import response.ApiResponse;

import call.ApiCall;

import store.api.WelfareApi;

/**
 * Request builders for the campaign and tab endpoints of WelfareApi. Each call is signed with
 * RequestSigner.
 */
public class CampaignApi extends net.BaseApi<WelfareApi> {


    public ApiCall<ApiResponse> requestCampaignInfo(String campaignId) {

        Map<String, String> pra = new HashMap<>();
        // String.valueOf turns a null id into the text "null", so a null id is still signed under
        // campaign_id.
        pra.put("campaign_id", String.valueOf(campaignId));

        RequestHeaderParam params = net.RequestSigner.build(false, pra);
        ApiCall<ApiResponse> call = getService().getCampaignInfo(params.sign,
                params.client,
                params.timestamp,
                campaignId
        );
        return call;

    }

    public ApiCall<ApiResponse> requestTabs() {

        // No parameters, so the signature is built from a null map.
        RequestHeaderParam params = net.RequestSigner.build(false, null);
        ApiCall<ApiResponse> call = getService().getTabs(params.sign,
                params.client,
                params.timestamp
        );
        return call;

    }

    @Override
    public Class<WelfareApi> getServiceClass() {
        return WelfareApi.class;
    }

    public ApiCall<ApiResponse> requestTab(String tabId) {

        Map<String, String> pra = new HashMap<>();
        // As with campaign_id, a null tab id is signed as the text "null".
        pra.put("tab_id", String.valueOf(tabId));

        RequestHeaderParam params = net.RequestSigner.build(false, pra);
        ApiCall<ApiResponse> call = getService().getTab(params.sign,
                params.client,
                params.timestamp,
                tabId
        );
        return call;

    }

    public ApiCall<ApiResponse> receiveGift(String campaignId, String giftId) {

        Map<String, String> pra = new HashMap<>();
        // Unlike the other builders, both values are put into the map without any null or empty
        // check.
        pra.put("campaign_id", campaignId);
        pra.put("gift_id", giftId);

        RequestHeaderParam params = net.RequestSigner.build(false, pra);
        ApiCall<ApiResponse> call = getService().receiveCampaignGift(
                params.sign,
                params.client,
                params.timestamp,
                campaignId,
                giftId
        );
        return call;

    }

}
