/*
 * Decides how the read-after-pay flow reacts to a ReadOrder and reports book closing.
 * handleFreePayStatus checks debt first and then the status code from mReadAfterBuyInfo, and sends
 * any fee page through jumpOrderPage. jumpOrderPage opens the page only on the reading activity
 * and at most once a second. checkAbGroupAndCloseBook fetches the AB config, reads the group id
 * with parseFreePayId, and for the two matching payment types sends a close-book upload. All state
 * is static: bottomMidDesc, enabled and lastJumpTime are shared by every caller.
 */
package app.magazine;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ab.BaseAB;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.FeeButton;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;
import app.ixbebex.ReadOrderDispatcher;
import net.jalvovia.HttpEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReadAfterBuyControl {

    public static final String TAG = "ReadAfterBuyControl";

    public static final int STATUS_NORMAL = 0;

    /**
     * 弹出 支付的半屏弹窗
     */
    public static final int STATUS_PAY_POPUP = 50001;

    /**
     * 当前操作频繁，稍后重试
     */
    public static final int STATUS_FREQUENT_OPERATE = 50002;

    /**
     * 微支付
     */
    public static final String MICRO_PAYMENTS_TYPE = "MicroPayments";

    public static final String TEXT_SEE_AFTER_PAY = "开始先看后付";
    public static final String ALIPAY_FREE_PAY_TYPE = "Alipay free payment";


    /**
     * 对应云控平台 先看后付AB实验相关配置，默认发布版本的resourceId
     */
    public static final String AB_GROUP_RESOURCE_ID = "f_FCADE85BE1A34EADAC77176DE9FC7617";

    /**
     * 终端提示语，此处通过拦截Order解析获取的
     */
    public static String bottomMidDesc;

    /**
     * 是否开启先看后付
     */
    public static boolean enabled;


    /**
     * 是否显示开始先看后付
     *
     * @param readOrder readOrder
     * @return 1.没有坏账，2.同时数据中包含 先看后付文案
     */
    public static boolean isShowDorriNexPayTip(ReadOrder readOrder) {

        // Both conditions must hold: any debt hides the tip even when the fee template has the
        // button.
        boolean isShow = !isExistDebt(readOrder) && hasDorriNexPayButton(readOrder);

        LOG.D(TAG, isShow ? "没有坏账，同时数据中包含先看后付文案" : "有坏账，或者计费模版不包含先看后付文案");
        return isShow;
    }



    /**
     * 获取 AB 实验数据 API ，AB实验命中时上报关书
     *
     * @param bookId bookId
     */
    public static void checkAbGroupAndCloseBook(final String bookId) {
        // The cached tip is cleared before the async AB request, so a stale value is not kept
        // while the response is pending.
        clearBottomMidDesc();
        BaseAB request = new BaseAB() {
            @Override
            public String getResourceIds() {
                return AB_GROUP_RESOURCE_ID;
            }

        };

        request.requestABUrl(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest baseHttpRequest, int what, Object o) {

                if (o != null) {
                    LOG.D(TAG, "接口返回 = " + o.toString());
                } else {
                    LOG.D(TAG, "o == null");
                }
                // Only event 5 with a non-null payload goes on to parsing; other events and null
                // payloads are logged above and then ignored.
                if (what != 5 || o == null) {
                    return;
                }
                try {
                    // The payload is cast to String, so a non-string payload or malformed JSON
                    // throws and is caught below; no upload happens then.
                    JSONObject json = new JSONObject((String) o);
                    String tag = getFreePayId(json, AB_GROUP_RESOURCE_ID);
                    LOG.D(TAG, "checkABGroup: " + tag);
                    if (isMicroOrAlipayFreeType(tag)) {
                        closeBookUpload(bookId);
                    }
                } catch (Exception e) {
                    LOG.E(TAG, "onHttpEvent: " + e.getMessage());
                }
            }
        });
    }

    public static void sendCloseBookRequest(String bookId) {
        HttpChannel httpChannel = new HttpChannel();
        // The response only goes to onCloseBookUploadResult, which logs it; nothing is retried or
        // stored.
        httpChannel.setListener((baseHttpRequest, what, o) -> {

            onCloseBookUploadResult(baseHttpRequest, what, o);
        });

        Map<String, String> map = new HashMap<>();
        // 用户名
        map.put("usr", Account.getInstance().getUserName());
        //书籍ID
        map.put("book_id", bookId);
        // 签名
        PluginRely.addSignParam(map);
        // The signed parameters are sorted into one string that is appended straight to the upload
        // URL, so the request goes out as a GET.
        String postData = Util.getSortedParamStr(map);
        String url = URL.URL_READ_AFTER_PAY_CLOSE_BOOK_UPLOAD + postData;
        LOG.D(TAG, "closeBookUpload : url = " + url);
        // Extra common parameters are appended after the log line, so the logged URL is shorter
        // than the one sent.
        url = PluginRely.appendURLParam(url);
        httpChannel.getString(url);
    }

    /**
     * 可能存在坏账，也可能存在弹出支付半屏弹窗，或者操作频繁
     *
     * @param isReadPage    isReadPage
     * @param readOrder     readOrder
     * @param isReadFreePay isReadFreePay
     */
    public static void handleFreePayStatus(boolean isReadPage, ReadOrder readOrder, boolean isReadFreePay) {
        if (isReadPage) {
            // The tip is refreshed before any early return, so even debt or normal-status paths
            // update bottomMidDesc on the reading page.
            setBottomMidDesc(readOrder);
        }
        // The debt check runs before the status code and ends the method, so a ReadOrder with debt
        // never reaches the 50001 or 50002 handling.
        if (isReadPage && readOrder != null && readOrder.chargingInfo != null && readOrder.chargingInfo.isExistDebt()) {
            LOG.D(TAG, isReadFreePay ? "doFreePayStatusAndInfo不需要处理坏账" : "doFreePayStatusAndInfo当前页有坏账，需要拦截");
            if (!isReadFreePay) {
                jumpOrderPage(readOrder.chargingInfo.orderUrl);
            }
            return;
        }
        if (readOrder != null && readOrder.mReadAfterBuyInfo != null) {
            int status = readOrder.mReadAfterBuyInfo.getStatus();
            if (status == STATUS_NORMAL) {
                LOG.D(TAG, "checkStatus: 先看后付状态正常");
                return;
            }
            String url = readOrder.mReadAfterBuyInfo.getPayUrl();
            // 50001 opens the pay popup only on the reading page, while 50002 shows its toast on
            // any page; other non-zero codes do nothing.
            if (status == STATUS_PAY_POPUP && isReadPage) {
                LOG.D(TAG, "checkStatus: 先看后付状态为50001，需要拉起支付半屏弹框");
                jumpOrderPage(url);
            } else if (status == STATUS_FREQUENT_OPERATE) {
                LOG.E(TAG, "checkStatus: 先看后付状态为50002，需要toast提示操作频繁");
                APP.showToast(APP.getString(R.string.read_after_buy_opterate_frequently));
            }
        }

    }



    /**
     * 频繁跳转
     *
     * @return true 频繁，此时需要屏蔽该操作，false 可以继续
     */
    public static boolean isJumpTooFrequent(long intervalTime) {
        // The gap must be strictly positive and below the interval. For example, with lastJumpTime
        // at 1000 ms, a call at 1500 ms with interval 1000 gives a gap of 500 and returns true.
        // The initial -1 gives a huge gap, so the first call returns false.
        boolean isRepeat = (System.currentTimeMillis() - lastJumpTime) > 0 && (System.currentTimeMillis() - lastJumpTime) < intervalTime;
        // The timestamp updates even when the call is rejected, so repeated calls under the
        // interval keep each other blocked.
        lastJumpTime = System.currentTimeMillis();
        return isRepeat;
    }

    /**
     * 是否是微支付或者支付宝免密
     *
     * @return true
     */
    public static boolean isMicroOrAlipayFreeType(String tag) {
        return MICRO_PAYMENTS_TYPE.equals(tag) || ALIPAY_FREE_PAY_TYPE.equals(tag);
    }

    /**
     * 计费模版是否有开始先看后付按钮
     *
     * @param readOrder readOrder
     * @return true
     */
    public static boolean hasDorriNexPayButton(ReadOrder readOrder) {
        boolean hasDorriNexPayButton = false;
        if (readOrder != null && readOrder.mFeePreInfo != null) {
            FeeButton[] feeButtons = readOrder.mFeePreInfo.mFeeButtons;
            if (feeButtons != null) {
                for (FeeButton feeButton : feeButtons) {
                    // Either the button type or its display name is enough; the loop stops at the
                    // first match.
                    if ("see_after_pay".equals(feeButton.mType) || TEXT_SEE_AFTER_PAY.equals(feeButton.mName)) {
                        hasDorriNexPayButton = true;
                        break;
                    }
                }
            }
        }
        LOG.D(TAG, hasDorriNexPayButton ? "计费模版按钮包含开始先看后付文案" : "计费模版按钮不包含开始先看后付文案");
        return hasDorriNexPayButton;
    }

    /**
     * 是否存在坏账
     *
     * @param readOrder readOrder
     * @return true
     */
    public static boolean isExistDebt(ReadOrder readOrder) {
        boolean isExistDebt = readOrder != null && readOrder.chargingInfo != null && readOrder.chargingInfo.isExistDebt();
        LOG.D(TAG, "isExistDebt: " + (isExistDebt ? "目前存在坏账" : "目前不存在坏账"));
        return isExistDebt;
    }

    /**
     * 先看后付目前是否在正常状态，不存在坏账，且是先看后付的状态
     *
     * @param readOrder readOrder
     * @return true
     */
    public static boolean isDorriNexPayNormal(ReadOrder readOrder) {
        // Unlike isExistDebt, this also needs chargingInfo to report read-after-pay as open, so a
        // null ReadOrder or null chargingInfo gives false.
        boolean isDorriNexPayNormal = readOrder != null && readOrder.chargingInfo != null && readOrder.chargingInfo.isOpenDorriNexPay() && !readOrder.chargingInfo.isExistDebt();
        LOG.D(TAG, isDorriNexPayNormal ? "目前先看后付状态正常" : "目前不是先看后付，或者有坏账");
        return isDorriNexPayNormal;
    }

    public static long lastJumpTime = -1;

    /**
     * Opens the fee page for the given URL after three guards in a fixed order: an empty URL, then
     * a non-reading activity, then a too-frequent call. Only a call that passes the first two
     * reaches isJumpTooFrequent and moves lastJumpTime.
     */
    public static void jumpOrderPage(String url) {
        if (TextUtils.isEmpty(url)) {
            LOG.D(TAG, "jumpOrderPage: 跳转url为空");
            return;
        }
        //只在阅读页拉起弹框
        if (!(APP.getCurrActivity() instanceof Activity_RalvoLia_TXT)) {
            LOG.D(TAG, "jumpOrderPage: 当前不是阅读页面");
            return;
        }
        if (isJumpTooFrequent(1000)) {
            LOG.D(TAG, "jumpOrderPage: 调起订单页面频繁，需要屏蔽");
            return;
        }
        LOG.D(TAG, "jumpOrderPage: 拉起拦截弹框 payUrl = " + url);
        ReadOrderDispatcher.getInstance().openFeePage(url);
    }



    /**
     * Handles the close-book upload response by logging only: event 0 is logged as a network
     * failure, event 5 as success, and all others are ignored.
     */
    public static void onCloseBookUploadResult(BaseHttpRequest request, int event, Object message) {
        switch (event) {
            case 0:// 网络错误
                LOG.D(TAG, "先看后付关书上报失败：" + message);
                break;
            case 5: {
                LOG.D(TAG, "closeBookUpload: 先看后付关书上报成功" + message);

                break;
            }
            default:
                break;
        }
    }

    /**
     * Walks code, body.result.<key>.params.id and returns that id. It returns an empty string if
     * code is not 0 or any level is missing, and also for a null object or empty key. For example,
     * {"code":0,"body":{"result":{key:{"params":{"id":"MicroPayments"}}}}} yields "MicroPayments",
     * which isMicroOrAlipayFreeType accepts.
     */
    public static String parseFreePayId(JSONObject jsonObject, String key) {
        String freePayId = "";
        try {
            if (jsonObject != null && !TextUtils.isEmpty(key)) {
                if (jsonObject.optInt("code", -1) == 0 && jsonObject.has("body")) {
                    JSONObject jsonBody = jsonObject.optJSONObject("body");
                    if (jsonBody != null && jsonBody.has("result")) {
                        JSONObject jsonResult = jsonBody.optJSONObject("result");
                        if (jsonResult != null && jsonResult.has(key)) {
                            JSONObject jsonFreePayId = jsonResult.optJSONObject(key);
                            if (jsonFreePayId != null && jsonFreePayId.has("params")) {
                                JSONObject jsonParams = jsonFreePayId.optJSONObject("params");
                                if (jsonParams != null && jsonParams.has("id")) {
                                    freePayId = jsonParams.optString("id", "");
                                }
                            }

                        }
                    }

                }
            }

        } catch (Exception e) {
            LOG.E(TAG, "parseFreePay: " + e.getMessage());
        }
        return freePayId;
    }

    /**
     * 先清空缓存的值，保证数据准确
     */
    public static void clearBottomMidDesc() {
        bottomMidDesc = "";
    }

    /**
     * 设置缓存值
     *
     * @param readOrder readOrder
     */
    public static void setBottomMidDesc(ReadOrder readOrder) {
        // With no ReadOrder or no mReadAfterBuyInfo, the cache becomes an empty string; otherwise
        // it holds whatever mBottomOfTheTip holds, possibly null.
        String desc = (readOrder != null && readOrder.mReadAfterBuyInfo != null) ? readOrder.mReadAfterBuyInfo.mBottomOfTheTip : "";
        LOG.D(TAG, "setBottomMidDesc: ReadOrder desc " + desc);
        bottomMidDesc = desc;
    }

    public static void closeBookUpload(String bookId) {
        sendCloseBookRequest(bookId);
    }

    public static String getFreePayId(JSONObject jsonObject, String key){
        return parseFreePayId(jsonObject,key);
    }

    /**
     * 设置开关
     *
     * @param enabled
     */
    public static void setEnabled(boolean enabled) {
        ReadAfterBuyControl.enabled = enabled;
    }

}
