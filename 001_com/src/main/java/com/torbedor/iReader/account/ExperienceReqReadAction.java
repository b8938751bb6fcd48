/*
 * Holds one reading session's open and close times. ExperienceReqReadBook sets both public fields
 * directly and writes them as openDate and closeDate.
 */
package com.torbedor.iReader.account;

import java.io.Serializable;

/**
 * @description 阅读流程中打开书籍到关闭书籍上传信息类
 */
class ExperienceReqReadAction implements Serializable {

    private static final long serialVersionUID = -5792094570740211590L;
    public long mReadOpenDate;// 阅读打开时间
    public long mReadCloseDate;// 阅读关闭时间

    public ExperienceReqReadAction() {

    }
}
