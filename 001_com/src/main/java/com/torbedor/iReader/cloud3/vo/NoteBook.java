package com.torbedor.iReader.cloud3.vo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One book in the cloud note list: the book base the note upload sends ("bookbase") with its
 * counts of marks, notes and percent notes.
 */
public class NoteBook implements Serializable {
    public String mUnique;
    public String mBookName;
    public int mBookType;
    public String mReadpostion;
    public float mReadpercent;
    public long mLastUpdateTime;
    public int mMarknums;
    public int mNotenums;
    public int mScaleNotenums;
    /** notes and percent notes together; books without any are left out of the list */
    public int mTotalNoteNum;
    public boolean mEdit;

    public void parser(JSONObject obj) {
        mUnique = obj.optString("bookid");
        mBookName = obj.optString("name");
        mBookType = obj.optInt("type");
        mReadpostion = obj.optString("readpostion");
        mReadpercent = (float) obj.optDouble("readpercent", 0);
        mLastUpdateTime = obj.optLong("updatetime");
        mMarknums = obj.optInt("marknum");
        mNotenums = obj.optInt("notenum");
        mScaleNotenums = obj.optInt("noteScaleNum");
        mTotalNoteNum = mNotenums + mScaleNotenums;
    }
}
