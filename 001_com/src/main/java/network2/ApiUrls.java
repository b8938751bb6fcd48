/*
 * Gathers the service hosts and fixed endpoint URLs in one place, plus helpers that resolve
 * relative paths against ABS_HOST, decide whether a page URL's host is on the allow list, read the
 * "usr" query parameter, and swap gateway hosts in dev builds. All helpers are static and
 * stateless. The only mutable state is the public CUSTOM_HOST and PRESET_URLS fields.
 */
package network2;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.tools.Util;

/**
 * 接口地址集中管理类
 */
public class ApiUrls {
    public static final String API_HOST = "https://api.vendor-c.example";
    public static final String UC_HOST = "https://uc.vendor-c.example";
    public static final String PAY_HOST = "https://pay.vendor-c.example";
    public static final String TEST_GATEWAY_HOST = "http://test-gateway.vendor-c.example";
    public static final String API_GATEWAY_HOST = "https://api.vendor-c.example";
    public static String CUSTOM_HOST = "";

    public static final String ABS_HOST = "https://abs.vendor-c.example";
    public static final String ABS_ROOT = "https://abs.vendor-c.example";
    @Deprecated
    public static final String FEEDBACK_URL = ABS_HOST + "/zyhw/u/p/api.php?key=1U9&Act=feedback";

    public static final String USER_KEY_1U1_URL = ABS_HOST + "/zyhw/u/p/user.php?key=1U1";
    public static final String BOOK_KEY_1P1_URL = ABS_HOST + "/zyhw/u/p/book.php?key=1P1";
    public static final String CHANNEL_INDEX_URL = ABS_HOST + "/zyhw/app/app.php?ca=Channel.Index&key=FDA";
    public static final String CART_INDEX_URL = ABS_HOST + "/zyhw/app/app.php?ca=Cart.Index&key=GW1&usr=";
    public static final String CART_NUM_URL = ABS_HOST + "/zyhw/app/app.php?ca=Cart.Num&usr=";
    public static final String BOOK_KEY_4B4_URL = ABS_HOST + "/zyhw/u/p/book.php?key=4B4";
    public static final String BOOK_KEY_1K1_URL = ABS_HOST + "/zyhw/u/p/book.php?key=1K1";
    public static final String ORDER_TMP_INFO_URL = ABS_HOST + "/zyhw/u/p/order.php?Act=getOrderTmpInfo&bid=";
    public static final String DOWNLOAD_EXT_URL = ABS_HOST + "/download_ext";
    public static final String API_URL = ABS_HOST + "/zyhw/u/p/api.php";
    public static final String DOWNLOAD_BOOK_URL = ABS_HOST + "/r/download?type=3&bid=";

    public static String toAbsoluteUrl(String url) {
        if (url == null) {
            return null;
        }
        
        if(!url.startsWith("http://") && !url.startsWith("https://")) {
            if(!url.startsWith("/")) {
                url = ABS_HOST + "/" + url;
            } else {
                url = ABS_HOST + url;
            }
        }
        return url;
    }

    public static boolean isTrustedHost(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }

        boolean isTrusted = false;
        String host = Uri.parse(pageUrl).getHost();
        // && binds tighter than ||, so each pair of endswith exclusions applies only to its own
        // domain clause, and the IP prefixes apply only to hosts that look like dotted IPv4 text.
        if (host != null && (isDomainOrSubdomain(host, "vendor-a.example")
                || isDomainOrSubdomain(host, "vendor-b.example") && !host.endsWith("d.vendor-b.example") && !host.endsWith("img.vendor-b.example")
                || isDomainOrSubdomain(host, "vendor-c.example") && !host.endsWith("d.vendor-c.example") && !host.endsWith("img.vendor-c.example")
                || isDomainOrSubdomain(host, "vendor-d.example") && !host.endsWith("d.vendor-d.example") && !host.endsWith("img.vendor-d.example")
                || isIpv4Literal(host) && (host.startsWith("203.0.113.1") || host.startsWith("203.0.113.2") || host.startsWith("192.168.6") || host.startsWith("203.0.113.3"))
                || isDomainOrSubdomain(host, "icloud.vendor-c.example") || isIpv4Literal(host) && host.startsWith("203.0.113.4"))) {
            isTrusted = true;
        }

        return isTrusted;
    }

    private static boolean isDomainOrSubdomain(String host, String domain) {
        // Requiring a dot before the suffix keeps a look-alike host such as "evilvendor-a.example"
        // from matching "vendor-a.example".
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private static boolean isIpv4Literal(String host) {
        // Checks only the shape: four dot-separated groups of one to three digits, without
        // limiting each group to 255.
        return host.matches("[0-9]{1,3}(\\.[0-9]{1,3}){3}");
    }

    public static String getUsrParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String usrParam = null;

        try {
            // Example: CART_NUM_URL + "42" gives "42"; an opaque URI makes getQueryParameter
            // throw, which ends as null.
            usrParam = Uri.parse(url).getQueryParameter("usr");
        } catch (Exception e) {
        }

        return usrParam;
    }

    /**
     * dev 包下按环境在测试网关与正式网关之间切换地址
     */
    public static String resolveGatewayUrl(String urlPath, String buildEnv) {
        if (TextUtils.isEmpty(urlPath)) {
            return urlPath;
        }

        if (!Util.isDevFlavour()) {
            return urlPath;
        }

        if ("release".equals(buildEnv) && urlPath.startsWith(TEST_GATEWAY_HOST)) {
            urlPath = urlPath.replaceFirst(TEST_GATEWAY_HOST, API_GATEWAY_HOST);
        } else if ("debug".equals(buildEnv) && urlPath.startsWith(API_GATEWAY_HOST)) {
            urlPath = urlPath.replaceFirst(API_GATEWAY_HOST, TEST_GATEWAY_HOST);
        }
        return urlPath;
    }

    /**
     * Five of the fixed endpoints above, in this order; the array is public and not final, so
     * callers can replace it.
     */
    public static String[] PRESET_URLS = new String[]{
            BOOK_KEY_4B4_URL,
            BOOK_KEY_1K1_URL,
            BOOK_KEY_1P1_URL,
            CHANNEL_INDEX_URL,
            USER_KEY_1U1_URL
    };

}
