/*
 * Sends one block of log bytes to a URL as a single HTTP POST and returns the status code. upload
 * builds a fresh OkHttp client, wraps the bytes with buildPayload into a length-prefixed parameter
 * string plus body, and posts it with the form content type. Pairs added through addParam go into
 * that parameter string along with the topic and an MD5 of the body. An IOException during the
 * request becomes a return of 0 and clears those pairs.
 */
package app.logupload;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.read.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogUploadClient {
    /** 消息里的topic键名 */
    public static final String topicKey = "topic";
    /** 消息里的MD5校验码键名 */
    public static final String messageMd5Key = "messageMD5";
    public static final int timeoutMillis = 20000;
    public static final int retryDelayMillis = 5000;
    /** 上传内容的编码 */
    public static final String formContentType = "application/x-www-form-urlencoded";
    /**
     * Extra pairs written ahead of topic and messageMD5; HashMap iteration gives them no fixed
     * order.
     */
    public HashMap<String, String> params = new HashMap<String, String>();

    public LogUploadClient() {
    }

    /**
     * A new client is built for every upload, with 30 s connect and read timeouts and a 60 s write
     * timeout.
     */
    private OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        configureClient(builder);
        OkHttpClient client = builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (Device.getNetType() == -1) {
                    // Only shows a tip; the request still goes ahead and succeeds or fails on its
                    // own.
                    APP.showToast(R.string.tip_net_error);
                }
                return chain.proceed(chain.request());
            }
        }).build();
        return client;
    }

    /**
     * Empty static hook, so the builder reaches the interceptor step unchanged.
     */
    public static void configureClient(OkHttpClient.Builder builder) {

    }
    
    /**
     * The payload is two length-prefixed fields, one is like "k1=v1&k2=v2.." indicating the message parameters
     * The other is the message content.
     */
    private byte[] buildPayload (String topic, byte[] body) throws IOException {
        // Example: params {a=1} and topic t give "a=1&topic=t&messageMD5=" followed by 32 hex
        // digits; only the MD5 pair lacks a trailing '&'.
        StringBuilder sb = new StringBuilder();
        for (String key : this.params.keySet()){
            sb.append(key).append("=").append(this.params.get(key)).append("&");
        }
        sb.append(LogUploadClient.topicKey).append("=").append(topic).append("&");
        sb.append(LogUploadClient.messageMd5Key).append("=").append(md5Hex(body));
        return this.encodeField(sb.toString(), body);
    }

    /**
     * '=' and '&' delimit the pairs in the parameter string, so either one in a key or value is
     * refused; a null key or value throws NullPointerException from indexOf.
     */
    public void addParam (String key, String value) throws IOException {
        if (key.indexOf("=") >= 0 
                || key.indexOf("&") >= 0
                || value.indexOf("=") >= 0
                || value.indexOf("&") >= 0) {
            throw new IOException("The parameter can not has '=' or '&'");
        }
        this.params.put(key, value);
    }

    /**
     * Returns whatever status the server sends, not only 200; the response is closed once the code
     * is read. Exceptions other than IOException propagate to the caller.
     */
    public int upload(String topic, String url, byte[] messages) throws Exception {
        OkHttpClient client = null;
        try {
            client = createClient();
            byte[] output = buildPayload(topic, messages);
            Request request = new Request.Builder()
                    .post(RequestBody.create(MediaType.parse(formContentType), output))
                    .url(url)
                    .build();
            Call call = client.newCall(request);
            Response response = call.execute();
            int code = response.code();
            response.close();
            return code;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // Added pairs are dropped only on this failure path; after a response they stay for
            // the next upload from the same instance.
            clearParams();
            return 0;
        }
    }

    private void clearParams() {
        params.clear();
    }

    /**
     * The 16 digest bytes become 32 lowercase hex characters; a missing MD5 provider is reported
     * as IOException.
     */
    private String md5Hex (byte[] body) throws IOException {
        MessageDigest algorithm;
        try {
            algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(body);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException("Can't find algorithm of MD5!");
        }
        byte messageDigest[] = algorithm.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++) {
            hexString.append(toHex(messageDigest[i], 2));
        }
        return hexString.toString();
    }

    /**
     * Builds 11 characters from the clock plus offsets 1 to 11, chosen by the remainder mod 3: a
     * decimal digit 0 to 8 (the char cast applies before % 9, so an int is appended), an uppercase
     * letter, or a lowercase letter. Example: l % 3 == 1 and l % 26 == 2 gives 'C'.
     */
    public static String randomId() {
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i < 12; i++) {
            long l = System.currentTimeMillis() + (long) i;
            if (l % 3 == 0) {
                sb.append((char) ((int) l) % 9);
            } else if (l % 3 == 1) {
                sb.append((char) (65 + l % 26));
            } else {
                sb.append((char) (97 + l % 26));
            }
        }
        return sb.toString();
    }

    private String toHex(byte b, int len) {
        // Masking with 0xFF reads the byte as unsigned, so -1 gives "ff" rather than "ffffffff";
        // shorter results are left-padded, so 0x0A gives "0a".
        String str = Integer.toHexString(b & 0xFF);
        if (str.length() < len) {
            for (int i = 0; i < len - str.length(); i++) {
                str = "0" + str;
            }
        }
        return str;
    }
    
    /**
     * Layout: 4-byte length of the parameter bytes, those bytes in the platform default charset,
     * 4-byte body length, then the body.
     */
    private byte[] encodeField (String paramsString, byte[] body) throws IOException {
        byte[] key = paramsString.getBytes();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(intToBytes(key.length));
        buffer.write(key);
        buffer.write(intToBytes(body.length));
        buffer.write(body);
        return buffer.toByteArray();
    }
    
    /**
     * Big-endian, most significant byte first; 300 becomes 00 00 01 2C.
     */
    private byte[] intToBytes( int value ) { 
        byte[] src = new byte[4];
        src[0] = (byte)((value>>24) & 0xFF); 
        src[1] = (byte)((value>>16) & 0xFF); 
        src[2] = (byte)((value>>8) & 0xFF); 
        src[3] = (byte)(value & 0xFF);
        return src; 
    }
}
