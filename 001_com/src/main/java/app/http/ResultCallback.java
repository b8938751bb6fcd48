/*
 * Delivers a request outcome to caller code on the Android main thread. deliverSuccess parses the
 * result text on the calling thread, then posts onSuccess followed by onFinish. deliverFailure
 * picks an error message, then posts onError followed by onFinish. The JSON variant routes
 * unparseable non-empty text to failure, while the String variant passes text through unchanged.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.torbedor.iReader.tools.LOG;

public abstract class ResultCallback<T> {
    public static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public abstract T parseResponse(String response);

    public abstract void onError(final int code, final String msg);

    public abstract void onSuccess(T response);

    public abstract void onFinish();

    /**
     * Message priority is a non-empty result, then errorMessage, then the exception's toString,
     * else "unknown error".
     */
    public void deliverFailure(final RequestResult request) {
        String err = "unknown error";
        if (!TextUtils.isEmpty(request.result)) {
            err = request.result;
        } else if (!TextUtils.isEmpty(request.errorMessage)) {
            err = request.errorMessage;
        } else if (request.exception != null) {
            err = request.exception.toString();
        }
        final String errMessage = err;
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onError(request.code, errMessage);
                onFinish();
            }
        });
    }

    public void deliverSuccess(RequestResult request) {
        // Parsing runs before posting, on whichever thread calls deliverSuccess.
        final T parsed = parseResponse(request.result);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(parsed);
                onFinish();
            }
        });
    }

    public static abstract class JsonResultCallback extends ResultCallback<JSONObject> {

        @Override
        public JSONObject parseResponse(String response) {
            // Returns null for empty or invalid JSON; invalid input is also logged.
            try {
                if (!TextUtils.isEmpty(response)) {
                    return new JSONObject(response);
                }
            } catch (JSONException e) {
                LOG.e(e);
            }
            return null;
        }

        @Override
        public void deliverSuccess(RequestResult request) {
            // The text is parsed here only to validate it. Invalid JSON becomes a failure whose
            // message is the raw result text, while empty text still counts as success and yields
            // a null object.
            if (!TextUtils.isEmpty(request.result)) {
                try {
                    new JSONObject(request.result);
                } catch (JSONException e) {
                    LOG.e(e);
                    deliverFailure(request);
                    return;
                }
            }
            super.deliverSuccess(request);
        }

        @Override
        public void onFinish() {
            //do nothing
        }
    }

    public static abstract class StringResultCallback extends ResultCallback<String> {

        @Override
        public String parseResponse(String response) {
            return response;
        }
    }
}
