// Stand-in for the BBK account SDK (com.bbk.account.base): in-memory cache of account values.
package com.bbk.account.base.data;

import android.util.LruCache;

public class AccountCache {
    private static final AccountCache INSTANCE = new AccountCache();
    public final LruCache<String, String> cache = new LruCache<>(64);

    public static AccountCache getInstance() {
        return INSTANCE;
    }

    public boolean contains(String key) {
        return key != null && cache.get(key) != null;
    }

    public String get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, String value) {
        if (key != null && value != null) cache.put(key, value);
    }
}
