/*
 * A single message row: text, link, icon, publish time, read flag, style and an optional ext
 * block. The style string doubles as getStyleName, which BaseRecyclerViewAdapter uses to choose
 * the view type. MsgResponseParser fills it through the setters. isSelected is local state only
 * and is never parsed.
 */
package com.torbedor.iReader.message.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * description:消息条目
 */

public class MsgItemData extends BaseHolderBean {

    private String id;
    private String title;
    private String url;
    private String content;
    private String contentFormat;
    private String titleFormat;
    private String icon;
    /**
     * MsgResponseParser fills ext.bannerUrl but not this field.
     */
    private String bannerUrl;

    private String source;
    private String style;
    private String publishTime;
    /**
     * parseMsgList copies "isRead", or 0 when it is absent; parseMsgGroups sets 1 only when the
     * timestamp is exactly "0".
     */
    private int isRead;//后台统计是否已读
    private boolean isSelected;//本地统计 是否选中

    /**
     * Public as well as exposed through a getter and setter; for groups it holds group_type.
     */
    public String type;
    public static final String TYPE_OFF_MORE = "off_more";

    /**
     * Null when the response item has no ext object.
     */
    private MsgExt ext;


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Extra fields read from the "ext" object; avatarList stays null when the array is absent,
     * while the string fields get optString's default for missing keys.
     */
    public static class MsgExt implements Serializable {
        public String bookName;
        public String bookId;
        public ArrayList<String> avatarList;
        public String avatar;
        public String picUrl;
        public String suffix;
        public String prefix;
        public String source;
        public String nick;
        public boolean isAuthor;

        public String authorName;
        public String bannerUrl;
    }


    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getContent() {
        return content;
    }

    public String getContentFormat() {
        return contentFormat;
    }

    public MsgExt getExt() {
        return ext;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getSource() {
        return source;
    }

    public String getStyle() {
        return style;
    }

    /**
     * Returns the same field as getStyle, so the server's "style" value picks the view type.
     */
    @Override
    public String getStyleName() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleFormat() {
        return titleFormat;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentFormat(String contentFormat) {
        this.contentFormat = contentFormat;
    }

    public void setExt(MsgExt ext) {
        this.ext = ext;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleFormat(String titleFormat) {
        this.titleFormat = titleFormat;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
