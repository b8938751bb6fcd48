/*
 * Holds a plugin's manifest, meaning its name, version bounds, main and entry class names, package
 * names and file list with checksums. It converts to and from JSON text through `toString()` and
 * the `String` constructor. The JSON side writes the entry list as an object, but parsing also
 * accepts an array of key/value objects. For Java serialization, `writeObject` and `readObject`
 * carry the non-serializable `ArrayMap` as a `HashMap` written after the default fields, so the
 * two methods must keep the same order. Missing string fields become "" when parsed, but
 * file-entry fields can end up null.
 */
package com.torbedor.iReader.hotfix;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Plug_Manifest implements Serializable {
    public static final String PLUG_NAME = "name";
    public static final String PLUG_CFG_NAME = "cfgName";
    public static final String PLUG_MIN_VERSION = "minVersion";
    public static final String PLUG_MAX_VERSION = "maxVersion";
    public static final String PLUG_VERSION = "version";
    public static final String PLUG_MAINCLASS = "mainClass";
    public static final String PLUG_FILE_LIST = "fileList";
    public static final String PLUG_FILE_NAME = "fileName";
    public static final String PLUG_FILE_MD5 = "fileMD5";
    public static final String PLUG_PACKAGE_NAMES = "packageNames";
    public static final String PLUG_ENTER_LIST = "enterlist";
    public static final String PLUG_OTHER_INFO = "otherInfo";
    public static final String PLUG_DEPENDENCIES = "dependencies";

    /**
     * 入口类列表, key：名称，value：入口类名
     */
    public ArrayMap<String, String> mEnterList;

    /**
     * 插件名称
     */
    public String name = "";

    /**
     * 配置文件名称
     */
    public String cfgName = "";

    /**
     * 最小版本
     */
    public String minVersion = "";

    /**
     * 最大版本
     */
    public String maxVersion = "";

    /**
     * 当前插件版本
     */
    public String version = "";

    /**
     * 插件入口类名
     */
    public String mainClass = "";

    /**
     * 其他信息
     */
    public String otherInfo = "";

    /**
     * 包名列表
     */
    public ArrayList<String> packageNames = new ArrayList<>();

    /**
     * 文件清单列表
     */
    public ArrayList<FileInfo> fileList = new ArrayList<>();

    /**
     * 依赖列表
     */
    public HashMap<String, Double> mDependencies = null;

    /**
     * If the name is non-empty and an entry list exists, the result is the map lookup alone, which
     * is null for an unknown name rather than `mainClass`. `mainClass` is returned only for an
     * empty name or a missing list.
     */
    public String getEnterClassName(String fileName) {
        // 根据名称获取入口类名，无列表时返回主类名
        if (!TextUtils.isEmpty(fileName) && mEnterList != null) {
            return mEnterList.get(fileName);
        }
        return mainClass;
    }

    /**
     * 根据配置来获取当前版本号
     */
    public Double getVersion() {
        // Any unparsable text yields 0.0 instead of an exception. For example, "1.5" gives 1.5 and
        // "abc" gives 0.0.
        Double v = 0d;
        if (!TextUtils.isEmpty(version)) {
            try {
                v = Double.valueOf(version);
            } catch (Throwable e) {
            }
        }
        return v;
    }

    @Override
    public String toString() {
        // 将对象转化为字符串
        JSONObject json = new JSONObject();
        try {
            json.put(PLUG_NAME, name);
            json.put(PLUG_CFG_NAME, cfgName);
            json.put(PLUG_MIN_VERSION, minVersion);
            json.put(PLUG_MAX_VERSION, maxVersion);
            json.put(PLUG_VERSION, version);
            json.put(PLUG_MAINCLASS, mainClass);
            json.put(PLUG_OTHER_INFO, otherInfo);
            // package names
            if (packageNames != null && packageNames.size() > 0) {
                JSONArray array = new JSONArray();
                array.addAll(packageNames);
                json.put(PLUG_PACKAGE_NAMES, array);
            }
            // 文件列表
            if (fileList != null && fileList.size() > 0) {
                JSONArray array = new JSONArray();
                for (FileInfo data : fileList) {
                    JSONObject t = new JSONObject();
                    t.put(PLUG_FILE_NAME, data.fileName);
                    t.put(PLUG_FILE_MD5, data.fileMD5);
                    array.add(t);
                }
                json.put(PLUG_FILE_LIST, array);
            }
            // 入口类列表
            if (mEnterList != null && mEnterList.size() > 0) {
                // The entry list is always written in object form, so text from this method is
                // read back by the first entry-list branch of the constructor.
                JSONObject array = new JSONObject();
                Set<String> keys = mEnterList.keySet();
                for (String key : keys) {
                    array.put(key, mEnterList.get(key));
                }
                json.put(PLUG_ENTER_LIST, array);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public Plug_Manifest() {
    }

    public Plug_Manifest(String value) {
        // 将字符串转换成对象
        JSONObject json;
        try {
            // If parsing throws a `JSONException`, the method returns early and keeps whatever
            // fields were already assigned. The entry list is then left null.
            json = JSON.parseObject(value);

            name = json.getString(PLUG_NAME);
            // Each string field is normalised to "" when its key is absent, which matches the
            // field defaults.
            name = name == null ? "" : name;
            cfgName = json.getString(PLUG_CFG_NAME);
            cfgName = cfgName == null ? "" : cfgName;
            minVersion = json.getString(PLUG_MIN_VERSION);
            minVersion = minVersion == null ? "" : minVersion;
            maxVersion = json.getString(PLUG_MAX_VERSION);
            maxVersion = maxVersion == null ? "" : maxVersion;
            version = json.getString(PLUG_VERSION);
            version = version == null ? "" : version;
            mainClass = json.getString(PLUG_MAINCLASS);
            mainClass = mainClass == null ? "" : mainClass;
            otherInfo = json.getString(PLUG_OTHER_INFO);
            otherInfo = otherInfo == null ? "" : otherInfo;
            // 包名列表
            Object array = json.get(PLUG_PACKAGE_NAMES);
            JSONArray jsonArray = null;
            if (array instanceof JSONArray) {
                jsonArray = (JSONArray) array;
            }
            if (jsonArray != null) {
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    String pkg = jsonArray.getString(i);
                    // Null or empty package entries are dropped rather than kept as blanks.
                    if (!TextUtils.isEmpty(pkg)) {
                        packageNames.add(pkg);
                    }
                }
            }
            // 文件列表
            Object fileArray = json.get(PLUG_FILE_LIST);
            jsonArray = null;
            if (fileArray instanceof JSONArray) {
                jsonArray = (JSONArray) fileArray;
            }
            if (jsonArray != null) {
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    FileInfo file = new FileInfo();
                    // Elements that come back null are skipped. `fileName` and `fileMD5` can still
                    // be null if those keys are missing from an element.
                    if (jsonArray.getJSONObject(i) != null) {
                        file.fileName = jsonArray.getJSONObject(i).getString(PLUG_FILE_NAME);
                        file.fileMD5 = jsonArray.getJSONObject(i).getString(PLUG_FILE_MD5);

                        fileList.add(file);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // 入口类列表 (对象格式)
        try {
            JSONObject jsonArray = json.getJSONObject(PLUG_ENTER_LIST);
            if (null != jsonArray) {
                mEnterList = new ArrayMap<>();
                for (Map.Entry<String, Object> obj : jsonArray.entrySet()) {
                    // A value that is not a string throws `ClassCastException`, which is swallowed
                    // by the catch below. That can leave a partly filled map, which the array
                    // branch then won't replace, because it only runs when the map is null or
                    // empty.
                    mEnterList.put(obj.getKey(), (String) obj.getValue());
                }
            }
        } catch (Exception e) {
        }
        // 入口类列表 (数组格式，key/value 对)
        try {
            // This fallback handles the array form, for example
            // `[{"key":"reader","value":"a.b.C"}]`, which maps "reader" to "a.b.C".
            if (mEnterList == null || mEnterList.size() == 0) {
                Object array = json.get(PLUG_ENTER_LIST);
                JSONArray jsonArray = null;
                if (array instanceof JSONArray) {
                    jsonArray = (JSONArray) array;
                }
                if (jsonArray != null) {
                    int size = jsonArray.size();
                    mEnterList = new ArrayMap<>();
                    for (int i = 0; i < size; i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        String key = data.getString("key");
                        String va = data.getString("value");
                        mEnterList.put(key, va);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 获取包名列表
    public ArrayList<String> getPackageNames() {
        return packageNames;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // ArrayMap is not Serializable, so the entry list is written as a HashMap after the other fields
        ArrayMap<String, String> enterList = mEnterList;
        // Nulling the field before `defaultWriteObject` keeps the `ArrayMap` out of the default
        // field data. The `finally` block restores it even if writing fails, so the live object is
        // never left without its map.
        mEnterList = null;
        try {
            out.defaultWriteObject();
        } finally {
            mEnterList = enterList;
        }
        // A null is written when there is no list, so `readObject` can tell "no list" apart from
        // an empty one.
        out.writeObject(enterList == null ? null : new HashMap<>(enterList));
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The default fields must be read first, since `writeObject` writes the map after them.
        in.defaultReadObject();
        try {
            Map<String, String> enterList = (Map<String, String>) in.readObject();
            if (enterList != null) {
                mEnterList = new ArrayMap<>();
                mEnterList.putAll(enterList);
            }
        } catch (OptionalDataException e) {
            // written without a separate entry list
        }
    }

    /**
     * One file listed in the manifest, paired with its MD5 text. It is written to JSON as
     * `fileName`/`fileMD5`.
     */
    public static class FileInfo implements Serializable {
        public String fileName = "";
        public String fileMD5 = "";
    }

}
