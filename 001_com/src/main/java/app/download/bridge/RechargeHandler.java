/*
 * Carries out payment and book-order commands that arrive as page JSON. recharge reads
 * ChargingType and either builds a payment channel through startRecharge or loads a UnionPay
 * OpenAppAction. handleDownloadOrder checks the book save path, registers the URL, chapter
 * downloads and resource info with the ChargeManager singleton, then branches on FeeType. Outcomes
 * are reported through APP messages 601 and 602 rather than return values. Both public methods
 * catch every exception and only log it, and the class keeps no fields.
 */
package app.download.bridge;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import charge.AlipayRecharge;
import charge.ChargeManager;
import j9.OpenAppAction;
import charge.Recharge;
import charge.Sms2Recharge;
import charge.Sms3Recharge;
import j9.SmsRechargeTask;
import charge.UnicomWoRecharge;
import charge.WeixinRecharge;

import x8.CartoonHeadManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

import billing.GooglePlayRecharge;

/**
 * 电子书下载处理器：封装 DownloadOrder 指令中的充值/在线购买流程
 */
public class RechargeHandler {

    /**
     * 判断 path 是否位于 dir 目录之内
     */
    private static boolean isInsideDir(String dir, String path) {
        // Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
        // stops "/books2/a" from matching "/books". For example "/data/books/../a.epub" resolves
        // to "/data/a.epub", which lacks the "/data/books/" prefix, so the result is false. An
        // IOException also gives false.
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 根据 ChargingType 实例化具体充值对象并触发支付
     *
     * @param chargingType 支付渠道标识（sms2/sms3/sms4/alipay/googleplaypay/unicom_wo/weixinpay 等）
     * @param chargingJson 渠道参数 JSON
     * @param chargingType2 内部 chargeType 编号（1 = 短信付费下单 / 2 = 充值指令）
     */
    private void startRecharge(String chargingType, JSONObject chargingJson, int chargingType2) {
        // Picks a Recharge implementation from the channel name, ignoring case. Only Google Play
        // reuses a shared instance; every other channel gets a new object per call.
        final Recharge recharge;
        if (chargingType.equalsIgnoreCase("sms2")) {
            recharge = new Sms2Recharge();
        } else if (chargingType.equalsIgnoreCase("sms3")) {
            recharge = new Sms3Recharge();
        } else if (chargingType.equalsIgnoreCase("sms4")) {
            recharge = new SmsRechargeTask();
        } else if (chargingType.equalsIgnoreCase("alipay")) {
            recharge = new AlipayRecharge();
        } else if (chargingType.equalsIgnoreCase("unicom_wo")) {
            recharge = new UnicomWoRecharge();
        } else if (chargingType.equalsIgnoreCase("weixinpay")) {
            recharge = new WeixinRecharge();
        } else if (chargingType.equalsIgnoreCase("googleplaypay")) {
            recharge = GooglePlayRecharge.getInstance();
        } else {
            // An unknown channel leaves recharge null, which falls into the failure branch below
            // and sends message 602 with argument 0.
            recharge = null;
        }

        // payType is set and sendSms is called only after parse accepts the channel JSON.
        if (recharge != null && recharge.parse(chargingJson)) {
            recharge.payType = chargingType2;
            // Every channel except sms4 calls refreshAfterPurchase with the processing tip before
            // sendSms.
            if (!chargingType.equalsIgnoreCase("sms4")) {
                recharge.refreshAfterPurchase(APP.getString(R.string.dealing_tip));
            }
            recharge.sendSms();
        } else {
            // A failure sends 602 with the payType as argument. The last value is -1 only when the
            // Google Play channel reports billing not ready, and 0 otherwise.
            if (recharge instanceof GooglePlayRecharge && !((GooglePlayRecharge) recharge).isBillingReady()) {
                APP.sendMessage(602, chargingType2, -1);
            } else {
                APP.sendMessage(602, chargingType2, 0);
            }
        }
    }

    /**
     * 构造 UnionPay 渠道实例，校验参数后返回（失败返回 null）
     */
    private OpenAppAction buildUnionPayChannel(JSONObject data) {
        try {
            // optJSONObject returns null for a missing ChargingChannel; the following optString
            // then throws, and the catch returns null.
            JSONObject chargingJson = data.optJSONObject("ChargingChannel");

            String channelType = chargingJson.optString("Channel", "");

            JSONObject open = chargingJson.optJSONObject("ChannelData");

            OpenAppAction inTheEnd = new OpenAppAction(channelType);

            // The action is returned only when load accepts ChannelData; a rejected load falls
            // through to null.
            boolean isSuccess = inTheEnd.load(open);
            if (isSuccess) {
                return inTheEnd;
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * 解析并执行 Charging 指令：拉起对应支付渠道（含 UnionPay）
     *
     * @param json 含 ChargingType / Charging / ChargingChannel 字段的完整 JSON
     */
    public void recharge(JSONObject json) {
        try {
            // getString throws when ChargingType is missing, so the outer catch logs and nothing
            // is sent.
            String chargingType = json.getString("ChargingType");
            if (chargingType == null)
                return;

            // Every direct channel reads the Charging object and uses payType 2. Types that are
            // neither in this list nor UnionPay are ignored without any message.
            if (chargingType.equalsIgnoreCase("sms2") ||
                    chargingType.equalsIgnoreCase("sms3") ||
                    chargingType.equalsIgnoreCase("sms4") ||
                    chargingType.equalsIgnoreCase("alipay") ||
                    chargingType.equalsIgnoreCase("googleplaypay") ||
                    chargingType.equalsIgnoreCase("unicom_wo") ||
                    chargingType.equalsIgnoreCase("weixinpay")) {
                JSONObject chargingJSON = json.getJSONObject("Charging");
                startRecharge(chargingType, chargingJSON, 2);
            } else if (chargingType.equalsIgnoreCase("UnionPay")) {
                OpenAppAction inTheEnd = buildUnionPayChannel(json);

                if (inTheEnd != null) {
                    inTheEnd.showProgress(APP.getString(R.string.dealing_tip));
                    inTheEnd.start();
                } else {
                    // A UnionPay channel that fails to build reports 602 with payType 2 and result
                    // 0.
                    APP.sendMessage(602, 2, 0);
                }
            }
        } catch (Exception e) {
            LOG.E("json", "recharge error");
        }
    }

    /**
     * 解析并处理 DownloadOrder 指令：登记下载、上报资源信息、按 FeeType 执行后续流程
     *
     * @param jsonObject 含 DownloadInfo / Charging / bookCatalog 字段的完整 JSON
     */
    public void handleDownloadOrder(JSONObject jsonObject) {
        try {
            JSONObject bookJsonObject = jsonObject.getJSONObject("DownloadInfo");

            // Both URLs are required, and only DownloadUrl gets the common URL parameters at this
            // point; Ebk3DownloadUrl gets them when it is registered below.
            String url = URL.appendURLParam(bookJsonObject.getString("DownloadUrl"));
            String url2 = bookJsonObject.getString("Ebk3DownloadUrl");

            // FileName is appended to the book directory by plain concatenation, so a name like
            // "../x.epub" is caught by the check and the order stops here.
            String savePath = PATH.getBookDir() + bookJsonObject.getString("FileName");
            if (!isInsideDir(PATH.getBookDir(), savePath)) {
                LOG.E("json", "do_order:FileName");
                return;
            }

            // FeeUnit is kept under the name placeTadayOrder. A value of 10 later selects argument
            // 1 in message 601.
            int bookId = bookJsonObject.getInt("FileId");
            int placeTadayOrder = bookJsonObject.getInt("FeeUnit");

            // The URL is registered before anything else, and even if later steps throw.
            ChargeManager.getInstance().sendInput(url);
            // Chapter downloads are registered only when ChapterId exists. A non-empty Ebk3 URL is
            // preferred; otherwise the main URL is used, but only for ".epub" save paths.
            if (bookJsonObject.has("ChapterId")) {
                if (url2.length() > 0) {
                    ChargeManager.getInstance().addChapterDownload(bookId, savePath, URL.appendURLParam(url2));
                } else if (savePath != null && savePath.endsWith(".epub")) {
                    ChargeManager.getInstance().addChapterDownload(bookId, savePath, URL.appendURLParam(url));
                }
            }

            // These fall back to 0 and "" when bookCatalog or its data object is missing, and are
            // still reported in the resource map below.
            int bookType = 0;
            int customerID = 0;
            int orderCount = 0;
            String orderAddress = "";
            JSONObject bookCatalogJson = jsonObject.optJSONObject("bookCatalog");
            if (bookCatalogJson != null) {
                JSONObject bookCatalogJsonData = bookCatalogJson.optJSONObject("data");
                bookType = bookCatalogJson.optInt("type");
                if (bookCatalogJsonData != null) {
                    orderAddress = bookCatalogJsonData.optString("genreName");
                    customerID = bookCatalogJsonData.optInt("genreId");
                    orderCount = bookCatalogJsonData.optInt("orderId");
                }
            }

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("resourceName", orderAddress);
            params.put("resourceId", customerID);
            params.put("resourceType", bookType);
            params.put("resourceVersion", orderCount);
            ChargeManager.getInstance().setResourceInfo(params);

            JSONObject chargingJsonObject = jsonObject.getJSONObject("Charging");
            // FeeType arrives as a string. A non-numeric value throws and is only logged, after
            // the ChargeManager updates above have already happened.
            int feeType = Integer.parseInt(chargingJsonObject.getString("FeeType"));
            switch (feeType) {
                case -1:
                case 2:
                    if (chargingJsonObject.has("IsWarn")) { // 如果包含IsWarn字段，标记订阅警告
                        boolean isWarn = chargingJsonObject.getBoolean("IsWarn");
                        ChargeManager.getInstance().setWarn(bookId, isWarn);
                    }
                    // For bookType 2, ChapterId is mandatory, since getInt throws when it is
                    // absent. Progress is saved only for feeType 2 with a non-empty key, and the
                    // method returns after the object message, skipping the FeeUnit message.
                    if (bookType == 2) {
                        int chapterId = bookJsonObject.getInt("ChapterId");
                        String key = CartoonHeadManager.getInstance().findTargetPath(url, String.valueOf(bookId), chapterId, true);
                        if (feeType == 2 && !TextUtils.isEmpty(key)) {
                            CartoonHeadManager.getInstance().saveProgress(key);
                        }
                        APP.sendObjectMessage(601,1);
                        return;
                    }
                    // FeeUnit 10 sends message 601 with argument 1; any other value sends 0.
                    if (placeTadayOrder == 10) {
                      APP.sendMessage(601, 1, 1);
                    } else {
                      APP.sendMessage(601, 1, 0);
                    }
                    break;
                case 1:// 短信付费
                    // SMS billing reads ChargingType and SmsInfo from the top level and starts the
                    // channel with payType 1.
                    String selfChargingType = jsonObject.getString("ChargingType");
                    JSONObject smsJsonObject = jsonObject.getJSONObject("SmsInfo");
                    startRecharge(selfChargingType, smsJsonObject, 1);
                    break;
                default:
                    // Unhandled fee types are logged with their value and send no message.
                    LOG.E("json", "do_order:FeeType" + feeType);
                    break;
            }
        } catch (Exception e) {
            LOG.E("json", "do_order");
        }
    }
}
