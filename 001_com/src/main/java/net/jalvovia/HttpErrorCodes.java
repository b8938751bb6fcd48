/*
 * Groups the integer and string constants that the networking code shares: network error kinds,
 * failure codes, error codes with matching message strings, error types, logic states, report
 * types, HTTP header names and report parameter keys. The groups reuse the same small numbers; for
 * example, 0 is both NET_ERROR_CONNECT_TIMEOUT and FAIL_PROTOCOL, so a value has meaning only
 * together with the group it came from. lastErrorTime is the only field that is not final.
 */
package net.jalvovia;

public class HttpErrorCodes {

    /**************** 错误码<br> */

    public static final int NET_ERROR_CONNECT_TIMEOUT = 0;
    public static final int NET_ERROR_READ_TIMEOUT = 1;
    public static final int NET_ERROR_UNAVAILABLE = 2;

    /**
     * Failure codes: 2 is unused, and FAIL_NOT_200 and FAIL_DNS_CACHE are deprecated but keep
     * their values.
     */
    public static final int FAIL_PROTOCOL = 0;
    @Deprecated
    public static final int FAIL_NOT_200 = 1;
    @Deprecated
    public static final int FAIL_DNS_CACHE = 3;
    public static final int FAIL_HTML_CODE = 4;
    public static final int FAIL_CHUNKED = 5;
    public static final int FAIL_LOCATION_MAX = 6;
    public static final int FAIL_GZIP = 7;
    public static final int FAIL_STORAGE = 8;
    public static final int FAIL_RECV_TIMEOUT = 9;
    public static final int FAIL_DNS = 10;
    public static final int FAIL_CACHE_HIT = 11;
    public static final int FAIL_SERVER = 12;
    public static final int FAIL_DOWNLOAD_CANCEL = 13;

    /**
     * Error codes 1 to 18 run in declaration order, and each has an ERR_ message string of the
     * same name below.
     */
    public static final int ERROR_URL = 1;
    public static final int ERROR_REQUEST_HEADER = 2;
    public static final int ERROR_CONNECT_TIMEOUT = 3;
    public static final int ERROR_RECV_TIMEOUT = 4;
    public static final int ERROR_STATUS_PARSE = 5;
    public static final int ERROR_STATUS_304 = 6;
    public static final int ERROR_STATUS_4XX = 7;
    public static final int ERROR_STATUS_5XX = 8;
    public static final int ERROR_STATUS_UNKNOWN = 9;
    public static final int ERROR_STATUS_481 = 10;
    public static final int ERROR_RECV_BODY = 11;
    public static final int ERROR_RESPONSE_HEADER = 12;
    public static final int ERROR_FILE_WRITE = 13;
    public static final int ERROR_WML = 14;
    public static final int ERROR_CHUNKED = 15;
    public static final int ERROR_LOCATION_MAX = 16;
    public static final int ERROR_GZIP = 17;
    public static final int ERROR_DNS = 18;

    /**
     * 699 stands alone, outside the range of every other group.
     */
    public static final int ERROR_START_INTERNAL = 699;

    /**
     * Error type values 0 to 3 separate network, HTTP, server and login failures.
     */
    public static final int ERROR_TYPE_NET = 0;
    public static final int ERROR_TYPE_HTTP = 1;
    public static final int ERROR_TYPE_SERVER = 2;
    public static final int ERROR_TYPE_LOGIN = 3;

    /**
     * Logic states: LOGIC_NONE is -1, so it differs from every other state, and these start at 0
     * for success.
     */
    public static final int LOGIC_NONE = -1;
    public static final int LOGIC_OK = 0;
    public static final int LOGIC_NET_ERROR = 1;
    public static final int LOGIC_OLD_DOWNLOAD = 2;
    public static final int LOGIC_NOT_HTTP = 3;
    public static final int LOGIC_HEADER_ERROR = 4;
    public static final int LOGIC_BODY_ERROR = 5;
    public static final int LOGIC_LOCATION_MAX = 6;
    public static final int LOGIC_STREAM_ERROR = 7;
    public static final int LOGIC_WRITE_ERROR = 8;
    public static final int LOGIC_AUTH_ERROR = 9;
    public static final int LOGIC_SERVER_ERROR = 10;
    public static final int LOGIC_CANCEL = 11;

    /**
     * 字符串表示的错误信息
     **/
    public static final String ERR_URL = "url error";

    /**
     * ERR_NET_INVALID is the only message without an ERROR_ code of the same name.
     */
    public static final String ERR_NET_INVALID = "net invalid";

    public static final String ERR_REQUEST_HEADER = "requst header error";

    public static final String ERR_RESPONSE_HEADER = "response header error";

    public static final String ERR_RECV_BODY = "recv body error";

    public static final String ERR_FILE_WRITE = "file write error";

    public static final String ERR_WML = "wml error";

    public static final String ERR_CHUNKED = "chunked error";

    public static final String ERR_LOCATION_MAX = "location max";

    public static final String ERR_GZIP = "gzip fail";

    public static final String ERR_DNS = "dns fail";

    public static final String ERR_STATUS_4XX = "status 4xx error";

    public static final String ERR_STATUS_5XX = "status 5xx error";

    public static final String ERR_CONNECT_TIMEOUT = "connect timeout";

    public static final String ERR_RECV_TIMEOUT = "recv timeout";

    public static final String ERR_STATUS_304 = "status 304 error";

    public static final String ERR_STATUS_481 = "status 481 error";

    public static final String ERR_STATUS_UNKNOWN = "status unknow error";

    public static final String ERR_STATUS_PARSE = "status parse error";

    /**************** 上报类型 <br> */

    public static final int REPORT_DNS_HIJACK = 1;
    /**
     * In this group, DnsResolver passes the literals 1, 5 and 6 to HttpClientHelper.reportMonitor.
     * These equal REPORT_DNS_HIJACK (on an address mismatch), REPORT_DNS_LOOKUP_FAIL (when a
     * background refresh throws) and REPORT_DNSPOD_FAIL (when the HTTP lookup returns nothing).
     */
    public static final int REPORT_CONNECT_ERROR = 2;
    public static final int REPORT_HTTP_ERROR = 3;
    public static final int REPORT_SSL_ERROR = 4;
    public static final int REPORT_DNS_LOOKUP_FAIL = 5;
    public static final int REPORT_DNSPOD_FAIL = 6;
    public static final int REPORT_TIMEOUT = 7;
    /**
     * REPORT_NET_INVALID and REPORT_OTHER sit well above the consecutive types 1 to 7.
     */
    public static final int REPORT_NET_INVALID = 998;
    public static final int REPORT_OTHER = 999;

    /**
     * The only non-final field, a shared static long that starts at 0.
     */
    public static long lastErrorTime = 0;

    public static final String TEST_IP_A = "10.0.0.172";

    public static final String TEST_IP_B = "10.0.0.200";

    /**************** HTTP Header <br> */

    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String HEADER_CONTENT_RANGE = "Content-Range";

    /**
     * HEADER_CONTENT_TYPE_BODY and HEADER_CONTENT_TYPE hold the same string, so either one matches
     * the same header.
     */
    public static final String HEADER_CONTENT_TYPE_BODY = "Content-Type";

    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";

    public static final String HEADER_CONTENT_LENGTH = "Content-Length";

    public static final String HEADER_DATE = "Date";

    public static final String HEADER_EXPIRES = "Expires";

    public static final String HEADER_LAST_MODIFIED = "Last-Modified";

    /**
     * Spelled "Etag"; HTTP header names are case-insensitive, so it still matches ETag.
     */
    public static final String HEADER_ETAG = "Etag";

    public static final String HEADER_SERVER = "Server";

    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

    public static final String HEADER_USER_AGENT = "User-Agent";

    public static final String HEADER_ACCEPT = "Accept";

    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**************** 上报参数 <br> */

    public static final String KEY_TYPE = "type";
    /**
     * Report parameter key strings; for example, KEY_ERROR_DETAIL is "error_detail" and
     * KEY_LOCAL_IP is "localIP".
     */
    public static final String KEY_HOST = "host";
    public static final String KEY_IP = "ip";
    public static final String KEY_API = "api";
    public static final String KEY_QUERY = "query";
    public static final String KEY_ERROR_DETAIL = "error_detail";
    public static final String KEY_ERROR_NAME = "error_name";
    public static final String KEY_FIXED = "fixed";
    public static final String KEY_CODE = "code";
    public static final String KEY_MORE = "more";
    public static final String KEY_LOCAL_IP = "localIP";
    public static final String KEY_LOCAL_DNS = "localDNS";
    public static final String KEY_LOCAL_GATEWAY = "localGateway";
    public static final String KEY_PING = "ping";
    public static final String KEY_TRACEROUTE = "traceroute";
}
