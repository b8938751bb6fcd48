package com.torbedor.iReader.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as 32 lower-case hex digits, and the hex text codec they use. */
public class MD5 {

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex of the bytes. */
    public static String getString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        }
        return sb.toString();
    }

    /** The bytes of a hex text (either case); null when it is not hex of even length. */
    public static byte[] getByte(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }

    public static String getMD5(byte[] data) {
        return data == null ? "" : getString(digest().digest(data));
    }

    /** The MD5 of the UTF-8 text; "" for null. */
    public static String getMD5(String s) {
        return s == null ? "" : getMD5(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(String s) {
        return getMD5(s);
    }

    /** The MD5 of all the stream holds; null when it cannot be read. */
    public static String fileMD5(InputStream in) {
        MessageDigest md = digest();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } catch (IOException e) {
            return null;
        } finally {
            FILE.close(in);
        }
        return getString(md.digest());
    }

    public static String md5(File file) {
        try {
            return fileMD5(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
