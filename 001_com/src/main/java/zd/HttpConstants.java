/*
 * Shared numeric and string constants: error and result codes, HTTP header names, JSON keys for
 * monitor reports, error message texts, two fixed IP strings, and one mutable byte counter. Many
 * names are aliases that share a value.
 */
package zd;

public class HttpConstants {


    /**
     * -1 means no error; codes 3 to 18 follow, several of them with more than one name.
     */
    public static final int ERROR_CODE_NONE = -1;
    public static final int ERROR_CODE_3 = 3;
    public static final int ERROR_CODE_4 = 4;
    public static final int ERROR_CODE_5 = 5;
    public static final int ERROR_CODE_6 = 6;
    public static final int ERROR_CODE_7 = 7;
    public static final int ERROR_CODE_8 = 8;
    /**
     * Same value as ERROR_CODE_8 and ERROR_CODE_8_ALT, so code comparing values can't tell these
     * names apart, and a switch can't list two of them as separate cases; the same holds for every
     * alias group here.
     */
    public static final int ERROR_CODE_8_MORE = 8;
    public static final int ERROR_CODE_9 = 9;
    public static final int ERROR_CODE_9_MORE = 9;
    public static final int ERROR_CODE_9_ALT = 9;
    public static final int ERROR_CODE_10 = 10;
    public static final int ERROR_CODE_10_EXTRA = 10;
    public static final int ERROR_CODE_10_MORE = 10;
    public static final int ERROR_CODE_11 = 11;
    public static final int ERROR_CODE_11_ALT = 11;
    public static final int ERROR_CODE_11_MORE = 11;
    public static final int ERROR_CODE_12 = 12;
    public static final int ERROR_CODE_12_ALT = 12;
    public static final int ERROR_CODE_13 = 13;
    public static final int ERROR_CODE_13_ALT = 13;
    public static final int ERROR_CODE_14 = 14;
    public static final int ERROR_CODE_15 = 15;
    public static final int ERROR_CODE_16 = 16;
    public static final int ERROR_CODE_17 = 17;
    public static final int ERROR_CODE_18 = 18;
    public static final int ERROR_CODE_8_ALT = 8;
    /**
     * HTTP header names match case-insensitively, as does OkHttp's Headers lookup, so this
     * spelling still finds an ETag header.
     */
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_LAST_MODIFIED = "Last-Modified";
    public static final String HEADER_ETAG = "Etag";

    public static final String HEADER_CONTENT_LENGTH = "Content-Length";
    public static final String HEADER_CONTENT_RANGE = "Content-Range";
    public static final String HEADER_EXPIRES = "Expires";
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    public static final String HEADER_CACHE_CONTROL = "Cache-Control";

    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_SERVER = "Server";
    public static final String HEADER_DATE = "Date";
    public static final String HEADER_ACCEPT = "Accept";
    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    /**
     * Same text as HEADER_CONTENT_TYPE.
     */
    public static final String HEADER_REQUEST_CONTENT_TYPE = "Content-Type";


    /**
     * These keys match the ones reportMonitor and putErrorDetail write: type, host, ip, more,
     * code, fixed, api, error_detail and error_name; the local and ping keys have no writer in
     * HttpClientHelper.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_HOST = "host";
    public static final String KEY_IP = "ip";
    public static final String KEY_MORE = "more";
    public static final String KEY_CODE = "code";
    public static final String KEY_FIXED = "fixed";
    public static final String KEY_QUERY = "query";
    public static final String KEY_API = "api";
    public static final String KEY_ERROR_DETAIL = "error_detail";
    public static final String KEY_ERROR_NAME = "error_name";
    public static final String KEY_LOCAL_IP = "localIP";
    public static final String KEY_LOCAL_DNS = "localDNS";
    public static final String KEY_LOCAL_GATEWAY = "localGateway";
    public static final String KEY_PING = "ping";
    public static final String KEY_TRACEROUTE = "traceroute";

    /**
     * 999 is the code reportMonitor handles with error detail; 998 and 699 have no case there, so
     * a report with them carries only its type.
     */
    public static final int MONITOR_CODE_999 = 999;
    public static final int MONITOR_CODE_998 = 998;
    public static final int MONITOR_CODE_699 = 699;

    public static final String PRIMARY_IP = "10.0.0.172";
    public static final String SECONDARY_IP = "10.0.0.200";

    /**
     * Error message texts; any matching must use these exact strings, spelling included.
     */
    public static final String ERR_URL = "url error";
    public static final String ERR_LOCATION_MAX = "location max";
    public static final String ERR_DNS = "dns fail";
    public static final String ERR_CONNECT_TIMEOUT = "connect timeout";
    public static final String ERR_RESPONSE_HEADER = "response header error";
    public static final String ERR_REQUEST_HEADER = "requst header error";
    public static final String ERR_RECV_TIMEOUT = "recv timeout";
    public static final String ERR_CHUNKED = "chunked error";
    public static final String ERR_GZIP = "gzip fail";
    public static final String ERR_NET_INVALID = "net invalid";
    public static final String ERR_WML = "wml error";
    public static final String ERR_FILE_WRITE = "file write error";
    public static final String ERR_RECV_BODY = "recv body error";
    public static final String ERR_STATUS_PARSE = "status parse error";
    public static final String ERR_STATUS_304 = "status 304 error";
    public static final String ERR_STATUS_4XX = "status 4xx error";
    public static final String ERR_STATUS_481 = "status 481 error";
    public static final String ERR_STATUS_5XX = "status 5xx error";
    public static final String ERR_STATUS_UNKNOWN = "status unknow error";
    /**
     * Result codes 0 to 7; the aliases below repeat these values, so each number has several
     * names.
     */
    public static final int RESULT_0 = 0;
    public static final int RESULT_1 = 1;
    public static final int RESULT_2 = 2;
    public static final int RESULT_3 = 3;
    public static final int RESULT_4 = 4;
    public static final int RESULT_5 = 5;
    public static final int RESULT_6 = 6;
    public static final int RESULT_7 = 7;

    public static final int RESULT_2_MORE = 2;
    public static final int RESULT_7_EXTRA = 7;
    public static final int RESULT_4_EXTRA = 4;
    public static final int RESULT_1_ALIAS = 1;
    public static final int RESULT_3_MORE = 3;
    public static final int RESULT_0_MORE = 0;
    public static final int RESULT_2_EXTRA = 2;
    public static final int RESULT_1_EXTRA = 1;
    public static final int RESULT_6_MORE = 6;
    public static final int RESULT_5_EXTRA = 5;
    public static final int RESULT_1_MORE = 1;
    public static final int RESULT_3_ALT = 3;
    public static final int RESULT_0_ALT = 0;
    public static final int RESULT_1_MORE_ALT = 1;
    public static final int RESULT_6_EXTRA = 6;
    public static final int RESULT_2_MORE_ALT = 2;
    public static final int RESULT_5_ALT = 5;
    public static final int RESULT_0_EXTRA = 0;
    public static final int RESULT_4_ALT = 4;
    public static final int RESULT_2_ALT = 2;
    public static final int RESULT_7_ALT = 7;

    /**
     * Deprecated aliases of 1 and 3; any use of them is flagged as deprecated.
     */
    @Deprecated
    public static final int RESULT_1_DEPRECATED = 1;
    @Deprecated
    public static final int RESULT_3_DEPRECATED = 3;


    /**
     * The only non-final field in this class: it starts at 0 and any code may change it.
     */
    public static long totalBytes = 0;
}
