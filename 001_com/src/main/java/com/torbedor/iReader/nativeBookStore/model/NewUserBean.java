/*
 * Data item for a new-user page that adds an id, a name and a list of NewUserSection entries to
 * the common store item. The accessors only read and replace these public fields.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

/**
 * 新用户页的数据
 */
public class NewUserBean extends BaseStoreItemBean {

    /**
     * Tag string for this item type; RecommendBook declares the same value.
     */
    public static final String DATA = "NewUserBean";

    public String id;

    public String name;

    public List<NewUserSection> newUserSection;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<NewUserSection> getNewUserSection() {
        return newUserSection;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setNewUserSection(List<NewUserSection> newUserSection) {
        this.newUserSection = newUserSection;
    }

}
