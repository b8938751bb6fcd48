/*
 * Receives billing updates and turns them into purchase verification, stored purchase details,
 * analytics events, toasts and result reports. All state lives in the constructor's BillingHelper
 * and is reached through its static accessors. Purchases from a live purchase flow are verified
 * per SKU, with their details saved to KvStore. Failed or cancelled flows are reported and end the
 * paying state. Purchases found by a query are verified without order details and then
 * acknowledged or consumed.
 */
package sb;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.vending.billing.BillingManager;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.EventPayResult;

import java.util.List;

import events.EventSender;

import private_.to;

import billingsync.PurchaseSync;

import storage.KvStore;

public class BillingListener implements BillingManager.BillingUpdatesListener {
    public final BillingHelper helper;

    public BillingListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onBillingClientSetupFinished(boolean connected) {
        LOG.I(BillingHelper.getTag(helper), "初化完成.");
        BillingHelper.setConnected(connected);
        // Pending is cleared for either outcome, but PurchaseSync checks only after a successful
        // connection.
        BillingHelper.setPending(false);
        if (connected) {
            PurchaseSync.INSTANCE.check();
        }
    }

    @Override
    public void onConsumeFinished(String token, int resultCode) {
        BillingHelper.handleConsumeFinished(helper, token, resultCode);
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, int resultCode) {

        // Needs resultCode 0 or 7 and a non-empty list. Anything else falls to the failure
        // handling below; for example, 0 with an empty list is logged as "pchs_upst_0" and
        // reported with the other info.
        if ((resultCode == 0 || resultCode == 7) && purchases != null && !purchases.isEmpty()) {
            for (Purchase pur : purchases) {
                int purchaseState = pur.falling();

                // A purchase whose falling() is not 1, or whose what() is empty, is reported as
                // failed and skipped, and the loop goes on to the next one.
                if (purchaseState != 1
                        || pur.what().isEmpty()) {
                    APP.hideProgressDialog();
                    BillingHelper.setProcessing(helper, false);
                    BEvent.logPayFailedInfoByFba("pchs_st_" + purchaseState);
                    helper.reportResult("其他", resultCode, BillingHelper.getStateInfo(helper), BillingHelper.getProductId(helper));
                    continue;
                }

                APP.showProgressDialog(APP.getString(R.string.progressing), false);
                String tokenId = pur.getPurchaseToken();
                boolean subscription = pur.fool();
                KvStore.INSTANCE.putString("LAST_GOOGLE_PURCHASE_TOKEN", tokenId);
                KvStore.INSTANCE.putBoolean("LAST_GOOGLE_PURCHASE_IS_RENEW", subscription);
                BillingHelper.setRenew(helper, subscription);
                BillingHelper.setPurchaseToken(helper, tokenId);
                for (String sku : pur.what()) {

                    final String amount = (String) BillingHelper.getSkuMap(helper).get(sku);

                    KvStore.INSTANCE.putString("LAST_GOOGLE_PURCHASE_SKU", sku);
                    KvStore.INSTANCE.putString("LAST_GOOGLE_PURCHASE_AMOUNT", amount);
                    BillingHelper.setSku(helper, sku);
                    BillingHelper.setAmount(helper, amount);

                    BEvent.firebaseEvent("recharge_click", "user_paid", BillingHelper.getProductId(helper), String.valueOf(BillingHelper.getPaidValue(helper)));
                    // Each SKU is verified with the same token. With several SKUs, the helper ends
                    // up holding the last SKU and amount.
                    BillingHelper.verifyPurchase(helper, sku, pur.getPurchaseToken(), BillingHelper.getOrderNo(helper), pur.fool(),
                            BillingHelper.getPayCount(helper), BillingHelper.getPayAmount(helper), pur.the(), true);
                }
                if (subscription
                        && !TextUtils.isEmpty(BillingHelper.getAmount(helper))) {
                    BillingHelper.handleSubscription(helper, BillingHelper.getProductId(helper));
                }
            }

            // Returning skips the tail below, so paying is not cleared and the dialog shown above
            // is not hidden here.
            return;
        }

        // Code 1 takes the cancel path. Every other code is logged, stored as the error code and
        // reported, with timeout info for -3 and other info otherwise.
        if (resultCode != 1) {
            BEvent.logPayFailedInfoByFba("pchs_upst_" + resultCode);
            BillingHelper.setErrorCode(helper, resultCode + "");
            if(resultCode == -3){
                helper.reportResult("超时", resultCode, BillingHelper.getTimeoutInfo(helper), BillingHelper.getProductId(helper));
            }else{
                helper.reportResult("其他", resultCode, BillingHelper.getOtherInfo(helper), BillingHelper.getProductId(helper));
            }
        } else {
            BillingHelper.handleCancel(helper);
            BillingHelper.trackStatus(helper, 2, BillingHelper.getProductId(helper), BillingHelper.getOrderInfo(helper));
            EventSender.postSafely(new EventPayResult(1, BillingHelper.getResultTag(helper)));
            helper.reportResult("cancel", 1, BillingHelper.getCancelInfo(helper),
                    BillingHelper.getProductId(helper));
        }
        // -1 and 2 show the retry toast, 6 shows the clear-cache toast, and 1 sends a cancel
        // analytics event; other codes add nothing.
        if(resultCode != -1){
            if(resultCode == 6){
                APP.showToast(R.string.please_clear_google_play_cache);
            }else if(resultCode == 1) {
                BEvent.firebaseEvent("recharge_click", "topupcancel", BillingHelper.getProductId(helper), String.valueOf(BillingHelper.getCancelValue(helper)));
            }else if(resultCode == 2){
                APP.showToast(R.string.recharge_no_gp_service_tip_and_retry);
            }
        }else {
            APP.showToast(R.string.recharge_no_gp_service_tip_and_retry);
        }
        BillingHelper.setPaying(helper, false);
        APP.hideProgressDialog();
    }


    @Override
    public void onQueryPurchasesFinished(List<Purchase> purchases, int resultCode) {
        if (resultCode != 0 || purchases == null || purchases.isEmpty()) {
            return;
        }
        for (Purchase pur : purchases) {
            int purState = pur.falling();
            if (purState == 1) {
                handlePurchase(pur);
            }
        }
    }

    private void handlePurchase(Purchase purchase) {

        if (BillingHelper.getBilling(helper) == null) {
            return;
        }

        boolean subscribe = purchase.a();
        boolean isAcknowledged = purchase.fool();
        // Runs only when a() is false and there is at least one SKU. It passes an empty order
        // number, zero count and amount, and false as the last argument, unlike the live flow.
        if (!subscribe
                && !purchase.what().isEmpty()) {
            for (String sku : purchase.what()) {
                BillingHelper.verifyPurchase(helper, sku, purchase.getPurchaseToken(), "",
                        isAcknowledged, 0, 0.0F, "", false);
            }
        }

        // The fool() flag picks the call: when set, the purchase is acknowledged with parameters
        // built from the token; when unset, it is consumed. A nonzero to() on the result is logged
        // together with the a() value and that code.
        if (isAcknowledged) {
            to ackParams = to.to().Listen(purchase.getPurchaseToken()).Listen();
            BillingHelper.getBilling(helper).acknowledgePurchase(ackParams, billingResult -> {
                if(billingResult.to() != 0){
                    BEvent.logPayFailedInfoByFba("qpf_csmr_" + subscribe + "_" + billingResult.to(), purchase.the());
                }
            });
        } else {
            BillingHelper.getBilling(helper).consumeAsync(purchase.getPurchaseToken(), (billingResult, purchaseToken) -> {
                if(billingResult.to() != 0){
                    BEvent.logPayFailedInfoByFba("qpf_csm_" + subscribe + "_" + billingResult.to(), purchase.the());
                }
            });
        }

    }
}
