/*
 * Holds one book type together with how many books of that type were read, both as strings.
 * compareTo makes a sort put the largest counts first.
 */
package com.torbedor.iReader.account;

import java.io.Serializable;

/**
 * @description 阅读类型及数量
 */
public class ExperienceRespBookType implements Serializable, Comparable<ExperienceRespBookType> {
    private static final long serialVersionUID = 7793628999094101798L;
    public String mBookType; // 阅读的类型（TXT、EPUB、EBK2等）
    public String mBookCount;// 阅读该类型的本数

    public ExperienceRespBookType(String bookType, String bookCount) {
        mBookCount = bookCount;
        mBookType = bookType;
    }

    /**
     * Compares the parsed counts in reverse. For counts "3" and "5", another minus this gives 5 -
     * 3 = 2, so "3" sorts after "5". A non-numeric count throws NumberFormatException.
     */
    @Override
    public int compareTo(ExperienceRespBookType another) {
        return Integer.parseInt(another.mBookCount) - Integer.parseInt(mBookCount);
    }
}
