/*
 * Queries download details for an ad's app and returns them as an ADAppInfo. Callers create it
 * with from(context) and then call setAdModel before addPostParams(link, asseturl), because that
 * method reads the token, ids and materials from the model. It trims the URLs, adds common and
 * position parameters, signs the map and stores the signature under "s" before handing the map to
 * the base post params. parseNetworkResponse always decrypts the body, parses it as JSON and
 * builds ADAppInfo from its "object" entry.
 */
package com.vivo.adsdk.common.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.AdErrorCode;
import com.vivo.adsdk.common.net.HttpRequestSender;
import com.vivo.adsdk.common.net.HttpUtils;
import com.vivo.adsdk.common.net.ViVoADRequestUrl;
import com.vivo.adsdk.common.net.RequestCommonParams;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.adsdk.vivohttp.Request;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadBlockRequest extends Request<ADAppInfo> {

    private Context mContext;

    private ADModel adModel;

    public static final long requestTimeout = 3000L;

    private DownloadBlockRequest(Context context) {
        // Keeps the application context, not the caller's own context object; a null context
        // throws here.
        mContext = context.getApplicationContext();
        setRequestedPriority(1);
    }

    /**
     * All work is wrapped in a catch-all, so a missing adModel or a signing error is only logged,
     * and the request is returned without post params.
     */
    public DownloadBlockRequest addPostParams(String link, String asseturl) {
        try {
            HashMap<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(asseturl)) {
                // Only the part before the first "?" is sent, so "a.apk?x=1" becomes "a.apk".
                String[] linkArray = asseturl.split("\\?");
                params.put("downloadUrl", linkArray[0]);
            }
            if (!TextUtils.isEmpty(link)) {
                String[] linkArray = link.split("\\?");
                params.put("webUrl", linkArray[0]);
            }
            params.put("token", adModel.getToken());
            params.put("adUuid", adModel.getAdUUID());
            params.put("dspId", adModel.getDspId());
            List<ADMaterial> mList = adModel.getMaterials();
            if (mList != null && !mList.isEmpty()) {
                // Only the first material's id is sent, and only when the list is non-empty.
                ADMaterial material = mList.get(0);
                params.put("realMaterialsId", material.getMaterialUUID());
            }
            RequestCommonParams.appendBaseParams(params);
            RequestCommonParams.appendPositionParams(params, adModel.getPositionID());

            params.put("appstoreVersion", String.valueOf(CommonHelper.getAppStoreVersionCode(mContext)));

            // The signature covers every parameter gathered so far and the query-download URL; "s"
            // itself is added afterwards, so it is not part of what is signed.
            String sys = HttpRequestSender.buildSignature("POST", ViVoADRequestUrl.QUERY_DOWNLOAD_URL, params);

            // If URL-decoding fails, the raw signature is sent instead.
            String decode = sys;
            try {
                decode = URLDecoder.decode(sys, "UTF-8");
            } catch (IllegalArgumentException e) {
                VOpenLog.d("Request", "" + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                VOpenLog.d("Request", "" + e.getMessage());
            } catch (Exception e) {
                VOpenLog.d("Request", "" + e.getMessage());
            }

            params.put("s", decode);
            // Joins the entries as "key=value&..." and skips empty keys; the string is used only
            // to decide below whether any parameter exists before the map is handed on.
            Iterator iter = params.entrySet().iterator();
            StringBuilder stringBuilder = new StringBuilder();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                if (!TextUtils.isEmpty(key)){
                    String itemStr = key + "=" + val;
                    if (TextUtils.isEmpty(stringBuilder)) {
                        stringBuilder.append(itemStr);
                    } else {
                        stringBuilder.append("&").append(itemStr);
                    }
                }
            }
            if (TextUtils.isEmpty(stringBuilder.toString())){
                return this;
            }

            addPostParams(params);
        } catch (UnsupportedEncodingException e) {
            VADLog.e("Request", "parse post request params UnsupportedEncodingException:", e);
        } catch (Exception e) {
            VADLog.e("Request", "parse post request params exception:", e);
        }
        return this;
    }


    @Override
    public void customConnecttion(URLConnection conn) {
        super.customConnecttion(conn);
        // Marks the body as a form-encoded POST.
        conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
    }

    @Override
    public ADAppInfo parseNetworkResponse(int responseCode, InputStream in, Map<String, String> headers) throws AdErrorCode {

        if (responseCode == HttpURLConnection.HTTP_OK) {
            JSONObject bodyObject = null;
            String responseData = null;
            try {
                // The body is read as-is, with no gzip handling, and decoded with the header
                // charset or utf-8.
                byte[] data = HttpUtils.inputStreamToByteArray(in);
                String defaultCharset = "utf-8";
                String text = new String(data, HttpUtils.parseCharset(headers, defaultCharset));
                JSONObject jsonObject;
                try {
                    // Decryption is always applied; a failure to decrypt or to parse the result as
                    // JSON gives 106.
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
                // A missing "object" key or a non-object value throws, which the handlers below
                // turn into 102.
                bodyObject = (JSONObject) jsonObject.get("object");
                return new ADAppInfo(bodyObject);
            } catch (AdErrorCode e) {
                // The code is rethrown so a 106 is not turned into the generic 102.
                throw e;
            } catch (UnsupportedEncodingException e) {
                VADLog.e("Request", "parse entityRequest network response", e);
            } catch (Exception e) {
                VADLog.e("Request", "parse entityRequest network response", e);
            }
        }
        throw new AdErrorCode(102);
    }

    public static DownloadBlockRequest from(Context context) {
        return new DownloadBlockRequest(context);
    }

    public DownloadBlockRequest setAdModel(ADModel adModel) {
        this.adModel = adModel;
        return this;
    }

}
