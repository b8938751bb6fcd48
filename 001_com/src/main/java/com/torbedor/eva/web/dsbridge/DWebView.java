package com.torbedor.eva.web.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import callback.LoadCallback;

/**
 * A WebView whose pages call native objects through one bridge: a page runs
 * window._dsbridge.call("namespace.method", '{"data": ..., "_dscbstub": "cb"}'). The method of the
 * object registered under that namespace (annotated @JavascriptInterface) gets the data and, when
 * it takes a second argument, a LoadCallback whose answers go back to the page's function cb. The
 * call returns {"code": 0, "data": result} or {"code": -1, "data": reason}.
 */
public class DWebView extends WebView {

    private static final String BRIDGE_NAME = "_dsbridge";

    private final Map<String, Object> namespaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String args) {
                return DWebView.this.call(methodName, args);
            }
        }, BRIDGE_NAME);
    }

    /**
     * Registers object under namespace (null or "" is the default one, whose methods are called
     * without a prefix).
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            namespaces.put(namespace == null ? "" : namespace, object);
        }
    }

    public void removeJavascriptObject(String namespace) {
        namespaces.remove(namespace == null ? "" : namespace);
    }

    /**
     * Runs a bridge call from the page (see the class comment) and answers with its JSON.
     */
    public String call(String methodName, String args) {
        String namespace = "";
        String name = methodName == null ? "" : methodName.trim();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            namespace = name.substring(0, dot);
            name = name.substring(dot + 1);
        }
        Object target = namespaces.get(namespace);
        if (target == null) {
            return answer(-1, "no object for namespace \"" + namespace + "\"");
        }
        Object data = null;
        String callbackName = null;
        try {
            JSONObject json = TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args);
            data = json.opt("data");
            callbackName = json.optString("_dscbstub", null);
        } catch (JSONException e) {
            return answer(-1, "arguments are no JSON: " + args);
        }
        Method async = findMethod(target.getClass(), name, true);
        Method sync = async == null ? findMethod(target.getClass(), name, false) : null;
        if (async == null && sync == null) {
            return answer(-1, "no method " + methodName);
        }
        try {
            if (async != null) {
                async.invoke(target, data, new PageCallback(callbackName));
                return answer(0, null);
            }
            return answer(0, sync.invoke(target, data));
        } catch (Exception e) {
            LOG.e(e);
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return answer(-1, String.valueOf(cause));
        }
    }

    private static Method findMethod(Class<?> cls, String name, boolean async) {
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            if (async && types.length == 2 && types[0] == Object.class && types[1] == LoadCallback.class) {
                return m;
            }
            if (!async && types.length == 1 && types[0] == Object.class) {
                return m;
            }
        }
        return null;
    }

    private static String answer(int code, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            LOG.e(e);
        }
        return json.toString();
    }

    /**
     * Hands an asynchronous answer to the page function named by the call; complete() removes it.
     */
    private final class PageCallback implements LoadCallback<Object> {
        private final String callbackName;

        PageCallback(String callbackName) {
            this.callbackName = callbackName;
        }

        @Override
        public void onSuccess(Object data) {
            toPage("(" + answer(0, data) + ")");
        }

        @Override
        public void onError(Object data) {
            toPage("(" + answer(-1, data) + ")");
        }

        @Override
        public void complete() {
            if (!TextUtils.isEmpty(callbackName)) {
                runJs("delete window." + callbackName);
            }
        }

        private void toPage(String argument) {
            if (!TextUtils.isEmpty(callbackName)) {
                runJs("window." + callbackName + "&&window." + callbackName + argument);
            }
        }
    }

    private void runJs(final String script) {
        mainHandler.post(() -> loadUrl("javascript:" + script));
    }
}
