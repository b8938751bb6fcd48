/*
 * Holds a parsed VIP page: the product list, the privilege list and the user's VIP info. parse
 * builds all three in one pass from the page response body, and VipChargeManager keeps the result
 * and reads products from it.
 */
package v7;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipPageData {
    public List<VipProduct> products;
    public VipUserInfo userVipInfo;
    public List<Privilege> privileges;

    public List<VipProduct> getProducts() {
        return products;
    }

    public VipUserInfo getUserVipInfo() {
        return userVipInfo;
    }

    public List<Privilege> getPrivileges() {
        return privileges;
    }

    public void setProducts(List<VipProduct> products) {
        this.products = products;
    }

    public void setPrivileges(List<Privilege> privileges) {
        this.privileges = privileges;
    }

    public void setUserVipInfo(VipUserInfo userVipInfo) {
        this.userVipInfo = userVipInfo;
    }

    /**
     * Each list stays null when its array is missing or empty, and the user info stays null
     * without user_vip_info. List elements can be null because VipProduct.parse and
     * Privilege.parse return null on failure. A null json, or an array element that isn't an
     * object, makes the whole result null instead.
     */
    public static VipPageData parse(JSONObject json) {
        try {
            VipPageData data = new VipPageData();
            JSONArray jsonArray = json.optJSONArray("items");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<VipProduct> products = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    products.add(VipProduct.parse(jsonArray.getJSONObject(i)));
                }
                data.setProducts(products);
            }
            jsonArray = json.optJSONArray("privileges");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<Privilege> privileges = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    privileges.add(Privilege.parse(jsonArray.getJSONObject(i)));
                }
                data.setPrivileges(privileges);
            }
            JSONObject vipInfoJson = json.optJSONObject("user_vip_info");
            if (vipInfoJson != null) {
                data.setUserVipInfo(VipUserInfo.parse(vipInfoJson));
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
