package thirdauthor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * Signing of the Alipay password-free payment agreement. startPayFromJson opens the signing
 * address the server sent; when a page comes back on Alipay's return address its is_success
 * value ("T" signed) is kept, and the next page that resumes is told the result once through
 * javascript:autopaySignResult(0 or 1).
 */
public final class AutoPayHelper {

    private static boolean sSigning;
    private static Boolean sSignResult;

    private AutoPayHelper() {
    }

    /** payData holds the signing address under "sign_url" (or "url"). */
    public static synchronized void startPayFromJson(JSONObject payData) {
        if (payData == null) {
            return;
        }
        String signUrl = payData.optString("sign_url", payData.optString("url"));
        Activity activity = APP.getCurrActivity();
        if (TextUtils.isEmpty(signUrl) || activity == null) {
            return;
        }
        sSigning = true;
        sSignResult = null;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(signUrl)));
        } catch (Exception e) {
            sSigning = false;
            LOG.e(e);
        }
    }

    /** Keeps the result when uri is the return of a signing started here. */
    public static synchronized void checkAlipayReturnUrl(Uri uri, WebView webView) {
        if (!sSigning || uri == null || uri.isOpaque()) {
            return;
        }
        String success = uri.getQueryParameter("is_success");
        if (success != null) {
            sSigning = false;
            sSignResult = "T".equalsIgnoreCase(success);
        }
    }

    /** Tells the page the kept result, once. */
    public static synchronized void doAutopaySignResult(WebView webView) {
        if (sSignResult == null || webView == null) {
            return;
        }
        webView.loadUrl("javascript:autopaySignResult(" + (sSignResult ? 1 : 0) + ")");
        sSignResult = null;
    }
}
