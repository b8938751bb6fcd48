package com.vivo.adsdk.common.net;

import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.md5.Wave;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs an ad SDK request: the method, the URL and the parameters sorted by name go to vivo's
 * signing library, which hands the signature out URL-encoded.
 */
public class HttpRequestSender {
    public static String buildSignature(String method, String url, Map<String, String> params)
            throws UnsupportedEncodingException {
        List<String> parts = new ArrayList<>();
        parts.add(method);
        parts.add(url);
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            parts.add(e.getKey() + "=" + (e.getValue() == null ? "" : e.getValue()));
        }
        return Wave.getM2ForPost(VAdContext.getGAppContext(), parts);
    }
}
