package com.torbedor.iReader.sign;

import java.io.Serializable;

/** The book a calendar day recommends. */
public class Book implements Serializable {
    public String name;
    public String author;
    public String image;
    public String id;
    public String url;
    public int type;
}
