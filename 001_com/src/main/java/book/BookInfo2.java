/*
 * Plain data holder for one book record that fastjson fills from or writes to JSON, with each
 * field bound through @JSONField to a short key, such as "pic" for cover and "desc" for
 * description. Fields are public and also exposed through matching getters and setters, which do
 * nothing besides read or assign.
 */
package book;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The numeric fields use wrapper types, so bookId, rate and popularity stay null when their keys
 * are absent from the JSON.
 */
public class BookInfo2 {
    //书本ID
    @JSONField(name = "id")
    public Integer bookId;
    //书名
    @JSONField(name = "name")
    public String name;
    //封面
    @JSONField(name = "pic")
    public String cover;
    @JSONField(name = "url")
    public String url;
    //书本描述
    @JSONField(name = "desc")
    public String description;
    /**
     * Carried as an opaque string; nothing in this class interprets it.
     */
    @JSONField(name = "onlineEncStr")
    public String onlineEncStr;
    /**
     * Kept as a String, not a flag, exactly as the JSON supplies it.
     */
    @JSONField(name = "completeState")
    public String completeState;
    //评分
    @JSONField(name = "rate")
    public Float rate;
    //热度值
    @JSONField(name = "popularity")
    public Integer popularity;
    //书本图标
    @JSONField(name = "icon")
    public String icon;

    public String getCompleteState() {
        return completeState;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns the boxed value; a caller that unboxes a null id gets a NullPointerException.
     */
    public Integer getBookId() {
        return bookId;
    }

    public String getName() {
        return name;
    }

    public String getOnlineEncStr() {
        return onlineEncStr;
    }

    public String getCover() {
        return cover;
    }

    public Integer getPopularity() {
        return popularity;
    }

    public Float getRate() {
        return rate;
    }

    public String getUrl() {
        return url;
    }

    public void setCompleteState(String completeState) {
        this.completeState = completeState;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBookId(Integer bookId) {
        this.bookId = bookId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineEncStr(String onlineEncStr) {
        this.onlineEncStr = onlineEncStr;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPopularity(Integer popularity) {
        this.popularity = popularity;
    }

    public void setRate(Float rate) {
        this.rate = rate;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
