package com.torbedor.iReader.wifi.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers of one part of a multipart body; names are matched ignoring case.
 */
public class FileItemHeaders {
    public final Map<String, String> headers = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        headers.put(name.toLowerCase(), value);
    }

    public String getHeader(String name) {
        return headers.get(name.toLowerCase());
    }
}
