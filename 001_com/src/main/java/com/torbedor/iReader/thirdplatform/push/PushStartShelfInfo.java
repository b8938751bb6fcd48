/*
 * Serializable holder for a start-shelf push: mType selects one of the START_ codes 1 to 9, and
 * mPushBookInfos carries the books.
 */
package com.torbedor.iReader.thirdplatform.push;

import java.io.Serializable;
import java.util.ArrayList;

import app.misc.BookInfo2;

public class PushStartShelfInfo implements Serializable {

    private static final long serialVersionUID = -8681903838482349235L;
    public int mAuto = 0; // 0代表手动领取  1自动领取
    /**
     * Defaults to 0, which matches no START_ code.
     */
    public int mType;
    public ArrayList<BookInfo2> mPushBookInfos;

    public static final int START_SHELF = 1;
    public static final int START_SHELF_CHECKSOFTUPDATE = 2;
    public static final int START_SHELF_CHECKBOOKUPDATE = 3;
    public static final int START_SHELF_ADDBOOK = 4;
    public static final int START_PLUGIN = 5;// 下载插件
    public static final int START_YUELI = 6;// 添加阅历
    public static final int START_LBS = 7;//LBS转盘
    public static final int START_SCAN = 8;//扫一扫
    public static final int START_CLOUD = 9;

}
