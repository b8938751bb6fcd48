/*
 * Plain bean for a recommended-book popup: book id, name, picture, editor text, keyword and tag
 * lists, plus day and showTime settings that default to 3 and 10 when never set. Getters return
 * the stored objects and setters store what they are given, so the lists are shared with callers
 * rather than copied. isDefault is derived only from id.
 */
package com.torbedor.iReader.globalDialog.bean;

import java.util.List;

public class TodayRecommendBean {

    /**
     * desc:默认3天
     */
    private int day = 3;
    /**
     * desc:编辑推荐语
     */
    private String editorRecommend;
    /**
     * desc:书籍id
     */
    private String id;
    /**
     * desc:分词
     */
    private List<String> keyWord;
    /**
     * desc:书籍名称
     */
    private String name;
    /**
     * desc:图片url
     */
    private String picUrl;
    /**
     * desc:弹窗时间，默认10
     */
    private int showTime = 10;
    /**
     * desc:标签
     */
    private List<String> tags;

    public int getDay() {
        return day;
    }

    public String getEditorRecommend() {
        return editorRecommend;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it also change this bean.
     */
    public List<String> getKeyWord() {
        return keyWord;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * True exactly when id was never set or was set to null; an empty string still counts as not
     * default.
     */
    public boolean isDefault(){
        return id == null;
    }

    /**
     * Any int is accepted, including zero or negative values.
     */
    public void setDay(int day) {
        this.day = day;
    }

    public void setEditorRecommend(String editorRecommend) {
        this.editorRecommend = editorRecommend;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyWord(List<String> keyWord) {
        this.keyWord = keyWord;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * No range check is made, so the stored value may be zero or negative.
     */
    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        // The printed label reads ReadResourceRecommendBean rather than this class's name, so log
        // searches must use that label.
        return "ReadResourceRecommendBean{" +
                "day=" + day +
                ", editorRecommend='" + editorRecommend + '\'' +
                ", id='" + id + '\'' +
                ", keyWord=" + keyWord +
                ", name='" + name + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", showTime=" + showTime +
                ", tags=" + tags +
                '}';
    }
}
