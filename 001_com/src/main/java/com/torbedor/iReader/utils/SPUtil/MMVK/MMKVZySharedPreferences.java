/*
 * Implements both SharedPreferences and its Editor on top of one MMKV instance. Every value is
 * stored under its key plus "@" and a type number, so one logical key can hold values of different
 * types side by side. Typed getters build the key for the type they read, while putters derive it
 * from the value's runtime class via createTypeKey. getAll, contains and remove reverse or
 * enumerate these suffixes, and importFromSharedPreferences copies a legacy preference file into
 * this format.
 */
package com.torbedor.iReader.utils.SPUtil.MMVK;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 基于MMKV的SharedPreferences实现：key后附加类型标记存储
 * <p>
 * 支持Set<String>,StringSet
 */

public class MMKVZySharedPreferences implements SharedPreferences, SharedPreferences.Editor {
    /**
     * Used as the MMKV id when the given name is null or empty.
     */
    private static final String DEFAULT_NAME = "mmkv_default_name";
    private MMKV zymmkv;
    private static final String FLAG = "@";

    private static final int TYPE_Boolean = 1;//boolean精确查找
    private static final int TYPE_INT = 2;//int精确查找
    private static final int TYPE_LONG = 3;//long精确查找
    private static final int TYPE_FLOAT = 4;//float精确查找
    private static final int TYPE_DOUBLE = 5;//double精确查找
    private static final int TYPE_STRING = 6;//String精确查找
    private static final int TYPE_SET = 7;//Set<String>查找
    private static final int TYPE_NO = 8;//不确定

    //要遍历的类型
    private static int[] allKeyType = {TYPE_STRING, TYPE_INT, TYPE_Boolean,
                                       TYPE_LONG, TYPE_FLOAT, TYPE_DOUBLE, TYPE_SET};

    public MMKVZySharedPreferences() {
        this("ZY");
    }

    /**
     * @param name mmkv name
     */
    public MMKVZySharedPreferences(String name) {
        String id = TextUtils.isEmpty(name) ? DEFAULT_NAME : name;
        // Opened in multi-process mode so that other processes share the same store.
        zymmkv = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Picks the suffix from the boxed runtime class; null or any other class gives TYPE_NO. For
     * example, putInt boxes its argument to Integer, which gives 2.
     */
    public int chooseKeyType(Object value) {
        if (value instanceof Boolean) {
            return TYPE_Boolean;
        } else if (value instanceof Integer) {
            return TYPE_INT;
        } else if (value instanceof Long) {
            return TYPE_LONG;
        } else if (value instanceof Float) {
            return TYPE_FLOAT;
        } else if (value instanceof Double) {
            return TYPE_DOUBLE;
        } else if (value instanceof String) {
            return TYPE_STRING;
        } else if (value instanceof Set) {
            return TYPE_SET;
        }
        return TYPE_NO;
    }

    /**
     * 获取key的规范类型后的完整的key
     */
    public String createTypeKey(String key, Object value) {
        // For example, key "count" with value 5 becomes "count@2".
        return createKeyWithType(key, chooseKeyType(value));
    }

    public String createKeyWithType(String key, int type) {
        return key + FLAG + type;
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, Object> map = new HashMap<>();
        // Each stored key must end in "@" and a number, because getRealKey and getTypeKey split at
        // the last "@" and parseInt throws otherwise.
        String[] keys = zymmkv.allKeys();
        if (keys == null) {
            return map;
        }
        for (String key : keys) {
            int type = getTypeKey(key);
            if (type == TYPE_Boolean) {
                map.put(getRealKey(key), zymmkv.getBoolean(key, false));
            } else if (type == TYPE_INT) {
                map.put(getRealKey(key), zymmkv.getInt(key, 0));
            } else if (type == TYPE_LONG) {
                map.put(getRealKey(key), zymmkv.getLong(key, 0));

            } else if (type == TYPE_FLOAT) {
                map.put(getRealKey(key), zymmkv.getFloat(key, 0f));
            } else if (type == TYPE_DOUBLE) {
                // Doubles only come from importFromSharedPreferences, since the Editor methods
                // have no double variant.
                map.put(getRealKey(key), zymmkv.decodeDouble(key));
            } else if (type == TYPE_STRING) {
                map.put(getRealKey(key), zymmkv.getString(key, ""));
            } else if (type == TYPE_SET) {
                map.put(getRealKey(key), zymmkv.decodeStringSet(key));
            } else if (type == TYPE_NO) {
                // Entries stored under the TYPE_NO suffix appear in the map with a null value.
                map.put(getRealKey(key), null);
            }
        }
        return map;
    }

    public String getRealKey(String key) {
        // Splitting at the last "@" keeps an "@" inside the key intact: "a@b@6" gives key "a@b"
        // and type 6.
        return key.substring(0, key.lastIndexOf(FLAG));
    }

    public int getTypeKey(String key) {
        return Integer.parseInt(key.substring(key.lastIndexOf(FLAG) + 1, key.length()));
    }


    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        // Each getter reads only its own type's slot, so getString on a key written by putInt
        // returns defValue.
        return zymmkv.getString(createKeyWithType(key, TYPE_STRING), defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return zymmkv.getStringSet(createKeyWithType(key, TYPE_SET), defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return zymmkv.getInt(createKeyWithType(key, TYPE_INT), defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return zymmkv.getLong(createKeyWithType(key, TYPE_LONG), defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return zymmkv.getFloat(createKeyWithType(key, TYPE_FLOAT), defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return zymmkv.getBoolean(createKeyWithType(key, TYPE_Boolean), defValue);
    }

    @Override
    public boolean contains(String key) {
        // Checks the seven suffixes in allKeyType; an entry stored with the TYPE_NO suffix is
        // neither found here nor deleted by remove.
        for (int type : allKeyType) {
            if (zymmkv.contains(key + FLAG + type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Editor edit() {
        // The object is its own Editor, so each put writes to MMKV at once, before commit or apply
        // is called.
        return this;
    }

    /**
     * Listeners are neither stored nor called, so callers get no change notifications.
     */
    @Override
    @Deprecated
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener
            listener) {
        //不支持
    }

    @Override
    @Deprecated
    public void unregisterOnSharedPreferenceChangeListener
            (OnSharedPreferenceChangeListener listener) {
        //不支持
    }

    /**
     * EDITOR
     */
    @Override
    public Editor putString(String key, @Nullable String value) {
        if (value == null) {
            // For null, chooseKeyType returns TYPE_NO, so this line writes the "@6" key and the
            // next line also writes the "@8" key.
            zymmkv.putString(createTypeKey(key, ""), value);
        }
        zymmkv.putString(createTypeKey(key, value), value);
        return this;
    }

    @Override
    public Editor putStringSet(String key, @Nullable Set<String> values) {
        // A null set maps to the TYPE_NO suffix, not TYPE_SET.
        zymmkv.putStringSet(createTypeKey(key, values), values);
        return this;
    }

    @Override
    public Editor putInt(String key, int value) {
        zymmkv.putInt(createTypeKey(key, value), value);
        return this;
    }

    @Override
    public Editor putLong(String key, long value) {
        zymmkv.putLong(createTypeKey(key, value), value);
        return this;
    }

    @Override
    public Editor putFloat(String key, float value) {
        zymmkv.putFloat(createTypeKey(key, value), value);
        return this;
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        zymmkv.putBoolean(createTypeKey(key, value), value);
        return this;
    }

    @Override
    public Editor remove(String key) {
        //全部遍历，根据type_key的所有可能，删除所有
        for (int inttype : allKeyType) {
            String rightKey = key + FLAG + inttype;
            if (zymmkv.containsKey(rightKey)) {
                zymmkv.remove(rightKey);
            }
        }
        return this;
    }

    @Override
    public Editor clear() {
        // Wipes the whole MMKV store, every key of every type, including keys not written through
        // this object.
        zymmkv.clearAll();
        return this;
    }

    @Override
    public boolean commit() {
        // commit and apply only delegate to MMKV; the put methods have already stored the values.
        return zymmkv.commit();
    }

    @Override
    public void apply() {
        zymmkv.apply();
    }

    /**
     * Copies each non-null entry of old under the typed key chosen from its value's class. It
     * returns the size of old's map, which counts skipped null entries: 5 entries with one null
     * value write 4 and return 5. A null or empty map returns 0.
     */
    public int importFromSharedPreferences(SharedPreferences old) {
        Map<String, ?> kvs = old.getAll();
        int numberCount = 0;
        if (null != kvs && kvs.size() > 0) {
            for (Map.Entry<String, ?> entry : kvs.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key == null || value == null) {
                    continue;
                }
                if (value instanceof Boolean) {
                    zymmkv.putBoolean(createTypeKey(key, value), (Boolean) value);
                } else if (value instanceof Integer) {
                    zymmkv.putInt(createTypeKey(key, value), (Integer) value);
                } else if (value instanceof Long) {
                    zymmkv.putLong(createTypeKey(key, value), (Long) value);
                } else if (value instanceof Float) {
                    zymmkv.putFloat(createTypeKey(key, value), (Float) value);
                } else if (value instanceof Double) {
                    // Doubles go through encode because MMKV's SharedPreferences-style setters
                    // have no double variant.
                    zymmkv.encode(createTypeKey(key, value), ((Double) value).doubleValue());
                } else if (value instanceof String) {
                    zymmkv.putString(createTypeKey(key, value), (String) value);
                } else if (value instanceof Set) {
                    zymmkv.encode(createTypeKey(key, value), (Set<String>) value);
                }
            }
            numberCount = kvs.size();
        }
        return numberCount;
    }
}
