package com.torbedor.iReader.nativeBookStore.model;

/** A book given for signing in: its cover and name. */
public class SignBookItemBean {
    public String mName;
    public String mCover;
}
