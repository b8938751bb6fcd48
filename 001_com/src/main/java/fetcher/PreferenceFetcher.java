package fetcher;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.ab.BaseAB;
import com.torbedor.iReader.ab.NewUserAB;
import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

/**
 * Asks the A/B service for the preference-window strategy (NewUserAB.RESOURCEID_PREFERWINDOW_STRATEGY)
 * and hands back its params as a PreferenceResult; null when the experiment gives none.
 */
public class PreferenceFetcher extends BaseAB {

    public interface FetchCallback {
        void onResult(PreferenceResult result);

        void onFailed();
    }

    @Override
    public String getResourceIds() {
        return NewUserAB.RESOURCEID_PREFERWINDOW_STRATEGY;
    }

    public void fetch(final FetchCallback callback) {
        requestABUrl(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int what, Object data) {
                if (what == 0) {
                    callback.onFailed();
                } else if (what == 5) {
                    try {
                        JSONObject json = new JSONObject((String) data);
                        if (json.optInt("code", -1) != 0) {
                            callback.onFailed();
                            return;
                        }
                        JSONObject result = json.getJSONObject("body").getJSONObject("result");
                        JSONObject entry = result.optJSONObject(getResourceIds());
                        JSONObject params = entry == null ? null : entry.optJSONObject("params");
                        callback.onResult(params == null ? null : JSON.parseObject(params.toString(), PreferenceResult.class));
                    } catch (Exception e) {
                        callback.onFailed();
                    }
                }
            }
        });
    }
}
