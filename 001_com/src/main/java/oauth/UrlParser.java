/*
 * Collects the query and fragment parameters of a URL into a Bundle of decoded strings, with
 * fragment values replacing query values of the same name.
 */
package oauth;

import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class UrlParser {

    public static Bundle parseUrl(String url) {
        try {
            URL u = new URL(url);
            Bundle b = parseParams(u.getQuery());
            b.putAll(parseParams(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            // A URL that fails to parse yields an empty Bundle rather than an exception.
            return new Bundle();
        }
    }

    public static Bundle parseParams(String params) {
        Bundle b = new Bundle();
        if (params != null) {
            String array[] = params.split("&");
            for (String parameter : array) {
                String v[] = parameter.split("=");
                // The one-argument URLDecoder.decode uses the platform default charset, and a
                // parameter without "=" maps to "".
                b.putString(URLDecoder.decode(v[0]), v.length > 1 ? URLDecoder.decode(v[1]) : "");
            }
        }
        return b;
    }
}
