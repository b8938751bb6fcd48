/*
 * Describes one share request: its title, content, summary, position, message type and share
 * channel, plus an optional attribute JSON string. getAttractMap turns these into a sorted string
 * map for a shared user, filling in defaults where fields are empty. The subclasses add image,
 * link, book and note data.
 */
package com.torbedor.iReader.Platform.Share;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import app.util2.StringUtil;

public class MessageReq {
    public ShareEnum mEnum;
    public String mMsgType;
    public String mAttrShareId;
    public String mTitle;
    public String mAttrShareType;
    public String mAttract;
    public String mContent;
    public String mSummary;
    public String mBookName;
    public String mBookID;
    public String mPos;
    public String mSpeaker;
    public boolean isHideEdit;


    public MessageReq(String title, String content, String summary, String pos, String msgType) {
        this.mPos = pos;
        this.mMsgType = msgType;
        this.mContent = content;
        this.mSummary = summary;
        isHideEdit = true;
        mTitle = title;
    }

    public void add(String attract) {
        mAttract = attract;
    }

    /**
     * Returns the map even if a put throws. Because it is a TreeMap, the keys come back sorted:
     * attr, open_uid, pos, type, user_name, way.
     */
    public Map<String, String> getAttractMap(String name, String openId) {
        Map<String, String> result = new TreeMap<String, String>();
        try {
            result.put("user_name", name);
            result.put("open_uid", openId);
            String msgType = mMsgType;
            String pos = mPos;
            result.put("type", StringUtil.isEmpty(msgType) ? "" : msgType);
            result.put("pos", StringUtil.isEmpty(pos) ? "" : pos);
            // An unset mEnum becomes the string "null". Otherwise the enum name is lowercased.
            result.put("way", String.valueOf(mEnum).toLowerCase());
            // An empty attribute falls back to "{}", so "attr" always holds a JSON object string.
            result.put("attr", StringUtil.isEmpty(mAttract) ? new JSONObject().toString() : mAttract);
        } catch (Exception e) {
        }

        return result;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
