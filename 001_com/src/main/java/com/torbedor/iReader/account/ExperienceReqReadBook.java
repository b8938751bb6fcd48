/*
 * Represents one book and all of its open-close sessions, and converts it to and from the per-line
 * JSON used by ExperienceReadStore. Records are created either from the constructor plus
 * addReadAction when writing, or from json2Obj when reading back. The upload code merges records
 * by calling addReadActions.
 */
package com.torbedor.iReader.account;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 一本书的多次阅读记录（多次指多次打开关闭书籍）
 */
class ExperienceReqReadBook implements Serializable {

    private static final long serialVersionUID = 4852494032797209376L;
    public String mBookId;// 书籍ID
    public String mBookName;// 书名（书籍的全路径）
    public String mFileType;// 书籍类型
    public String mEndFlag;// 是否读完
    public ArrayList<ExperienceReqReadAction> mActions = new ArrayList<ExperienceReqReadAction>();// 书本阅读记录

    public ExperienceReqReadBook() {

    }

    public ExperienceReqReadBook(String bookId, String bookName, String filetype, String endflag) {
        mBookId = bookId;
        mBookName = bookName;
        mFileType = filetype;
        mEndFlag = endflag;
    }

    /**
     * @description 添加阅读记录
     */
    public synchronized void addReadAction(long openDate, long closeDate) {
        ExperienceReqReadAction action = new ExperienceReqReadAction();
        action.mReadOpenDate = openDate;
        action.mReadCloseDate = closeDate;
        mActions.add(action);
    }

    /**
     * @descrip 添加另外的阅读记录信息
     */
    public void addReadActions(ArrayList<ExperienceReqReadAction> actions) {
        mActions.addAll(actions);
    }

    /**
     * @description 从文件中获取单本的阅读记录
     */
    public synchronized boolean json2Obj(JSONObject json) {
        if (json == null) {
            return false;
        }
        try {
            mBookId = json.optString("bookId", "");
            mBookName = json.optString("bookName", "");
            mFileType = json.optString("fileType", "");
            // Missing fields fall back to empty strings and endFlag to "0", so callers can call
            // equals on mEndFlag without a null check.
            mEndFlag = json.optString("endFlag", "0");
            // A new list replaces the old one, so reusing an object does not keep sessions from an
            // earlier parse.
            mActions = new ArrayList<ExperienceReqReadAction>();
            // getJSONArray throws when readActions is missing or is not an array. The catch then
            // returns false and the whole line is rejected.
            JSONArray array = json.getJSONArray("readActions");
            int count = array == null ? 0 : array.length();
            for (int i = 0; i < count; i++) {
                // An element that is not an object also throws, which rejects the record. Missing
                // times inside a valid element become 0.
                JSONObject subJson = array.getJSONObject(i);
                ExperienceReqReadAction action = new ExperienceReqReadAction();
                action.mReadOpenDate = subJson.optLong("openDate", 0);
                action.mReadCloseDate = subJson.optLong("closeDate", 0);
                mActions.add(action);
            }
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * @description 将单本的阅读记录序列化到文件中
     */
    public synchronized JSONObject obj2Json() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("bookId", mBookId);
            json.put("bookName", mBookName);
            json.put("fileType", mFileType);
            json.put("endFlag", mEndFlag);
            JSONArray array = new JSONArray();
            int count = mActions == null ? 0 : mActions.size();
            for (int i = 0; i < count; i++) {
                ExperienceReqReadAction action = mActions.get(i);
                JSONObject subJson = new JSONObject();
                subJson.put("openDate", action.mReadOpenDate);
                subJson.put("closeDate", action.mReadCloseDate);
                array.put(subJson);
            }
            json.put("readActions", array);
        } catch (Exception exception) {
            // On any failure the method returns null, and appendReadRecord then writes nothing.
            json = null;
        }
        return json;
    }
}
