package com.torbedor.iReader.theme.listener;

import android.view.View;

public interface IAddThemeView {
    void addThemeView(View view, String attrName, int attrResId);

    void addThemeView(OnThemeChangedListener listener);
}
