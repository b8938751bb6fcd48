package com.torbedor.eva.web.dsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import callback.LoadCallback;

/** The page-to-native bridge of the H5 screens: a call reaches the method of the object registered under its namespace. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DWebViewTest {

    public static class Handlers {
        Object lastLogin;

        @JavascriptInterface
        public String getOriginPageInfo(Object param) {
            return "page:" + param;
        }

        @JavascriptInterface
        public void login(Object param, LoadCallback<Object> callback) {
            lastLogin = param;
            callback.onSuccess("ok");
        }

        public String hidden(Object param) {
            return "must not be reachable";
        }
    }

    @Test
    public void syncCallReturnsTheMethodsResult() throws Exception {
        DWebView view = new DWebView(RuntimeEnvironment.getApplication());
        view.addJavascriptObject(new Handlers(), null);

        JSONObject answer = new JSONObject(view.call("getOriginPageInfo", "{\"data\":\"store\"}"));

        assertEquals(0, answer.getInt("code"));
        assertEquals("page:store", answer.getString("data"));
    }

    @Test
    public void asyncCallAnswersThePageCallback() throws Exception {
        DWebView view = new DWebView(RuntimeEnvironment.getApplication());
        Handlers handlers = new Handlers();
        view.addJavascriptObject(handlers, "user");

        JSONObject answer = new JSONObject(view.call("user.login", "{\"data\":{\"from\":\"h5\"},\"_dscbstub\":\"dscb1\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, answer.getInt("code"));
        assertEquals("h5", ((JSONObject) handlers.lastLogin).getString("from"));
        String js = shadowOf(view).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:window.dscb1&&window.dscb1("));
        assertTrue(js, js.contains("\"data\":\"ok\""));
    }

    @Test
    public void unknownOrUnannotatedMethodsAreRefused() throws Exception {
        DWebView view = new DWebView(RuntimeEnvironment.getApplication());
        view.addJavascriptObject(new Handlers(), null);

        assertEquals(-1, new JSONObject(view.call("hidden", "{\"data\":1}")).getInt("code"));
        assertEquals(-1, new JSONObject(view.call("other.getOriginPageInfo", "{}")).getInt("code"));
        assertEquals(-1, new JSONObject(view.call("getOriginPageInfo", "not json")).getInt("code"));
    }
}
