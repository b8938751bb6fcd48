/*
 * Picks a fallback ad for an ad position from spare ads grouped by position id. pickSpareAd
 * returns the first spare ad, in list order, whose screen material is already downloaded. It also
 * records in extraParams why nothing was picked: 0 when the position has no spare list, and 1 when
 * a spare ad's material was missing.
 */
package com.vivo.adsdk.common.util;

import android.text.TextUtils;

import com.vivo.adsdk.common.marterial.MaterialDownload;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.SpareAdInfo;

import java.util.List;
import java.util.Map;

/***
 * 广告Pick工具类
 */
public class AdPickUtil {
    private AdPickUtil() {
    }

    /**
     * 选取备用广告
     *
     * @param spareAdInfoListMap 备用广告信息列表
     */
    public static ADModel pickSpareAd(Map<String, List<SpareAdInfo>> spareAdInfoListMap, String posId,
                                      Map<String, String> extraParams) {
        if (spareAdInfoListMap == null || TextUtils.isEmpty(posId)) {
            return null;
        }
        List<SpareAdInfo> spareAdInfoList = spareAdInfoListMap.get(posId);
        if(spareAdInfoList == null) {
            // Reason 0 is written only if no reason was recorded earlier, so an existing reason is
            // kept.
            if (extraParams != null && !extraParams.containsKey("pick_spare_reason")) {
                extraParams.put("pick_spare_reason", String.valueOf(0));
            }
            //没有备用广告
            return null;
        }
        for (SpareAdInfo spareAdInfo : spareAdInfoList) {
            ADModel adModel = spareAdInfo.getADModel();
            ADMaterial adMaterial = adModel.getMaterialOfScreen();
            //判断备用广告的素材是否下载
            boolean isExist = adMaterial != null && MaterialDownload.isDownload(adMaterial.getPicUrl(), true);
            if (isExist) {
                return adModel;
            } else {
                if (extraParams != null) {
                    // This also happens for ads skipped before a hit: if the first ad's material
                    // is missing and the second's is present, reason 1 stays in extraParams while
                    // the second ad is returned.
                    extraParams.put("pick_spare_reason", String.valueOf(1));
                }
            }
        }
        // Also reached with an empty list, in which case no reason is recorded.
        return null;
    }
}
