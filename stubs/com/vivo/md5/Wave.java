// Stand-in for vivo's request-signing library (com.vivo.md5.Wave), whose native code is not on
// the host: the signature of a post is the MD5 (hex) of its parameters joined with '&', URL-encoded
// as the real one hands it out.
package com.vivo.md5;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

public final class Wave {
    private Wave() {
    }

    public static String getM2ForPost(Context context, List<String> params) {
        try {
            String joined = params == null ? "" : String.join("&", params);
            byte[] digest = MessageDigest.getInstance("MD5").digest(joined.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return URLEncoder.encode(hex.toString(), "utf-8");
        } catch (Exception e) {
            return "";
        }
    }
}
