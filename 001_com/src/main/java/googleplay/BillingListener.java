package googleplay;

import com.android.billingclient.api.Purchase;
import com.android.vending.billing.BillingManager;
import com.torbedor.iReader.app.APP;

import java.util.List;

/** Routes the billing service's events into FeeGooglePlay's order state and reports. */
public class BillingListener implements BillingManager.BillingUpdatesListener {
    public final FeeGooglePlay fee;

    public BillingListener(FeeGooglePlay fee) {
        this.fee = fee;
    }

    @Override
    public void onBillingClientSetupFinished(boolean connected) {
        FeeGooglePlay.setInitialized(connected);
        FeeGooglePlay.setConnecting(false);
        if (connected) {
            fee.queryPurchases();
        }
    }

    @Override
    public void onConsumeFinished(String token, int resultCode) {
        FeeGooglePlay.onConsumeFinished(fee, token, resultCode);
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, int resultCode) {
        FeeGooglePlay.reportClick(fee, String.valueOf(resultCode));
        if ((resultCode == 0 || resultCode == 7) && purchases != null && !purchases.isEmpty()) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                FeeGooglePlay.setToken(fee, purchase.getPurchaseToken());
                for (String sku : purchase.getSkus()) {
                    String price = (String) FeeGooglePlay.getSkuMap(fee).get(sku);
                    FeeGooglePlay.verifyAndReport(fee, sku, purchase.getPurchaseToken(), price, FeeGooglePlay.isSubscription(fee),
                            FeeGooglePlay.getOuterVoucherId(fee), FeeGooglePlay.getVoucherPrice(fee), purchase.getOrderId(), true);
                }
            }
        } else if (resultCode == 1) {
            FeeGooglePlay.cancelReport(fee);
        } else {
            fee.reportPayFailure("其他", resultCode, FeeGooglePlay.getExtraInfo(fee), FeeGooglePlay.getSku(fee));
        }
        FeeGooglePlay.setPaying(fee, false);
        APP.hideProgressDialog();
    }

    @Override
    public void onQueryPurchasesFinished(List<Purchase> purchases, int resultCode) {
        if (resultCode != 0 || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                for (String sku : purchase.getSkus()) {
                    String price = (String) FeeGooglePlay.getSkuMap(fee).get(sku);
                    FeeGooglePlay.verifyAndReport(fee, sku, purchase.getPurchaseToken(), price, purchase.isAutoRenewing(),
                            0, 0f, purchase.getOrderId(), false);
                }
            }
        }
    }
}
