package com.torbedor.iReader.ui.view.widget.titlebar;

/** A title bar menu view that tints itself with the bar's colour. */
public interface ITitlebarMenu {
    void setColorFilter(int color);
}
