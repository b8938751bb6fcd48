/*
 * Verifies finished in-app purchases and subscriptions with a server and turns each answer into a
 * pay result. The verifyPurchase overloads fill in defaults and route one-time items to
 * submitGooglePurchase and subscriptions to submitSubscription. Each of these fills a missing sku
 * or token from cached preferences, posts a form and handles the callback. A network error or an
 * unrecognised result code goes to retryOrder, which re-enters through reportPurchase after a
 * delay, and the shared attempt counter bounds the number of retries. Public fields set by callers
 * (page, activity, source, voucher) feed the request, and paying is cleared when input is missing
 * or when a callback arrives.
 */
package j9;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.EventPayResult;

import bridge.SmsSender;

import java.util.HashMap;
import java.util.Map;

import kf.AppPrefs;
import kf.SensorsStats;

import event.EventDispatcher;

import org.json.JSONObject;

import pay.RechargeManager;
import app.util2.StringUtil;

public abstract class RechargeTask {

	/**
	 * onPayResult calls this only for SUCCESS, passing the current orderId field.
	 */
	public interface OnPayResultListener {
		void onResult(PayStatus pPayStatus, String orderId);
	}

	/**
	 * onPayResult gives SUCCESS its own branch; any other value, such as the CONSUM_FAIL that both
	 * callbacks produce, takes the failure branch.
	 */
	public enum PayStatus {
		/**
		 * 支付成功
		 */
		SUCCESS,
		/**
		 * 支付失败
		 */
		PAY_FAIL,
		/**
		 * 消耗失败类型
		 */
		CONSUM_FAIL;
	}

	public int payType;
	public String payChannel;
	public String subscribeScene;
	public int chargeVipScene;
	public String actId = "";
	public String actType = "";
	public String rechargePage = "";
	public String rechargePageKey = "";
	/**
	 * Read by logPurchaseEvent; a value of 1 for a sku sets the last flag of the purchase event
	 * call.
	 */
	public final Map<String, Integer> skuTypes = new HashMap<>();
	public OnPayResultListener resultListener;
	public String currencyCode;

	/**
	 * When these are non-empty they take precedence over rechargePage and rechargePageKey, but
	 * pageKeyOverride is ignored when the resolved page is "operationAct".
	 */
	public String pageOverride = "";
	public String pageKeyOverride = "";
	/**
	 * First choice for order_from, ahead of fallbackSource and the current recharge source; the
	 * value "operationAct" also forces recharge_page.
	 */
	public String orderFrom = "";
	public String fallbackSource;
	public String subSource;
	public String subSourceOverride = "";
	/**
	 * Only this field decides use_built_in_voucher; the voucher id parameters of the verify
	 * methods drive use_voucher instead.
	 */
	public int builtInVoucherId;
	public String itemId;
	public String orderId;

	public static final String FAILED_PAY_INFO_KEY = "sKeyFailedPayInfo";

	/**
	 * 重试逻辑
	 */
	public byte attempt = 1;
	/**
	 * STATUS_ONE marks the first attempt, the only one that reports a failure reason; STATUS_TWO
	 * and STATUS_THREE also serve as server result codes treated as final failures.
	 */
	public static final int STATUS_ONE = 1;
	public static final int STATUS_TWO = 2;
	public static final int STATUS_THREE = 3;
	public static final long RETRY_DELAY_MS = 2000L;

	public volatile boolean paying;

	public String merchantId;

	/**
	 * Sent as recharge_type and attached to result events; a value of 75 suppresses
	 * logPurchaseEvent.
	 */
	public int getRechargeType() {
		return 36;
	}

	public boolean isPaying() {
		return this.paying;
	}

	/**
	 * Attempt starts at 1 and each delayed retry raises it before resending, so four requests go
	 * out at most: if the fourth (attempt 4) fails, the callback reports CONSUM_FAIL and
	 * retryOrder schedules nothing more.
	 */
	public boolean isRetryExhausted() {
		return attempt > STATUS_THREE;
	}

	public String promoCode;
	/** The order's price as the pay screen shows it. */
	public String extraInfo;
	public int retryCount;

	/**
	 * 解析json数据 初始化SMS短信类型
	 */
	public boolean initFromJson(JSONObject params) {
		// Base tasks need no setup data and report failure; the SMS subclass overrides this.
		return false;
	}

	/**
	 * 发送SMS短信，默认不做任何处理
	 */
	public void sendSms() {

	}

	public void setResultListener(OnPayResultListener listener) {
		this.resultListener = listener;
	}

	/**
	 * 支付失败重试
	 */
	private void retryOrder(final String sku, final String purchaseToken, final String amount, final boolean b,
			final int builtInVoucherId, final float builtInVoucherFee, String productId, String scene, final String thirdOrderId) {
		// Only the first failure of a chain reports its reason, so it is sent once per purchase.
		if (attempt == STATUS_ONE) {
			// 上报失败原因
			reportFailReason(sku, purchaseToken, amount, b, builtInVoucherId, builtInVoucherFee, productId, scene, payChannel);
		}
		if (attempt > STATUS_THREE) {
			return;
		}
		APP.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The increment runs inside the delayed task, so the callback's isRetryExhausted
				// check sees the count of the request that just finished.
				attempt++;
				// Retries always pass show=true, so the progress dialog reappears. The productId
				// and scene arguments reach only reportFailReason; a subscription retry re-reads
				// merchantId, subscribeScene and payChannel.
				reportPurchase(sku, purchaseToken, amount, b, builtInVoucherId, builtInVoucherFee, thirdOrderId);
			}
		}, RETRY_DELAY_MS);
	}

	/**
	 * 清除奖励失败的订单
	 */
	private void clearFailedOrder(String purchaseToken) {
		if (StringUtil.isEmpty(purchaseToken)) {
			return;
		}
		// The stored value is a JSON object keyed by purchase token; it is rewritten only when a
		// key was really removed, and a parse error leaves it unchanged.
		String failedOrder = SPHelper.getInstance().getString(FAILED_PAY_INFO_KEY, "");
		try {
			if (StringUtil.isNotEmpty(failedOrder)) {
				JSONObject jo=new JSONObject(failedOrder);
				Object removed=jo.remove(purchaseToken);
				if(removed!=null) {
					SPHelper.getInstance().setString(FAILED_PAY_INFO_KEY, jo.toString());
				}
			}
		} catch (Exception e) {
		}
	}

	public void reportPurchase(String sku, String purchaseToken, String amount, boolean b, int builtInVoucherId,
			float builtInVoucherFee, String thirdOrderId) {
		// Entry point for the delayed retries, which always ask for the progress dialog.
		verifyPurchase(true, sku, purchaseToken, amount, b, builtInVoucherId, builtInVoucherFee, thirdOrderId);
	}

	/**
	 * Resets only activity and source fields; orderFrom, subSourceOverride and the page overrides
	 * keep their values.
	 */
	public void clearActInfo() {
		actId = "";
		actType = "";
		fallbackSource = "";
		subSource = "";
	}

	public void verifyPurchase(boolean pShow, final String sku, final String purchaseToken, String amount, boolean subscription) {
		// Overloads without a currency default to "USD".
		verifyPurchase(sku, purchaseToken, amount, "USD", subscription, pShow);
	}

	public void verifyPurchase(final boolean show, final String sku, final String purchaseToken, String amount, boolean subs,
			int voucherId, float voucherFee, String thirdOrderId) {
		verifyPurchase(sku, purchaseToken, amount, "USD", subs, show, voucherId, voucherFee, thirdOrderId);
	}

	/**
	 * 不使用代金券
	 */
	public void verifyPurchase(String sku, String purchaseToken, String amount, String currency, boolean subs, boolean show) {
		// Voucher id 0 makes the request send use_voucher "0".
		verifyPurchase(sku, purchaseToken, amount, currency, subs, show, 0, 0.0F, "");
	}

	/**
	 * 非订阅走普通订单校验，订阅走订阅校验
	 */
	public void verifyPurchase(String sku, String purchaseToken, String amount, final String currency, boolean subs, boolean show, int voucherId,
			float voucherFee, String thirdOrderId) {
		if (!subs) {
			submitGooglePurchase(sku, purchaseToken, amount, currency, subs, show, voucherId, voucherFee, thirdOrderId);
		} else {
			// The subscription path sends merchantId as product_id, with subscribeScene and
			// payChannel as scene fields; amount, currency and voucher values are not sent.
			submitSubscription(merchantId, sku, purchaseToken, show, amount, subscribeScene, payChannel, thirdOrderId);
		}
	}

	public String getNotifyUrl() {
		return "https://api.ireaderm.net/account/charge/googleplay/notify";
	}

	public void submitGooglePurchase(String sku, String purchaseToken, String amount, final String currency,
			boolean subs, boolean show, int voucherId, float voucherFee, String thirdOrderId) {

		// If sku, token or amount was empty, the subscription flag is also read from cache
		// (defaulting to the caller's value), so a restored purchase keeps its stored type. A
		// missing cached amount becomes "1".
		boolean usedCached = false;

		if (StringUtil.isEmpty(sku)) {
			sku = AppPrefs.INSTANCE.getString("LAST_GOOGLE_PURCHASE_SKU", "");
			usedCached = true;
		}
		if (StringUtil.isEmpty(purchaseToken)) {
			purchaseToken = AppPrefs.INSTANCE.getString("LAST_GOOGLE_PURCHASE_TOKEN", "");
			usedCached = true;
		}
		if (StringUtil.isEmpty(amount)) {
			amount = AppPrefs.INSTANCE.getString("LAST_GOOGLE_PURCHASE_AMOUNT", "1");
			usedCached = true;
		}
		if (usedCached) {
			subs = AppPrefs.INSTANCE.getBoolean("LAST_GOOGLE_PURCHASE_IS_RENEW", subs);
		}

		// If either value is still empty after the cache lookup, no request is made and the dialog
		// is dismissed.
		if (StringUtil.isEmpty(sku) || StringUtil.isEmpty(purchaseToken)) {
			BEvent.logPayFailedInfoByFba("sku_null");
			paying = false;
			APP.hideProgressDialog();
			return;
		}

		if (show) {
			APP.showProgressDialog(APP.getString(R.string.progressing), false);
		}

		final Map<String, String> arg = new HashMap<String, String>();
		arg.put("fee_id", sku);
		arg.put("token", purchaseToken);

		arg.put("fee", amount);
		arg.put("pkg_name", APP.getPackageName());
		arg.put("recharge_type", String.valueOf(getRechargeType()));
		arg.put("promo_code", promoCode);
		arg.put("client_id", DeviceInfor.getAaid());
		String curFrom = SensorsStats.getRechargeSource();
		if (!TextUtils.isEmpty(orderFrom)) {
			arg.put("order_from", orderFrom);
		} else if (!TextUtils.isEmpty(fallbackSource)) {
			arg.put("order_from", fallbackSource);
		} else {
			arg.put("order_from", curFrom);
		}
		if (!TextUtils.isEmpty(actId)) {
			arg.put("act_id", actId);
		}
		// For example, actType "x" with itemId "12" sends "x_12"; with itemId null, actType is
		// sent as is.
		if (!TextUtils.isEmpty(actType) && this.itemId != null) {
			arg.put("act_type", actType + "_" + this.itemId);
		} else {
			arg.put("act_type", actType);
		}
		arg.put("use_voucher", voucherId > 0 ? "1" : "0");
		arg.put("voucher_id", String.valueOf(voucherId));

		String realCurFrom;
		if ("operationAct".equals(orderFrom)) {
			realCurFrom = "operationAct";
		} else {
			realCurFrom = rechargePage;
		}
		if (!TextUtils.isEmpty(pageOverride)) {
			arg.put("recharge_page", pageOverride);
		} else {
			arg.put("recharge_page", realCurFrom);
		}

		// The check uses the resolved page rather than pageOverride, so an "operationAct" order
		// always keys its page by actId.
		if ("operationAct".equals(realCurFrom)) {
			arg.put("recharge_page_key", actId);
		} else {
			if (!TextUtils.isEmpty(pageKeyOverride)) {
				arg.put("recharge_page_key", pageKeyOverride);
			} else {
				arg.put("recharge_page_key", rechargePageKey);
			}
		}

		if (!TextUtils.isEmpty(itemId)) {
			arg.put("client_item_id", itemId);
		}
		// 子购买场景埋点，优先级: subSourceOverride > fallbackSource > actId
		if (!TextUtils.isEmpty(subSourceOverride)) {
			arg.put("sub_source", subSourceOverride);
		} else if (!TextUtils.isEmpty(fallbackSource)) {
			arg.put("sub_source", subSource);
		} else {
			arg.put("sub_source", StringUtil.isNotEmpty(actId) ? actId : SensorsStats.getSource());
		}

		if (builtInVoucherId > 0) {
			arg.put("use_built_in_voucher", "1");
		} else {
			arg.put("use_built_in_voucher", "0");
		}

		arg.put("built_in_voucher_id", String.valueOf(builtInVoucherId));

		arg.put("af_id", AppsFlyerLib.getInstance().getAppsFlyerUID(APP.getAppContext()));
		arg.put("gaid", DeviceInfor.getAaid());
		arg.put("third_order_id", thirdOrderId);

		// Effectively final copies for the lambda, because the parameters above may have been
		// reassigned.
		final String finalSku = sku;
		final String finalToken = purchaseToken;
		final String finalAmount = amount;
		final boolean finalSubs = subs;

		RequestUtil.onPostData(getNotifyUrl(), arg, (listener, code, result) -> {
			// Cleared for every callback code, before any branch runs.
			paying = false;
			// 0：网络异常，5：收到服务端结果
			if (code == 0) {
				// 网络不通，稍后重试
				if (isRetryExhausted()) {
					// The failure is reported here, and the retryOrder call below then returns at
					// once because attempt is above 3.
					onPayResult(PayStatus.CONSUM_FAIL, finalToken, finalSubs, finalSku, voucherFee, null);
				}
				BEvent.logPayFailedInfoByFba("nt_fail_ht_er");
				retryOrder(finalSku, finalToken, finalAmount, finalSubs, voucherId, voucherFee, "", "", thirdOrderId);
			} else if (code == 5) { // 查询到订单，判断订单的状态
				// The default of -1 sends an unparsable response to the retry branch.
				int resultCode = -1;
				boolean success = false;
				String paidAmount = "";
				try {
					String r = (String) result;
					JSONObject data = new JSONObject(r);
					resultCode = data.optInt("code");
					JSONObject body = data.optJSONObject("body");
					// Success needs code 0, a body and a non-empty order_id; code 0 without an
					// order id is retried.
					if (resultCode == 0 && body != null) {
						orderId = body.optString("order_id");
						paidAmount = body.optString("amount");
						success = StringUtil.isNotEmpty(orderId);
					}
				} catch (Exception e) {

				} finally {
					// Decided in finally, so a response that throws while parsing still ends up in
					// one of the branches.
					if (success) {
						// Resets the counter so the next purchase on this task gets its full
						// retries.
						attempt = 1;
						onPayResult(PayStatus.SUCCESS, finalToken, finalSubs, finalSku, voucherFee, null);
						// 75 类型不上报购买事件
						if(getRechargeType() != 75){
							logPurchaseEvent(orderId, paidAmount, currency, finalSku, finalSubs);
						}
						BEvent.firebaseEvent("recharge_click", "topupsuccess",finalSku, String.valueOf(getRechargeType()));
						clearFailedOrder(finalToken);
					} else if (resultCode == 8 || resultCode == STATUS_TWO || resultCode == 400007
							|| resultCode == STATUS_THREE) {
						// 支付失败
						if (resultCode == 400007) {
							// Code 400007 does not call onPayResult; the base sendConsumeNotify
							// only hides the dialog.
							sendConsumeNotify(finalToken);
						} else {
							onPayResult(PayStatus.CONSUM_FAIL, finalToken, finalSubs, finalSku, voucherFee, null);
							BEvent.logPayFailedInfoByFba("nt_fail_" + resultCode);
						}
						// Final failures also drop the token from the stored failed orders.
						clearFailedOrder(finalToken);
					} else {
						// 如果状态码仍然是处理中
						// 查询多次尝试请求
						if (isRetryExhausted()) {
							onPayResult(PayStatus.CONSUM_FAIL, finalToken, finalSubs, finalSku, voucherFee, null);
						}
						BEvent.logPayFailedInfoByFba("nt_fail_" + resultCode);
						retryOrder(finalSku, finalToken, finalAmount, finalSubs, voucherId, voucherFee,"","", thirdOrderId);
					}
				}
			}
		});

	}

	public void refreshAfterPurchase(String msg) {
		APP.showDialog(msg, result -> {
			SmsSender.reset();
			APP.sendMessage(606);
			APP.sendEmptyMessage(603);
		}, null);
	}
	
	/**
	 * 手动发送订单消耗通知
	 */
	public void sendConsumeNotify(final String purchaseToken) {
		// Base hook that only hides the dialog; the verify callbacks call it for tokens the server
		// rejects outright.
		APP.hideProgressDialog();
	}
	
    /**
	 * 上报购买事件
	 * @param orderId - 订单id
	 * @param amount - 支付金额
	 * @param currency -  货币类型
	 * @param sku - 商品sku
	 */
	public void logPurchaseEvent(String orderId,String amount, String currency, String sku, boolean vip) {

		try {
			Map<String, Object> eventValues = new HashMap<>();
			float fAmount = 0f;
			try {
				// An amount that fails to parse leaves 0, though the event call below parses it
				// again: an empty amount throws there, the outer catch prints the trace and no
				// event is logged.
				fAmount = Float.parseFloat(amount);
				if (fAmount < 0 || Float.isNaN(fAmount))
					fAmount = 0;
			} catch (Exception e) {
			}
			eventValues.put("af_revenue", fAmount);
			eventValues.put("af_content_type", vip?"subs":"inapp");
			eventValues.put("af_order_id", orderId);
            eventValues.put("af_content_id", sku);
			eventValues.put("af_customer_user_id",Account.getInstance().getUserName());
            eventValues.put("af_currency", currency);
			eventValues.put("af_quantity", 1);
			eventValues.put("ir_is_dev", Util.isDevFlavour());
			Integer skuType = skuTypes.get(sku);
			BEvent.facebookPurchaseEvent(orderId, sku,Double.parseDouble(amount),getRechargeType()+"", vip ? "subs" : "inapp", skuType!=null&&skuType ==1);
            
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onPayResult(final PayStatus pStatus, final String purchaseToken, final boolean subs, final String productId, final float voucherFee,
			final String got) {
		// Defaults showToast to true.
		onPayResult(pStatus , purchaseToken , subs , productId , voucherFee , got , true);
	}
	
	/**
	 * 恢复支付状态
	 */
	public void onPayResult(PayStatus pStatus, String subscription, boolean vip, String productId, float voucherFee,
			String got, boolean showToast) {
		// The dialog is hidden on entry and again at the end, whichever branch runs.
		APP.hideProgressDialog();
		if (pStatus == PayStatus.SUCCESS) {
			EventPayResult er = new EventPayResult(0, getRechargeType());
			er.setInfoJson(got);
			EventDispatcher.postSafely(er);

			// Subscriptions pass 0, so they always get the vip_buy_succ toast.
			if (voucherFee <= 0) {
				if (!APP.isInBackground()) {
					APP.showToast(R.string.vip_buy_succ);
				}
			} else {
				if (!APP.isInBackground()) {
					APP.showToast(R.string.top_up_tip_after_recharge);
				}
			}
			RechargeManager.INSTANCE.refresh();
			// Local copy so a concurrent setResultListener cannot change it between the null check
			// and the call.
			OnPayResultListener listener = this.resultListener;
			if (listener != null) {
				listener.onResult(pStatus, orderId);
			}
		} else {
			EventDispatcher.postSafely(new EventPayResult(2, getRechargeType()));
			// Only the subscription callback passes false, when its caller asked for no progress
			// dialog.
			if (showToast) {
				APP.showToast(R.string.vip_buy_fail);
			}
			BEvent.firebaseEvent("recharge_click", "topupfailed",productId, String.valueOf(getRechargeType()));
		}
		APP.hideProgressDialog();
	}

	public void submitSubscription(final String packageName, String productId, String purchaseToken, final boolean b, final String amount, final String scene, final String sceneKey, final String thirdOrderId) {

		// Unlike the one-time path, no cached amount or subscription flag is read here.
		if (StringUtil.isEmpty(productId)) {
			productId = AppPrefs.INSTANCE.getString("LAST_GOOGLE_PURCHASE_SKU", "");
		}
		if (StringUtil.isEmpty(purchaseToken)) {
			purchaseToken = AppPrefs.INSTANCE.getString("LAST_GOOGLE_PURCHASE_TOKEN", "");
		}
		if (StringUtil.isEmpty(productId) || StringUtil.isEmpty(purchaseToken)) {
			BEvent.logPayFailedInfoByFba("sku_null");
			paying = false;
			APP.hideProgressDialog();
			return;
		}
		if (b) {
			APP.showProgressDialog(APP.getString(R.string.progressing), false);
		}

		String url = "https://api.ireaderm.net/account/charge/google/vip_subscribe";

		Map<String, String> arg = new HashMap<String, String>();
		arg.put("purchase_token", purchaseToken);
		arg.put("product_id", packageName);
		arg.put("package_name", APP.getPackageName());
		arg.put("external_product_id", productId);
		arg.put("subscribe_scene", scene);
		arg.put("scene_key", sceneKey);
		arg.put("gaid",DeviceInfor.getAaid());
		arg.put("third_order_id",thirdOrderId);

		final String finalToken = purchaseToken;
		final String finalProductId = productId;

		RequestUtil.onPostData(url, arg, (listener, code, result) -> {
			paying = false;
			if (code == 0) {
				// 网络异常，稍后重试
				if (isRetryExhausted()) {
					onPayResult(PayStatus.CONSUM_FAIL, finalToken, true, finalProductId, 0, null);
				}
				BEvent.logPayFailedInfoByFba("nt_fail_ht_er");
				// The amount is passed on, but submitSubscription does not send it.
				retryOrder(finalProductId, finalToken, amount, true, 0, 0, packageName, scene,thirdOrderId);
			} else if (code == 5) {
				int resultCode = -1;
				boolean state = false;
				String priceText = "";
				String got = null;
				try {
					String r = (String) result;
					LOG.E("recharge", " result " + r);
					JSONObject data = new JSONObject(r);
					resultCode = data.optInt("code");

					// Code 0 alone means success; when a body exists it is tagged with infoType
					// "vipSuccessTip" and forwarded as the result's info JSON.
					if (resultCode == 0) {
						state = true;
						JSONObject body = data.optJSONObject("body");
						if(body!=null){
							body.put("infoType", "vipSuccessTip");
                            got = body.toString();
                            // A missing price makes optDouble return NaN, so priceText becomes
                            // "NaN".
                            priceText = body.optDouble("price") + "";
						}
					}
				} catch (Exception e) {
				} finally {
					if (state) {
						attempt = 1;
						onPayResult(PayStatus.SUCCESS, finalToken, true, finalProductId, 0, got);
						// 75 类型不上报购买事件
						if(getRechargeType() != 75){
							logPurchaseEvent(orderId, priceText, "US", finalProductId, true);
						}
					    BEvent.firebaseEvent("recharge_click", "topupsuccess",finalProductId, String.valueOf(getRechargeType()));
						clearFailedOrder(finalToken);
					} else if (resultCode == 8 || resultCode == STATUS_TWO || resultCode == 400007
							|| resultCode == STATUS_THREE || resultCode == -2062) {
						// 本次支付失败，放弃支付,停止请求次数
						if (resultCode == 400007 || resultCode == -2062) {
							sendConsumeNotify(finalToken);
						} else {
							onPayResult(PayStatus.CONSUM_FAIL, finalToken, true, finalProductId, 0, null, b);
							BEvent.logPayFailedInfoByFba("nt_fail_" + resultCode);
						}
						clearFailedOrder(finalToken);
					} else {
						if (isRetryExhausted()) {
							onPayResult(PayStatus.CONSUM_FAIL, finalToken, true, finalProductId, 0, null, b);
						}
						BEvent.logPayFailedInfoByFba("nt_fail_" + resultCode);
						// This retry passes an empty amount.
						retryOrder(finalProductId, finalToken, "", true, 0, 0,packageName, scene,thirdOrderId);
					}
				}
			}
		});
	}

	/**
	 * No-op hook that retryOrder calls once, on the first failure of a chain.
	 */
	public void reportFailReason(String sku, String purchaseToken, String amount, boolean subs, int voucherId,
			float voucherFee, String productId, String scene, String channel) {
	}
}
