/*
 * Fetches a text and URL pair from a signed, user-tagged endpoint and reports it to one
 * WelfareListener. load opens a fresh HttpChannel on each call, sends the address built by
 * buildUrl, and routes the channel's events into onResponse. onResponse turns events 0 and 5 into
 * at most one listener call: onWelfareLoaded for a usable body and onLoadFail otherwise. The call
 * is dropped when the listener is null.
 */
package app.promotion;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Map;

import account.AccountAuthBase;
import app.util2.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeModeWelfareLoader {

    public static final String TAG = "fee_mode_welfare";
    public static final String WELFARE_URL = URL.URL_BASE_PHP + "/bookstore/read/icon/upper_right_corner";

    /**
     * Public and unsynchronised; onResponse reads this field when the event arrives, so replacing
     * it after load changes which listener receives that request's result.
     */
    public WelfareListener listener;

    public FeeModeWelfareLoader(WelfareListener listener) {
        this.listener = listener;
    }

    /**
     * Event 0 counts as failure and event 5 carries the body as a String; any other event type is
     * ignored, so the listener hears nothing for it.
     */
    private void onResponse(BaseHttpRequest baseHttpRequest, int requestId, Object object) {
        switch (requestId) {
            case 0:
                if (listener != null) {
                    listener.onLoadFail();
                }
                break;
            case 5:
                try {
                    JSONObject json = new JSONObject((String) object);
                    // A missing code defaults to -1, so only an explicit 0 counts as success.
                    boolean isSuccess = json.optInt("code", -1) == 0;
                    if (isSuccess) {
                        JSONObject infoObj = json.optJSONObject("body");
                        boolean hasInfo = infoObj != null && infoObj.length() > 0;
                        if (hasInfo) {
                            String text = infoObj.optString("text");
                            String url = infoObj.optString("url");
                              // text must be non-empty, while url may be empty because optString
                              // returns an empty string for a missing key.
                              if (listener != null && !StringUtil.isEmpty(text)) {
                                listener.onWelfareLoaded(text, url);
                            }else {
                                  //兜底逻辑
                                if (listener != null) {
                                    listener.onLoadFail();
                                }
                              }
                        }else {
                            //兜底逻辑
                            if (listener != null) {
                                listener.onLoadFail();
                            }
                        }
                    } else if (listener != null) {
                        listener.onLoadFail();
                    }

                } catch (JSONException e) {
                    // Malformed JSON is logged and still reported to the listener as a failure.
                    LOG.E(TAG,"error " + e.getMessage());
                    LOG.e(e);
                    if (listener != null) {
                        listener.onLoadFail();
                    }
                }
                break;
        }
    }

    public void load() {
        HttpChannel channel = new HttpChannel();
        channel.setListener((request, requestId, object) -> onResponse(request, requestId, object));
        LOG.D(TAG,"请求url=\n "+WELFARE_URL);
        channel.requestWithCache(buildUrl(), 2, 1);
    }

    public final String buildUrl(){
        StringBuilder builder=new StringBuilder(WELFARE_URL);
        Map<String, String> params = new HashMap<>();
        params.put("usr", Account.getInstance().getUserName());
        // Signing runs before encoding, so anything signParams places in the map reaches the query
        // string.
        AccountAuthBase.signParams(params);
       return URL.appendURLParam(builder.toString()) + "&" + Util.getUrledParamStr(params);
    }

    public interface WelfareListener {
        void onWelfareLoaded(String text, String url);
        void onLoadFail();
    }
}
