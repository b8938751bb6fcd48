/*
 * Builds and checks the JSON that uploads reading time. Today's tasks and the history (feature
 * values plus past read times from ReadTaskDatabase) are gathered into one data object and wrapped
 * as a one-element array tagged with type 6. buildParams then adds account and device values and
 * signs the map, and isUploadSuccess reads the server's reply code. The XOR helpers encode and
 * decode the read times kept in ReadTask, and the feature-id checks limit ids to 1..27.
 */
package app.read.stats;

import android.text.TextUtils;

import com.torbedor.iReader.DB.ReadTaskDatabase;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountAuthBase;
import app.misc.PushHelper;

/**
 * 阅读时长上传数据的构造与解析
 */
public class UploadUtils {
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_ALIAS = "alias";
    public static final String KEY_P4 = "p4";

    public static final String KEY_HISTORY = "history";
    public static final String KEY_TYPE = "type";
    public static final int TASK_TYPE_UPLOAD = 6;
    public static final String KEY_DATA = "data";
    public static final String KEY_BID = "bid";
    public static final String KEY_FORMAT = "format";
    public static final String KEY_TIME = "time";
    public static final String KEY_RES_TYPE = "resType";

    public static final String KEY_D1 = "d1";
    public static final String KEY_CODE = "code";
    public static final int XOR_KEY = 218240570;

    /**
     * Upload keys for the first three feature values; the loops below stop after three even when
     * the database returns more.
     */
    public static final String[] FEATURE_KEYS = new String[]{"e1", "e2", "e3"};

    public static final int FEATURE_1 = 1;
    public static final int FEATURE_2 = 2;
    public static final int FEATURE_3 = 3;
    public static final int FEATURE_4 = 4;
    public static final int FEATURE_5 = 5;
    public static final int FEATURE_6 = 6;
    public static final int FEATURE_7 = 7;
    public static final int FEATURE_8 = 8;
    public static final int FEATURE_9 = 9;
    public static final int FEATURE_10 = 10;
    public static final int FEATURE_11 = 11;
    public static final int FEATURE_12 = 12;
    public static final int FEATURE_13 = 13;
    public static final int FEATURE_14 = 14;
    public static final int FEATURE_15 = 15;
    public static final int FEATURE_16 = 16;
    public static final int FEATURE_17 = 17;
    public static final int FEATURE_18 = 18;
    public static final int FEATURE_19 = 19;
    public static final int FEATURE_20 = 20;
    public static final int FEATURE_21 = 21;
    public static final int FEATURE_22 = 22;
    public static final int FEATURE_23 = 23;
    public static final int FEATURE_25 = 25;
    public static final int FEATURE_27 = 27;

    /**
     * The highest id that checkFeatureId and requireFeatureId accept.
     */
    public static final int MAX_FEATURE_ID = 27;
    /**
     * Loaded from preferences on first use, with a default of 7, and then kept for the process; -1
     * means it has not been read yet.
     */
    public static int cachedUploadDays = -1;

    /**
     * Writes one entry per day key, each holding a d1 array of {bid, format, time, resType}
     * objects. Days with no tasks are skipped and do not count toward the limit, so at most
     * cachedUploadDays days are added, in the map's key order. Returns false only for an empty
     * map, and true even if every day was skipped.
     */
    public static boolean addReadTasks(String account, JSONObject wrapper) throws Exception {
        Map<String, List<ReadTask>> map = ReadTaskDatabase.getInstance().getTodayReadTasks(account);
        int count = map.size();
        if (count == 0) {
            return false;
        }

        int current = 1;
        for (String key : map.keySet()) {
            if (cachedUploadDays == -1) {
                cachedUploadDays = SPHelperTemp.getInstance().getInt("readTimeUploadDays", 7);
            }
            if (current > cachedUploadDays) {
                break;
            }
            // 遍历每天
            List<ReadTask> list = map.get(key);
            int taskCount = list.size();
            if (taskCount > 0) {
                JSONObject param = new JSONObject();
                JSONArray array = new JSONArray();
                // A failure on one task stops that day's array at that point, and the partial
                // array is still written.
                try {
                    for (ReadTask task : list) {
                        JSONObject copy = new JSONObject();
                        copy.put(KEY_BID, task.getBookId());
                        copy.put(KEY_FORMAT, task.getFormat());
                        copy.put(KEY_TIME, task.getReadTime());
                        copy.put(KEY_RES_TYPE, TextUtils.isEmpty(task.getResType()) ? "" : task.getResType());
                        array.put(copy);
                    }
                } catch (Throwable e) {
                    LOG.e(e);
                }
                param.put(KEY_D1, array);

                wrapper.put(key, param);
                current++;
            }
        }
        return true;
    }

    /**
     * Puts the first three feature values under e1..e3, and the past read-time array under d1 when
     * it is non-empty. The object goes under "history" only if a feature is non-zero or the array
     * has items, and that result is returned; for example, features {0, 4, 0} with an empty array
     * give true.
     */
    public static boolean addHistory(String account, JSONObject wrapper) throws Exception {
        JSONObject param = new JSONObject();
        boolean contains = false;
        long[] uploadFeatureArray = ReadTaskDatabase.getInstance().getFeatures();
        long value;
        for (int i = 0; i < uploadFeatureArray.length; i++) {
            if (i >= FEATURE_KEYS.length) {
                break;
            }
            param.put(FEATURE_KEYS[i], uploadFeatureArray[i]);
            value = uploadFeatureArray[i];
            // Once any value is non-zero, the flag stays true for the rest of the loop.
            if (!contains && value == 0) {
                contains = false;
            } else {
                contains = true;
            }

        }

        JSONArray array = ReadTaskDatabase.getInstance().getHistoryReadTimeJson(account);
        if (array.length() > 0) {
            param.put(KEY_D1, array);
        }
        if (contains || array.length() > 0) {
            contains = true;
        }
        if (contains) {
            wrapper.put(KEY_HISTORY, param);
        }
        return contains;
    }

    /**
     * Reads "data" from the first element, the shape that wrapInArray builds. Any parse failure,
     * including a missing first element, gives null.
     */
    public static JSONObject parseData(String str) {
        JSONObject data = null;
        try {
            JSONArray array = new JSONArray(str);
            JSONObject item = array.optJSONObject(0);
            data = item.optJSONObject(KEY_DATA);
        } catch (Throwable e) {
        }
        return data;
    }

    /**
     * addHistory runs first and its result is saved, so addReadTasks always runs too. If either
     * one added data the wrapped JSON is returned, and otherwise "".
     */
    public static String buildUploadJson(String account) throws Exception {
        JSONObject wrapper = new JSONObject();

        boolean success = addHistory(account, wrapper);
        if (addReadTasks(account, wrapper) || success) {
            return wrapInArray(wrapper);
        }
        return "";
    }

    /**
     * The result has the form [{"type":6,"data":{...}}].
     */
    public static String wrapInArray(JSONObject data) throws Exception {
        JSONArray array = new JSONArray();
        JSONObject wrapper = new JSONObject();
        wrapper.put(KEY_TYPE, TASK_TYPE_UPLOAD);
        wrapper.put(KEY_DATA, data);
        array.put(wrapper);
        return array.toString();
    }

    /**
     * 构造完整上传数据格式
     */
    public static String buildUploadPayload(String account, String date) throws Exception {
        // Nothing is returned ("") when the features are all zero, the history is empty and the
        // date has no records. Otherwise the result wraps the today object, whose d1 holds that
        // date's records.
        JSONObject historyObject = new JSONObject();
        JSONObject todayObject = new JSONObject();
        long[] lastBits = ReadTaskDatabase.getInstance().getFeatures();
        boolean contains = false;
        long value;
        for (int i = 0; i < lastBits.length; i++) {
            if (i >= FEATURE_KEYS.length) {
                break;
            }
            historyObject.put(FEATURE_KEYS[i], lastBits[i]);
            value = lastBits[i];
            if (!contains && value == 0) {
                contains = false;
            } else {
                contains = true;
            }
        }

        JSONArray history = ReadTaskDatabase.getInstance().getHistoryReadTimeJson(account);
        if (history.length() > 0) {
            historyObject.put(KEY_D1, history);
        }
        if (contains || history.length() > 0) {
            contains = true;
        }
        JSONArray today = ReadTaskDatabase.getInstance().getTodayReadTimeJson(account, date);
        todayObject.put(KEY_D1, today);

        if (contains || today.length() > 0) {
            return wrapInArray(todayObject);
        }
        return "";
    }

    /**
     * 构造服务器需要的数据格式
     *
     * @param account 用户名
     * @return 请求参数
     */
    public static Map<String, String> buildParams(String account, String json) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_DATA, json);
        params.put(KEY_USER_NAME, account);
        params.put(KEY_P4, Device.P4);
        String deviceID = PushHelper.readYunbaDeviceId();
        params.put(KEY_ALIAS, deviceID);
        // Signing runs last, after all four fields are in the map.
        AccountAuthBase.signParams(params);

        return params;
    }

    /**
     * Success requires the reply to parse and code to be 0. Empty text, bad JSON or a missing code
     * leave code at -1, log it and return false.
     */
    public static boolean isUploadSuccess(String responseStr) {
        if (TextUtils.isEmpty(responseStr)) {
            return false;
        }
        int code = -1;
        try {
            JSONObject object = new JSONObject(responseStr);
            code = object.getInt(KEY_CODE);
        } catch (JSONException e) {
            LOG.E("LOG", "Task Upload Response JSON Error");
        }
        boolean success = code == 0;
        if (!success) {
            LOG.I("LOG", "Task Upload Response Code:" + code);
        }
        return success;
    }

    /**
     * XORs each char with XOR_KEY, and the char cast keeps the low 16 bits. Applying it twice
     * restores the input, so it both encodes and decodes. A null input throws
     * NullPointerException.
     */
    public static String xorString(String input) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = (char) (input.charAt(i) ^ XOR_KEY);
            out.append(c);
        }
        return out.toString();
    }

    public static String xorInt(int input) {
        String rawStr = String.valueOf(input);
        return xorString(rawStr);
    }

    /**
     * Throws for ids outside 1..27 and returns 0 when the id is valid, so the result is not the
     * id; requireFeatureId returns the id itself.
     */
    public static int checkFeatureId(int id) throws IllegalArgumentException {
        // 1<=id and id<=MAX_FEATURE_ID
        if (id <= 0 || id > MAX_FEATURE_ID) {
            throw new IllegalArgumentException("Feature ID Error");
        }
        return 0;
    }

    public static int requireFeatureId(int featureId) throws IllegalArgumentException {
        if (featureId <= 0 || featureId > MAX_FEATURE_ID) {
            throw new IllegalArgumentException("Feature ID Error");
        }
        return featureId;
    }
}
