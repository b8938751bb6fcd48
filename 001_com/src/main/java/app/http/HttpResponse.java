/*
 * Holds a response's status code and raw body, plus that body decoded as UTF-8 text; an
 * unsupported charset is logged and leaves text empty.
 */
package app.http;

import java.io.UnsupportedEncodingException;

import com.torbedor.iReader.tools.LOG;

public class HttpResponse {
    public int statusCode;
    public byte[] body;
    public String text;
    
    public HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
        try {
            text = new String(body, HttpRequest.CHARSET);
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
            text = "";
        }
    }
}
