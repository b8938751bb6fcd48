// Stand-in for the part of the vivo upgrade SDK the project lacks: file and text digests (MD5, and
// SHA-256 for getFileHash) as lower-case hex; null when the file cannot be read.
package com.vivo.upgrade.library.install;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Util {
    public static String getFileMd5(String path) {
        return path == null ? null : digest(new File(path), "MD5");
    }

    public static String getFileMd5(File file) {
        return digest(file, "MD5");
    }

    public static String getFileHash(String path) {
        return path == null ? null : digest(new File(path), "SHA-256");
    }

    public static String getStringMd5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    private static String digest(File file, String algorithm) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md.update(buffer, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
