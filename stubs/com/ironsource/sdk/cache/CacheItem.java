// Stand-in for the ironSource SDK's cached file entry: its name.
package com.ironsource.sdk.cache;

public class CacheItem {
    private final String name;

    public CacheItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
