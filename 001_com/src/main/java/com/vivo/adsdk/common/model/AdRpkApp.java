/*
 * Parses an app entry from a JSON object: id, name, package, icon URL and a long version code,
 * plus the object's string form captured at construction. Setters change the parsed fields, but
 * there is no setter for jsonStr, so after any setter call the snapshot and the fields can
 * disagree; toString prints both side by side.
 */
package com.vivo.adsdk.common.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AdRpkApp implements Serializable {
    private String appPackage;
    private String iconUrl;
    private String id;
    private String jsonStr;
    private String name;
    private long versionCode;

    public String getAppPackage() {
        return appPackage;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public String getName() {
        return name;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setAppPackage(String value) {
        appPackage = value;
    }

    public void setIconUrl(String value) {
        iconUrl = value;
    }

    public void setId(String value) {
        id = value;
    }

    public void setName(String value) {
        name = value;
    }

    public void setVersionCode(long value) {
        versionCode = value;
    }

    /**
     * For example, after setName("b") on an app parsed with name "a", this shows name='b' while
     * jsonStr still holds the original "a".
     */
    public String toString() {
        return "AdRpkApp{id='" + this.id + '\'' + ", name='" + this.name + '\'' + ", appPackage='" + this.appPackage + '\'' + ", iconUrl='" + this.iconUrl + '\'' + ", versionCode=" + this.versionCode + ", jsonStr='" + this.jsonStr + '\'' + '}';
    }

    /**
     * object.toString() runs before any field is read, so a null object throws
     * NullPointerException and nothing is parsed.
     */
    public AdRpkApp(JSONObject object) {
        jsonStr = object.toString();
        id = JsonParserUtil.getString("id", object);
        name = JsonParserUtil.getString("name", object);
        appPackage = JsonParserUtil.getString("appPackage", object);
        iconUrl = JsonParserUtil.getString("iconUrl", object);
        versionCode = JsonParserUtil.getLong("versionCode", object);
    }
}
