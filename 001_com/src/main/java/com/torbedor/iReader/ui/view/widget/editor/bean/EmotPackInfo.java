package com.torbedor.iReader.ui.view.widget.editor.bean;

import java.util.List;

/** An emoticon pack as the server lists it: its stickers, icon, download url and ownership. */
public class EmotPackInfo {
    public int id;
    public String name;
    public String icon;
    public String pack_url;
    public long updated_time;
    public int own;
    public int is_free;
    public String support_entrace;
    public List<EmotInfo> sticker_info;

    @Override
    public boolean equals(Object o) {
        return o instanceof EmotPackInfo && ((EmotPackInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
