package sign;

import app.sign.RequestHeaderParam;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs request params for the X-ZY-Sign/X-ZY-Client/X-ZY-Timestamp headers, the same way
 * RequestUtil does: params plus "timestamp", sorted, then signed by the account or hashed.
 */
public class Signer {
    public static RequestHeaderParam buildSignParams(boolean encode, Map<String, String> params) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> signed = new HashMap<>();
        if (params != null) {
            signed.putAll(params);
        }
        signed.put("timestamp", timestamp);
        String str = Util.getSortedParamStr(signed);
        RequestHeaderParam param = new RequestHeaderParam();
        param.sign = encode ? Account.getInstance().encryptData(str) : Security.hash(str);
        param.client = URL.getClient();
        param.timestamp = timestamp;
        return param;
    }
}
