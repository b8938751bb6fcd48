/*
 * Loads the account's reading statistics from a JSON file at `ReadStatConstants.syncDirPath` into
 * public fields. `init` reads the whole file and parses its `res` object. Text fields default to
 * an empty string, and the book-type and timeline arrays become lists of small value objects.
 * `init` is synchronized, so two concurrent calls cannot interleave their field writes on one
 * instance.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import account.ReadStatConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountExperienceResp implements Serializable {

    private static final long serialVersionUID = 6967006992395585860L;

    public String mUserName;//: 用户名
    public String mReadNum;//: 当前在读作品数量
    public String mReadCompleteName;//: 积攒阅读完书战绩
    public String mDayNum;//: 阅读天数
    public String mSecondNum;//: 阅读时长总计
    public String mBeatRate;//: 打败用户百分之几 百分数
    public String mFirstReadTime;//: 第一次阅读时间
    public ArrayList<ExperienceRespBookType> mBookTypes;   //阅读偏好
    public ArrayList<ExperienceRespTimeLine> mTimeLines;   //阅读时间轴

    public synchronized void init() {
        File syncFile = new File(ReadStatConstants.syncDirPath);
        // A missing or empty file leaves every field as it was, so on a fresh object both lists
        // stay null.
        if (!syncFile.exists() || syncFile.length() <= 0) {
            return;
        }
        try {
            FileInputStream fs = new FileInputStream(syncFile);
            byte[] buffer = new byte[1024];
            int length = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies the file in 1024-byte chunks until `read` returns -1 (end of file) or 0.
            while ((length = fs.read(buffer, 0, buffer.length)) > 0) {
                bos.write(buffer, 0, length);
            }
            String ret = null;
            if (bos.size() > 0) {
                ret = new String(bos.toByteArray(), "UTF-8");
            }
            fs.close();
            if (TextUtils.isEmpty(ret)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(ret);
            // `getJSONObject` throws when `res` is absent, which skips every assignment below and
            // goes to the catch block.
            JSONObject resJsonObject = jsonObject.getJSONObject("res");
            mUserName = resJsonObject.optString("userName", "");
            mReadNum = resJsonObject.optString("readNum", "");
            // The JSON key is `readCompleteNum`, not the field's own name.
            mReadCompleteName = resJsonObject.optString("readCompleteNum", "");
            mDayNum = resJsonObject.optString("dayNum", "");
            mSecondNum = resJsonObject.optString("secondNum", "");
            mBeatRate = resJsonObject.optString("beatRate", "");
            mFirstReadTime = resJsonObject.optString("firstReadTime", "");
            JSONArray bookTypeStatArray = resJsonObject.optJSONArray("bookTypeStat");
            // A missing array counts as length 0, so the list is still created, only empty.
            int length2 = bookTypeStatArray == null ? 0 : bookTypeStatArray.length();
            mBookTypes = new ArrayList<>();
            for (int i = 0; i < length2; i++) {
                // The cast throws if an element is not an object, and parsing stops there.
                JSONObject o = (JSONObject) bookTypeStatArray.get(i);
                // `count` stays a string and defaults to "0" when absent.
                ExperienceRespBookType bookType = new ExperienceRespBookType(o.optString("typeName", ""), o.optString("count", "0"));
                mBookTypes.add(bookType);
            }

            JSONArray timelineArray = resJsonObject.optJSONArray("timeline");
            int length3 = timelineArray == null ? 0 : timelineArray.length();
            mTimeLines = new ArrayList<>();
            for (int i = 0; i < length3; i++) {
                JSONObject o = (JSONObject) timelineArray.get(i);
                ExperienceRespTimeLine timeline = new ExperienceRespTimeLine(o.optString("hours", ""), o.optString("count", "0"));
                mTimeLines.add(timeline);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Guarantees non-null lists after a failure, but lists already built are kept as they
            // are. For example, if the third timeline entry is not an object, `mTimeLines` keeps
            // the first two entries.
            if (mBookTypes == null) {
                mBookTypes = new ArrayList<>();
            }
            if (mTimeLines == null) {
                mTimeLines = new ArrayList<>();
            }
        }
    }

}
