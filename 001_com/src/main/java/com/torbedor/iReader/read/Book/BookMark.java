/*
 * Holds one bookmark of a book and converts it to and from the dc.BookMark row form, singly or as
 * lists, and to JSON. The row conversions copy the same seven fields both ways but never
 * mBookUnique, which feeds only the JSON check key, so a mark rebuilt by fromDbMark has it null.
 */
package com.torbedor.iReader.read.Book;

import app.aldaRel.AlreBexUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import idea.JsonConvertible;

import app.util2.StringUtil;

public class BookMark implements JsonConvertible {
    public long mID;
    public long mBookID;
    public String mPositon;
    public long mDate;
    public int mStyle;
    public float mPercent;
    public String mSummary;
    /**
     * 该书的唯一key值
     */
    public String mBookUnique;

    public BookMark() {
    }

    public void setID(long iD) {
        mID = iD;
    }

    public void setBookID(long bookID) {
        mBookID = bookID;
    }

    public void setPositon(String positon) {
        mPositon = positon;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    public void setPercent(float percent) {
        mPercent = percent;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    /** The database row form of this bookmark (DBAdapter stores dc.BookMark). */
    public dc.BookMark toDbMark() {
        dc.BookMark mark = new dc.BookMark();
        mark.bookMarkId = mID;
        mark.id = mBookID;
        mark.position = mPositon;
        mark.progress = mPercent;
        mark.note = mSummary;
        mark.type = mStyle;
        mark.createTime = mDate;
        return mark;
    }

    public static BookMark fromDbMark(dc.BookMark row) {
        BookMark mark = new BookMark();
        mark.mID = row.bookMarkId;
        mark.mBookID = row.id;
        mark.mPositon = row.position;
        mark.mPercent = row.progress;
        mark.mSummary = row.note;
        mark.mStyle = row.type;
        mark.mDate = row.createTime;
        return mark;
    }

    /**
     * A null list gives an empty list; a null element in it throws a NullPointerException when its
     * fields are read.
     */
    public static ArrayList<BookMark> fromDbMarks(ArrayList<dc.BookMark> rows) {
        ArrayList<BookMark> marks = new ArrayList<>();
        if (rows != null) {
            for (dc.BookMark row : rows) {
                marks.add(fromDbMark(row));
            }
        }
        return marks;
    }

    /**
     * Same rules as fromDbMarks in the other direction: a null mark in the list fails when
     * toDbMark is called on it.
     */
    public static ArrayList<dc.BookMark> toDbMarks(ArrayList<BookMark> marks) {
        ArrayList<dc.BookMark> rows = new ArrayList<>();
        if (marks != null) {
            for (BookMark mark : marks) {
                rows.add(mark.toDbMark());
            }
        }
        return rows;
    }

    @Override
    public JSONObject getJSONObject() {
        // Built from mBookUnique and the position; for a mark made by fromDbMark the first
        // argument is null.
        String uniquecheck = AlreBexUtil.buildUniqueKey(mBookUnique, mPositon);
        JSONObject ret = new JSONObject();

        try {
            ret.put("uniquecheck", uniquecheck);
            // A null or empty summary is written as an empty string, whereas a null position or
            // check key goes straight to put, which in org.json removes the key instead of storing
            // it.
            ret.put("marksummary", StringUtil.isEmpty(mSummary) ? "" : mSummary);
            ret.put("markpostion", mPositon);
            // put with a double throws JSONException for NaN or infinite values; the catch then
            // leaves markstyle and marktime out of the returned object.
            ret.put("markpercent", mPercent);
            ret.put("markstyle", mStyle);
            ret.put("marktime", mDate);
        } catch (JSONException e) {
            // Ignore
        }

        return ret;
    }


}
