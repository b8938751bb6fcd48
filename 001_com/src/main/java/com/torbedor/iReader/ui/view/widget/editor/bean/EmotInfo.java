package com.torbedor.iReader.ui.view.widget.editor.bean;

/** One sticker of an emoticon pack. */
public class EmotInfo {
    public int id;
    public int pack_id;
    public String name;
    public String sticker_url;
}
