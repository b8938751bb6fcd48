/*
 * Builds and sends POST requests whose body is a binary frame: a header string of key=value pairs
 * joined by '&' (caller params, optional extraParams, the topic and an MD5 of the payload), then
 * the raw payload, each preceded by a 4-byte big-endian length. addParam and setExtraParams fill
 * per-instance state that encodeBody reads, and postForBody or postForCode then encode and send it
 * through OkHttp. postForBody returns the response text on HTTP 200; postForCode returns the
 * status code and clears params when anything fails.
 */
package upload;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.tools.LOG;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.jalvovia.UrlEncoder;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.util2.StringUtil;

import network.NetworkErrorUploader;

public class HttpPoster {
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
    // connection parameters
    public static final int CONNECT_TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 20000;
    public static final String TOPIC_KEY = "topic";
    public static final String MD5_KEY = "messageMD5";

    public String extraParams = null;
    public ArrayMap<String, String> params = new ArrayMap<String, String>();

    /**
     * Builds an 11-character string from the clock: for i from 1 to 11, currentTimeMillis()+i
     * modulo 3 picks a digit, an uppercase letter or a lowercase letter, and the same value modulo
     * 26 picks the letter.
     */
    public static String randomString() {
        StringBuffer sBuf = new StringBuffer();
        for (int i = 1; i < 12; ++i) {
            char base;
            long t = System.currentTimeMillis() + i;
            long switcher = t % 3;
            if (switcher == 0) {
                // The char cast binds before % 9, so the result is an int from 0 to 8 and append
                // writes it as a decimal digit.
                sBuf.append((char) ((int) t) % 9);
            } else if (switcher == 1) {
                base = 'A';
                sBuf.append((char) ((int) (t % 26 + base)));
            } else {
                base = 'a';
                sBuf.append((char) ((int) (t % 26 + base)));
            }
        }
        return sBuf.toString();
    }

    // check invalid parameter
    public void addParam(String key, String value) throws IOException {
        // '=' and '&' are refused because encodeBody joins pairs with them and such a character
        // would split the header wrongly; a null key or value throws NullPointerException.
        if (key.indexOf("=") > 0 || key.indexOf("&") > 0 ||
                value.indexOf("=") > 0 || value.indexOf("&") > 0)
            throw new IOException("The parameter can not has '=' or '&'");
        params.put(key, value);
    }

    public final byte[] packFields(String head, byte[] body) throws IOException {
        byte[] headBytes = head.getBytes();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Frame layout: 4-byte big-endian head length, head bytes in the platform charset, 4-byte
        // body length, body; for example head "a=1" starts with 00 00 00 03.
        baos.write(intToBytes(headBytes.length));
        baos.write(headBytes);
        baos.write(intToBytes(body.length));
        baos.write(body);
        return baos.toByteArray();
    }

    /**
     * Formats the unsigned byte in lowercase hex, left-padded with zeros to less characters; with
     * less 2, byte 0x0A gives "a" and then "0a".
     */
    public final String toHex(byte b, int less) {
        int i = b & 0xFF;
        String str = Integer.toHexString(i);
        if (str.length() < less) {
            for (int j = 0; j < less - str.length(); ++j) {
                str = "0" + str;
            }
        }
        return str;
    }

    // get message MD5
    public final String md5(byte[] body) throws IOException {
        byte[] bytes = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(body);
            bytes = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException("Can't find algorithm of MD5!");
        }

        // The 16-byte digest becomes 32 lowercase hex characters, two per byte.
        StringBuffer sBuf = new StringBuffer();
        for (byte b : bytes) {
            sBuf.append(toHex(b, 2));
        }
        return sBuf.toString();
    }

    public final byte[] encodeBody(String topic, byte[] body) throws IOException {
        StringBuilder header = new StringBuilder();
        // With one param k=v and no extraParams this yields k=v&topic=T&messageMD5= plus 32 hex
        // characters; every pair but the last ends with '&'.
        for (String key : params.keySet()) {
            header.append(key);
            header.append("=");
            header.append(params.get(key));
            header.append("&");
        }

        if (!StringUtil.isBlank(extraParams)) {
            // extraParams is inserted as given, without the check addParam applies, so it may
            // carry several pre-joined pairs.
            header.append(extraParams);
            header.append("&");
        }

        header.append(TOPIC_KEY);
        header.append("=");
        header.append(topic);
        header.append("&");
        header.append(MD5_KEY);
        header.append("=");
        header.append(md5(body));

        return packFields(header.toString(), body);
    }

    public String postForBody(String topic, String url, byte[] body)
            throws Exception {
        String respBody = null;
        try {
            url = UrlEncoder.upgradeIfWhitelisted(url);
            OkHttpClient client = new OkHttpClient();
            Request.Builder httpRequest = new Request.Builder().url(url);
            httpRequest.addHeader("Content-Type", CONTENT_TYPE);
            byte[] postbody = encodeBody(topic, body);
            RequestBody requestBody = RequestBody.create(MediaType.parse(CONTENT_TYPE), postbody);
            httpRequest.post(requestBody);
            Call call = client.newCall(httpRequest.build());
            Response response = call.execute();
            int respCode = response.code();
            // Only HTTP 200 yields a body; any other status closes the response and leaves null as
            // the result.
            if (respCode == HttpURLConnection.HTTP_OK) {
                respBody = response.body().string();
            } else {
                response.close();
                if (!StringUtil.isEmpty(url)) {
                    // Failures are reported to NetworkErrorUploader only for URLs containing the
                    // pflog log-agent path, with the status code for HTTP errors and with the
                    // exception and code 0 for I/O errors.
                    if (url.contains("log_agent/pflog?user_id=")) {
                        NetworkErrorUploader.getInstance().reportNetError(url,
                                null, respCode);
                    }
                }
            }
        } catch (IOException e) {
            LOG.e(e);
            if (!StringUtil.isEmpty(url)) {
                if (url.contains("log_agent/pflog?user_id=")) {
                    NetworkErrorUploader.getInstance().reportNetError(url, e, 0);
                }

            }
        }
        return respBody;
    }

    /**
     * post data into url
     **/
    public int postForCode(String topic, String url, byte[] body) throws Exception {
        int respCode = 0;
        try {
            OkHttpClient client = new OkHttpClient();
            // Unlike postForBody, the url is used as given and no failure is reported to
            // NetworkErrorUploader.
            Request.Builder httpRequest = new Request.Builder().url(url);
            httpRequest.addHeader("Content-Type", CONTENT_TYPE);
            byte[] postbody = encodeBody(topic, body);
            RequestBody requestBody = RequestBody.create(MediaType.parse(CONTENT_TYPE), postbody);
            httpRequest.post(requestBody);
            Call call = client.newCall(httpRequest.build());
            Response response = call.execute();
            respCode = response.code();
            response.close();
        } catch (Throwable e) {
            LOG.e(e);
            // A failure leaves respCode at 0 and clears params, so the next request on this
            // instance starts without them; a successful call keeps them.
            clearParams();
        }
        return respCode;
    }

    public static byte[] intToBytes(int i) {
        // Big-endian: 300 becomes 00 00 01 2C.
        byte[] bs = new byte[4];
        bs[0] = (byte) (i >>> 24);
        bs[1] = (byte) (i >>> 16);
        bs[2] = (byte) (i >>> 8);
        bs[3] = (byte) (i);
        return bs;
    }

    public final void clearParams() {
        this.params.clear();
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }
}
