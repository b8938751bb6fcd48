package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import dm.BookSpan;
import dm.EditorImageSpan;

import java.util.ArrayList;

/**
 * An edited text in its stored form: the markup with {$书籍N$}/{$图片N$} tags, and the books and
 * images those tags number (1-based).
 */
public class ParserResultInfo implements Parcelable {
    public String content;
    public String draftExt;
    public ArrayList<BookInsertInfo> bookList;
    public ArrayList<ImgInsertInfo> picList;
    public transient StringBuilder contentBuilder = new StringBuilder();

    /** Adds the span's book and answers its tag number; 0 when the span has none. */
    public int addBook(BookSpan span) {
        if (span == null || span.getBookInfo() == null) {
            return 0;
        }
        if (bookList == null) {
            bookList = new ArrayList<>();
        }
        bookList.add(span.getBookInfo());
        return bookList.size();
    }

    public int addImg(EditorImageSpan span) {
        if (span == null || span.getInsertInfo() == null) {
            return 0;
        }
        if (picList == null) {
            picList = new ArrayList<>();
        }
        picList.add(span.getInsertInfo());
        return picList.size();
    }

    /** Handed between pages in its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParserResultInfo> CREATOR = new Creator<ParserResultInfo>() {
        @Override
        public ParserResultInfo createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), ParserResultInfo.class);
        }

        @Override
        public ParserResultInfo[] newArray(int size) {
            return new ParserResultInfo[size];
        }
    };
}
