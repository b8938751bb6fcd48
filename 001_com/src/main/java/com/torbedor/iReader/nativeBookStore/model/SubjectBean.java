/*
 * Holds a subject (banner URL, content, id, title and labels) that json2Obj builds from JSON by
 * copying each key into its field through the setters.
 */
package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

public class SubjectBean extends LoadMoreBean {

    public String mBannerUrl;
    public String mContent;
    public String mID;
    public String mTitle;
    public String mLabels;

    /**
     * optString turns a missing key into an empty string, so every field is non-null after
     * parsing. Labels come back as one string and are not split.
     */
    public static SubjectBean json2Obj(JSONObject jDetail) {
        SubjectBean subject = new SubjectBean();
        subject.setBannerUrl(jDetail.optString("banner_url"));
        subject.setContent(jDetail.optString("content"));
        subject.setID(jDetail.optString("id"));
        subject.setTitle(jDetail.optString("title"));
        subject.setLabels(jDetail.optString("labels"));
        return subject;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * Overrides the inherited id accessors so that the id is kept in this class's own mID field.
     */
    @Override
    public String getID() {
        return mID;
    }

    public String getLabels() {
        return mLabels;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setBannerUrl(String url) {
        this.mBannerUrl = url;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    @Override
    public void setID(String iD) {
        this.mID = iD;
    }

    public void setLabels(String labels) {
        this.mLabels = labels;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

}
