/*
 * Lists report kinds, each with a numeric code, a key name, a readable label and the ReportBase
 * subclass that collects it. The codes 1, 2 and 4 are separate single bits.
 */
package com.torbedor.report.report;

import openbook.report.OpenBookFailureReport;

import report.CommonReport;
import report.ReportBase;

public enum ReportField {

    //code 0未使用
    DOWNLOAD_BOOK(0x1, "download_book", "下载书籍", CommonReport.class),
    OPEN_BOOK(0x2, "openBook", "打开图书", OpenBookFailureReport.class),
    SHARE(0x4, "share", "分享", CommonReport.class);


    private final String mValue;
    private final String mName;
    private final int mCode;
    /**
     * Holds a Class object, not an instance, so callers create the collector themselves.
     */
    private final Class<? extends ReportBase> mCollector;

    /**
     * The second argument is the key returned by getName, and the third is the label returned by
     * getValue.
     */
    ReportField(int code, String name, String value, Class<? extends ReportBase> type) {

        this.mCode = code;
        this.mName = name;
        this.mValue = value;
        this.mCollector = type;
    }

    public int getCode() {
        return this.mCode;
    }

    public Class<? extends ReportBase> getCollector() {
        return this.mCollector;
    }

    public String getName() {
        return this.mName;
    }

    public String getValue() {
        return this.mValue;
    }

}
