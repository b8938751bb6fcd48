// Stand-in for the part of the vivo push SDK the project lacks: one push setting.
package com.vivo.push.config.settings.item;

public class ConfigItem {
    private final String key;
    private final String value;

    public ConfigItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }
}
