/*
 * Plain data holder for one book entry: id, name, cover, saved amount and url, each read and
 * written through a getter and setter pair, with toString listing all five.
 */
package com.torbedor.iReader.bookshelf.SVipGuide;

/**
 * 做了一次会员节约X元的书籍
 */
public class SaveMoneyBook {

    private long id;
    private String name;
    /**
     * SVIPGuideBooksAdapter hands this value unchanged to the image loader as the cover to fetch.
     */
    private String cover;
    /**
     * Whole-number amount; the adapter inserts it into its format string as the amount saved on
     * this book.
     */
    private long save_money;
    private String url;

    public String getCover() {
        return cover;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSave_money() {
        return save_money;
    }

    public String getUrl() {
        return url;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSave_money(long save_money) {
        this.save_money = save_money;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "SaveMoneyBook{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", save_money=" + save_money +
                ", url='" + url + '\'' +
                '}';
    }
}
