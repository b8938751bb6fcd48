/*
 * Fetches WebView whitelist settings with a GET request that carries the common parameters and the
 * currently cached sign under "md5". parseNetworkResponse decrypts the reply, stores the new md5
 * from its "object" entry in WhitelistManager, and maps the webviewCtrl entries for keys 1 to 7 to
 * lists of strings. The cached sign is therefore both read when building the request and written
 * when parsing it.
 */
package com.vivo.adsdk.common.net.request;

import android.content.Context;

import com.vivo.adsdk.common.net.AdErrorCode;
import com.vivo.adsdk.common.net.HttpUtils;
import com.vivo.adsdk.common.net.RequestCommonParams;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.adsdk.common.web.whitelist.WhitelistManager;
import com.vivo.adsdk.vivohttp.Request;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewWhitelistConfigRequest extends Request<Map<Integer, List<String>>> {


    private Context mContext;

    private WebViewWhitelistConfigRequest(Context context) {
        // Keeps the application context, not the caller's own context object; a null context
        // throws here.
        mContext = context.getApplicationContext();
        setRequestedPriority(1);
    }

    @Override
    public void appendGeneralInfo() {

        HashMap<String, String> params = new HashMap<>();
        RequestCommonParams.appendBaseParams(params);
        // The position id is sent as an empty string because this request is not tied to an ad
        // position.
        RequestCommonParams.appendPositionParams(params,"");

        params.put("appstoreVersion", String.valueOf(CommonHelper.getAppStoreVersionCode(mContext)));
        params.put("md5",WhitelistManager.getInstance().getCachedSign());

        // The parameters always go into the query, whatever the request method.
        addParams(params);
    }

    @Override
    public String getSecurityUrl(String url) {
        // The URL always goes through processUrl, the GET form of processing.
        return HttpUtils.processUrl(url);
    }


    @Override
    public Map<Integer,List<String>> parseNetworkResponse(int responseCode, InputStream in, Map<String, String> headers) throws AdErrorCode {

        // A body that fails decryption or is not valid JSON ends in error 106; a reply with no
        // "object" key, or any other parse failure, ends in error 102.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            JSONObject bodyObject = null;
            String responseData = null;
            try {
                byte[] data = HttpUtils.inputStreamToByteArray(in);
                String defaultCharset = "utf-8";
                String text = new String(data, HttpUtils.parseCharset(headers, defaultCharset));
                JSONObject jsonObject;
                try {
                    responseData = HttpUtils.getDecryptEntity(text);
                    jsonObject = new JSONObject(responseData);
                } catch (JSONException e) {
                    VADLog.e("Request", "decrypt entity response JSONException, ", e);
                    throw new AdErrorCode(106);
                } catch (Exception e) {
                    VADLog.e("Request", "decrypt entity response Exception, ", e);
                    throw new AdErrorCode(106);
                }
                if (VivoADSdkConfig.getInstance().isUseTestServer()) {
                    VADLog.d("Request", "responseData: " + responseData);
                }
                if(jsonObject.has("object")){
                    bodyObject = (JSONObject) jsonObject.get("object");

                    // 保存服务端返回的MD5
                    WhitelistManager.getInstance().setCachedSign(bodyObject.getString("md5"));
                    // The new md5 is cached before webviewCtrl is read, so a reply that lacks
                    // webviewCtrl still replaces the sign even though the call ends in 102.
                    JSONObject jsonWebViewCtrl = bodyObject.getJSONObject("webviewCtrl");
                    Map<Integer,List<String>> configList = new HashMap<>();
                    // Only keys "1" to "7" are read and absent keys are left out, so
                    // {"2":["a"],"9":["b"]} gives {2=[a]}.
                    for (int i = 1 ; i <= 7 ;i++) {
                        if(jsonWebViewCtrl.has(i +"")){
                            JSONArray array = jsonWebViewCtrl.getJSONArray(i + "");
                            List<String> list = new ArrayList<>();
                            int len = array.length();
                            for (int k = 0; k < len; k++) {
                                // Each element goes through toString, so numbers or nested JSON
                                // end up as their text form.
                                list.add(array.get(k).toString());
                            }
                            configList.put(i,new ArrayList<String>(list));
                        }
                    }
                    return configList;
                }
            } catch (UnsupportedEncodingException e) {
                VADLog.e("Request", "parse entityRequest network response", e);
            } catch (JSONException e) {
                VADLog.e("Request", "parse entityRequest network response", e);
            } catch (AdErrorCode e) {
                // Rethrown so a 106 from decryption is not replaced by the generic 102.
                throw e;
            } catch (Exception e) {
                VADLog.e("Request", "parse entityRequest network response", e);
            }
        }
        throw new AdErrorCode(102);
    }

    public static WebViewWhitelistConfigRequest from(Context context) {
        return new WebViewWhitelistConfigRequest(context);
    }

}
