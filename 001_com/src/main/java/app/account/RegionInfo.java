/*
 * Holds one region entry made of a code, a display name and a two-letter region code, with plain
 * accessors and a method that prefers a localized string resource for ten listed region codes.
 */
package app.account;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class RegionInfo {
    /**
     * Equal to the key under which RegionManager stores this entry, both for server lists and for
     * the built-in table.
     */
    public String code;
    public String name;

    public String regionCode;

    public String getCode() {
        return code;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;

    }

    public RegionInfo(String code, String name, String regionCode) {
        this.code = code;
        this.name = name;
        this.regionCode = regionCode;
    }

    /**
     * The comparison ignores case, so "tw" and "TW" both resolve to the resource. Any other
     * regionCode, including null, falls back to the stored name.
     */
    public String getLocalizedRegionName() {
        if ("TW".equalsIgnoreCase(regionCode)) {
            return APP.getString(R.string.region_code_tw);
        } else if ("HK".equalsIgnoreCase(regionCode)) {
            return APP.getString(R.string.region_code_hk);
        } else if ("SG".equalsIgnoreCase(regionCode)) {
            return APP.getString(R.string.region_code_sg);
        } else if ("MY".equalsIgnoreCase(regionCode)) {
            return APP.getString(R.string.region_code_my);
        } else if ("MO".equalsIgnoreCase(regionCode)) {
            return APP.getString(R.string.region_code_mo);
        } else if ("JP".equalsIgnoreCase(regionCode)) {
            return APP.getString(R.string.region_code_jp);
        } else if ("KR".equalsIgnoreCase(regionCode)) {
            return APP.getString(R.string.region_code_kr);
        } else if ("RU".equalsIgnoreCase(regionCode)) {
            return APP.getString(R.string.region_code_ru);
        } else if ("IN".equalsIgnoreCase(regionCode)) {
            return APP.getString(R.string.region_code_in);
        } else if ("US".equalsIgnoreCase(regionCode)) {
            return APP.getString(R.string.region_code_us);
        }
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Leaves all fields null; Gson uses it when rebuilding entries from the stored JSON.
     */
    public RegionInfo() {
    }
}
