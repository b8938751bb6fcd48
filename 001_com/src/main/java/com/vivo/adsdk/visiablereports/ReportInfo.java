/*
 * Holds two lists for one report, the report modes and their view statuses. The setters keep the
 * given list references, and the getters return null until a setter runs.
 */
package com.vivo.adsdk.visiablereports;

import com.vivo.reportsdk.ViewStatus;

import java.util.List;

public class ReportInfo {
    private List<ReportMode> mReportModes;
    private List<ViewStatus> mVvSdkViewStatus;

    public List<ReportMode> getReportModes() {
        return mReportModes;
    }

    public List<ViewStatus> getVvSdkViewStatus() {
        return mVvSdkViewStatus;
    }

    public void setReportModes(List<ReportMode> modes) {
        mReportModes = modes;
    }

    public void setVvSdkViewStatus(List<ViewStatus> mVvSdkViewStatus) {
        this.mVvSdkViewStatus = mVvSdkViewStatus;
    }
}
