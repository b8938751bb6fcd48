// Stand-in for the app's Google Play billing wrapper. No store is reachable here: the service
// reports itself connected, holds no purchases and ends every purchase flow unpaid
// (BILLING_UNAVAILABLE). Only a test's own call to queuePaidPurchaseForTest makes one flow paid.
// It keeps the skus of the purchase flows started, so a test sees which pack reached billing, and the
// paid purchases it handed out, which the local server checks (paidSku) before it credits one.
package com.android.vending.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_NOT_OWNED = 8;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished(boolean connected);

        void onConsumeFinished(String token, int resultCode);

        void onPurchasesUpdated(List<Purchase> purchases, int resultCode);

        void onQueryPurchasesFinished(List<Purchase> purchases, int resultCode);
    }

    /** Paid purchases a test queued, by sku; each is handed out by one purchase flow. */
    static final Map<String, Purchase> queued = new HashMap<>();
    /** Tokens handed out and not yet consumed or acknowledged. */
    static final Map<String, Purchase> owned = new HashMap<>();
    /** The sku of every token handed out paid. */
    static final Map<String, String> paidSkus = new HashMap<>();
    /** The skus of the purchase flows started, in order. */
    public static final List<String> purchaseFlowSkus = new ArrayList<>();

    final BillingUpdatesListener listener;
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean connected;

    public BillingManager(Context context, String publicKey, BillingUpdatesListener listener) {
        this.listener = listener;
        connected = true;
        handler.post(() -> listener.onBillingClientSetupFinished(true));
    }

    /** For tests only: the next purchase flow for sku ends paid, with this token. */
    public static synchronized void queuePaidPurchaseForTest(String sku, String token) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("purchaseToken", token);
            json.put("orderId", "TEST." + token);
            json.put("purchaseState", 0);
            queued.put(sku, new Purchase(json.toString(), ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The store's word on a token: the sku it was handed out paid for, else null. */
    public static synchronized String paidSku(String token) {
        return paidSkus.get(token);
    }

    public boolean isServiceConnected() {
        return connected;
    }

    public void queryPurchases() {
        handler.post(() -> listener.onQueryPurchasesFinished(new ArrayList<Purchase>(), OK));
    }

    public void initiatePurchaseFlow(String sku, String type, String price, Map<String, Integer> skuTypes) {
        Purchase paid;
        synchronized (BillingManager.class) {
            purchaseFlowSkus.add(sku);
            paid = queued.remove(sku);
            if (paid != null) {
                owned.put(paid.getPurchaseToken(), paid);
                paidSkus.put(paid.getPurchaseToken(), sku);
            }
        }
        final Purchase result = paid;
        handler.post(() -> {
            if (result != null) {
                listener.onPurchasesUpdated(Collections.singletonList(result), OK);
            } else {
                listener.onPurchasesUpdated(null, BILLING_UNAVAILABLE);
            }
        });
    }

    public void updateSubscribe(String sku, String price, Map<String, Integer> skuTypes) {
        initiatePurchaseFlow(sku, "subs", price, skuTypes);
    }

    public void consumeAsync(String token) {
        final int code = release(token) ? OK : ITEM_NOT_OWNED;
        handler.post(() -> listener.onConsumeFinished(token, code));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener callback) {
        final int code = release(params.getPurchaseToken()) ? OK : ITEM_NOT_OWNED;
        handler.post(() -> callback.onAcknowledgePurchaseResponse(BillingResult.newBuilder().setResponseCode(code).build()));
    }

    public void querySkuDetailsAsync(String type, List<String> skus, SkuDetailsResponseListener callback) {
        handler.post(() -> callback.onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(BILLING_UNAVAILABLE).build(), null));
    }

    public void destroy() {
        connected = false;
    }

    static synchronized boolean release(String token) {
        return token != null && owned.remove(token) != null;
    }
}
