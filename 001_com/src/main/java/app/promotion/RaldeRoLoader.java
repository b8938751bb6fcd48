/*
 * Requests a message payload for one book and passes its parsed parts to a RaldeRoListener. load
 * builds the address with buildUrl, sends it on a new HttpChannel and routes events to onResponse.
 * The body is parsed twice. org.json first checks that code is 0, then parseInfo reads the whole
 * body into a RaldeRoResponse, whose raldeRo, pendantList and leaveConfirm fields go to
 * onMessageLoaded.
 */
package app.promotion;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.raldero.RaldeRoResponse;
import app.util5.ResponseParser;

public class RaldeRoLoader {

    public static final String TAG = "float_message";
    public static final String FLOAT_URL = URL.URL_BASE_PHP + "/zytc/public/index.php?ca=Api.InnerBefore&appSource=vivo";

    public RaldeRoListener listener;

    public RaldeRoLoader(RaldeRoListener listener) {
        this.listener = listener;
    }

    /**
     * Event 0 maps to onLoadFail and event 5 carries the body as a String; other event types
     * produce no callback.
     */
    private void onResponse(BaseHttpRequest baseHttpRequest, int requestId, Object object) {
        switch (requestId) {
            case 0:
                if (listener != null) {
                    listener.onLoadFail();
                }
                break;
            case 5:
                try {
                    JSONObject json = new JSONObject((String) object);
                    // A missing code yields -1 and takes the failure branch.
                    boolean isSuccess = json.optInt("code", -1) == 0;
                    if (isSuccess) {
                        // The full response is parsed again into RaldeRoResponse. Any parse
                        // error gives null, which leads to onLoadFail.
                        RaldeRoResponse messageResponse = parseInfo((String) object);
                        if (listener != null&&messageResponse!=null) {
                            listener.onMessageLoaded(messageResponse.raldeRo, messageResponse.pendantList,messageResponse.leaveConfirm);
                        }else {
                            if (listener!=null) {
                                listener.onLoadFail();
                            }
                        }
                    } else if (listener != null) {
                        listener.onLoadFail();
                    }

                } catch (JSONException e) {
                    LOG.E(TAG,"error " + e.getMessage());
                    LOG.e(e);
                    if (listener != null) {
                        listener.onLoadFail();
                    }
                }
                break;
        }
    }

    public void load(String bookId) {
        HttpChannel channel = new HttpChannel();
        channel.setListener((request, requestId, object) -> onResponse(request, requestId, object));
        // buildUrl runs twice here, once for the log line and once for the request itself.
        LOG.D(TAG,"请求url=\n "+buildUrl(bookId));
        channel.requestWithCache(buildUrl(bookId), 2, 1);
    }

    public final String buildUrl(String bookId){
        StringBuilder builder=new StringBuilder(FLOAT_URL);
        // bookId is appended as given, with no encoding; a null id puts the text null into the
        // query, because StringBuilder appends null that way.
        builder.append("&bid=").append(bookId);
       return URL.appendURLParam(builder.toString());
    }

    /**
     * Returns null for a null or empty string, and for any Throwable from ResponseParser after
     * logging it, so callers only need a null check.
     */
    public final RaldeRoResponse parseInfo(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return ResponseParser.parseObject(data, RaldeRoResponse.class);
        } catch (Throwable throwable) {
            LOG.e(throwable);
            return null;
        }
    }

    public interface RaldeRoListener {
        void onMessageLoaded(RaldeRoResponse.RaldeRoBean responseBean, List<RaldeRoResponse.PendantItem> pendantList, RaldeRoResponse.BackConfirm leaveConfirm);
        void onLoadFail();
    }
}
