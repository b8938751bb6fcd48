/*
 * Wraps the SensorsDataAPI analytics SDK with static helpers and one shared INSTANCE. Some values
 * are kept in a private SharedPreferences file through putString and getString, which create the
 * shared mSP and mEditor on first use: the detail and recharge sources, the channel, the sign-up
 * time and the shelf count. The channel and sign-up time are stored and sent to the user profile
 * only the first time. Events and super properties go to the SDK on the caller's thread, while
 * profile updates are posted through APP.post. Varargs helpers turn alternating name and value
 * arguments into a JSONObject.
 */
package kf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;

import com.torbedor.analytics.SensorsDataAPI;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmStatic;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SensorsStats {
    public final static String KEY_SIGN_UP_TIME = "key_last_upload_user_sign_up_time";
    public final static String KEY_CHANNEL = "key_last_upload_user_channel";
    public final static String KEY_RECHARGE_SOURCE = "sourceToRecharge";
    public final static String KEY_DETAIL_SOURCE = "sourceToDetailOrReader";
    public final static String KEY_BOOKSHELF_COUNT = "lastUploadUserBookShelfCount";
    public final static String PREFS_NAME = "com.torbedor.read.shared.preferences.sensor_data";

    /**
     * Both are static and created on first use by initPrefs, so every caller shares one
     * preferences file and one editor.
     */
    public static SharedPreferences mSP;
    public static SharedPreferences.Editor mEditor;

    public static final SensorsStats INSTANCE = new SensorsStats();
    /**
     * -1 means nothing was uploaded in this process, so the first uploadBookShelf call always
     * sends. The value lives only in memory.
     */
    public volatile static int cachedBookCount = -1;

    /**
     * Kept in memory only, unlike the detail and recharge sources, which are persisted.
     */
    public static String source = "";

    public static final void setSource(String input) {
        source = input;
    }
    public static final String getSource() {
        return source;
    }

    // 详情/阅读页来源
    public static final void setDetailSource(String input) {
        INSTANCE.putString(KEY_DETAIL_SOURCE, input);
    }
    public static final String getDetailSource() {
        String value = INSTANCE.getString(KEY_DETAIL_SOURCE, "");
        // Never returns null, falling back to an empty string.
        return value != null ? value : "";
    }

    // 充值来源
    public static final void setRechargeSource(String input) {
        INSTANCE.putString(KEY_RECHARGE_SOURCE, input);
    }
    public static final String getRechargeSource() {
        String value = INSTANCE.getString(KEY_RECHARGE_SOURCE, "");
        return value != null ? value : "";
    }

    public final int getCachedBookCount() {
        return cachedBookCount;
    }
    public final void setCachedBookCount(int input) {
        cachedBookCount = input;
    }

    @JvmStatic
    public static void resetSignUpTime() {

    }

    @JvmStatic
    public static void resetUploadChannel() {

    }

    @JvmStatic
    public static void resetDetailSource() {

    }

    @JvmStatic
    public static void resetSource() {

    }

    @JvmStatic
    public static final void reportUploadChannel(String channel) {
        // Runs saveUploadChannel as a background task through APP.execute, so the preferences read
        // and write leave the caller's thread.
        APP.execute(() -> saveUploadChannel(channel));
    }

    public static final void setBookShelfCount(String id) {
        INSTANCE.putString(KEY_BOOKSHELF_COUNT, id);
    }

    /** Records the shelf's book count and sends it to the user profile. */
    public static final void reportBookShelf(List<?> books) {
        // A null list counts as 0. The count is stored as a string and then sent as a profile
        // property.
        String count = String.valueOf(books == null ? 0 : books.size());
        setBookShelfCount(count);
        INSTANCE.profileSetParams("bookshelf_count", count);
    }

    @Nullable
    public static final String getRawBookShelfCount() {
        // Returns null when no count has ever been stored.
        return INSTANCE.getString(KEY_BOOKSHELF_COUNT, null);
    }

    public static final void saveUploadChannel(String channel) {
        // Write-once: the channel is stored and reported only while no non-blank value is cached.
        // A second call with a different channel changes nothing.
        String cache = INSTANCE.getString(KEY_CHANNEL, null);
        if(cache == null || StringsKt.isBlank(cache)) {
            INSTANCE.putString(KEY_CHANNEL, channel);
            INSTANCE.profileSetParams("channel", channel);
        }
    }

    @JvmStatic
    public static final synchronized void uploadBookShelf(final ArrayList<BookItem> list) {
        // The upload is skipped when the size equals the last uploaded count, so swapping books
        // without changing the count sends nothing.
        if (list.size() == INSTANCE.cachedBookCount) {
            return;
        }
        JSONArray json = new JSONArray();
        // At most 500 entries are sent, each the book ID as a string when it is non-zero and the
        // name otherwise. The count is always the full size, so 620 books send 500 entries and a
        // count of 620.
        int limit = 500;
        for (BookItem book : list) {
            if (json.length() >= limit) {
                continue;
            }
            if (book.mBookID != 0) {
                json.put(String.valueOf(book.mBookID));
                if (json.length() == limit) {
                    break;
                }
                continue;
            }
            json.put(book.mName);
            if (json.length() == limit) {
                break;
            }
        }
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("bookshelf_book_list", json);
            jObj.put("bookshelf_book_count", list.size());
            INSTANCE.profileSet(jObj);

            // The cache is updated only if building the JSON did not throw. After a JSONException
            // the next call tries again.
            INSTANCE.setCachedBookCount(list.size());
            setBookShelfCount(String.valueOf(INSTANCE.getCachedBookCount()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void initPrefs() {
        // Created once and reused. Each putString call applies its own change on the shared
        // editor.
        if(mSP == null)
            mSP = APP.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if(mEditor == null)
            mEditor = mSP.edit();
    }

    /**
     * Synchronized on INSTANCE so puts and gets never use the shared editor at the same time.
     * apply writes to disk asynchronously.
     */
    public final synchronized void putString(String key, String value) {
        initPrefs();
        mEditor.putString(key, value);
        mEditor.apply();
    }

    public final synchronized String getString(String key, String defValue) {
        initPrefs();
        return mSP.getString(key, defValue);
    }
    /**
     * A null time is ignored. Like the channel, the first non-blank value is kept and reported
     * once.
     */
    public final void saveSignUpTime(String signUpTime) {
        if(signUpTime != null) {
            String cache = getString(KEY_SIGN_UP_TIME, null);
            if (cache == null || StringsKt.isBlank(cache)) {
                putString(SensorsStats.KEY_SIGN_UP_TIME, signUpTime);
                profileSetParams("signup_time", signUpTime);
            }
        }
    }

    public final void registerSuperProperties2(Object... properties) {
        // An empty or odd-length argument list throws before any JSON is built.
        if (properties.length == 0 || properties.length % 2 == 1) {
            throw new IllegalArgumentException("参数不能为空，且参数个数必须是偶数！");
        }
        JSONObject jsonObjectProperty = new JSONObject();
        try {
            for (int i = 0, length = properties.length; i < length; i++) {
                Object property = properties[i];
                if (i % 2 == 0 && i < properties.length - 1) {
                    if (property == null) {
                        throw new IllegalArgumentException("参数名不能为空，且必须是String类型！");
                    }
                    // Even indices are names (via toString) and the following odd index is the
                    // value, so ("a", 1, "b", true) gives {"a":1,"b":true}. A null name throws and
                    // is not caught. A JSONException stops the loop, and the pairs built so far
                    // are still registered.
                    jsonObjectProperty.put(property.toString(), properties[i + 1]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObjectProperty);
    }

    public final void registerSuperProperties(@NotNull JSONObject properties) {
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
    }

    @NotNull
    public final JSONObject getSuperProperties() {
        return SensorsDataAPI.sharedInstance().getSuperProperties();
    }

    public final void profileSetParams(Object... params) {
        if(params.length == 0 || params.length % 2 == 1) {
            throw new IllegalArgumentException("参数不能为空，且参数个数必须是偶数！");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for(int i = 0, length = params.length; i < length; i++) {
                Object ole = params[i];
                if(i % 2 == 0 && i < params.length - 1) {
                    if(ole == null) {
                        throw new IllegalArgumentException("参数名不能为空，且必须是String类型！");
                    }
                    jsonObject.put(ole.toString(), params[i + 1]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same pairing rules as registerSuperProperties2. The result is handed to the SDK later
        // through APP.post.
        profileSetAsync(jsonObject);
    }

    public final void profileSet(JSONObject properties) {
        profileSetAsync(properties);
    }

    private void profileSetAsync(JSONObject properties) {
        // Defers the SDK call through APP.post instead of running it on the caller's stack.
        APP.post(() -> profileSet2(properties));
    }

    public static void profileSet2(JSONObject properties) {
        SensorsDataAPI.sharedInstance().profileSet(properties);
    }

    public final void registerSuperPropertyList(String paramName, @Nullable List<String> paramValues) {
        JSONObject properties = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // A null list registers an empty array under paramName.
            if(paramValues != null) {
                for(String value : paramValues) {
                    array.put(value);
                }
            }
            properties.put(paramName, array);
        } catch(Exception e) {

        }
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
    }

    public final void track(String eventName, Object... params) {
        if(params.length == 0 || params.length % 2 == 1) {
            throw new IllegalArgumentException("参数不能为空，且参数个数必须是偶数！");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for(int i = 0, length = params.length; i < length; i++) {
                Object ole = params[i];
                if(i % 2 == 0 && i < params.length - 1) {
                    if(ole == null) {
                        throw new IllegalArgumentException("参数名不能为空，且必须是String类型！");
                    }
                    jsonObject.put(ole.toString(), params[i + 1]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike profile updates, the event is sent to the SDK directly on the caller's thread.
        SensorsDataAPI.sharedInstance().track(eventName, jsonObject);
    }

    public final void trackWithProperties(String eventName, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(eventName, properties);
    }

    public static final void trackEvent(String eventName) {
        INSTANCE.trackWithProperties(eventName, new JSONObject());
    }

    public static final void trackClick(String eventName) {
        trackEvent(eventName);
    }

    public static final void recordTag(String tag) {
        // The event name is the fixed prefix followed by the raw tag text.
        trackEvent("书城_tag列表_" + tag);
    }

    @JvmStatic
    public static final void reportChapterExpose(Message msg) {
        try {
            // arg2 becomes the book ID, arg1 the chapter ID, and obj's string the book name
            // without its extension. Any Throwable, such as a null obj, is swallowed and nothing
            // is sent.
            INSTANCE.track("chapter_expose", "source", SensorsStats.getDetailSource(),
                    "book_id", String.valueOf(msg.arg2),
                    "book_name", FILE.getNameNoPostfix(msg.obj.toString()),
                    "chapter_id", Integer.valueOf(msg.arg1),
                    "is_normal_expose", Boolean.valueOf(true),
                    "error_code", "0");
        } catch(Throwable e) {

        }
    }

    @JvmStatic
    @NotNull
    public static final String parseBookIdFromUrl(String url) {
        String bookId = "";
        try {
            Uri uri = Uri.parse(url);
            if(uri != null) {
                bookId = ("native".equals(uri.getScheme())
                        && "bookdetail".equals(uri.getAuthority())) ?
                        uri.getQueryParameter("id") : "";
            }
        } catch(Exception e) {
        }
        // A missing id parameter or a parse failure also yields an empty string.
        return bookId != null ? bookId : "";
    }
}
