/*
 * Helpers for handling HttpURLConnection responses: recognizing redirect status codes, turning a
 * redirect's Location header into an absolute URL, and reading a response stream into a string.
 */
package app.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import com.torbedor.iReader.tools.LOG;

public class HttpHelper {

    public static final int HTTP_TEMP_REDIRECT = 307;

    public static String resolveRedirect(HttpURLConnection connection, String urlString) throws MalformedURLException {
        if (connection == null || TextUtils.isEmpty(urlString)) {
            return null;
        }

        String newLocation = connection.getHeaderField("Location");
        // Falls back to the lower-case header name when the first lookup gives nothing.
        if (TextUtils.isEmpty(newLocation)) {
            newLocation = connection.getHeaderField("location");
        }
        if (TextUtils.isEmpty(newLocation)){
            return null;
        }


        boolean isWithHost = newLocation.startsWith("http://") || newLocation.startsWith("https://");
        if (!isWithHost) {
            URL urlStr = new URL(urlString);
            String host = urlStr.getHost();
            String protocol = urlStr.getProtocol();//http,https
            newLocation = protocol + "://" + host + (urlStr.getPort() != -1 ? ":" + urlStr.getPort() : "") + newLocation;
        }

        return newLocation;
    }

    /**
     * True only for 301, 302 and 307.
     */
    public static boolean isRedirectCode(int statusCode) {
        return statusCode == HttpURLConnection.HTTP_MOVED_PERM
                || statusCode == HttpURLConnection.HTTP_MOVED_TEMP
                || statusCode == HTTP_TEMP_REDIRECT;
    }


    /**
     * Reads UTF-8 line by line and ends every line, the last included, with "\n". On any failure
     * the error is logged and an empty string is returned. Reader and stream are both closed in
     * the finally block.
     */
    public static String readStream(InputStream stream) {
        BufferedReader reader = null;
        String result = "";
        try {
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            StringBuilder str = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                str.append(line + "\n");
            }
            if (stream != null) {
                stream.close();
            }
            result = str.toString();
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LOG.e(e);
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LOG.e(e);
                }
            }
        }
        return result;
    }
}
