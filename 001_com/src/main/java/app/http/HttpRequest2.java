/*
 * Sends a GET or POST request through ReserveAdapter and reports the result to a ResultCallback,
 * following at most one redirect and retrying a bounded number of times. Callers fill a Builder
 * and call execute, which constructs an HttpRequest2 whose constructor starts the request at once;
 * the instance is not returned. Each attempt runs as a Runnable handed to AsyncExecutor.execute2.
 * A 200 or 204 response goes to deliverSuccess; any other response leads to a redirect follow, a
 * retry, or deliverFailure.
 */
package app.http;

import android.text.TextUtils;

import com.torbedor.diagnosis.network.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpRequest2 {

    /**
     * Shared by every attempt of one request, so at most one redirect is followed across all
     * retries.
     */
    private boolean retried = false;

    //手动设置参数类型
    public static class Builder {
        HttpMethod method;
        String url;
        Map<String, String> params;
        Map<String, String> headers;
        String body;
        int retryCount = 1;
        ResultCallback callback;

        public Builder(HttpMethod method, String url){
            this.method = method;
            this.url = url;
        }

        public void execute(){
            // A POST without params sends body as JSON; a POST with params ignores body and sends
            // the params form-encoded.
            if(method == HttpMethod.POST && params == null){
                new HttpRequest2(url, body, headers, retryCount, callback);
                return;
            }
            new HttpRequest2(method, url, params, headers, retryCount, callback);
        }

        public Builder setCallback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers){
            this.headers = headers;
            return this;
        }

        public Builder setBody(String body){
            this.body = body;
            return this;
        }

        public Builder setParams(Map<String, String> params){
            this.params = params;
            return this;
        }

        public Builder setRetryCount(int retryCount){
            this.retryCount = retryCount;
            return this;
        }
    }



    private HttpRequest2(HttpMethod method, String url, Map<String, String> params, Map<String, String> headers, int retryCount, ResultCallback callback){
        // A method other than GET or POST matches no case, so nothing is sent and the callback is
        // never called.
        switch (method){
            case GET:
                executeGet(url, params, headers, retryCount, callback);
                break;
            case POST:
                executePost(url, params, "", headers, retryCount, callback);
                break;
        }
    }

    //post 需要带json上去
    private HttpRequest2(String url, String body, Map<String, String> headers, int retryCount, ResultCallback callback){
        executePost(url, null, body, headers, retryCount, callback);
    }

    private void executeGet(final String url, final Map<String, String> params, final Map<String, String> headers, final int retryCount, final ResultCallback callback){
        // With the default retryCount of 1, nextRetry is 0, so a non-redirect failure is delivered
        // at once with no retry. A retryCount of 0 or below likewise gives a single attempt with
        // no retry.
        final int nextRetry = retryCount - 1;
        AsyncExecutor.execute2(new Runnable() {
            @Override
            public void run() {
                RequestResult result = new ReserveAdapter().get(appendQuery(url, params), headers);
                
                // Only 200 and 204 count as success; other 2xx codes take the failure path.
                if (result.code == HttpURLConnection.HTTP_OK || result.code == HttpURLConnection.HTTP_NO_CONTENT){
                    if (callback != null){
                        callback.deliverSuccess(result);
                    }
                } else {
                    // A redirect keeps the same retryCount and switches to result.location, so any
                    // later retries also go to the redirected URL.
                    if(!retried && HttpHelper.isRedirectCode(result.code)) {
                        retried = true;
                        executeGet(result.location, params, headers, retryCount, callback);
                    } else if(nextRetry > 0){
                        executeGet(url, params, headers, nextRetry, callback);
                    } else {
                    	if (callback != null){
                            callback.deliverFailure(result);
                    	}
                    }
                }
            }
        });
    }

    private void executePost(final String url, final Map<String, String> params, final String body, final Map<String, String> headers, final int retryCount, final ResultCallback callback){
        // retryCount counts attempts: 3 gives tries at 3, 2 and 1 and calls deliverFailure after
        // the third failure, plus one extra attempt if a redirect is followed.
        final int nextRetry = retryCount - 1;
        AsyncExecutor.execute2(new Runnable() {
            @Override
            public void run() {
                // The body and content type are rebuilt on every attempt from the same params and
                // body.
                RequestResult result = new ReserveAdapter().post(url, buildBody(params, body), getContentType(params, body), headers);
                if (result.code == HttpURLConnection.HTTP_OK || result.code == HttpURLConnection.HTTP_NO_CONTENT){
                    if (callback != null){
                        callback.deliverSuccess(result);
                    }
                }else {
                    if(!retried && HttpHelper.isRedirectCode(result.code)) {
                        retried = true;
                        executePost(result.location, params, body, headers, retryCount, callback);
                    } else if(nextRetry > 0){
                            executePost(url, params, body, headers, nextRetry, callback);
                    } else {
                    	if (callback != null){
                    		callback.deliverFailure(result);
                    	}
                    }
                }
            }
        });
    }

    private String appendQuery(String url, Map<String, String> params) {
        if(url != null && params != null){
            StringBuilder stringBuilder = new StringBuilder(url);
            // Example: "a?x=1" with {y=2} becomes "a?x=1&y=2". An empty map adds a separator that
            // the final deleteCharAt removes again, which returns the url unchanged. Keys and
            // values are appended without URL encoding.
            if(!stringBuilder.toString().contains("?")){
                stringBuilder.append("?");
            }else {
                stringBuilder.append("&");
            }

            Set<String> keySet = params.keySet();
            for(String key : keySet){
                stringBuilder.append(key).append("=").append(params.get(key)).append("&");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            return stringBuilder.toString();
        }
        return url;
    }

    /**
     * params take precedence over body, matching getContentType, which gives the JSON type only
     * when body is what gets sent.
     */
    private String buildBody(Map<String, String> params, String body){
        if(params != null){
            return encodeParams(params);
        } else if(!TextUtils.isEmpty(body)){
            return body;
        } else {
            return null;
        }
    }

    private String getContentType(Map<String, String> params, String body){
        if(params != null){
            return null;
        } else if(!TextUtils.isEmpty(body)){
            return "application/json;charset=utf-8";
        } else {
            return null;
        }
    }

    private String encodeParams(Map<String, String> params){
        if(params != null){
            StringBuilder paramsBuilder = new StringBuilder();
            try{
                boolean first = true;
                for(Map.Entry<String, String> entry : params.entrySet()){
                    if(first){
                        first = false;
                    }else {
                        paramsBuilder.append("&");
                    }
                    // Keys and values are URL-encoded as UTF-8 and joined with "&"; for example,
                    // {q=a b} gives q=a+b.
                    paramsBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    paramsBuilder.append("=");
                    paramsBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                return paramsBuilder.toString();
            }catch (UnsupportedEncodingException e){

            }
        }
        // UTF-8 is always supported, so in practice null comes back only when params is null.
        return null;
    }
}
