/*
 * Serializable holder for one notification's title, message, action code, action URL and extra
 * text. NotificationService's add broadcast reads it from a Bundle under the "Serializable" key.
 */
package com.torbedor.iReader.service;

import java.io.Serializable;

/**
 * 通知信息
 */
public class NotificationItem implements Serializable {
    /**
     * A fixed value keeps serialized items readable as long as the value is unchanged.
     */
    private static final long serialVersionUID = 2198060985101877636L;
    public int mID;
    public String mTitle;
    public String mMsg;
    public int mAction;
    public String mActionURL; //地址
    public String mOther;
    public NotificationItem() {

    }

    public NotificationItem(String mTitle, String mMsg, int mAction,
            String mActionURL) {
        this.mTitle = mTitle;
        this.mMsg = mMsg;
        this.mAction = mAction;
        this.mActionURL = mActionURL;
    }
    
    /**
     * The id is not set by either constructor; it stays 0 until setId is called.
     */
    public void setId(int mID)
    {
        this.mID = mID;
    }

}
