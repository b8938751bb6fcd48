package com.torbedor.iReader.theme.listener;

public interface OnThemeChangedListener {
    void onThemeChanged(boolean refreshUI);
}
