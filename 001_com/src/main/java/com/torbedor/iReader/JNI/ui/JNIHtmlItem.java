package com.torbedor.iReader.JNI.ui;

/** HTML the reader hands to the engine for a page (fee, ad or preface): a base path and the bytes. */
public class JNIHtmlItem {
    public String htmlPath;
    public byte[] htmlData;
}
