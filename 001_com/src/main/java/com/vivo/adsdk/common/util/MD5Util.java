/*
 * Hashing and random-ID helpers: MD5 digests rendered as lowercase hex, and random hex IDs built
 * from a UUID with its dashes removed.
 */
package com.vivo.adsdk.common.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.UUID;

public class MD5Util {

    public static final String generateMD5(String s) throws Exception {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                'F'};
        // getBytes() uses the platform default charset, so the digest of non-ASCII text depends on
        // that charset.
        byte[] btInput = s.getBytes();
        MessageDigest mdInst = MessageDigest.getInstance("MD5");
        mdInst.update(btInput);
        byte[] md = mdInst.digest();
        int j = md.length;
        char str[] = new char[j * 2];
        int k = 0;
        for (int i = 0; i < j; i++) {
            byte byte0 = md[i];
            // Each digest byte becomes two hex characters, the high nibble via >>> 4 and the low
            // nibble via & 0xf; for example, byte 0xA3 gives "A" then "3", which is later
            // lowercased to "a3".
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str).toLowerCase();
    }

    public static String getRandowID15() {
        String strRet = getRandomID32();
        // Cuts the 32-character UUID hex down to its first 16 characters; the length check guards
        // the substring.
        if(!TextUtils.isEmpty(strRet) && strRet.length() >= 16) {
            strRet = strRet.substring(0, 16);
        }

        return strRet;
    }

    /**
     * 计算二进制数据的MD5摘要
     *
     * @param data 输入的进制数据
     * @return 16进制编码的摘要字符串
     */
    public static String md5Encode(byte[] data) {
        StringBuilder result = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] s = md.digest();
            for (int i = 0; i < s.length; i++) {
                // & 0xFF turns the signed byte into 0..255; values below 0x10 give a single digit,
                // which is padded with "0", so 0x05 becomes "05".
                String hex = Integer.toHexString(0xFF & s[i]);
                if (hex.length() < 2) {
                    hex = "0" + hex;
                }
                result.append(hex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * 计算字符串的MD5摘要
     *
     * @param strInput 输入的字符串
     * @return 16进制编码的摘要字符串
     */
    public static String md5Encode(String strInput) {
        return md5Encode(strInput.getBytes());
    }

    public static String md5EncodeTail16(String strInput) {
        String strMd5 = md5Encode(strInput);

        // Returns the second half of the hex digest, so 32 characters yield the last 16; an empty
        // result from a failed digest stays empty.
        return strMd5.substring(strMd5.length() / 2);
    }

    public static String getRandomID32() {
        UUID uuid = UUID.randomUUID();
        String strUUID = uuid.toString();
        strUUID = strUUID.replace("-", "");

        return strUUID;
    }
}
