/*
 * Holds version numbers and an update kind for a book, plus an optional string-to-integer map that
 * putValue creates on first use.
 */
package com.torbedor.iReader.read.chap;

import androidx.collection.ArrayMap;

public class BookUpdateItem {

    public static final String KEY_MAGIC_ID = "magicId";

    public int ebk3Version;
    public int magicVersion;
    public UpdateType updateType;
    public ArrayMap<String, Integer> values;

    public void putValue(String key, Integer value) {
        if (values == null) {
            values = new ArrayMap<>();
        }

        values.put(key, value);
    }

    /**
     * Returns -1 when the map is missing or empty, lacks the key, or holds null for it, so a
     * stored -1 reads the same as an absent key.
     */
    public int getValue(String key) {
        if (values == null || values.isEmpty()) {
            return -1;
        }

        Integer value = values.get(key);
        return value == null ? -1 : value;
    }

    public enum UpdateType {
        EBK3,
        MAGIC
    }
}
