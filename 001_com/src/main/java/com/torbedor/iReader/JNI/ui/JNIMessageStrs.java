package com.torbedor.iReader.JNI.ui;

/** Two strings carried in Message.obj by engine messages. */
public class JNIMessageStrs {
    public String str1;
    public String str2;
}
