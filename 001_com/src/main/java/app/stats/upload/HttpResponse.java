/*
 * Holds a response's status code and raw body bytes, and decodes those bytes once as UTF-8 into
 * bodyText when it is built. If the charset is unsupported, bodyText falls back to an empty
 * string.
 */
package app.stats.upload;

import com.torbedor.iReader.tools.LOG;

import java.io.UnsupportedEncodingException;

/**
 * Http 请求响应结果
 */
public class HttpResponse {
    /**
     * 请求响应的原始数据字节数组
     */
    public byte[] bodyBytes;
    /**
     * HTTP的返回状态码
     */
    public int statusCode;

    /**
     * HTTP的返回内容
     */
    public String bodyText;

    public HttpResponse(int statusCode, byte[] bodyBytes) {
        this.statusCode = statusCode;
        this.bodyBytes = bodyBytes;
        try {
            bodyText = new String(bodyBytes, HttpRequest.CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
            bodyText = "";
        }
    }
}
