/*
 * Builds signature headers for requests. Parameters are joined into a sorted query-style string,
 * combined with the URI, the HTTP method and a millisecond timestamp, and signed by the shared
 * HTTP client under the RSA-SHA256 label. A shared Gson instance also turns parameter maps into
 * JSON.
 */
package auth;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestSigner {

    public static Gson gson = new GsonBuilder().create();

    /**
     * Keys are sorted in natural String order, and entries with an empty key or an empty value are
     * dropped, so {b=2, a=1, c=""} yields "a=1&b=2". Values are appended as they are, with no URL
     * encoding. Returns "" for a null or empty map.
     */
    public static String joinSortedParams(Map<String, String> params) {
        // params is null or empty
        if (null == params || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        List<String> paramNames = new ArrayList<String>();
        Iterator<String> paramNameItor = params.keySet().iterator();
        while (paramNameItor.hasNext()) {
            String paramName = paramNameItor.next();
            if (TextUtils.isEmpty(paramName)) {
                continue;
            }
            paramNames.add(paramName);
        }
        Collections.sort(paramNames);
        int paramNameCount = paramNames.size();
        // The separator goes before every kept parameter except the first, so skipped entries
        // leave no stray "&".
        boolean fistParam = true;
        for (int i = 0; i < paramNameCount; i++) {
            String paramName = paramNames.get(i);
            String paramVal = params.get(paramName);
            if (TextUtils.isEmpty(paramVal)) {
                continue;
            }
            if (fistParam) {
                fistParam = false;
            } else {
                sb.append("&");
            }
            sb.append(paramName);
            sb.append("=");
            sb.append(paramVal);
        }
        return sb.toString();
    }


    /**
     * 构建签名Header
     */

    public static Map<String, String> buildSignHeaders(String method, String uri, Map<String, String> params) {
        // One timestamp string is used both in the signed text and in the X-SIG-Timestamp header,
        // so the two always match. The signed text has the form uri&body&method&timestamp, for
        // example "/api&a=1&GET&<millis>".
        String signAlg = "RSA-SHA256";
        String timestamp = String.valueOf(System.currentTimeMillis());
        String requestBody = joinSortedParams(params);
        Map<String, String> signHeaders = new HashMap<>();
        String str = uri + "&" + requestBody + "&" + method + "&" + timestamp;
        LOG.debug("NetworkLogger", "getSignHeader 签名的原始字符串 : " + str);
        String sign = HttpKt.getHttp().sign(signAlg, str);
        LOG.debug("NetworkLogger", "getSignHeader 签名 : " + sign);
        signHeaders.put("X-SIG-Sign", sign);
        signHeaders.put("X-SIG-Alg", signAlg);
        signHeaders.put("X-AppId", HttpKt.getHttp().getUrlParam("p29"));
        signHeaders.put("X-SIG-Timestamp", timestamp);
        return signHeaders;
    }

    public static String toJson(Map<String, String> paramsWithChargeId) {
        return gson.toJson(paramsWithChargeId);
    }
}
