/*
 * Converts ad data into the structures other components need. getPackageData builds a PackageData
 * for the app store interface from an ADAppInfo and its ADModel, and isInteractiveSplash checks an
 * ADModel's materials. getPackageData copies the basic fields first, then parses the app's
 * third-party stat JSON. The ad_m, ad_p, ad_a and ad_r values from that JSON go into mThirdParams,
 * onto the download URL through replaceDownloadUrl, and into a JSON string through
 * spliceAdElements. An exception during the parsing stage stops the entries that follow, but the
 * object is still returned with the fields copied so far.
 */
package com.vivo.adsdk.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.bbk.appstore.openinterface.PackageData;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.ic.jsonparser.JsonParserUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * ADModel工具类
 *
 */
public class ADModelUtil {
    private ADModelUtil() {
    }

    public static PackageData getPackageData(ADAppInfo appInfo, ADModel adModel) {
        PackageData packageData = new PackageData();
        packageData.mTitleZh = appInfo.getName();
        packageData.mId = appInfo.getId();
        packageData.mTitleZh = appInfo.getName();
        packageData.mDownloadUrl = appInfo.getDownloadUrl();
        packageData.mPackageName = appInfo.getAppPackage();
        packageData.mIconUrl = appInfo.getIconUrl();
        packageData.mTotalSize = appInfo.getSize();
        // The long version code is cast to int, so a value outside the int range wraps.
        packageData.mVersionCode = (int) appInfo.getVersionCode();

        // Falls back to an empty string when the SDK has no module id.
        packageData.mModuleId = !TextUtils.isEmpty(VivoADSDKImp.getInstance().getModuleId())
                ? VivoADSDKImp.getInstance().getModuleId() : "";
        try {
            String thirdStParam = appInfo.getThirdStParam();
            // If thirdStParam does not parse as JSON, control jumps to the catch: no third-party
            // params are added and the download URL is left unchanged.
            JSONObject json = new JSONObject(thirdStParam);
            packageData.mThirdParams.put("ad_m", JsonParserUtil.getString("ad_m", json));
            packageData.mThirdParams.put("ad_p", JsonParserUtil.getString("ad_p", json));
            packageData.mThirdParams.put("ad_a", JsonParserUtil.getString("ad_a", json));
            packageData.mThirdParams.put("ad_r", JsonParserUtil.getString("ad_r", json));
            packageData.mDownloadUrl = replaceDownloadUrl(packageData.mDownloadUrl, json);

            packageData.mThirdParams.put("third_ads_param", spliceAdElements(json));
            packageData.mThirdParams.put("aidl_param", appInfo.getEncryptParam());
            // The referrer and its click timestamp are added only when the referrer is nonempty.
            if (!TextUtils.isEmpty(adModel.getInstallReferrer())) {
                packageData.mThirdParams.put("install_referrer", adModel.getInstallReferrer());
                packageData.mThirdParams.put("referrer_click_timestamp_seconds", adModel.getReferrerClickTimestampSeconds());
            }
        } catch (Exception e) {

        }

        return packageData;
    }

    /**
     * 互动开屏的情况
     */
    public static boolean isInteractiveSplash(ADModel model) {
        if (model == null) {
            return false;
        }
        ArrayList<ADMaterial> materials = model.getMaterials();
        if (materials == null || materials.size() <= 0) {
            return false;
        }
        for (ADMaterial material : materials) {
            // One material with subFlag "4" is enough; TextUtils.equals compares strings, so a
            // null flag never matches.
            if (TextUtils.equals(material.getSubFlag(), "4")) {
                return true;
            }
        }
        return false;
    }

    private static String replaceDownloadUrl(String downloadUrl, JSONObject json) {
        // Empty URLs and missing JSON come back unchanged.
        if (TextUtils.isEmpty(downloadUrl) || json == null || json == JSONObject.NULL) {
            return downloadUrl;
        }
        Uri uri = Uri.parse(downloadUrl);
        try {
            // Each parameter is added only when the URL lacks it, so values already present win; a
            // URL whose query has ad_m=1 keeps that value and gains only ad_p, ad_a and ad_r from
            // the JSON.
            if (uri.getQueryParameter("ad_m") == null) {
                uri = uri.buildUpon().appendQueryParameter("ad_m", JsonParserUtil.getString("ad_m", json)).build();
            }
            if (uri.getQueryParameter("ad_p") == null) {
                uri = uri.buildUpon().appendQueryParameter("ad_p", JsonParserUtil.getString("ad_p", json)).build();
            }
            if (uri.getQueryParameter("ad_a") == null) {
                uri = uri.buildUpon().appendQueryParameter("ad_a", JsonParserUtil.getString("ad_a", json)).build();
            }
            if (uri.getQueryParameter("ad_r") == null) {
                uri = uri.buildUpon().appendQueryParameter("ad_r", JsonParserUtil.getString("ad_r", json)).build();
            }
        } catch (Exception e) {

        }
        // If one append throws, the parameters appended before it are still kept in the returned
        // URL.
        return uri.toString();
    }

    /**
     * Builds a new object with only the four ad keys, serialised for the third_ads_param entry.
     */
    private static String spliceAdElements(JSONObject json) {
        JSONObject thirdJson = new JSONObject();
        try {
            thirdJson.put("ad_m", JsonParserUtil.getString("ad_m", json));
            thirdJson.put("ad_p", JsonParserUtil.getString("ad_p", json));
            thirdJson.put("ad_a", JsonParserUtil.getString("ad_a", json));
            thirdJson.put("ad_r", JsonParserUtil.getString("ad_r", json));
        } catch (Exception e) {

        }
        return thirdJson.toString();
    }
}
