/*
 * Runs the VIP purchase screen's network work and reports every outcome to one
 * VipPurchaseCallback. loadVipPage fetches the product page and stores the parsed result in data,
 * which getProduct later reads by position. loadChargeInfo fetches charge info for a fee id and
 * rewrites its payload before handing it on. pollOrder and handlePollResult, together with
 * OrderPollListener and Retry, poll an order url every RETRY_DELAY_MS. Polling continues until the
 * server reports a final status or the attempt count passes MAX_RETRIES.
 */
package v7;

import com.torbedor.iReader.app.URL;
import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RequestUtil;

import org.json.JSONObject;

import com.torbedor.iReader.app.APP;

import googleplay.FeeGooglePlay;

public class VipChargeManager {

    /**
     * Delay before each re-poll, shared by handlePollResult and OrderPollListener.
     */
    public static final long RETRY_DELAY_MS = 3000;
    /**
     * pollOrder stops once the attempt number exceeds this value. A chain started at 1 polls at 1,
     * 2 and 3, and the call with 4 reports STATUS_RETRY_EXHAUSTED without sending a request.
     */
    public static final int MAX_RETRIES = 3;
    public VipPurchaseCallback callback;
    /**
     * Set only by handleVipPage. It stays null until a page load reaches that method and is set to
     * null when the body can't be parsed.
     */
    public VipPageData data;

    public VipChargeManager(VipPurchaseCallback callback) {
        this.callback = callback;
    }

    /**
     * Hands the retry of failed Google Play payments to APP.execute instead of calling it directly
     * here.
     */
    public void retryPayments() {
        APP.execute(new Runnable() {
            @Override
            public void run() {
                FeeGooglePlay.getInstance().retryFailedPayments();
            }
        });
    }

    /**
     * The loading callback fires before the request is sent. On status 0 the owner still receives
     * onSubscriptionChanged and onLoadComplete; on status 5 the response goes to handleVipPage.
     */
    public void loadVipPage(boolean isSubscribed) {
        callback.onLoadingChanged(isSubscribed);
        String url = URL.rewrite("https://api.bookstore.example/account/charge/vip");
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int status, Object result) {
                switch (status) {
                    case 0:
                        callback.onSubscriptionChanged(isSubscribed);
                        callback.onLoadComplete();
                        break;
                    case 5:
                        String responseStr = (String) result;
                        handleVipPage(responseStr, isSubscribed);
                        break;
                }
            }

        });
    }


    /**
     * Stores the parsed body in data, so onVipInfoLoaded can receive null when VipPageData.parse
     * fails. Only a response that isn't JSON reaches the catch, which ends loading with
     * onLoadComplete.
     */
    private void handleVipPage(String responseStr, boolean isSubscribed) {
        try {
            JSONObject json = new JSONObject(responseStr);
            LOG.I("vipPageData", "response code=" + json.optInt("code"));
            data = VipPageData.parse(json.optJSONObject("body"));
            callback.onSubscriptionChanged(isSubscribed);
            callback.onVipInfoLoaded(data);
        } catch (Exception e) {
            callback.onLoadComplete();
        }
    }

    /**
     * onLoadStarted fires before the request. Status 0 reports onFailure. Status 5 reports
     * onChargeInfoLoaded before the payload is parsed, so the owner hears of the load even if
     * handlePayload then fails. passive is only carried through to onPayloadLoaded.
     */
    public void loadChargeInfo( final boolean passive, String feeId) {
        String feeIdStr = "&fee_id=" + feeId;
        final String url = URL.rewrite("https://api.bookstore.example" + "/account/charge/info/android" + "?recharge_type=36" + feeIdStr);
        callback.onLoadStarted();
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int status, Object result) {
                switch (status) {
                    case 0:
                        callback.onFailure();
                        break;

                    case 5:
                        String responseStr = (String) result;
                        callback.onChargeInfoLoaded();
                        handlePayload(passive, responseStr);

                        break;
                }
            }
        });
    }


    /**
     * Replaces body's PayLoad string with a new JSON string that keeps only feeId, user, orderId
     * and, when non-empty, amount. For example,
     * {"feeId":"f","user":"u","orderId":"o","amount":"9.99","x":1} becomes
     * {"feeId":"f","user":"u","orderId":"o","amount":"9.99"}. Values are concatenated as plain
     * text.
     */
    private void handlePayload(boolean passive, String responseStr) {
        try {
            JSONObject json = new JSONObject(responseStr);
            json.optInt("code");
            JSONObject body = json.optJSONObject("body");
            // A missing body makes this line throw, and the outer catch turns that into onFailure.
            String payload = body.optString("PayLoad");
            if (!TextUtils.isEmpty(payload)) {
                try {
                    // If PayLoad isn't valid JSON, the inner catch keeps the original string and
                    // onPayloadLoaded still runs.
                    JSONObject payloadJson = new JSONObject(payload);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("{\"feeId\":\"");
                    buffer.append(payloadJson.optString("feeId"));
                    buffer.append("\",");
                    buffer.append("\"user\":\"");
                    buffer.append(payloadJson.optString("user"));
                    buffer.append("\",");
                    buffer.append("\"orderId\":\"");
                    buffer.append(payloadJson.optString("orderId"));

                    String amount = payloadJson.optString("amount");
                    if (!TextUtils.isEmpty(amount)) {
                        buffer.append("\",");
                        buffer.append("\"amount\":\"");
                        buffer.append(amount);
                    }
                    buffer.append("\"}");
                    body.put("PayLoad", buffer.toString());
                } catch (Exception e) {
                }
            }
            callback.onPayloadLoaded(passive, body);

        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }

    /**
     * Returns null when no page has loaded, when the page had no items, or when position is at or
     * past the end of the list.
     */
    public VipProduct getProduct(int position) {
        if (data != null && data.getProducts() != null && data.getProducts().size() > position) {
            return data.getProducts().get(position);
        }
        return null;
    }

    /**
     * The counter rises by one with each re-poll. Any value above MAX_RETRIES ends the chain with
     * STATUS_RETRY_EXHAUSTED.
     */
    void pollOrder(String url, int retriesLeft) {
        if (retriesLeft > MAX_RETRIES) {
            callback.onPayStatus(VipPurchaseCallback.STATUS_RETRY_EXHAUSTED);
            return;
        }

        RequestUtil.onGetData(false, url, new OrderPollListener(this, url, retriesLeft));
    }

    /**
     * Reads body.status: 1 reports STATUS_SUCCESS and 0 schedules another poll after
     * RETRY_DELAY_MS. Any other value, bad JSON or a missing body reports STATUS_ERROR.
     */
    void handlePollResult(String url, String responseStr, int retriesLeft) {
        try {
            JSONObject json = new JSONObject(responseStr);
            JSONObject body = json.optJSONObject("body");
            int status = body.optInt("status");
            if (status == 1) {
                callback.onPayStatus(VipPurchaseCallback.STATUS_SUCCESS);
            } else if (status == 0) {
                IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pollOrder(url, retriesLeft + 1);
                    }
                }, RETRY_DELAY_MS);
            } else {
                callback.onPayStatus(VipPurchaseCallback.STATUS_ERROR);
            }
        } catch (Exception e) {

            callback.onPayStatus(VipPurchaseCallback.STATUS_ERROR);
        }
    }

}
