/*
 * Carries the outcome of a DRM step for one book chapter: a code, a message, a status and an
 * optional msgType. The five-argument constructor leaves msgType at 0, and toString prints mStatus
 * under the label status.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * DRM 返回信息
 */

public class DrmResultInfo {
    public int    code;
    public String msg;
    public int    bookId;
    public int    chapterId;
    public int    msgType;
    public int mStatus;

    public DrmResultInfo(int code, String msg, int bookId, int chapterId, int status) {
        this.code = code;
        this.msg = msg;
        this.bookId = bookId;
        this.chapterId = chapterId;
        mStatus = status;
    }

    public DrmResultInfo(int code, String msg, int bookId, int chapterId, int msgType, int status) {
        this.code = code;
        this.msg = msg;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.msgType = msgType;
        mStatus = status;
    }

    @Override
    public String toString() {
        return "DrmResultInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", bookId=" + bookId +
                ", chapterId=" + chapterId +
                ", msgType=" + msgType +
                ", status=" + mStatus +
                '}';
    }
}
