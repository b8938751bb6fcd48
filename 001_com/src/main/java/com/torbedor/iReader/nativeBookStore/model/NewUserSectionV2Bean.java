/*
 * Item for the newer new-user page, holding an id, a name, a list of NewUserSection entries and an
 * optional StoreItemBarBean header. All fields except the bar have accessors; mBarBean is read and
 * written directly.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

/**
 * 新版新用户页
 */
public class NewUserSectionV2Bean extends BaseStoreItemBean {

    public static final String DATA = "NewUserBeanV2";

    public String id;
    public String name;
    public List<NewUserSection> newUserSectionV2;

    public StoreItemBarBean mBarBean;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<NewUserSection> getNewUserSectionV2() {
        return newUserSectionV2;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewUserSectionV2(List<NewUserSection> newUserSectionV2) {
        this.newUserSectionV2 = newUserSectionV2;
    }
}
