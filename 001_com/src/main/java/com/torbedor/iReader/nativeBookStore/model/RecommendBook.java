/*
 * Recommended book record whose getFilePath builds a local path from the book directory and name.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.iReader.app.PATH;

public class RecommendBook {

    public static final String DATA = "NewUserBean";

    /**
     * pic : kakak.jpg
     * priority : 1
     * bookId : 122
     * bookName : 卡
     * type : 1
     * recommendTitle :
     * recommendContent : sdfadsfaadsf
     */

    public String pic;
    public String priority;
    public String bookId;
    public String bookName;
    public int type;
    public String recommendTitle;
    public String recommendContent;

    /**
     * Type 0 maps to ".ebk3" and any other type to ".epub", so bookName "A" with type 1 gives the
     * book directory followed by "A.epub".
     */
    public String getFilePath() {
        return PATH.getBookDir() + bookName + (type == 0 ? ".ebk3" : ".epub");
    }

}
