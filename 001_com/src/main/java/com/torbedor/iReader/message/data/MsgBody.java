/*
 * Holds one parsed page of messages: the items, a lastId string and a total count.
 * MsgResponseParser creates it and fills it through the setters.
 */
package com.torbedor.iReader.message.data;

import java.io.Serializable;
import java.util.List;

/**
 * description:正文信息列表
 */

public class MsgBody implements Serializable {
    /**
     * parseMsgList copies the response's lastId here; parseMsgGroups sets it to an empty string.
     */
    private String mLastId;
    private List<MsgItemData> mMsgList;

    /**
     * parseMsgList always sets 10 here, without reading the response; otherwise it stays 0.
     */
    private int mTotalCount;

    public MsgBody(){}

    public MsgBody(List<MsgItemData> msgList, String lastId) {
        mMsgList = msgList;
        mLastId = lastId;

    }

    public String getLastId() {
        return mLastId;
    }

    public List<MsgItemData> getMsgList() {
        return mMsgList;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setLastId(String lastId) {
        mLastId = lastId;
    }

    public void setMsgList(List<MsgItemData> msgList) {
        mMsgList = msgList;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }
}
