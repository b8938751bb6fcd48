/*
 * Holds one theme entry as a string key and string value, exposed both as public fields and
 * through getters and setters.
 */
package app.theme;

/**
 * Key/value pair of a theme entry.
 */
public final class ThemeValue {
    public String key;
    public String value;
    public String getKey() {
        return key;
    }
    public String getValue() {
        return value;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setValue(String value) {
        this.value = value;
    }

}
