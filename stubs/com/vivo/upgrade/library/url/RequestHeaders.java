// Stand-in for the part of the vivo upgrade SDK the project lacks: the headers of a download request
// (the app and where the request comes from).
package com.vivo.upgrade.library.url;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {
    private final Context context;
    private final String sourceTag;

    public RequestHeaders(Context context, String sourceTag) {
        this.context = context;
        this.sourceTag = sourceTag;
    }

    public Map getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (context != null) {
            headers.put("pkgName", context.getPackageName());
        }
        if (sourceTag != null) {
            headers.put("source", sourceTag);
        }
        return headers;
    }
}
