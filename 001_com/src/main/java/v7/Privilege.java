/*
 * Holds one privilege entry, a name and a description, read from JSON by parse; VipPageData.parse
 * builds its privilege list from these.
 */
package v7;

import org.json.JSONObject;

public class Privilege {
    public String name;
    public String desc;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * A null json throws inside the try and yields null, while missing keys give optString's
     * empty-string default.
     */
    public static Privilege parse(JSONObject json) {
        try {
            Privilege privilege = new Privilege();
            privilege.setName(json.optString("name"));
            privilege.setDesc(json.optString("desc"));
            return privilege;
        } catch (Exception e) {
            return null;
        }
    }
}
