package com.torbedor.iReader.module.idriver.business;

import android.content.res.Configuration;

/** A widget the business module hangs on the reading page (reading pendant, progress badge). */
public interface IReadWidget {
    void initDataManager(String bookId, int pageOffset);

    void setBookName(String name);

    void setFileName(String path);

    void onPaging();

    void refresh(int chapterId);

    void onConfigurationChanged(Configuration newConfig);

    void onCustomMultiWindowChanged(boolean isInMultiWindowMode);

    void hideReadingPendantView();

    void showReadingPendantView();

    void closeMenu();

    void finish();
}
