/*
 * Models one guide entry in three kinds: a digest with optional audio, a calendar day, or a smart
 * recommendation. The kind is chosen from the JSON field dataType and recorded in mDataType. The
 * static parsers unwrap a response with code and body: the single form reads one object and drops
 * entries whose end time has passed, and the list form reads an array. Both send each object to
 * parseBookDigest(JSONObject), which fills only the fields of the chosen kind. Digest entries copy
 * their audio address into mUrl, a field of the PlayTasker base class.
 */
package com.torbedor.iReader.sign;

import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.StringUtil;
import app.bookshelf.view.ReadTimeUtil;

public class DigestData extends PlayTasker implements Serializable {

    /**
     * Possible values for mState. The parsers here leave it at STATE_LOAD_COMPLETE.
     */
    public final static int      STATE_LOAD_COMPLETE = 0;
    public final static int      STATE_LOADING       = 1;
    public final static int      STATE_LOAD_ERROR    = 2;
    public final static int      STATE_CALENDAR      = 3;
    public String                mID                 = "";
    public String                mAudioUrl;
    public String                mName;
    public String                mDigest;
    public String                mPic;
    public String                mCardPic;
    public String                mCardTitle;
    public String                mCardRecLag;
    public String                mDesc;
    public int                   mType;
    public int                   mState              = STATE_LOAD_COMPLETE;
    public int                   mDataType;                                 //0:摘要码;1: 日历;2: 智能推荐
    public CalendarBean          mCalendar;                                 //今日导读：日历
    public String                mShowTime;                                 //显示时间
    public int                   mDefaultImgIndex    = -1;
    public String                mShareUrl;
    public boolean               isDefault;                                 //是否是默认导读
    public IntelligentRec        mIntelligentRecData;                       //智能推荐
    public String                mStartTime;
    public String                mEndTime;

    /**
     * 解析单条导读，已过结束时间的返回null
     */
    public static DigestData parseBookDigest(String result) {
        if (TextUtils.isEmpty(result)) return null;
        try {
            JSONObject js = new JSONObject(result);
            // getInt throws if code is missing or not a number, and that ends in the catch and a
            // null result.
            int code = js.getInt("code");
            JSONObject body = js.optJSONObject("body");
            // Requires a body object with a non-null id for every kind of entry, calendar and ai
            // included.
            if (code != 0 || body == null || body.isNull("id")) return null;
            DigestData bd = parseBookDigest(body);
            // Uses ReadTimeUtil.isBeforeNow to decide whether the end time has passed. Only the
            // digest kind fills mEndTime.
            if (ReadTimeUtil.isBeforeNow(bd.mEndTime)) {
                return null;
            }
            return bd;
        } catch (Exception e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * Unlike the single form, this does not filter by end time. Objects that give null are
     * skipped, but a JSON error in any element makes the whole result null.
     */
    public static List<DigestData> parseBookDigestList(String response) {
        if (TextUtils.isEmpty(response)) return null;
        try {
            JSONObject js = new JSONObject(response);
            int code = js.getInt("code");
            JSONArray jsonArray = js.optJSONArray("body");
            if (code != 0 || jsonArray == null || jsonArray.length() == 0) return null;
            List<DigestData> result = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws if an element is not an object, and that also ends the
                // whole list.
                DigestData data = parseBookDigest(jsonArray.getJSONObject(i));
                if (data != null) {
                    result.add(data);
                }
            }
            return result;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    public static DigestData parseBookDigest(JSONObject js) {
        DigestData bd = new DigestData();
        // A missing dataType reads as the empty string and falls to the default case, so anything
        // that is not calendar or ai is parsed as a digest.
        switch (js.optString("dataType")) {
            case "calendar":
                bd.mDataType = 1;
                bd.mCalendar = doParseCalendar(js);
                break;
            case "ai":
                bd.mDataType = 2;
                IntelligentRec intelligentRec = doParseIntelligentRec(js);
                // A recommendation without a description drops the whole entry.
                if (intelligentRec == null) return null;
                bd.mIntelligentRecData = intelligentRec;
                break;
            case "digest":
            default:
                bd.mDataType = 0;
                doParseDigest(bd, js);
                break;
        }
        return bd;
    }

    private static IntelligentRec doParseIntelligentRec(JSONObject js) {
        IntelligentRec rec = new IntelligentRec();
        rec.desc = js.optString("desc");
        rec.url = js.optString("url");
        rec.type = js.optString("type");
        rec.id = js.optString("id");
        // optString gives the empty string for a missing key, so a missing desc also returns null.
        if (StringUtil.isEmpty(rec.desc)) {
            return null;
        }
        return rec;
    }

    private static CalendarBean doParseCalendar(JSONObject js) {
        CalendarBean bean = new CalendarBean();
        bean.image = js.optString("image");
        bean.title = js.optString("title");
        bean.desc = js.optString("desc");
        bean.yearMonth = js.optString("yearMonth");
        bean.textColor = js.optString("textColor");
        bean.day = js.optString("day");
        bean.calendar = js.optString("calendar");
        bean.type = js.optString("type");
        JSONObject bookObject = js.optJSONObject("book");
        // A book is attached only when its name is non-empty. Otherwise book stays null.
        if (bookObject != null) {
            String name = bookObject.optString("name");
            if (!TextUtils.isEmpty(name)) {
                bean.book = new Book();
                bean.book.name = name;
                bean.book.author = bookObject.optString("author");
                bean.book.image = bookObject.optString("image");
                bean.book.id = bookObject.optString("id");
                bean.book.url = bookObject.optString("url");
                bean.book.type = bookObject.optInt("type");
            }
        }
        JSONObject shareObject = js.optJSONObject("shareData");
        if (shareObject != null) {
            JSONObject dataObject = shareObject.optJSONObject("Data");
            // Share data is built only when a nested Data object exists. Action is read from the
            // outer shareData object, and the other fields from Data.
            if (dataObject != null) {
                bean.shareData = new ShareInfo();
                bean.shareData.Action = shareObject.optString("Action");
                bean.shareData.Data = new ShareData();
                bean.shareData.Data.picUrl = dataObject.optString("picUrl");
                bean.shareData.Data.pos = dataObject.optString("pos");
                bean.shareData.Data.shareType = dataObject.optString("shareType");
                bean.shareData.Data.summary = dataObject.optString("summary");
                bean.shareData.Data.title = dataObject.optString("title");
                bean.shareData.Data.type = dataObject.optString("type");
                bean.shareData.Data.url = dataObject.optString("url");
            }
        }
        return bean;
    }

    private static void doParseDigest(DigestData bd, JSONObject js) {
        bd.mID = js.optString("id");
        bd.mName = js.optString("name");
        bd.mType = js.optInt("type");
        bd.mAudioUrl = js.optString("audioAddress");
        // The audio address doubles as the URL the base class uses for playback.
        bd.mUrl = bd.mAudioUrl;
        // The short digest text is taken from the shelfRecLag key.
        bd.mDigest = js.optString("shelfRecLag");
        bd.mPic = js.optString("pic");
        bd.mCardPic = js.optString("cardPic");
        bd.mCardTitle = js.optString("cardTitle");
        bd.mCardRecLag = js.optString("cardRecLag");
        bd.mStartTime = js.optString("startTime");
        bd.mShowTime = js.optString("showTime");
        bd.mDesc = js.optString("desc");
        bd.mShareUrl = js.optString("shareUrl");
        bd.mEndTime = js.optString("endTime");
    }

    public boolean isDisplayAudio() {
        // Audio is offered only when an audio URL exists and the type is not 1.
        return !TextUtils.isEmpty(mAudioUrl) && mType != 1;
    }

    public static class IntelligentRec {

        public String desc;
        public String url;
        public String type;
        public String id;

    }
}
