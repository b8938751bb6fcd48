/*
 * Turns HTTP events into typed results for a ResponseCallback. The listener set in the constructor
 * parses a String payload of event 5 as JSON with code, msg and body, lets the subclass decode
 * body through parseBody, runs the callback's filter and delivers onSuccess; other codes and parse
 * errors become onFail. Each delivery is posted to the main-thread handler and re-reads the
 * callback there, so a callback cleared in between receives nothing.
 */
package app.idea;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonChannel<T> extends HttpChannel {
    public static final String TAG = "HttpJsonChannel";
    public Handler handler = new Handler(Looper.getMainLooper());
    public ResponseCallback<T> callback;

    public JsonChannel() {
        super.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest baseHttpRequest, int event, Object obj) {
                // With no callback the event is dropped before any parsing.
                ResponseCallback<T> callback = getCallback(JsonChannel.this);
                if (callback == null) {
                    return;
                }
                if ((5 == event) && obj instanceof String) {
                    JSONObject response;
                    try {
                        response = new JSONObject((String) obj);
                        // getInt and getString throw JSONException when code, msg or body is
                        // missing, so such a response reaches the catch below, as does a
                        // JSONException from parseBody.
                        int code = response.getInt(FileUtil2.CODE);
                        String msg = response.getString(FileUtil2.MSG);
                        if (code == FileUtil2.CODE_SUCCESS) {
                            String body = response.getString(FileUtil2.BODY);
                            JsonResult<T> result = new JsonResult<>();
                            result.code = code;
                            result.msg = msg;
                            result.body = parseBody(body);
                            // Only CODE_SUCCESS (0) reaches here; filter may replace the result
                            // before posting, and a null from it is passed on to onSuccess.
                            reportSuccess(JsonChannel.this, filterResult(JsonChannel.this, result));
                        } else {
                            reportFail(JsonChannel.this, code, msg);
                        }

                    } catch (JSONException e) {
                        // Reports CODE_INVALID_JSON (-9999) with the parser's message appended to
                        // the text.
                        reportFail(JsonChannel.this, FileUtil2.CODE_INVALID_JSON, "invalid json" + e.getMessage());
                    }
                } else {
                    // Event 0 becomes onFail with code 0 and is not forwarded; every other event
                    // goes to onHttpEvent.
                    if (0 == event) {
                        reportFail(JsonChannel.this, event, "EVENT_ON_ERROR");
                        return;
                    }
                    reportHttpEvent(JsonChannel.this, baseHttpRequest, event, obj);
                }
            }
        });
    }

    /**
     * Checks callback twice: here to skip posting, and again on the main thread, so the call
     * reaches whichever callback is set when the Runnable runs.
     */
    public final void notifyFail(final int code, final String msg) {
        if (callback == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                ResponseCallback<T> current = getCallback(JsonChannel.this);
                if (current != null) {
                    current.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Same two-step callback check as notifyFail.
     */
    public final void notifyHttpEvent(final BaseHttpRequest request, final int event, final Object data) {
        if (callback == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                ResponseCallback<T> current = getCallback(JsonChannel.this);
                if (current != null) {
                    current.onHttpEvent(request, event, data);
                }
            }
        });
    }

    /**
     * Same two-step callback check as notifyFail.
     */
    public final void notifySuccess(final JsonResult<T> result) {
        if (callback == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                ResponseCallback<T> current = getCallback(JsonChannel.this);
                if (current != null) {
                    current.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void getString(String url) {
        // A null or empty URL is ignored with no request and no callback; postRaw below has the
        // same guard.
        if (!TextUtils.isEmpty(url)) {
            super.getString(url);
        }
    }

    @Override
    public void postRaw(String url, byte[] data) {
        if (!TextUtils.isEmpty(url)) {
            super.postRaw(url, data);
        }
    }

    public abstract T parseBody(String str) throws JSONException;


    public final JsonResult<T> applyFilter(JsonResult<T> jsonRes) {
        if (callback != null) {
            return callback.filter(jsonRes);
        }
        return null;
    }

    /**
     * These static helpers take a raw JsonChannel and forward to its instance methods, so generic
     * types are unchecked on these paths.
     */
    public static JsonResult filterResult(JsonChannel what, JsonResult result) {
        return what.applyFilter(result);
    }

    public static ResponseCallback getCallback(JsonChannel what) {
        return what.callback;
    }

    public static void reportFail(JsonChannel what, int code, String msg) {
        what.notifyFail(code, msg);
    }

    public static void reportHttpEvent(JsonChannel what, BaseHttpRequest request, int event, Object data) {
        what.notifyHttpEvent(request, event, data);
    }

    public static void reportSuccess(JsonChannel what, JsonResult result) {
        what.notifySuccess(result);
    }

    /**
     * Also affects deliveries still pending on the handler, since each Runnable reads the callback
     * when it runs.
     */
    public void setCallback(ResponseCallback<T> callback) {
        this.callback = callback;
    }
}
