/*
 * Builds the fixed list of preference categories and exchanges the user's reading preferences with
 * the server. savePreferences turns selected categories and checked items into two JSON strings: a
 * prefer object keyed by names and a preferId array keyed by ids. submitPreference then either
 * posts them through uploadPreference or, when offline or logged out, stores them in the file at
 * cachePath. uploadCachedPreference later posts that cached pair and deletes the file once the
 * server answers with code "0". fetchReadPreference and fetchSelectedCategories read existing
 * preferences back from two different endpoints.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util5.PackageUtil;
import app.util2.StringUtil;

import account.AccountAuthBase;

import app.preference.Dimens;


public class SelectCategoryFetcher {

    /**
     * Computed once at class load from the cache directory and an MD5 of the package name.
     * submitPreference writes this file and uploadCachedPreference reads and deletes it, so both
     * depend on this single path.
     */
    public static String cachePath = PATH.getCacheDir() + MD5.getMD5(PackageUtil.getPackageNameOf(APP.getAppContext())) + "upsk71";

    public static List<PreferenceCategory.PreferenceItem2> createItems(int[] categoryIds, String[] categoryNames) {
        // Returns null for null arrays, an empty id array or mismatched lengths. Otherwise it
        // pairs ids and names by index: ids {3, 7} with names {"a", "b"} give items (3, "a") and
        // (7, "b").
        if (!(categoryIds != null && categoryNames != null && categoryIds.length != 0 && categoryIds.length == categoryNames.length)) {
            return null;
        }
        List<PreferenceCategory.PreferenceItem2> categories = new ArrayList<>();
        for (int i = 0; i < categoryIds.length; i++) {
            categories.add(new PreferenceCategory.PreferenceItem2(categoryIds[i], categoryNames[i]));
        }
        return categories;
    }

    public static ArrayList<PreferenceCategory> getCategories() {
        // The first argument is the categoryId (8, 4, 1, 16, 2, 32) and the last is the order from
        // Dimens.CATEGORY_IDS, which savePreferences uploads. Each call builds new objects, so no
        // selection state carries over between calls.
        PreferenceCategory cartoonCategory = new PreferenceCategory(8, Dimens.CATEGORY_NAMES[0], createItems(Dimens.CARTOON_ITEM_IDS, Dimens.CARTOON_ITEM_NAMES), R.drawable.prefere_cartoon, Dimens.CATEGORY_IDS[0]);
        PreferenceCategory publishCategory = new PreferenceCategory(4, Dimens.CATEGORY_NAMES[1], createItems(Dimens.PUBLISH_ITEM_IDS, Dimens.PUBLISH_ITEM_NAMES), R.drawable.prefere_publish, Dimens.CATEGORY_IDS[1]);
        PreferenceCategory boyCategory = new PreferenceCategory(1, Dimens.CATEGORY_NAMES[2], createItems(Dimens.BOY_ITEM_IDS, Dimens.BOY_ITEM_NAMES), R.drawable.prefere_boy, Dimens.CATEGORY_IDS[2]);
        PreferenceCategory audioCategory = new PreferenceCategory(16, Dimens.CATEGORY_NAMES[3], createItems(Dimens.AUDIO_ITEM_IDS, Dimens.AUDIO_ITEM_NAMES), R.drawable.prefere_media, Dimens.CATEGORY_IDS[3]);
        PreferenceCategory girlCategory = new PreferenceCategory(2, Dimens.CATEGORY_NAMES[4], createItems(Dimens.GIRL_ITEM_IDS, Dimens.GIRL_ITEM_NAMES), R.drawable.prefere_girl, Dimens.CATEGORY_IDS[4]);
        PreferenceCategory girlCategory2 = new PreferenceCategory(32, Dimens.CATEGORY_NAMES[5], createItems(Dimens.GIRL2_ITEM_IDS, Dimens.GIRL2_ITEM_NAMES), R.drawable.prefere_girl, Dimens.CATEGORY_IDS[5]);
        ArrayList<PreferenceCategory> categories = new ArrayList<>();
        categories.add(cartoonCategory);
        categories.add(publishCategory);
        categories.add(boyCategory);
        categories.add(audioCategory);
        categories.add(girlCategory);
        categories.add(girlCategory2);
        return categories;
    }

    /**
     * 查询服务端已设置的阅读偏好，结果通过 callback 返回。
     */
    public static void fetchReadPreference(@NonNull PreferenceCallback callback) {
        // Signed query with act=category; the response body is parsed with fastjson into
        // ReadPreferenceResponse.
        Map params = new HashMap<>();
        params.put("act", "category");
        params.put("usr", Account.getInstance().getUserName());
        AccountAuthBase.signParamsWithAccount(params);
        String url = URL.URL_UPLOAD_BOOK_CLASSFY_V71000 + Util.getUrledParamStr(params, "usr");
        PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int event, Object data, Object... args) {
                // Event 0 reports failure and event 5 carries the response text; every other event
                // is ignored, so the callback only runs for these two.
                if (event == 0) {
                    callback.onResult(false, null);
                    return;
                }
                if (event != 5) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(String.valueOf(data));
                    // Failure is reported for a non-zero code, an empty body, a null or empty data
                    // list, no entry whose isSet is "1", or any parse exception.
                    if (result.optInt("code") != 0) {
                        callback.onResult(false, null);
                        return;
                    }
                    String body = result.optString("body");
                    if (StringUtil.isEmpty(body)) {
                        callback.onResult(false, null);
                        return;
                    }
                    ReadPreferenceResponse response = JSON.parseObject(body, ReadPreferenceResponse.class);
                    if (response != null) {
                        List<ReadPreferenceResponse.PreferenceData> preferences = response.data;
                        if (preferences != null && !preferences.isEmpty()) {
                            for (ReadPreferenceResponse.PreferenceData preference : response.data) {
                                String isSet = preference.isSet;
                                // The first entry with isSet "1" wins and its text is returned;
                                // later entries are not examined.
                                if (isSet != null && isSet.equals("1")) {
                                    callback.onResult(true, preference.text);
                                    return;
                                }
                            }
                            callback.onResult(false, null);
                            return;
                        }
                    }
                    callback.onResult(false, null);
                } catch (Exception e) {
                    callback.onResult(false, null);
                }
            }
        };
        PluginRely.getUrlString(false, URL.appendURLParamNoSign(url), httpListener, null);
    }

    /**
     * Uses the cached request path with the user name and the account session values; results go
     * straight to the caller's listener.
     */
    public static void fetchSelectedCategories(HttpEventListener2 listener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("zyeid", Account.getInstance().getZyEid());
        params.put("zysid", Account.getInstance().getSessionId());
        new CachedHttpRequest(listener).requestWithCache(URL.URL_GET_SELECTED_CLASSFY_V7800, (HashMap<String, String>) params, false, 0);
    }

    public static void uploadPreference(String prefer, String preferId, CachedHttpRequest request) {
        Map params = new HashMap<>();
        params.put("act", "set");
        params.put("usr", Account.getInstance().getUserName());
        AccountAuthBase.signParamsWithAccount(params);
        // Same signed URL as fetchReadPreference but with act=set, plus from=1 appended after
        // signing.
        String url = URL.URL_UPLOAD_BOOK_CLASSFY_V71000 + Util.getUrledParamStr(params, "usr") + "&from=1";
        ArrayMap<String, String> body = new ArrayMap<>();
        body.put("prefer", prefer);
        body.put("preferId", preferId);
        // The per-user flag is set before the post is attempted, so it is true even if the request
        // later fails.
        SPHelper.getInstance().setBoolean("PresenerceSelected_" + Account.getInstance().getUserName(), true);
        try {
            // The body is the form-encoded prefer and preferId pair. UTF-8 is always available in
            // Java, so the catch only satisfies the checked exception.
            request.postBytes(URL.appendURLParamNoSign(url), Util.getUrledParamStr(body, "").getBytes("UTF-8"));
            ArrayMap<String, String> eventParams = new ArrayMap<>();
            eventParams.put("prefer", prefer);
            BEvent.event("loading_category", eventParams);
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }
    }

    /**
     * 将已选分类及其子项转换为 prefer / preferId 两份 JSON 后提交。
     */
    public static void savePreferences(ArrayList<PreferenceCategory> categories, HttpEventListener2 listener) {
        // A null list submits nothing; a list with no selected category still submits "{}" and
        // "[]".
        if (categories != null) {
            JSONObject prefer = new JSONObject();
            JSONArray preferIds = new JSONArray();
            for (PreferenceCategory category : categories) {
                if (category.isSelected()) {
                    try {
                        JSONObject categoryObject = new JSONObject();
                        JSONObject idObject = new JSONObject();
                        // Example: a selected category named C with order 3 and one checked item
                        // "x" with id 5 produces prefer {"C":{"x":{}}} and preferId
                        // [{"id":3,"children":[{"id":5,"children":[]}]}].
                        prefer.put(category.getName(), categoryObject);
                        JSONArray children = new JSONArray();
                        if (category.getItems() != null) {
                            for (PreferenceCategory.PreferenceItem2 item : category.getItems()) {
                                if (item != null && item.isChecked()) {
                                    categoryObject.put(item.getItemName(), new JSONObject());
                                    JSONObject child = new JSONObject();
                                    child.put("id", item.getItemId());
                                    child.put("children", new JSONArray());
                                    children.put(child);
                                }
                            }
                        }
                        idObject.put("id", category.getOrder());
                        idObject.put("children", children);
                        preferIds.put(idObject);
                    } catch (JSONException e) {
                        LOG.e(e);
                    }
                }
            }
            submitPreference(prefer.toString(), listener, preferIds.toString());
        }
    }

    public static void submitPreference(String prefer, HttpEventListener2 listener, String preferId) {
        // A net type of -1 or an empty user name sends the data to the cache file instead. A null
        // listener is replaced by one that ignores all events.
        if (Device.getNetType() != -1 && !StringUtil.isEmpty(Account.getInstance().getUserName())) {
            HttpEventListener2 eventListener = listener == null ? new HttpEventListener2() {
                @Override
                public void onHttpEvent(int event, Object data) {}
            } : listener;
            uploadPreference(prefer, preferId, new CachedHttpRequest(eventListener));
            return;
        }
        // 无网络或未登录时先写入本地缓存，之后由 uploadCachedPreference 补传
        JSONObject cached = new JSONObject();
        try {
            cached.put("prefer", prefer);
            cached.put("preferId", preferId);
        } catch (JSONException e) {
            LOG.e(e);
        }
        Util.writeString(cachePath, cached.toString());
    }

    /**
     * 上传本地缓存的偏好，成功后删除缓存文件。
     */
    public static void uploadCachedPreference() {
        String content = Util.readString(cachePath);
        // Does nothing when the read content is empty, the device is offline or no user is logged
        // in, so the cache stays until a later call meets all three conditions.
        if (!TextUtils.isEmpty(content) && Device.getNetType() != -1 && !StringUtil.isEmpty(Account.getInstance().getUserName())) {
            try {
                JSONObject cached = new JSONObject(content);
                uploadPreference(cached.optString("prefer"), cached.optString("preferId"), new CachedHttpRequest(new HttpEventListener2() {
                    @Override
                    public void onHttpEvent(int event, Object data) {
                        if (event == 5) {
                            String response = (String) data;
                            try {
                                // The file is deleted only when the server code is "0"; any other
                                // code or an unparseable reply keeps it for the next attempt.
                                if ("0".equals(new JSONObject(response).optString("code"))) {
                                    FILE.delete(SelectCategoryFetcher.cachePath);
                                }
                            } catch (JSONException e) {
                                LOG.e(e);
                            }
                        }
                    }
                }));
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    public interface PreferenceCallback {
        void onResult(boolean isSet, String text);
    }

    /**
     * fastjson parses the body of fetchReadPreference into this shape; only isSet and text are
     * read in this class.
     */
    public static class ReadPreferenceResponse implements Serializable {
        public List<PreferenceData> data;

        public static class PreferenceData implements Serializable {
            public List<Object> children;
            public String id;
            public String isSet;
            public String selected;
            public String text;
            public String type;
        }
    }
}
