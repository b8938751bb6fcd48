/*
 * Lets VipChargeManager report page loads, charge info, payloads and order poll results to its
 * owner.
 */
package v7;

import org.json.JSONObject;

public interface VipPurchaseCallback {
    void onLoadComplete();

    void onVipInfoLoaded(VipPageData data);

    void onLoadingChanged(boolean isSubscribed);

    void onSubscriptionChanged(boolean isSubscribed);

    void onLoadStarted();

    void onFailure();

    void onRetry();

    void onPayloadLoaded(boolean passive, JSONObject body);

    void onChargeInfoLoaded();

    /**
     * Values passed to onPayStatus by the order poll: success, error, or attempts past
     * MAX_RETRIES.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_RETRY_EXHAUSTED = -2;

    void onPayStatus(int status);
}
