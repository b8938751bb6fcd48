package com.torbedor.iReader.read.Book;

import app.aldaRel.AlreBexUtil;

import org.json.JSONException;
import org.json.JSONObject;

import idea.JsonConvertible;

import app.util2.StringUtil;

/**
 * A bookmark that serializes itself for cloud sync.
 */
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

    @Override
    public JSONObject getJSONObject() {
        // The unique key is built from the book's unique key plus the position, so each position
        // in a book gets its own check value.
        String uniquecheck = AlreBexUtil.buildUniqueKey(mBookUnique, mPositon);
        JSONObject ret = new JSONObject();

        try {
            ret.put("uniquecheck", uniquecheck);
            // A null or empty summary is sent as "" so the field is always present.
            ret.put("marksummary", StringUtil.isEmpty(mSummary) ? "" : mSummary);
            ret.put("markpostion", mPositon);
            ret.put("markpercent", mPercent);
            ret.put("markstyle", mStyle);
            ret.put("marktime", mDate);
        } catch (JSONException e) {
            // Ignore
        }

        return ret;
    }


}
