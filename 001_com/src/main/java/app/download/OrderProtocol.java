/*
 * Handles payment-related protocol calls that arrive as JSON: placing orders, confirming purchases
 * or downloads of audio albums, and starting recharges. doOrder reads a server order, stores
 * session data in AccountInfo, then either sends a completion message or passes the charging data
 * to startPayment. handleBuyOrder first reports success to ClubFeeHelper, then sends single items
 * to handleBuy or handleDownload based on the action string. recharge checks privacy consent, then
 * picks a payment channel. Outcomes reach the UI as APP messages: 601 on the completion paths and
 * 602 when a payment channel cannot be started.
 */
package app.download;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.fee.FeeHuaFuBao2;
import com.torbedor.iReader.core.fee.FeeSMS3;
import com.torbedor.iReader.core.fee.FeeZhiFuBao3;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ClubFeeBean;
import com.torbedor.iReader.voice.media.ClubPlayerController;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;
import java.util.HashMap;

import net.jalvovia.HttpEventListener;

import app.fee.ClubFeeHelper;
import app.fee.UrlParamBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import app.jalmefen.AccountInfo;
import app.jalmefen.FeeBase;
import app.jalmefen.FeeQqWallet;
import app.jalmefen.FeeSms2;
import app.jalmefen.FeeSms4;
import app.jalmefen.FeeUnicomWo;
import app.jalmefen.FeeUnionPay;
import app.jalmefen.FeeWeixin;
import app.jalmefen.MmFeeConfig;

import app.ixbebex.ReadOrderDispatcher;

import app.privacy.PrivacyPolicyHelper;

import app.util5.ResponseParser;

import x8.CartoonHeadManager;

/**
 * 处理 JS 端发起的支付相关协议调用。
 */
public class OrderProtocol {
    /**
     * When true, startPayment sends message 602 carrying the fee purpose if no channel matches the
     * key or the channel rejects its JSON; when false, that failure sends nothing.
     */
    public boolean notifyOnFail = true;

    /**
     * Price string that handleBuy accepts without checking the list, so an action such as "buy_0"
     * always succeeds.
     */
    public static final String FREE_PRICE = "0";

    public long timeoutMillis = 10 * 1000;

    /**
     * Copies five fields into the map given to PluginRely.add2Bookshelf; optString puts "" for any
     * missing key, so the map always holds all five entries. The fallback runs afterwards, on the
     * calling thread.
     */
    public final void addToBookshelf(JSONObject obj, Runnable fallback) {
        HashMap<String, String> book = new HashMap<String, String>();
        book.put("type", obj.optString("reqType"));
        book.put("albumId", obj.optString("albumId"));
        book.put("player", obj.optString("player"));
        book.put("albumName", obj.optString("albumName"));
        book.put("pic", obj.optString("pic"));

        PluginRely.add2Bookshelf(book);

        if (fallback != null) {
            fallback.run();
        }
    }


    /**
     * Exact, case-sensitive match with no trimming. For example, list "12,15" with key "15" gives
     * true, but list "12, 15" gives false because the entry is " 15". A null list or key gives
     * false.
     */
    public final boolean isInList(String list, String key) {
        String[] idListValue = splitComma(list);
        if (idListValue == null || key == null) {
            return false;
        }

        for (int i = 0; i < idListValue.length; i++) {
            if (key.equals(idListValue[i])) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns null only for null input. String.split drops trailing empty entries, so "a,,b,"
     * becomes ["a", "", "b"] and "" becomes [""].
     */
    public final String[] splitComma(String str) {
        String[] value = null;

        if (str != null) {
            value = str.split(",");
        }

        return value;
    }

    /**
     * Splits action strings: "buy_15" becomes ["buy", "15"] and "down_12" becomes ["down", "12"].
     */
    public final String[] splitUnderscore(String str) {
        String[] value = null;

        if (str != null) {
            value = str.split("_");
        }

        return value;
    }

    /**
     * The caller guarantees that key has at least two parts. key[1] is the price or item id. A
     * free or listed item completes the task. Otherwise the item is added to the bookshelf, which
     * also runs the fallback, and the task is cancelled. In both cases message 601 is sent after
     * 3000 ms.
     */
    public final void handleBuy(String[] key, String priceList, JSONObject obj, Runnable fallback, int albumId, String action, int reqType) {

        String price = key[1];

        if (FREE_PRICE.equals(price) || isInList(priceList, price)) {
            ClubFeeHelper.getInstance().succeedTaskDefault(action, "", "", "", true, fallback, reqType);
        } else {
            addToBookshelf(obj, fallback);
            ClubFeeHelper.getInstance().cancelTask(action);
        }
        APP.sendEmptyMessage(601, 3000L);
    }

    /**
     * key[1] must appear in priceList, or the item is only added to the bookshelf and the task is
     * cancelled. For a listed item, key[1] is parsed as a chapter number; a non-numeric value
     * throws NumberFormatException to handleBuyOrder's caller before any request is sent.
     */
    public final void handleDownload(String[] key, String priceList, JSONObject obj, final Runnable fallback, final int albumId, final String action, final int reqType, String fromType) {

        boolean isHit = isInList(priceList, key[1]);

        if (!isHit) {
            addToBookshelf(obj, fallback);
            ClubFeeHelper.getInstance().cancelTask(action);
            APP.sendEmptyMessage(601, 3000L);
            return;
        }

        final int chapterNum = Integer.valueOf(key[1]);
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest request, int event, Object obj) {
                // Only event codes 0 and 5 are handled. Code 0 fails the task as a network error,
                // and code 5 treats obj as the response body. Any other event does nothing.
                switch (event) {
                    case 0: {
                        ClubFeeHelper.getInstance().failTask(action, new NetworkErrorException(APP.getString(R.string.online_net_error_tip)));
                        // Sent without the 3000 ms delay used on the other completion paths.
                        APP.sendEmptyMessage(601);
                    }
                    break;
                    case 5: {
                        try {
                            // Any failure here, including a missing download info object, is
                            // caught below and fails the task.
                            ClubFeeBean wrapper = ResponseParser.parseObject((String) obj, ClubFeeBean.class);

                            ClubFeeHelper.getInstance().succeedTaskDefault(action, wrapper.mDownloadInfo.mDownloadUrl, wrapper.mDownloadInfo.mToken, wrapper.mDownloadInfo.mType, true, fallback, wrapper.mDownloadInfo.isHighQuality);
                        } catch (Exception e) {
                            LOG.e(e);

                            // Only server error code 50314 shows its message as a toast. Other
                            // errors are only logged.
                            if(e instanceof JSONCodeException && ((JSONCodeException) e).mCode == 50314){
                                APP.showToast(e.getMessage());
                            }

                            ClubFeeHelper.getInstance().failTask(action, e);
                        }
                        // Runs after both a successful parse and a failed one.
                        APP.sendEmptyMessage(601, 3000L);
                    }
                    break;
                }
            }

        });
        // Album, request type and source go in the query string; the chapter number is sent in the
        // POST body built below.
        String url = URL.appendURLParam(URL.getVoiceBatchFeeUrl(reqType)) + "&reqType=" + reqType + "&id=" + albumId + "&fromType=" + fromType + "&plug=" + PluginManager.getBookStoreVersion();

        String dataContent = UrlParamBuilder.buildSingleParamUrl(reqType, albumId, chapterNum, 0);
        // Returns at once. The outcome arrives later through the listener set above.
        httpChannel.postRawAsync(url, dataContent.getBytes());
    }

    /**
     * Maps paymentKey, ignoring case, to a FeeBase subclass. An unmatched key leaves base null,
     * which leads to the failure branch. feePurpose is 1 when called from doOrder and 2 when
     * called from recharge.
     */
    public final void startPayment(final String paymentKey, JSONObject feeJSON, int feePurpose) {
        FeeBase base = null;

        if (paymentKey.equalsIgnoreCase("sms2")) {
            base = new FeeSms2();
        } else if (paymentKey.equalsIgnoreCase("sms3")) {
            base = new FeeSMS3();
        } else if (paymentKey.equalsIgnoreCase("sms4")) {
            base = new FeeSms4();
        } else if (paymentKey.equalsIgnoreCase("sms5")) {
            base = new FeeHuaFuBao2();
        } else if (paymentKey.equalsIgnoreCase("alipay")) {
            base = new FeeZhiFuBao3();
        } else if (paymentKey.equalsIgnoreCase("mm")) {
            base = new MmFeeConfig();
        } else if (paymentKey.equalsIgnoreCase("unicom_wo")) {
            base = new FeeUnicomWo();
        } else if (paymentKey.equalsIgnoreCase("weixin")) {
            base = new FeeWeixin();
        } else if (paymentKey.equalsIgnoreCase("qqwallet")) {
            base = new FeeQqWallet();
        }

        boolean isSuc = false;
        if (base != null) {
            // A channel that cannot read its JSON also counts as failure.
            isSuc = base.initFormJson(feeJSON);
        }

        if (isSuc && base != null) {
            base.mFeePurpose = feePurpose;
            // sms4 runs without the progress dialog that every other channel shows.
            if (!paymentKey.equalsIgnoreCase("sms4")) {
                base.showSMSProgressDialog(APP.getString(R.string.dealing_tip));
            }
            base.exec();
        } else if (notifyOnFail) {
            APP.sendMessage(602, feePurpose, 0);
        }
    }

    /**
     * Reads Channel and ChannelData from the ChargingChannel object. A missing ChargingChannel
     * causes an exception that is caught here. That case and a failed initFormJson both return
     * null, and the caller then sends 602.
     */
    public final FeeUnionPay buildUnionPayChannel(JSONObject json) {

        try {
            JSONObject chargingChannel = json.optJSONObject("ChargingChannel");

            String channelId = chargingChannel.optString("Channel", "");
            JSONObject channelJson = chargingChannel.optJSONObject("ChannelData");
            FeeUnionPay unionPay = new FeeUnionPay(channelId);
            boolean isSuc = unionPay.initFormJson(channelJson);
            if (isSuc) {
                return unionPay;
            }
        } catch (Exception e) {

        }
        return null;
    }

    public void doOrder(JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("Data");
            JSONObject bookCatalog = data.optJSONObject("bookCatalog");
            JSONObject downloadInfoObj = data.getJSONObject("DownloadInfo");
            int DownloadType = downloadInfoObj.getInt("Type");
            // A catalog whose bookType is 1 with download Type 2 goes entirely to
            // ReadOrderDispatcher, and none of the session or charging steps below run.
            if (bookCatalog != null && bookCatalog.optInt("bookType") == 1 && DownloadType == 2) {
                ReadOrderDispatcher.getInstance().handleOrderJson(json);
                return;
            }
            String sUrl = URL.appendURLParam(downloadInfoObj.getString("DownloadUrl"));
            String sUrl2 = downloadInfoObj.getString("Ebk3DownloadUrl");

            // The file name from the server is passed through getLegalFileName before it is placed
            // under the book directory.
            String sFileFullPath = PATH.getBookDir() + Util
                    .getLegalFileName(downloadInfoObj.getString("FileName"));

            int bookID = downloadInfoObj.getInt("FileId");
            //是否免费
            int VipFree = downloadInfoObj.getInt("FeeUnit");

            AccountInfo.getInstance().updateSessionValue(sUrl);
            // Session file info is set only for chapter orders. A non-empty Ebk3DownloadUrl is
            // used first; otherwise the main URL is used only for .epub paths.
            if (downloadInfoObj.has("ChapterId")) {
                if (sUrl2.length() > 0) {
                    AccountInfo.getInstance().updateSessionInfo(bookID, sFileFullPath, URL.appendURLParam(sUrl2));
                } else if (sFileFullPath != null && sFileFullPath.endsWith(".epub")) {
                    AccountInfo.getInstance().updateSessionInfo(bookID, sFileFullPath, URL.appendURLParam(sUrl));
                }
            }
            // These defaults are used when bookCatalog or its data object is missing.
            int bookType = 0;
            String bookName = "";
            int resourceId = 0;
            int resourceVersion = 0;
            if (bookCatalog != null) {
                JSONObject catalog = bookCatalog.optJSONObject("data");
                bookType = bookCatalog.optInt("type");
                if (catalog != null) {
                    bookName = catalog.optString("genreName");
                    resourceId = catalog.optInt("genreId");
                    resourceVersion = catalog.optInt("orderId");
                }
            }
            HashMap<String, Object> jsonParamsMap = new HashMap<String, Object>();
            jsonParamsMap.put("resourceName", bookName);
            jsonParamsMap.put("resourceId", resourceId);
            jsonParamsMap.put("resourceType", bookType);
            jsonParamsMap.put("resourceVersion", resourceVersion);

            AccountInfo.getInstance().updateSessionParams(jsonParamsMap);

            JSONObject chargingObj = data.getJSONObject("Charging");

            // FeeType arrives as a string. A non-numeric value throws, and the outer catch only
            // logs it.
            int FeeType = Integer.parseInt(chargingObj.getString("FeeType"));
            switch (FeeType) {
                // -1 and 2 share this path, which starts no payment: it records the pending
                // auto-order flag and sends completion message 601.
                case -1:
                case 2:
                    if (chargingObj.has("IsWarn")) {
                        AccountInfo.getInstance().setPendingAutoOrder(bookID, chargingObj.getBoolean("IsWarn"));
                    }

                    if (bookType != 2) {
                        // For example, FeeUnit 10 sends 601 with arguments 1 and 1, and any other
                        // value sends 1 and 0.
                        int isFreeVIP = (VipFree == 10 ? 1 : 0);
                        APP.sendMessage(601, 1,
                                isFreeVIP);
                    } else {
                        // Type 2 resources need ChapterId; getInt throws if it is missing.
                        // Progress is saved only when FeeType is 2 and a target path was found.
                        int packageId = downloadInfoObj.getInt("ChapterId");
                        String fileUnzipPath = CartoonHeadManager.getInstance().
                                findTargetPath(sUrl, String.valueOf(bookID), packageId, true);
                        if (FeeType == 2 && !TextUtils.isEmpty(fileUnzipPath)) {
                            CartoonHeadManager.getInstance().saveProgress(fileUnzipPath);
                        }
                        APP.sendMessage(601, Integer.valueOf(1));
                    }
                    break;

                case 1:

                    // Payment data for case 1 comes from SmsInfo, and the channel key comes from
                    // ChargingType.
                    JSONObject msgObj = data.getJSONObject("SmsInfo");
                    String paymentKey = data.getString("ChargingType");

                    startPayment(paymentKey, msgObj, 1);
                    break;

                default:
                    LOG.E("json", "do_order:FeeType" + FeeType);
                    break;
            }
        } catch (Exception e) {

            // Any missing required key ends the order here. Only a log line is written, and no 601
            // or 602 message is sent.
            LOG.E("json", "do_order");
        }
    }

    /**
     * albumId, action and Data are required, and getInt or getString throws to the caller if they
     * are missing. Other fields fall back to 0 or "".
     */
    public void handleBuyOrder(JSONObject json) throws Exception {
        final JSONObject data = json.getJSONObject("Data");

        final int albumId = data.getInt("albumId");
        final String priceList = data.optString("audioId");
        final int reqType = data.optInt("reqType");
        final String fromType = data.optString("fromType");
        final boolean isBatch = "batch".equals(fromType);
        final String action = data.getString("action");
        // Updates the auto-order setting for the album from IsWarn. A value that cannot be read as
        // a boolean is logged and treated as false.
        final Runnable fallback = new Runnable() {
            @Override
            public void run() {
                if (data.has("IsWarn")) {
                    boolean isWarn = false;
                    try {
                        isWarn = data.getBoolean("IsWarn");
                    } catch (JSONException e) {
                        LOG.e(e);
                    }
                    AccountInfo.getInstance();
                    AccountInfo.updateAutoOrder(albumId, isWarn);
                }
            }
        };

        // Success is reported before any of the list or price checks below, whichever branch
        // follows.
        ClubFeeHelper.getInstance().notifySuccessDirect(albumId, action, "", "", "", true, fallback);

        // The fallback is also passed to ClubFeeHelper and to the bookshelf and buy paths, so it
        // can run more than once in a single call.
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (fallback != null) {
                    fallback.run();
                }
            }
        });

        // When the player does not take the fee success and the action contains "down", a download
        // is queued with an empty list.
        if (!ClubPlayerController.getInstance().onFeeSuccess(albumId)) {
            if (action.contains("down")) {
                ClubFeeHelper.getInstance().enqueueFeeNoPlayer(reqType, albumId, new ArrayList<>(), null, 0, isBatch, 0, null);
            }
        }


        // Batch requests skip the per-item checks. They only add the album to the bookshelf and
        // send the delayed 601.
        if (isBatch) {
            addToBookshelf(data, fallback);
            APP.sendEmptyMessage(601, 3000L);
        } else {
            // For example, "down_12" gives ["down", "12"]. An action without an underscore only
            // sends the delayed message.
            String[] key = splitUnderscore(action);
            if (key == null || key.length < 2) {
                APP.sendEmptyMessage(601, 3000L);
                return;
            }

            // This is a substring test, so any action containing "buy" takes the price path with
            // reqType 0. All other actions take the download path.
            if (action.contains("buy")) {
                handleBuy(key, priceList, data, fallback, albumId, action, 0);
            } else {
                handleDownload(key, priceList, data, fallback, albumId, action, reqType, fromType);
            }
        }
    }

    /**
     * 发送阅读页订单刷新消息
     */
    public void refreshPageOrder(JSONObject json) {
        // The flag is 1 when json is null or has no "flag" key.
        int flag = 1;
        if (json != null) {
            flag = json.optInt("flag", 1);
        }
        LOG.D("JSPayProtocol_ReadAfterBuyControl", "readPageOrderRefresh data = " + json + " ; flag = " + flag);

        APP.sendMessage(920037, Integer.valueOf(flag));
    }

    /**
     * 隐藏充值卡
     */
    public void hideRechargeCard(JSONObject json) {
        // A null json throws here, and the exception is caught and printed.
        try {
            // A missing or false value sends nothing.
            boolean hideRcCard = json.optBoolean("hideRcCard");
            if (hideRcCard) {
                APP.sendMessage(619, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起充值
     */
    public void recharge(JSONObject json) {
        // Without privacy consent, only the dialog is shown, and no payment or failure message
        // follows.
        if (!PrivacyPolicyHelper.hasAcceptedPrivacy()) {
            PrivacyPolicyHelper.showPrivacyDialog();
            return;
        }

        try {
            String paymentKey = json.getString("ChargingType");

            if (paymentKey == null) {
                return;
            }
            if (paymentKey.equalsIgnoreCase("sms2")
                    || paymentKey.equalsIgnoreCase("sms3")
                    || paymentKey.equalsIgnoreCase("sms4")
                    || paymentKey.equalsIgnoreCase("sms5")
                    || paymentKey.equalsIgnoreCase("alipay")
                    || paymentKey.equalsIgnoreCase("mm")
                    || paymentKey.equalsIgnoreCase("unicom_wo")
                    || paymentKey.equalsIgnoreCase("weixin")
                    || paymentKey.equalsIgnoreCase("qqwallet")
                    || paymentKey.equalsIgnoreCase("payeco")
                    || paymentKey.equalsIgnoreCase("vivoPay")) {

                // These keys read their payment data from Charging and use fee purpose 2.
                JSONObject msgObj = json.getJSONObject("Charging");

                startPayment(paymentKey, msgObj, 2);
            }
            else if (paymentKey.equalsIgnoreCase("UnionPay")) {
                FeeUnionPay unionPay = buildUnionPayChannel(json);
                if (unionPay != null) {
                    unionPay.showSMSProgressDialog(APP.getString(R.string.dealing_tip));
                    unionPay.exec();
                } else {
                    APP.sendMessage(602, 2, 0);
                }
            }
        } catch (Exception e) {

            // Errors are only logged, and the UI receives no failure message.
            LOG.E("json", "recharge error");
        }


    }
}
