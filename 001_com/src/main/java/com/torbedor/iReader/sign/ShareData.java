package com.torbedor.iReader.sign;

import java.io.Serializable;

/** The content of a calendar day's share. */
public class ShareData implements Serializable {
    public String picUrl;
    public String pos;
    public String shareType;
    public String summary;
    public String title;
    public String type;
    public String url;
}
