/*
 * Fetches the boot configuration from the server and stores how the news feed interleaves ads and
 * operational items, along with a detail-page style and a recharge value. loadInsertConfig first
 * writes default positions to shared preferences and returns early without a network. It then
 * sends a signed cached request whose listener parses the "body" object, overwrites the stored
 * values and sends a local broadcast so listeners can reread them. Errors, unusable payloads and a
 * missing body go to onConfigFailed, which calls the reset methods in a fixed order.
 */
package app.util3;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Map;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import account.AccountAuthBase;

public class NewsInsertConfig {

    /*** 首页 广告穿插配置的默认值 ***/
    public static final String OPERATE_INDEX_DEFAULT = "8";
    public static final String AD_INDEX_DEFAULT = "4";

    public static final String ACTION_UPDATE_INSERT_INDEX = "action_update_information_insert_index";

    /**
     * 获取穿插配置
     */
    public static void loadInsertConfig() {

        //默认值
        SPHelperTemp.getInstance().setString("SP_KEY_INFORMATION_INSERT_AD_INDEX", AD_INDEX_DEFAULT);
        // The defaults are written before the network check, so readers always find values even
        // when offline or when the request fails.
        SPHelperTemp.getInstance().setString("SP_KEY_INFORMATION_INSERT_OPRATE_INDEX", OPERATE_INDEX_DEFAULT);


        // When getNetType reports -1, no request is made and only the defaults above remain.
        if (Device.getNetType() == -1) {
            return;
        }

        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest req, int event, Object obj) {

                switch (event) {
                    //请求出错
                    case 0: {
                        onConfigFailed();
                        break;
                    }
                    //请求成功并返回数据
                    case 5: {
                        // A null or non-string payload is treated like a request error.
                        if (obj == null || !(obj instanceof String)) {
                            onConfigFailed();
                            return;
                        }
                        try {
                            String json = (String) obj;
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject data = jsonObject.optJSONObject("body");
                            if (data != null) {
                                // Stored as text; a missing bookDetailStyle is saved as "-1".
                                PluginRely.setSPString("sp_key_book_detail_style", String.valueOf(data.optInt("bookDetailStyle", -1)));

                                // A failure inside this block is only printed and does not call
                                // onConfigFailed, so rechargeCa below is still read.
                                try {
                                    JSONObject newsObject = data.optJSONObject("news");
                                    if (newsObject != null) {
                                        // A missing key falls back to the same defaults
                                        // written above.
                                        SPHelperTemp.getInstance().setString("SP_KEY_INFORMATION_INSERT_AD_INDEX", newsObject.optString("adLocation", AD_INDEX_DEFAULT));
                                        SPHelperTemp.getInstance().setString("SP_KEY_INFORMATION_INSERT_OPRATE_INDEX", newsObject.optString("bkLocation", OPERATE_INDEX_DEFAULT));

                                        // Sent only when a news object is present. It is a local
                                        // broadcast, so it reaches only receivers in this process
                                        // registered for ACTION_UPDATE_INSERT_INDEX.
                                        LocalBroadcastManager.getInstance(IreaderApplication.getInstance())
                                                .sendBroadcast(new Intent(ACTION_UPDATE_INSERT_INDEX));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // optString yields an empty string when rechargeCa is absent,
                                // overwriting any earlier value.
                                APP.rechargeCA = data.optString("rechargeCa");

                            } else {
                                onConfigFailed();
                            }

                        } catch (Exception ex) {
                            onConfigFailed();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        Map<String, String> param = new HashMap<>();
        param.put("usr", PluginRely.getUserName());
        // The parameters are signed while the map holds only usr; "from" is added after signing.
        AccountAuthBase.signParams(param);
        param.put("from", "vivo");
        // The signed parameters become the query string on the boot-config URL, and appendURLParam
        // then adds further parameters to it.
        String url = URL.URL_BOOT_CONFIG + Util.getUrledParamStr(param, "");
        url = URL.appendURLParam(url);
        ch.requestWithCache(url, 2, 1);
    }

    public static void onConfigFailed() {
        NewsInsertConfig.resetInsertState();
    }

    /**
     * Resets ad state, then operate state, then the cache.
     */
    public static void resetInsertState() {
        resetAdState();
        resetOperateState();
        resetCache();
    }

    public static void resetAdState() {

    }

    public static void resetOperateState() {

    }

    public static void resetCache() {

    }
}
