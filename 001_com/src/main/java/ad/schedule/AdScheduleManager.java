/*
 * Keeps one shared ad schedule manager that builds signed request bodies, hands the network and
 * download work to AdService through intents, and loads the cached schedule from a file. Callers
 * first set a signer and request parameters (the app id, extra params, and the supported
 * platforms, ad types and positions, which are stored in static BookListApi fields).
 * buildUpdateBody and buildSignedBody return null until a signer is set and their parameter map is
 * non-empty. requestScheduleUpdate and reportLog then pass those bytes to the service. The
 * schedule field stays null until loadSchedule parses the cached file, and startDownloads and
 * getAdPlan do nothing or return null before that.
 */
package ad.schedule;

import admodel.AdEventStore;
import admodel.AdItem;
import admodel.AdPlacement;
import admodel.AdSchedule;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.ad.AdService;
import com.torbedor.ad.model.AdShowHistory;

import common.ActivityHelper;
import common.BookListApi;
import common.CodecUtil;
import common.CommonUtils;
import common.ReserveAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdScheduleManager {

    public static final String appIdKey = "app_id";
    public static final String supportPlatformKey = "support_platform";
    public static final String supportAdTypeKey = "support_ad_type";
    public static final String supportPositionKey = "support_position";

    /**
     * Creates the instance at most once under a lock on the class, so the cache-directory and
     * event-store setup in the constructor runs once for callers that go through here.
     */
    public static AdScheduleManager getInstance() {
        synchronized (AdScheduleManager.class) {
            if (instance == null) {
                instance = new AdScheduleManager();
            }
        }

        return instance;
    }

    public static AdScheduleManager instance;

    /**
     * Null until setSigner is called; both body builders return null while it is null.
     */
    public RequestSigner signer;
    public AdEventStore resourceManager;
    /**
     * Parameters for the schedule update request; buildUpdateBody writes the support lists,
     * timestamp and sign into this same map, so those entries remain after the call.
     */
    public ArrayMap<String, String> params = new ArrayMap<>();
    /**
     * Set only by loadSchedule; a parse that yields null clears it.
     */
    public AdSchedule schedule;

    /**
     * Makes sure the cache directory exists before the event store is created from the application
     * context.
     */
    public AdScheduleManager() {
        ensureCacheDir();
        resourceManager = AdEventStore.create(ActivityHelper.getContext());
    }

    /**
     * Copies the map into JSON, adds action and timestamp, signs the JSON text and returns
     * form-encoded "data=…&sign_type=RSA&sign=…" as UTF-8 bytes. It returns null when there is no
     * signer or the map is null or empty, and also on any exception. For example, action 3 and
     * {a:"1"} gives data {"a":"1","action":"3","timestamp":"…"}.
     */
    public final byte[] buildSignedBody(int action, Map<String, String> map) {
        if (signer == null || map == null || map.isEmpty()) {
            return null;
        }

        JSONObject json = null;
        try {
            json = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry != null) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }

            // Put after the loop, so these values replace any map entries with the same keys.
            json.put("action", String.valueOf(action));
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));

            String src = json.toString();
            // The signature covers exactly the JSON text that is URL-encoded as data, so a
            // receiver can check it against the decoded value.
            String sign = signer.sign(src);
            StringBuilder sb = new StringBuilder();
            sb.append("data").append("=").append(CommonUtils.urlEncode(src));
            sb.append("&");
            sb.append("sign_type").append("=").append("RSA");
            sb.append("&");
            sb.append("sign").append("=").append(CommonUtils.urlEncode(sign));

            // If UTF-8 encoding fails, dst stays null and null is returned.
            byte[] dst = null;
            try {
                dst = sb.toString().getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return dst;
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Needs a signer and at least one parameter, for example the app id. It joins each support
     * array with commas (platforms {1,2} becomes "1,2"), adds a timestamp, signs the sign-string
     * form of params, stores the signature as "sign", then sends and logs the whole map as a query
     * string in UTF-8. Any exception returns null.
     */
    public final byte[] buildUpdateBody() {
        if (signer == null || params.isEmpty()) {
            return null;
        }

        try {
            params.put(
                    supportPlatformKey,
                    CommonUtils.join(BookListApi.supportPlatforms, ','));

            params.put(
                    supportAdTypeKey,
                    CommonUtils.join(BookListApi.supportAdTypes, ','));

            params.put(
                    supportPositionKey,
                    CommonUtils.join(BookListApi.supportPositions, ','));

            params.put("timestamp", String.valueOf(System.currentTimeMillis()));

            // The signature is computed before this call adds its own "sign" entry.
            String string = CommonUtils.toSignString(params);
            String sign = signer.sign(string);
            params.put("sign", sign);

            string = CommonUtils.toQueryString(params);
            ReserveAdapter.trace("http", "send:" + string);

            return string.getBytes("utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Starts AdService once for each non-null schedule item, passing the resource type and URL;
     * the service does the download.
     */
    public void startDownloads(Context context) {
        if (schedule == null || context == null) {
            return;
        }

        List<AdItem> items = schedule.getItems();
        for (int i = 0; i < items.size(); i++) {
            AdItem item = items.get(i);
            if (item == null) {
                continue;
            }

            Intent intent = new Intent(context, AdService.class);
            intent.setAction("com.torbedor.ad.download.resource");
            intent.putExtra("type", item.getResource().getType());
            intent.putExtra("url", item.getResource().getUrl());
            context.startService(intent);
        }
    }

    /**
     * Returns null when no schedule is loaded or the position is null or empty.
     */
    public AdPlacement getAdPlan(String position) {
        if (schedule != null && !TextUtils.isEmpty(position)) {
            return schedule.getPlacement(position);
        }

        return null;
    }

    /**
     * Creates the directory when it is missing or the path is not a directory; the result of
     * mkdirs is not checked.
     */
    public final void ensureCacheDir() {
        String cacheDir = ActivityHelper.getCacheDir();
        if (!TextUtils.isEmpty(cacheDir)) {
            File dir = new File(cacheDir);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * Returns false and keeps any earlier schedule when there is no file or its text is empty.
     * Otherwise the parse result replaces the schedule, and the method returns whether that result
     * is non-null.
     */
    public boolean loadSchedule(Context context) {
        File file = CommonUtils.getScheduleFile(context);
        if (file == null) {
            return false;
        }

        String content = CodecUtil.readFileText(file);
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        ReserveAdapter.log("AD", "AdSchedule:" + content);

        schedule = AdSchedule.parse(content);
        ReserveAdapter.log("AD", "load AdSchedule:" + String.valueOf(schedule != null));
        return schedule != null;
    }

    /**
     * Sends nothing when buildSignedBody returns null, for example with no signer or empty params.
     * Otherwise the service posts the bytes to the fixed log endpoint.
     */
    public void reportLog(Context context, int action, Map<String, String> params) {
        byte[] data = buildSignedBody(action, params);
        if (data == null) {
            return;
        }

        Intent intent = new Intent(context, AdService.class);
        intent.setAction("com.torbedor.ad.report.log");
        intent.putExtra("data", data);
        intent.putExtra("url", "http://log.example/ad-agent/slog");
        context.startService(intent);
    }

    /**
     * Changes the static server URL that later requestScheduleUpdate calls send to the service.
     */
    public void switchToTestServer() {
        BookListApi.serverUrl = "http://mtest.ad.example/api/internal.do";
    }

    /**
     * Reads BookListApi.serverUrl at call time, so switchToTestServer only affects requests made
     * after it.
     */
    public void requestScheduleUpdate(Context context) {
        if (context == null) {
            return;
        }

        byte[] data = buildUpdateBody();
        if (data == null) {
            return;
        }

        Intent intent = new Intent(context, AdService.class);
        intent.setAction("com.torbedor.ad.update.adschedule");
        intent.putExtra("url", BookListApi.serverUrl);
        intent.putExtra("data", data);
        context.startService(intent);
    }

    /**
     * Reloads the event store with the application context; it does nothing if the store was never
     * created.
     */
    public void refreshResources() {
        if (resourceManager != null) {
            resourceManager.reload(ActivityHelper.getContext());
        }
    }

    /** How often each ad was shown per day and position, saved in the ad cache. */
    public AdShowHistory getShowHistory() {
        return AdShowHistory.createByFile(ActivityHelper.getCacheDir() + File.separator + "ad_show_history");
    }

    public AdEventStore getResourceManager() {
        return resourceManager;
    }

    public void setAppId(String appId) {
        params.put(appIdKey, appId);
    }

    /**
     * Merges into params and overwrites existing keys; every entry is signed and sent by
     * buildUpdateBody.
     */
    public void addParams(Map<String, String> newParams) {
        params.putAll(newParams);
    }

    public void setSigner(RequestSigner signer) {
        this.signer = signer;
    }

    /**
     * A null array is ignored and the earlier value kept. The arrays are static, so they apply to
     * every instance.
     */
    public void setSupportAdTypes(int[] types) {
        if (types != null) {
            BookListApi.supportAdTypes = types;
        }
    }

    public void setSupportPlatforms(int[] platforms) {
        if (platforms != null) {
            BookListApi.supportPlatforms = platforms;
        }
    }

    public void setSupportPositions(String[] positions) {
        if (positions != null) {
            BookListApi.supportPositions = positions;
        }
    }
}
