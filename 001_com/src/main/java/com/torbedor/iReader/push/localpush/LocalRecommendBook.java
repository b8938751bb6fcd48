package com.torbedor.iReader.push.localpush;

/**
 * A book the server recommends ("lists" of the recommend answer), parsed with fastjson.
 */
public class LocalRecommendBook {
    private int id;
    private String name;
    private String pic;
    private String desc;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
}
