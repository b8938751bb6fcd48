package com.torbedor.iReader.JNI.ui;

/**
 * A page the reader adds after a chapter (end text, gift, reward or ad): an id, a path and the
 * HTML that the engine lays out; forbidSelfPage keeps it on the chapter's last page.
 */
public class JNIChapterPatchItem {
    public String id;
    public String path;
    public byte[] htmlData;
    public boolean forbidSelfPage;

    public JNIChapterPatchItem(String id, String path, byte[] htmlData) {
        this.id = id;
        this.path = path;
        this.htmlData = htmlData;
    }

    @Override
    public String toString() {
        return "JNIChapterPatchItem{id=" + id + ", path=" + path + ", size="
                + (htmlData == null ? 0 : htmlData.length) + ", forbidSelfPage=" + forbidSelfPage + "}";
    }
}
