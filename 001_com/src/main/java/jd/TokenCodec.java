/*
 * Reversible XOR scrambling of strings. Encoding takes a 4-character prefix from an MD5 of the
 * current time and derives key bytes from an MD5 of that prefix joined with a fixed key. It XORs
 * the text's UTF-8 bytes with them and Base64-encodes the result behind the prefix. Decoding reads
 * the prefix back from the first four characters and repeats the XOR.
 */
package jd;

import app.common.Base64Codec;

import com.torbedor.iReader.tools.MD5;

import java.nio.charset.Charset;

public class TokenCodec {

    public static String convert(String text, int type) {
        // Null or empty input gives "", and decoding needs more than the 4 prefix characters.
        if (text == null || text.length() == 0
                || ((type == TYPE_DECODE) && text.length() <= 4)) {
            return "";
        }
        final String key = MD5.getMD5(MD5.getMD5(MD5.getMD5(TOKEN)).substring(16, 32));
        final String time = MD5.getMD5(Long.toString(System.currentTimeMillis()));
        // Any type other than TYPE_ENCODE is handled as a decode.
        String prefix = type == TYPE_ENCODE ? time.substring(0, 4) : text.substring(0, 4);
        byte[] tmp;
        final byte[] sek = MD5.getMD5(prefix + key).getBytes(Charset.forName("UTF-8"));
        if (type == TYPE_ENCODE) {
            tmp = text.getBytes(Charset.forName("UTF-8"));
        } else {
            tmp = Base64Codec.decode(text.substring(4));
        }
        if (tmp == null) return "";
        // Only the first 32 bytes of sek are used, so the index wraps every 32 bytes; XOR with the
        // same bytes twice restores the input.
        for (int i = 0; i < tmp.length; ++i) tmp[i] ^= sek[i % 32];
        return type == TYPE_ENCODE ? prefix + Base64Codec.encode(tmp) : new String(tmp, Charset.forName("UTF-8"));
    }


    private static final String TOKEN = "";
    private static final int TYPE_ENCODE = 0;
    private static final int TYPE_DECODE = 1;
}
