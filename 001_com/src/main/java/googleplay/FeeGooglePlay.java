/*
 * Runs Google Play in-app purchases and subscriptions for the app's recharge flow on top of
 * RechargeTask, mostly through the shared static instance. The pay, subscribe, updateSubscription
 * and initFromJson entry points store the current order in instance fields, and launchPurchase
 * checks the BillingManager connection before starting the Play flow. Purchases that could not be
 * reported are kept in SPHelper under "sKeyFailedPayInfo" as one JSON object keyed by purchase
 * token; retryFailedPayments and restorePendingSku replay them until two hours pass. The static
 * initialized and connecting flags stop a second connection from starting while one is pending,
 * and release resets both. Start, success, failure, cancel and click analytics go through
 * EventTracker and SensorsStats.
 */
package googleplay;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.vending.billing.BillingManager;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.kt.statistic.model.PayFailure;
import com.torbedor.read.kt.statistic.model.PaySuccess;
import com.torbedor.read.kt.statistic.model.StartPay;
import com.torbedor.read.kt.statistic.model.StartSubscription;
import com.torbedor.read.kt.statistic.model.SubscriptionFailure;
import com.torbedor.read.kt.statistic.model.SubscriptionSuccess;

import j9.RechargeTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import kf.SensorsStats;

import pg.EventTracker;

import app.util2.StringUtil;

public class FeeGooglePlay extends RechargeTask {
    /**
     * Static, so it is shared by every instance. This class sets it true only through
     * setInitialized. It is set false by release and by the disconnect checks in queryPurchases
     * and launchPurchase. launchPurchase, initFromJson and querySkuDetails refuse to proceed while
     * it is false.
     */
    public static volatile boolean initialized;
    /**
     * initBilling sets this before posting the BillingManager creation. Repeated calls made before
     * the connection outcome is known therefore create no second manager. Only release and
     * setConnecting clear it.
     */
    public static volatile boolean connecting;
    /**
     * Assigned inside a UI-thread runnable, so it can still be null right after initBilling
     * returns. Every use here checks for null, or is guarded by initialized together with
     * isServiceConnected.
     */
    public BillingManager billingManager;
    public final String configKey = "6etsQRjvL2C4gjA5nHeN7";
    public final byte[] encodedBlobZ = new byte[]{0x78, 0x7C, 0x7C, 0x77, 0x7C, 0x5F, 0x74, 0x7B, 0x77, 0x52, 0x5E, 0x44, 0x5D, 0x5E, 0x5C, 0x72, 0x0C, 0x42};
    public final byte[] encodedBlobA = new byte[]{0x09, 0x7B, 0x78, 0x68, 0x7C, 0x7F, 0x78, 0x78, 0x76, 0x7A, 0x78, 0x68, 0x01, 0x78, 0x74, 0x70, 0x70, 0x7B, 0x7A, 0x5E, 0x72, 0x7A, 0x78, 0x68, 0x7C, 0x78, 0x0B, 0x5C, 0x70, 0x72, 0x41, 0x72};
    public final byte[] encodedBlobB = new byte[]{0x16, 0x5E, 0x6C, 0x7F, 0x5C};
    public final byte[] encodedBlobC = new byte[]{0x5A, 0x46, 0x62, 0x47, 0x07, 0x5A, 0x77, 0x7D, 0x77, 0x66, 0x4A, 0x18, 0x0A, 0x69, 0x05, 0x78, 0x57, 0x18, 0x54, 0x0B, 0x77, 0x43, 0x5C, 0x06, 0x76, 0x1C, 0x18, 0x18, 0x7B, 0x56, 0x6B, 0x78, 0x45, 0x74, 0x5A, 0x41, 0x61, 0x49, 0x54};
    public final byte[] encodedBlobD = new byte[]{0x40, 0x75, 0x7A, 0x7D, 0x5E, 0x6F, 0x62, 0x71, 0x0B, 0x4E, 0x6A, 0x4D, 0x4D, 0x79, 0x55, 0x0E, 0x6D, 0x6A, 0x77, 0x6D, 0x17, 0x7B, 0x60, 0x56, 0x71, 0x4D, 0x53, 0x40, 0x61, 0x0A, 0x5D, 0x56, 0x50, 0x41, 0x40, 0x53, 0x57, 0x61, 0x52, 0x4B, 0x0E, 0x6E};
    public final byte[] encodedBlobE = new byte[]{0x05, 0x46, 0x78, 0x53, 0x53, 0x71, 0x42, 0x1C, 0x67, 0x73, 0x04, 0x79, 0x41, 0x64, 0x65, 0x61, 0x4F, 0x65, 0x53, 0x53, 0x71, 0x47, 0x4E, 0x53, 0x7E, 0x40, 0x56, 0x45, 0x79, 0x75, 0x0E, 0x72, 0x0E, 0x78, 0x6E, 0x73, 0x78, 0x46, 0x0E, 0x44, 0x5D, 0x52, 0x71};
    public final byte[] encodedBlobF = new byte[]{0x7E, 0x66, 0x69, 0x44, 0x65, 0x60, 0x57, 0x5A, 0x08, 0x7F, 0x1B, 0x53, 0x7D, 0x40, 0x03, 0x67, 0x41, 0x5A, 0x74, 0x59, 0x43, 0x53, 0x46, 0x60, 0x54, 0x09, 0x40, 0x56, 0x54, 0x1B, 0x7D, 0x62, 0x54, 0x77, 0x56, 0x41, 0x76, 0x43, 0x56, 0x60, 0x78, 0x55, 0x77, 0x48, 0x52, 0x09, 0x08, 0x5C, 0x74};
    public final byte[] encodedBlobG = new byte[]{0x44, 0x7A, 0x76, 0x5F, 0x53, 0x76, 0x07, 0x60, 0x41, 0x76, 0x05, 0x4C, 0x41, 0x47, 0x47, 0x52, 0x40, 0x06, 0x61, 0x5D, 0x61, 0x64, 0x02, 0x7E, 0x66};
    public final byte[] encodedBlobH = new byte[]{0x77, 0x57, 0x59, 0x56, 0x7D, 0x40, 0x70, 0x4B, 0x53, 0x59, 0x5B, 0x47, 0x57, 0x61, 0x7A, 0x7A, 0x69, 0x76, 0x1E, 0x5B, 0x78, 0x42, 0x67, 0x5D, 0x75, 0x48, 0x78, 0x5E, 0x45, 0x1A, 0x05, 0x1A};
    public final byte[] encodedBlobJ = new byte[]{0x59, 0x7B, 0x74, 0x7F, 0x67, 0x51, 0x5B, 0x7C, 0x78, 0x4B, 0x75, 0x51, 0x4B, 0x19, 0x47, 0x61, 0x63, 0x78, 0x53, 0x0A, 0x62, 0x59, 0x54, 0x65, 0x55, 0x03, 0x76, 0x6A, 0x47};
    public final byte[] encodedBlobK = new byte[]{0x61, 0x5A, 0x72, 0x4C, 0x5E, 0x09, 0x78, 0x7E, 0x7D, 0x78, 0x7A, 0x40, 0x48, 0x58, 0x54, 0x4C, 0x5E, 0x40, 0x6B, 0x4E, 0x63, 0x75, 0x7C, 0x72, 0x7D, 0x4F, 0x52, 0x7B, 0x08, 0x77};
    public final byte[] encodedBlobL = new byte[]{0x75, 0x55, 0x52, 0x06, 0x46, 0x7D, 0x74, 0x61, 0x55, 0x7F, 0x78, 0x78, 0x7F, 0x71, 0x07, 0x60, 0x74, 0x74, 0x5A, 0x5C, 0x75, 0x5E, 0x58, 0x5D, 0x43, 0x61, 0x7D, 0x60, 0x50, 0x50, 0x52, 0x42, 0x1C, 0x54, 0x78, 0x51, 0x7E, 0x41, 0x0F, 0x71, 0x59, 0x66, 0x7E, 0x73, 0x76, 0x66, 0x76, 0x75};
    public byte[][] encodedBlobTable = new byte[][]{encodedBlobZ, encodedBlobA, encodedBlobB, encodedBlobC, encodedBlobD, encodedBlobE, encodedBlobF, encodedBlobG, encodedBlobH, encodedBlobJ, encodedBlobK, encodedBlobL};
    public byte[] xorKeyBytes = new byte[]{0x71, 0x25, 0x72, 0x76, 0x22, 0x71, 0x72, 0x70, 0x21, 0x26, 0x75};
    public final String rsaPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAot3fR3Y0WYGt+S2AISRHOZTjzrLsk9izcX6TUpIS9HiiEr3EMoNqP1ynpUW71Wo9PfnHCIMhorZKKH/2FRmEOdjMEcbY5Y5hQBYcvPW0gfdo0EB6fBHf6djgeinloayaTbGO823zbdLCAZ7h8d94gHEkaZKsP6cu/T41R7ac0WhvKcHfP28yhcfQo5lbQWF2ZYkxJBiY2TZuBVm8KMRq4iagq0m95K7mvRpUkj5vs8VdH7RR5fY5bV0nVVQUP/Ln3LSnfkoeTpAh7xBlx9JSKbdfUN0nbpiparr73uTbF/k+KJRHPdxH3zKUkf8mJL//F9CnhaV9sFKQmq0bijXujQIDAQAB";
    public final String rsaPublicKeyBackup = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsqEDlkXeMT4Px60SDEpGsG/AbkKeafpchxn7xHc9M87c2VmuQ/Ywjp6IqK6N33s2irDlpYSuF/i8Smd/3s2DRIDJVoTEpoLWcg3xJb25Ns6mxBaMR7yixATKeXuTR9nj9jdlC1u2VSIKJcmb1p8j7oZ3SvfKdR+9zkoGiTus15rWZ1FksE/93MZReCSgVCQ8LLohydJaet0PKyNPMYhqDjF0Qw5JCwVM3vM0ucCRjAY2xwIohaMek1mq0pb1IIvAekpxgG68vW+29TDUZeu5GIOqBS2r25T3w9yA1U8C1IEcIKokQU0SYPM8Sm9JEuzKYPVUVIFFOnbxL4yj5epCFwIDAQAB";
    public String sku; // 记录当前sku
    public boolean subscription;
    public String payType2; // 记录支付类型
    /**
     * Purchase token of the current order. onConsumeFinished sets it, and so does
     * restorePendingSku when it finds a stored failure for the same sku.
     */
    public String token;
    /**
     * Cleared at the start of subscribe and otherwise written only through setFailedKey;
     * clearPayInfo leaves it alone.
     */
    public String failedKey;
    public String lastSuccessToken; // 记录消耗成功的token
    public int voucherId; // 记录使用抵金券的id
    public float voucherPrice; // 记录使用抵金券的价格
    public String payChannel2 = "FeeGooglePlay";
    @NonNull
    public final Map<String, String> skuPriceMap = new HashMap<>();
    public static final long expireMillis = 2 * 60 * 60 * 1000; // 订单有效期2小时
    /**
     * Eagerly created singleton. The constructor is public, so more instances can exist, but they
     * share the static initialized and connecting flags.
     */
    public static FeeGooglePlay instance = new FeeGooglePlay();

    /**
     * These static accessors take the instance as _this and expose fields and the inherited
     * getRechargeType to other classes. Several return the same field, extraInfo, which holds the
     * price string of the current order.
     */
    public static Map getSkuMap(FeeGooglePlay _this) {
        return _this.skuPriceMap;
    }

    public static String getPayChannel2(FeeGooglePlay _this) {
        return _this.payChannel2;
    }

    public static String getExtraInfo(FeeGooglePlay _this) {
        return _this.extraInfo;
    }

    public static int rechargeTypeOf(FeeGooglePlay _this) {
        return _this.getRechargeType();
    }

    public static boolean isSubscription(FeeGooglePlay _this) {
        return _this.subscription;
    }

    public static String extraInfoOf(FeeGooglePlay _this) {
        return _this.extraInfo;
    }

    public static BillingManager getBillingManager(FeeGooglePlay _this) {
        return _this.billingManager;
    }

    public static int readRechargeType(FeeGooglePlay _this) {
        return _this.getRechargeType();
    }

    public static void cancelReport(FeeGooglePlay _this) {
        _this.trackCancel();
    }

    /**
     * Returns merchantId. subscribe stores its currency argument in this field.
     */
    public static String getTradeId(FeeGooglePlay _this) {
        return _this.merchantId;
    }

    public static String readExtraInfo(FeeGooglePlay _this) {
        return _this.extraInfo;
    }

    public static float getVoucherPrice(FeeGooglePlay _this) {
        return _this.voucherPrice;
    }

    public static int currentRechargeType(FeeGooglePlay _this) {
        return _this.getRechargeType();
    }

    public static int getOuterVoucherId(FeeGooglePlay _this) {
        return _this.voucherId;
    }

    public static String currentExtraInfo(FeeGooglePlay _this) {
        return _this.extraInfo;
    }

    public static String peekExtraInfo(FeeGooglePlay _this) {
        return _this.extraInfo;
    }

    public static String getSku(FeeGooglePlay _this) {
        return _this.sku;
    }

    private String getIdNumber() {
        return "5993870412975";
    }

    public FeeGooglePlay() {
        super();
    }

    public static FeeGooglePlay getInstance() {
        return instance;
    }

    // 从sku末段解析价格，"d"代表小数点
    private String parsePriceFromSku(String sku) {
        // Takes the last "_"-separated part and turns each "d" into a dot, so "coins_100_9d99"
        // gives "9.99". Trailing empty parts are dropped by split, so "abc_" gives "abc". A sku
        // made only of underscores splits to an empty array and yields "".
        if (StringUtil.isNotEmpty(sku)) {
            String[] split = sku.split("_");
            if (split.length > 0) {
                sku = split[split.length - 1];
                sku = sku.replace("d", ".");
                return sku;
            }
        }
        return "";
    }

    private String getPublicKey() {
        // Read from a string resource and handed to BillingManager in initBilling.
        return APP.getString(com.torbedor.read.R.string.google_public_key);
    }

    public void initBilling() {
        // Does nothing while a connection is pending or already established. connecting is set on
        // the calling thread before the manager is built on the UI thread, which closes the window
        // for a duplicate. initialized is not set here.
        if (!initialized && !connecting) {
            connecting = true;
            APP.runOnUiThread(() -> {
                billingManager = new BillingManager(APP.getAppContext(), getPublicKey(), new BillingListener(this));
            });
        }
    }

    public void retryFailedPayments() {
        // Replays every unexpired stored failure, unlike restorePendingSku, which replays only the
        // current sku.
        String result = SPHelper.getInstance().getString("sKeyFailedPayInfo", "");
        try {
            if (StringUtil.isNotEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                Iterator<String> iterator = jsonObject.keys();
                boolean isChanged = false;
                // The stored object maps purchase token to order data. A non-object value is
                // skipped.
                while (iterator.hasNext()) {
                    String token = iterator.next();
                    JSONObject next = jsonObject.optJSONObject(token);
                    if (next != null) {
                        if (isExpired(next)) {
                            // Removing through the keys iterator drops the expired entry from
                            // jsonObject before the object is written back. Replayed entries are
                            // not removed here.
                            iterator.remove();
                            isChanged = true;
                            continue;
                        }
                        String sku = next.optString("sku");
                        String amount = next.optString("amount");
                        boolean isRenew = next.optBoolean("isRenew");
                        int voucherId = next.optInt("useVoucherId");
                        float voucherPrice = (float) next.optDouble("sendVoucherPrice");
                        String proId = next.optString("productId");
                        String scene = next.optString("scene");
                        String bookId = next.optString("bookId");
                        // reportFailReason never stores "orderId", so entries it wrote yield ""
                        // here.
                        String orderId = next.optString("orderId");
                        // An empty productId marks a one-time purchase. Anything else is
                        // resubmitted as a subscription, with the renew flag forced true.
                        if (TextUtils.isEmpty(proId)) {
                            reportPurchase(sku, token, amount, isRenew, voucherId, voucherPrice, orderId);
                        } else {
                            submitSubscription(proId, sku, token, true, amount, scene, bookId, orderId);
                        }
                        APP.showProgressDialog(APP.getString(com.torbedor.read.R.string.online_back_restore), false);
                    }
                }
                // The store is rewritten only when something expired. If parsing or replay throws,
                // the catch below swallows it and the stored string is left as it was.
                if (isChanged) {
                    SPHelper.getInstance().setString("sKeyFailedPayInfo", jsonObject.toString());
                }
            }
        } catch (Exception e) {
        }
    }

    public void restorePurchases() {
        // Clears the current order first, so replies to the purchase query are not mixed with a
        // stale sku or price. Then it asks Play for owned purchases, or reconnects, and replays
        // stored failures.
        clearPayInfo();
        queryPurchases();
        retryFailedPayments();
    }

    public void clearPayInfo() {
        // Resets order fields, including inherited ones. It does not reset paying, attempt,
        // failedKey, lastSuccessToken, itemId or retryCount; pay, subscribe and updateSubscription
        // check paying before calling this.
        orderId = "";
        sku = "";
        token = "";
        payType2 = "";
        extraInfo = "";
        subscription = false;
        promoCode = "";
        voucherId = 0;
        voucherPrice = 0.0f;
        rechargePage = "";
        merchantId = "";
        currencyCode = "";
        clearActInfo();
    }

    public boolean isBillingReady() {
        return initialized;
    }

    /**
     * After this both flags are false, so the next initBilling builds a fresh BillingManager.
     * resultListener is dropped, so no outcome is delivered until it is set again.
     */
    public void release() {
        clearPayInfo();
        initialized = false;
        connecting = false;
        resultListener = null;
        if (billingManager != null) {
            billingManager.destroy();
        }
        billingManager = null;
        skuPriceMap.clear();
    }

    public void queryPurchases() {
        // A missing or disconnected service is handled by marking billing uninitialized and
        // reconnecting instead of querying, so that call returns no purchases.
        if (!initialized || billingManager == null || !billingManager.isServiceConnected()) {
            initialized = false;
            initBilling();
        } else if (initialized) {
            billingManager.queryPurchases();
        }
    }

    @Override
    public void sendSms() {
        // Starts a one-time-style launch with whatever sku, extraInfo and payType2 are already
        // set, for example by initFromJson. The launch runs on the UI thread.
        this.rechargePage = "operationAct";
        APP.runOnUiThread(() -> startPurchase());
    }

    /**
     * Records the token and logs a non-zero consume result or an empty token. It then verifies the
     * purchase at most four times per launch: launchPurchase sets attempt to 1, each call that
     * passes the check increments it, and calls with attempt 1 through 4 proceed while attempt 5
     * returns. A token equal to lastSuccessToken is not verified again. attempt still increments
     * when the token is empty.
     */
    private void onConsumeFinished(String token, int result) {
        this.token = token;
        if (result != 0) {
            BEvent.logPayFailedInfoByFba("csm_fail_" + result);
        }

        if (StringUtil.isEmpty(token)) {
            BEvent.logPayFailedInfoByFba("csm_fail_tk_null");
        }
        if (attempt > 4) {
            return;
        }
        if (StringUtil.isNotEmpty(token)) {
            if (!token.equals(lastSuccessToken)) {
                verifyPurchase(false, sku, this.token, extraInfo, subscription, voucherId, voucherPrice, "");
            }
        }
        attempt++;
    }

    private void acknowledgePurchase(String token) {
        // The acknowledge callback is empty, so the outcome of the acknowledgement is neither
        // checked nor logged.
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
        if (billingManager != null) {
            billingManager.acknowledgePurchase(params, billingResult -> {
            });
        } else {
            BEvent.logPayFailedInfoByFba("cfm_rnphs_null");
        }
    }

    private void consumePurchase(@NonNull String token) {
        if (billingManager != null) {
            billingManager.consumeAsync(token);
        } else {
            BEvent.logPayFailedInfoByFba("csm_asyc_null");
        }
    }

    @Override
    public void onPayResult(PayStatus status, String token, boolean isConsume, String orderId, float price, String currency) {
        // Delegates with signMatch true.
        onPayResult(status, token, isConsume, orderId, price, currency, true);
    }

    @Override
    public void onPayResult(PayStatus status, String token, boolean isConsume, String orderId, float price, String currency, boolean signMatch) {
        // The base class handles the result first. On CONSUM_FAIL the purchase is then
        // acknowledged when isConsume is set and consumed otherwise. On SUCCESS a purchase query
        // is scheduled 10 seconds later, and the token is kept so onConsumeFinished skips
        // verifying it again.
        super.onPayResult(status, token, isConsume, orderId, price, currency, signMatch);
        if (status == PayStatus.CONSUM_FAIL) {
            if (isConsume) {
                acknowledgePurchase(token);
            } else {
                consumePurchase(token);
            }
        } else if (status == PayStatus.SUCCESS) { // 成功后延时查询一次订单
            APP.postDelayed(this::queryPurchases, 10000L);
            lastSuccessToken = token;
        }
        // Result code 0 is sent only for SUCCESS; every other status, CONSUM_FAIL included, sends
        // 1.
        sendConsumeResult(status == PayStatus.SUCCESS ? 0 : 1, orderId, isConsume);
    }

    public void pay(final boolean isRenew, String sku, String price) {
        // Overloads that fill every remaining argument with empty strings or zero.
        pay(isRenew, sku, price, "");
    }

    public void pay(final boolean isRenew, String sku, String price, String promoCode) {
        pay(isRenew, sku, price, promoCode, 0, 0, "", "", 0, "", "", 0, "", "",  "", "");
    }

    public void pay(final boolean isRenew, String sku, String price, String promoCode, int useVoucherId, float sendVoucherPrice, String scene, String bookId, int orderType, String actOrderKey, String extra, int bookCode, String VID, String sortId, String tag, String referSource) {
        // Rejects double taps, an empty sku or price, and calls made while a purchase is in
        // progress. In the last case the progress dialog is shown again instead of starting a
        // second flow.
        if (Util.doubleClickFilter(0L) || StringUtil.isEmpty(sku) || StringUtil.isEmpty(price) || paying) {
            if (paying) {
                APP.showProgressDialog(" ", true);
            }
            return;
        }
        try {
            LOG.E("uilibcontrol", " source " + SensorsStats.getSource());
            clearPayInfo();
            // The arguments land in inherited fields under different names: price goes into
            // extraInfo, bookCode into retryCount, orderType into builtInVoucherId, VID into
            // pageOverride and sortId into pageKeyOverride.
            this.rechargePage = scene;
            this.rechargePageKey = bookId;
            this.subscription = isRenew;
            this.sku = sku;
            this.extraInfo = price;
            this.itemId = extra;
            this.retryCount = bookCode;
            this.promoCode = promoCode;
            this.voucherId = useVoucherId;
            this.voucherPrice = sendVoucherPrice;
            this.builtInVoucherId = orderType;
            this.pageOverride = VID;
            this.pageKeyOverride = sortId;
            this.orderFrom = tag;
            this.subSourceOverride = referSource;
            // A null actOrderKey keeps whatever value actType has after clearActInfo.
            if (actOrderKey != null) {
                this.actType = actOrderKey;
            }
            skuPriceMap.put(sku, price);
            // "subs" or "inapp" is the product type that initiatePurchaseFlow receives.
            payType2 = isRenew ? "subs" : "inapp";
            startPurchase();
        } catch (Throwable e) {
            // Any throwable clears paying and sends a failure event with code 6.
            paying = false;
            reportPayFailure("其他", 6, price, sku);
        }
    }

    public void subscribe(String sku, String price, String currency, String sendSmsType, String failUrl, String payChannel) {
        if (Util.doubleClickFilter(0L) || StringUtil.isEmpty(sku) || StringUtil.isEmpty(price) || paying) {
            return;
        }
        try {
            // The currency argument is stored in merchantId and sendSmsType in currencyCode; later
            // events read merchantId as the currency.
            this.failedKey = "";
            clearPayInfo();
            this.rechargePage = failUrl;
            this.subscription = true;
            this.sku = sku;
            this.extraInfo = price;
            this.merchantId = currency;
            this.currencyCode = sendSmsType;
            skuPriceMap.put(sku, price);
            payType2 = "subs";
            this.payChannel = payChannel;
            startPurchase();
        } catch (Throwable e) {
            e.printStackTrace();
            reportPayFailure("其他", 6, price, sku);
        }
    }

    public void updateSubscription(String sku, String price) {
        if (Util.doubleClickFilter(0L) || StringUtil.isEmpty(sku) || StringUtil.isEmpty(price) || paying) {
            return;
        }

        try {
            clearPayInfo();
            this.subscription = true;
            this.sku = sku;
            this.extraInfo = price;
            skuPriceMap.put(sku, price);
            payType2 = "subs";
            // Passing true sends the launch through billingManager.updateSubscribe instead of
            // initiatePurchaseFlow. A throwable is only printed, with no failure event.
            launchPurchase(true);
        } catch (Throwable e) {
            paying = false;
            e.printStackTrace();
        }
    }

    private void startPurchase() {
        launchPurchase(false);
    }

    private void launchPurchase(boolean isSubscribe) {
        // Resets the verification counter that onConsumeFinished limits to four runs per launch.
        this.attempt = 1;
        if (APP.isSubscriptionMode()) {
            EventTracker.trackEvent(new StartSubscription(extraInfo + "", sku, merchantId, rechargePage));
        } else {
            String payAmount = extraInfo + "";
            EventTracker.trackEvent(StartPay.Companion.getStarPayEvent("36", payAmount, sku, rechargePage, "none", ""));
        }
        // Runs before the connection checks, so a stored unreported purchase for the same sku is
        // replayed even when Play is unavailable. Its result is ignored, so the new purchase still
        // goes ahead.
        restorePendingSku();
        // The failure paths send code 2 and return without touching paying, so a later pay call is
        // not blocked.
        if (!initialized) {
            APP.showToast(com.torbedor.read.R.string.recharge_no_gp_service_tip);
            initBilling();
            reportPayFailure("其他", 2, extraInfo, sku);
            return;
        }

        if (billingManager == null || !billingManager.isServiceConnected()) {
            initialized = false;
            initBilling();
            reportPayFailure("其他", 2, extraInfo, sku);
            return;
        }

        APP.showProgressDialog(" ", false);
        // paying is set just before the Play flow starts, so any failure before this point never
        // leaves it true.
        paying = true;
        if (isSubscribe) {
            billingManager.updateSubscribe(sku, extraInfo, skuTypes);
        } else {
            billingManager.initiatePurchaseFlow(sku, payType2, extraInfo, skuTypes);
        }
        // Queries owned purchases right after launching, so an earlier unfinished purchase can
        // also come back through the billing callbacks.
        queryPurchases();
    }

    private boolean restorePendingSku() {
        // With no current sku there is nothing to match, so the method returns false.
        if (StringUtil.isEmpty(sku)) {
            return false;
        }
        String result = SPHelper.getInstance().getString("sKeyFailedPayInfo", "");
        try {
            if (StringUtil.isNotEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                Iterator<String> iterator = jsonObject.keys();
                boolean isChanged = false;
                while (iterator.hasNext()) {
                    String token = iterator.next();
                    JSONObject next = jsonObject.optJSONObject(token);
                    if (next != null) {
                        if (isExpired(next)) {
                            iterator.remove();
                            isChanged = true;
                            continue;
                        }
                        String sku = next.optString("sku");
                        // Only the first unexpired entry whose sku equals the current sku is
                        // replayed. Its token becomes the current token.
                        if (this.sku.equals(sku)) {
                            this.token = token;
                            String amount = next.optString("amount");
                            boolean isRenew = next.optBoolean("isRenew");
                            int voucherId = next.optInt("useVoucherId");
                            float voucherPrice = (float) next.optDouble("sendVoucherPrice");
                            String proId = next.optString("productId");
                            String scene = next.optString("scene");
                            String bookId = next.optString("bookId");
                            String orderId = next.optString("orderId");
                            if (TextUtils.isEmpty(proId)) {
                                reportPurchase(sku, token, amount, isRenew, voucherId, voucherPrice, orderId);
                            } else {
                                submitSubscription(proId, sku, token, true, amount, scene, bookId, orderId);
                            }
                            APP.showProgressDialog(APP.getString(com.torbedor.read.R.string.online_back_restore), false);
                            // Returning here skips the write-back, so expired entries removed
                            // earlier in the same pass stay in the store until a later pass writes
                            // it.
                            return true;
                        }
                    }
                }
                if (isChanged) {
                    SPHelper.getInstance().setString("sKeyFailedPayInfo", jsonObject.toString());
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private boolean isExpired(JSONObject data) {
        // A null entry counts as not expired. A missing "lastTime" reads as 0, which makes the
        // entry expired. The window is strict: an entry stored at time t expires only after t plus
        // 7,200,000 ms.
        if (null == data) {
            return false;
        }
        long time = data.optLong("lastTime");
        return System.currentTimeMillis() - time > expireMillis;
    }

    @Override
    public void reportFailReason(String sku, String token, String amount, boolean isRenew, int useVoucherId, float sendVoucherPrice, String productId, String scene, String bookId) {
        // All three of sku, token and amount must be non-empty, or nothing is stored.
        if (StringUtil.isEmpty(sku) || StringUtil.isEmpty(token) || StringUtil.isEmpty(amount)) {
            return;
        }
        String result = SPHelper.getInstance().getString("sKeyFailedPayInfo", "");
        try {
            JSONObject jsonObject;
            if (StringUtil.isEmpty(result)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(result);
            }
            JSONObject obj = jsonObject.optJSONObject(token);
            // The first record for a token wins. Later failures for that token leave it alone, so
            // the two-hour window counts from the first failure.
            if (null != obj) {
                return;
            }
            JSONObject data = new JSONObject();
            data.put("sku", sku);
            data.put("amount", amount);
            data.put("isRenew", isRenew);
            data.put("lastTime", System.currentTimeMillis());
            data.put("useVoucherId", useVoucherId);
            data.put("sendVoucherPrice", sendVoucherPrice);
            data.put("productId", productId);
            data.put("bookId", bookId);
            data.put("scene", scene);
            jsonObject.put(token, data);
            // An unparsable stored string throws into the catch below, and the new failure is then
            // not saved.
            SPHelper.getInstance().setString("sKeyFailedPayInfo", jsonObject.toString());
        } catch (Exception e) {
        }
    }

    private void sendConsumeResult(int type, String orderId, boolean isRenew) {
        // The orderId argument goes under "productId", while "orderId" carries the orderId field.
        // The result is sent as message 660.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productId", orderId);
            jsonObject.put("isRenew", isRenew);
            jsonObject.put("orderId", this.orderId);
            jsonObject.put("resultCode", type);
            APP.sendMessage(660, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void trackCancel() {
        // The event name depends on the subscription flag, and the amount is extraInfo parsed as a
        // number.
        String type = "topup_cancel";
        if (subscription) {
            type = "subscription_close";
        }
        SensorsStats.INSTANCE.track(type, "source", SensorsStats.getSource(),
                "type", "GooglePay", "amount", Util.parseDouble(extraInfo), "billing_id", sku);
    }

    private void trackClick(String errorCode) {
        // is_normal_expose is true only when errorCode is exactly "0".
        String type = "top_up_click";
        if (subscription) {
            type = "subscription_click";
        }

        SensorsStats.INSTANCE.track(type, "source", SensorsStats.getSource(),
                "type", "GooglePay", "amount", Util.parseDouble(extraInfo), "billing_id", sku, "is_normal_expose", "0".equals(errorCode), "error_code", errorCode);
    }

    @Override
    public boolean initFromJson(JSONObject data) {
        try {
            // Refuses when billing is not initialized, showing the no-service toast, and also when
            // the double-tap filter fires. In both cases it returns false.
            if (!initialized || Util.doubleClickFilter(0L)) {
                if (!initialized) {
                    APP.showToast(com.torbedor.read.R.string.recharge_no_gp_service_tip);
                }
                return false;
            }
            LOG.debug(" data:  " + data.toString());
            this.sku = data.optString("ProductId");
            if (StringUtil.isEmpty(sku)) {
                return false;
            }
            this.actId = data.optString("ActId");
            this.actType = data.optString("ActType");
            this.subscription = data.optBoolean("IsRenew");
            this.fallbackSource = data.optString("source");
            this.subSource = data.optString("subSource");
            this.builtInVoucherId = data.optInt("innerVoucherId");
            this.voucherId = data.optInt("outerVoucherId");
            // clearPayInfo is not called here, so a price left in extraInfo from earlier wins.
            // Only when extraInfo is empty is the price taken from the sku, for example
            // "vip_month_4d99" gives "4.99".
            if (StringUtil.isEmpty(extraInfo)) {
                extraInfo = parsePriceFromSku(sku);
            }
            skuPriceMap.put(sku, extraInfo);
            // Prepares the sku, price and product type that sendSms's startPurchase later uses.
            payType2 = subscription ? "subs" : "inapp";
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    private String xorDecode(byte[] encBytes, int key) {
        // XORs every byte with the low eight bits of key. The result is built into a String with
        // the platform default charset.
        byte[] out = new byte[encBytes.length];
        for (int i = 0; i < encBytes.length; i++) {
            out[i] = (byte) (encBytes[i] ^ (byte) key);
        }
        return new String(out);
    }

    public void querySkuDetails(String typeInApp, List<String> skuList, SkuDetailsResponseListener listener) {
        // When billing is ready but the service is disconnected, the listener is never called.
        // When billing is not ready, the listener gets response code 6, the Play Billing ERROR
        // code, with a null list.
        if (isBillingReady()) {
            if (null != billingManager && billingManager.isServiceConnected()) {
                billingManager.querySkuDetailsAsync(typeInApp, skuList, listener);
            }
        } else if (listener != null) {
            listener.onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(6).build(), null);
        }
    }

    public void reportPayFailure(String errorType, int resultCode, String price, String amount) {
        // The tag is "vip" for subscriptions. In subscription mode an empty recharge page is
        // reported as "queue".
        String tag = "";
        if (subscription) {
            tag = "vip";
        }
        if (APP.isSubscriptionMode()) {
            // 页面为空则上报queue
            String row = this.rechargePage;
            if (TextUtils.isEmpty(row)) {
                row = "queue";
            }

            SubscriptionFailure subscriptionFailure = new SubscriptionFailure(price + "", amount, merchantId, row);
            subscriptionFailure.setPay_failure_type(errorType);
            subscriptionFailure.setPay_failure_code(resultCode + "");
            EventTracker.trackEvent(subscriptionFailure);
        } else {
            EventTracker.trackEvent(PayFailure.Companion.getPayFailureEvent(resultCode, errorType, "36", price, amount, this.rechargePage, tag));
        }
    }

    // 查询sku所属类型后补报订单
    private void verifyAndReport(String skuInApp, String token, String price, boolean isRenew, int voucherId, float voucherPrice, String orderId, boolean isSuccess) {
        // Asks Play for the sku as a one-time product first. A match reports the order as
        // non-renewing. On success, subscription mode reports the store's formatted price and the
        // other mode reports the caller's price.
        List<String> list = new ArrayList<>();
        list.add(skuInApp);
        querySkuDetails("inapp", list, (billingResult, skuDetails) -> {
            if (billingResult.getResponseCode() == 0 && skuDetails != null && skuDetails.size() > 0) {
                for (int i = 0; i < skuDetails.size(); i++) {
                    SkuDetails skuDetail = skuDetails.get(i);
                    if (skuDetail.getSku().equalsIgnoreCase(skuInApp) && "inapp".equals(skuDetail.getType())) {
                        reportPurchase(skuInApp, token, price, false, voucherId, voucherPrice, orderId);
                        if (isSuccess) {
                            if (APP.isSubscriptionMode()) {
                                reportPaySuccess(token, skuDetail.getPrice(), skuInApp, false);
                            } else {
                                reportPaySuccess(token, price, skuInApp, false);
                            }
                        }
                        return;
                    }

                }
            }

            // With no one-time match, the sku is looked up as a subscription and a match reports
            // it as renewing. Because querySkuDetails stays silent when ready but disconnected,
            // neither branch runs in that state and nothing is reported.
            querySkuDetails("subs", list, (subsResult, skuDetails1) -> {
                if (billingResult.getResponseCode() == 0 && skuDetails1 != null && skuDetails1.size() > 0) {
                    for (int i1 = 0; i1 < skuDetails1.size(); i1++) {
                        SkuDetails skuDetail = skuDetails1.get(i1);
                        if (skuDetail.getSku().equalsIgnoreCase(skuInApp) && "subs".equals(skuDetail.getType())) {
                            reportPurchase(skuInApp, token, price, true, voucherId, voucherPrice, orderId);
                            if (isSuccess) {
                                reportPaySuccess(token, price, skuInApp, true);
                            }

                            return;
                        }
                    }
                }

                // When neither lookup matches, the caller's isRenew is used. On success a failure
                // event with code 9 follows the success event.
                reportPurchase(skuInApp, token, price, isRenew, voucherId, voucherPrice, orderId);
                if (isSuccess) {
                    reportPaySuccess(token, price, skuInApp, isRenew);
                    reportPayFailure("其他", 9, extraInfo, sku);
                }
            });
        });
    }

    // 上报付款成功埋点
    public void reportPaySuccess(String token, String source, String sendSms, Boolean subscription) {
        // source carries the price and sendSms the sku. Unboxing a null subscription would throw
        // NullPointerException.
        String tag = "";
        if (subscription.booleanValue()) {
            tag = "vip";
        }
        // The token cache makes this report happen once per token. The token is saved only after
        // the event is sent.
        if (!PaySuccess.Companion.tokenHasReportToken(token)) { // 该订单没有上报付款成功，则进行付款成功埋点

            if (APP.isSubscriptionMode()) {
                // 页面为空则上报queue
                String row = this.rechargePage;
                if (TextUtils.isEmpty(row)) {
                    row = "queue";
                }

                SubscriptionSuccess subscriptionSuccess = new SubscriptionSuccess(source, sendSms, merchantId, row);
                subscriptionSuccess.setToken(token);
                EventTracker.trackEvent(subscriptionSuccess);
            } else {
                EventTracker.trackEvent(PaySuccess.Companion.getPaySuccessEvent(token, "36", source, sendSms, this.rechargePage, tag));
            }
            PaySuccess.Companion.saveTokenToCache(token);
        }
    }

    /**
     * setPending and setPaying both write the inherited paying flag. Each setter returns the value
     * it assigned.
     */
    public static boolean setPending(FeeGooglePlay _this, boolean v) {
        return _this.paying = v;
    }

    public static String setExtraInfo(FeeGooglePlay _this, String v) {
        return (_this.extraInfo = v);
    }

    public static boolean setSubscription(FeeGooglePlay _this, boolean v) {
        return _this.subscription = v;
    }

    public static String setSku(FeeGooglePlay _this, String v) {
        return (_this.sku = v);
    }

    public static void reportClick(FeeGooglePlay _this, String v) {
        _this.trackClick(v);
    }

    public static String setToken(FeeGooglePlay _this, String v) {
        return (_this.token = v);
    }

    public static boolean setPaying(FeeGooglePlay _this, boolean v) {
        return _this.paying = v;
    }

    /**
     * The only way this class sets initialized to true.
     */
    public static boolean setInitialized(boolean v) {
        return (initialized = v);
    }

    public static boolean setConnecting(boolean v) {
        return (connecting = v);
    }

    public static String setFailedKey(FeeGooglePlay _this, String v) {
        return (_this.failedKey = v);
    }

    /**
     * These static bridges let outside callers reach the private methods of a given instance.
     */
    public static void sendConsumeResult(FeeGooglePlay _this, int v, String a, boolean b) {
        _this.sendConsumeResult(v, a, b);
    }

    public static void onConsumeFinished(FeeGooglePlay _this, String a, int b) {
        _this.onConsumeFinished(a, b);
    }

    public static void verifyAndReport(FeeGooglePlay _this, String a, String b, String c, boolean d, int e, float f, String g, boolean h) {
        _this.verifyAndReport(a, b, c, d, e, f, g, h);
    }

}
