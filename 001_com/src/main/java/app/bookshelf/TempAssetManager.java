/*
 * Keeps a map from asset name to expiry time in seconds. The map is loaded once from a JSON file
 * under the internal cache directory when the singleton is created, and saveAll rewrites the file
 * in full after each change. Expiry times are multiplied by 1000 and compared with
 * Util.getServerTimeOrPhoneTime(). isActive only checks an entry, while showRemainingLimit also
 * posts a remaining-time message for live assets and removes expired ones.
 */
package app.bookshelf;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempAssetManager {
    /**
     * Short JSON keys for the name and expiry of each entry in the saved array, for example
     * [{"a":"x","b":100}].
     */
    public static final String nameKey = "a";
    public static final String expireKey = "b";
    public final static String cachePath = PATH.getCacheDirInternal() + "-" + 123567757;
    public static TempAssetManager instance;
    /**
     * Values are in seconds; each comparison multiplies them by 1000 first.
     */
    public ConcurrentHashMap<String, Long> expiries = new ConcurrentHashMap<>();

    public TempAssetManager() {
        String contentString = FILE.readPathContent(cachePath);
        LOG.I("TempAssetManager", "readPathContent array.toString():" + contentString);
        // A missing or blank file leaves the map empty. A JSON error stops reading at that point
        // but keeps the entries read before it. Missing keys are read as "" and 0.
        if (contentString != null && !TextUtils.isEmpty(contentString.trim())) {
            try {
                JSONArray arr = new JSONArray(contentString);
                int size = arr.length();
                JSONObject object = null;
                for (int i = 0; i < size; i++) {
                    object = arr.getJSONObject(i);
                    expiries.put(object.optString(nameKey), object.optLong(expireKey));
                }
            } catch (JSONException e) {
                LOG.e(e);
            }
        }
    }

    public static TempAssetManager getInstance() {
        if (instance == null) {
            synchronized (TempAssetManager.class) {
                if (instance == null) {
                    instance = new TempAssetManager();
                }
            }
        }
        return instance;
    }

    public void setExpiry(String assetName, long expiryTime) {
        // put returns the previous value, so the file is rewritten only for a new name or a
        // changed expiry.
        Long newVal = expiries.put(assetName, expiryTime);
        if (newVal == null || expiryTime != newVal) {
            saveAll();
        }
    }

    /**
     * 资产有效时提示限免剩余时间，已过期则移除
     *
     * @return 资产是否有效
     */
    public boolean showRemainingLimit(String assetName) {
        Long expireTime = expiries.get(assetName);
        if (expireTime != null && expireTime * 1000 > Util.getServerTimeOrPhoneTime()) {
            // diff is split into days, hours, minutes and seconds, and the text shows only the two
            // largest units. For example, 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1
            // second, shown as 1天1小时.
            long diff = expireTime * 1000 - Util.getServerTimeOrPhoneTime();
            long day = diff / (24 * 60 * 60 * 1000);
            long hour = (diff / (60 * 60 * 1000) - day * 24);
            long min =
                    ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long s = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("限免剩余时间：");
            if (day >= 1) {
                stringBuilder.append(day);
                stringBuilder.append("天");
                stringBuilder.append(hour);
                stringBuilder.append("小时");
            } else if (hour >= 1) {
                stringBuilder.append(hour);
                stringBuilder.append("小时");
                stringBuilder.append(min);
                stringBuilder.append("分钟");
            } else {
                stringBuilder.append(min);
                stringBuilder.append("分");
                stringBuilder.append(s);
                stringBuilder.append("秒");
            }
            // The text is sent through APP.sendMessageDelay with a 250 ms delay.
            APP.sendMessageDelay(2, stringBuilder.toString(), 250);
            return true;
        } else if (expireTime != null && expireTime * 1000 <= Util.getServerTimeOrPhoneTime()) {
            // An expired entry is removed, which also rewrites the file, and false is returned.
            remove(assetName);
        }
        return false;
    }

    public void clear() {
        expiries.clear();
        saveAll();
    }

    public boolean isActive(String assetName) {
        Long expireTime = expiries.get(assetName);
        // Unlike showRemainingLimit, this leaves an expired entry in the map.
        if (expireTime != null && Util.getServerTimeOrPhoneTime() < expireTime * 1000) {
            return true;
        } else {
            return false;
        }
    }

    public void remove(String assetName) {
        if (expiries.remove(assetName) != null) {
            saveAll();
        }
    }

    public void saveAll() {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, Long> entry : expiries.entrySet()) {
            String key = entry.getKey();
            Long value = entry.getValue();
            JSONObject object = new JSONObject();
            try {
                object.put(nameKey, key);
                object.put(expireKey, value);
            } catch (JSONException e) {
                LOG.e(e);
            }
            array.put(object);
        }
        // The whole map is written each time and replaces the file's content.
        FILE.writePathContent(cachePath, array.toString());
        LOG.I("TempAssetManager", "saveAll array.toString():" + array.toString());
    }
}
