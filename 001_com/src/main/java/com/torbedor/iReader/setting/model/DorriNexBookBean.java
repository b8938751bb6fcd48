package com.torbedor.iReader.setting.model;

/**
 * One book read under read-first-pay-later: its id and name.
 */
public class DorriNexBookBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
