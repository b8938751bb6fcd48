/*
 * Builds a record of which device identifiers could be read, tags it with the privacy-consent
 * mode, and sends it as a captured message. It sends only when both the OAID and IMEI reads failed
 * and the last send was not on the same day. ReportInfo turns each raw identifier into a SUCC or
 * FAIL status as it is set, so the record never holds the identifiers themselves. The time of the
 * last send is stored through SPHelper under LAST_REPORT_KEY.
 */
package app.diagnostics;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.PluginRelyVivo;
import com.torbedor.iReader.tools.DATE;

import app.privacy.PrivacyPolicyHelper;

/**
 * 监控Vivo渠道，如果获取不到核心标识符，则上报服务端
 */
public final class IndicatorReporter {
    public static final String LAST_REPORT_KEY = "SP_KEY_VIVO_KEY_INDICATOR_MONITOR_LAST_REPORT";
    /**
     * Prefixed straight onto the JSON body with no separator, so the message is this constant
     * followed immediately by the JSON object.
     */
    public static final String CHANNEL_KEY = "KEY_INDICATOR_MONITOR_CHANNEL_VIVO";

    public static void report() {
        String oaid = DeviceInfor.getOAID();
        String imei = DeviceInfor.getOriginIMEI();
        String vaid = DeviceInfor.VAID;
        ReportInfo info = new ReportInfo();
        info.setImei(imei);
        info.setOaid(oaid);
        info.setVaid(vaid);

        // The mode is checked in order: full consent wins, then basic-function use, and otherwise
        // REFUSE.
        if (PrivacyPolicyHelper.hasAcceptedPrivacy()) {
            info.setMode("FULL");
        } else if (PrivacyPolicyHelper.canUseBasicFunction()) {
            info.setMode("BASIC");
        } else {
            info.setMode("REFUSE");
        }

        // OAID和IMEI都获取失败才发报告
        if (info.isAllFailed()) {
            // Defaults to 0 when nothing was ever stored, which is the epoch and so a different
            // day from now, letting a first all-failed run report.
            long lastReportTime = SPHelper.getInstance().getLong(LAST_REPORT_KEY, 0);
            long currentTime = System.currentTimeMillis();
            // 隔夜
            if (!DATE.isSameDayOfMillis(lastReportTime, currentTime)) {
                PluginRelyVivo.captureMessage(CHANNEL_KEY + info.toJson());
                // The time is stored only after the capture call returns, so if the capture
                // throws, nothing is saved and the next call tries again.
                SPHelper.getInstance().setLong(LAST_REPORT_KEY, currentTime);
            }
        }
    }


    /**
     * Holds only SUCC/FAIL statuses and the mode; fastjson writes them under the short keys a to d
     * given by the annotations.
     */
    public static class ReportInfo {
        // 上报的JSON键名为 a/b/c/d
        @JSONField(name = "b")
        public String imeiStatus;
        @JSONField(name = "a")
        public String oaidStatus;
        @JSONField(name = "c")
        public String vaidStatus;
        @JSONField(name = "d")
        public String mode;

        /**
         * Null and empty both count as failure via TextUtils.isEmpty, e.g. "" gives FAIL and "x"
         * gives SUCC.
         */
        public final String toStatus(String value) {
            if (TextUtils.isEmpty(value)) {
                // 获取失败
                return "FAIL";
            }

            return "SUCC";
        }

        /**
         * True if any of the three statuses is FAIL; a status whose setter was never called is
         * null and does not count as a failure.
         */
        public boolean hasFailure() {
            return "FAIL".equals(oaidStatus)
                    || "FAIL".equals(imeiStatus)
                    || "FAIL".equals(vaidStatus);
        }

        /**
         * VAID is not part of this test, so OAID FAIL plus IMEI FAIL with VAID SUCC still counts
         * as all failed; serialize=false keeps this is-prefixed method out of the JSON.
         */
        @JSONField(serialize = false)
        public boolean isAllFailed() {
            return "FAIL".equals(oaidStatus)
                    && "FAIL".equals(imeiStatus);
        }

        public String getImeiStatus() {
            return imeiStatus;
        }

        public String getOaidStatus() {
            return oaidStatus;
        }

        public String getVaidStatus() {
            return vaidStatus;
        }

        public String getMode() {
            return mode;
        }

        public void setImei(String imei) {
            imeiStatus = toStatus(imei);
        }

        public void setOaid(String oaid) {
            oaidStatus = toStatus(oaid);
        }

        public void setVaid(String vaid) {
            vaidStatus = toStatus(vaid);
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        /**
         * Produces, for example, an object with a=FAIL, b=FAIL, c=SUCC, d=BASIC.
         */
        public String toJson() {
            return JSON.toJSONString(this);
        }
    }
}
