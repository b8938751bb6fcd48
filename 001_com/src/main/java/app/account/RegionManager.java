/*
 * Keeps the selectable regions in a static, insertion-ordered map keyed by code, and shows the
 * current region in two text views. setRegions replaces the map from a CountryCode list and stores
 * it as JSON in the "sp_region_config" preferences. getRegionMap returns the in-memory map if it
 * has entries; otherwise it rebuilds the map from that JSON or, when none is stored, from the
 * built-in table of eleven regions. showCurrentRegion chooses an entry by sales region first, then
 * by the region part of the language tag, then falls back to the first entry.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.CountryCode;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import account.SolutionLanguage;

import app.util2.StringUtil;

import jd.LanguageUtil;

public class RegionManager {
    public static final String KEY_REGION_CONFIG = "region_config";

    /**
     * Shared by all the static methods; its insertion order decides the fallback entry in
     * showCurrentRegion.
     */
    public static LinkedHashMap<String, RegionInfo> regionMap;

    public static void setRegions(List<CountryCode> regionList) {

        // A null or empty list leaves both the map and the stored JSON unchanged.
        if (regionList == null || regionList.isEmpty()) {
            return;
        }

        resetRegionMap();
        for (CountryCode countryCode : regionList) {
            RegionInfo regionInfo = new RegionInfo(countryCode.getCode(), countryCode.getCountry(), countryCode.getCountry_code());
            // A repeated code overwrites the earlier entry but keeps that entry's original
            // position in the map.
            regionMap.put(countryCode.getCode(), regionInfo);
        }

        SharedPreferences sp = getPrefs();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_REGION_CONFIG, new Gson().toJson(regionMap));
        editor.apply();

        SPHelper.getInstance().setString(KEY_REGION_CONFIG, null);
    }

    public static void loadDefaultRegions() {
        try {
            resetRegionMap();
            // The three arrays are parallel and the loop runs over REGION_ID.length, so all three
            // must have the same length. For example, index 0 gives key "+852", name region_hk and
            // regionCode "HK".
            final int[] REGION_ID = {
                    R.string.region_hk,
                    R.string.region_am,
                    R.string.region_tw,
                    R.string.region_sp,
                    R.string.region_my,
                    R.string.region_th,
                    R.string.region_id,
                    R.string.region_in,
                    R.string.region_vn,
                    R.string.region_ph,
                    R.string.region_kr
            };
            final String[] REGION_CODE2 = {
                    "HK",
                    "MO",
                    "TW",
                    "SG",
                    "MY",
                    "TH",
                    "ID",
                    "IN",
                    "VN",
                    "PH",
                    "KR"
            };

            for (int i = 0; i < REGION_ID.length; i++) {
                RegionInfo regionInfo = new RegionInfo(REGION_CODES[i], APP.getString(REGION_ID[i]), REGION_CODE2[i]);
                regionMap.put(REGION_CODES[i], regionInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SharedPreferences getPrefs() {
        return APP.getCurrentContext().getSharedPreferences("sp_region_config", Context.MODE_PRIVATE);
    }

    public static Map<String, RegionInfo> getRegionMap() {
        // An empty map counts as not loaded, so clearRegions forces a reload on the next call.
        if (regionMap != null && !regionMap.isEmpty()) {
            return regionMap;
        }
        SharedPreferences sp = getPrefs();
        String str = sp.getString(KEY_REGION_CONFIG, "");
        if (StringUtil.isEmpty(str)) {
            loadDefaultRegions();
        } else {
            // json 解析
            Type type = new TypeToken<LinkedHashMap<String, RegionInfo>>() {
            }.getType();
            regionMap = (LinkedHashMap<String, RegionInfo>) new Gson().fromJson(str, type);
        }
        return regionMap;
    }

    /**
     * Reuses the existing map object when there is one, so references returned earlier by
     * getRegionMap see the new contents.
     */
    public static void resetRegionMap() {
        if (regionMap == null) {
            regionMap = new LinkedHashMap<>();
        } else {
            regionMap.clear();
        }
    }

    public static void clearRegions() {
        if (regionMap != null) {
            regionMap.clear();
        }
    }

    public static final String[] REGION_CODES = {"+852", "+853", "+886", "+65", "+60", "+66", "+62", "+91",
            "+84", "+63", "+82"};

    public static void showCurrentRegion(TextView tvRegionName, TextView tvRegionCode) {
        Map<String, RegionInfo> regionMap = RegionManager.getRegionMap();
        String language = LanguageUtil.getLanguageTag();
        String globalRegion = "";
        if (!TextUtils.isEmpty(language)) {
            // Example: the tag "zh-TW" splits into two parts and gives globalRegion "TW", while
            // "en" or "zh-Hant-TW" leave globalRegion empty.
            String[] l = language.split("-");
            int len = l.length;
            if (len == 2) {
                globalRegion = l[1].toUpperCase();
            }
        }
        String country = SolutionLanguage.getSalesRegion();
        boolean isFined = false;
        String globalCode = null;
        // A sales-region match stops the loop at once. A language match only records the key, so
        // the last matching entry wins.
        for (String regionCode : regionMap.keySet()) {
            RegionInfo regionInfo = regionMap.get(regionCode);
            String tempCountry = regionInfo.getRegionCode();
            if (country.equalsIgnoreCase(tempCountry)) {
                isFined = true;
                tvRegionName.setText(regionMap.get(regionCode).getLocalizedRegionName());
                tvRegionCode.setText(regionMap.get(regionCode).getCode());
                break;
            }
            if (globalRegion.equalsIgnoreCase(tempCountry)) {
                globalCode = regionCode;
            }
        }
        if (!isFined) {
            if (!TextUtils.isEmpty(globalCode)) {
                tvRegionName.setText(regionMap.get(globalCode).getLocalizedRegionName());
                tvRegionCode.setText(regionMap.get(globalCode).getCode());
            } else {
                // Falls back to the first entry in insertion order and shows its key as the code.
                String code = regionMap.keySet().iterator().next();
                tvRegionName.setText(regionMap.get(code).getLocalizedRegionName());
                tvRegionCode.setText(code);
            }
        }
    }
}
