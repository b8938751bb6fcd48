/*
 * Sends playback and click events for a landing-page video. Each public method builds a fresh
 * parameter map and adds the ad's shared fields through fillCommonParams. It then adds its own
 * event fields and passes the map, with an endpoint for that event, to ReportUtils.sendReporter.
 * Values become text by appending an empty string, so a null string argument is sent as "null".
 */
package com.vivo.adsdk.common.adview.support;

import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.ReportUtils;

import java.util.HashMap;
import java.util.List;

public class LandingVideoReporter {


    /**
     * 视频开始播放
     * @param adModel
     * @param duration 视频时长
     */
    public static void sendVideoStart(ADModel adModel, int duration) {
        HashMap<String, String> reportParams = new HashMap<>();
        fillCommonParams(adModel, reportParams);
        reportParams.put("v_duration", duration + "");
        ReportUtils.sendReporter("https://adlog.example/landingTopVideoStart", reportParams);
    }

    /**
     * 视频加载错误
     * @param adModel
     * @param reason
     * @param what
     * @param extra
     */
    public static void sendVideoError(ADModel adModel, String reason, String what, String extra) {
        HashMap<String, String> reportParams = new HashMap<>();
        fillCommonParams(adModel, reportParams);
        reportParams.put("reason", reason + "");
        reportParams.put("what", what + "");
        reportParams.put("extra", extra + "");
        ReportUtils.sendReporter("https://adlog.example/landingTopVideoError", reportParams);
    }

    /**
     * 视频播放进度
     * @param adModel
     * @param isFinish
     * @param videoDuration  视频时长
     * @param progress   播放进度
     */
    public static void sendVideoProgress(ADModel adModel, boolean isFinish, int videoDuration, int progress) {
        HashMap<String, String> reportParams = new HashMap<>();
        fillCommonParams(adModel, reportParams);
        reportParams.put("is_finish", isFinish ? "1" : "0");
        reportParams.put("v_duration", videoDuration + "");
        // The playback position goes under the key duration, while v_duration carries the total
        // length, as in sendVideoStart.
        reportParams.put("duration", progress + "");
        ReportUtils.sendReporter("https://adlog.example/landingTopVideoProgress", reportParams);
    }

    /**
     * 下载点击
     * @param adModel
     * @param clickTurn
     * @param clickarea
     */
    public static void sendPkgDownload(ADModel adModel, int clickTurn, int clickarea) {
        HashMap<String, String> reportParams = new HashMap<>();
        fillCommonParams(adModel, reportParams);
        reportParams.put("clickTurn", clickTurn + "");
        reportParams.put("clickarea", clickarea + "");
        ReportUtils.sendReporter("https://adlog.example/landingTopVideoPkgDownload", reportParams);
    }

    /**
     * 播放点击
     * @param adModel
     * @param duration
     * @param vStatus
     * @param clickArea
     */
    public static void sendPlayAction(ADModel adModel, int duration, int vStatus, int clickArea) {
        HashMap<String, String> reportParams = new HashMap<>();
        fillCommonParams(adModel, reportParams);
        reportParams.put("duration", duration + "");
        reportParams.put("v_status", vStatus + "");
        reportParams.put("clickarea", clickArea + "");
        ReportUtils.sendReporter("https://adlog.example/landingTopVideoPlayAction", reportParams);
    }

    /**
     * 填充公共上报参数
     */
    private static void fillCommonParams(ADModel model, HashMap<String, String> param) {
        // A null model adds nothing, and the event fields the caller adds afterwards are still
        // sent on their own.
        if(model == null) {
            return;
        }
        if(param != null) {
            // uuid holds the ad UUID and puuid the position ID; token, added after the materials,
            // holds the ad token.
            param.put("uuid", model.getAdUUID());
            param.put("puuid", model.getPositionID());
            List<ADMaterial> materials = model.getMaterials();
            // A null list leaves muuid out, and an empty list sends it as an empty string.
            if (materials != null) {
                StringBuilder mUUIDs = null;
                for (ADMaterial material : materials) {
                    // The first material starts the builder and each later one is preceded by a
                    // comma, so materials A and B give "A,B".
                    if (mUUIDs == null) {
                        mUUIDs = new StringBuilder();
                    } else {
                        mUUIDs.append(",");
                    }
                    mUUIDs.append(material.getMaterialUUID());
                }
                if (mUUIDs != null) {
                    param.put("muuid", mUUIDs.toString());
                } else {
                    param.put("muuid", "");
                }
            }
            param.put("token", model.getToken());
        }
    }
}
