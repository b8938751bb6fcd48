package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/**
 * The reader's answers to the engine while it lays out pages: ad slots and HTML for fee, ad and
 * patch pages, the idea count for the info bar, and page events.
 */
public interface JNIEventCallback {
    enum EventType {
        EventTypeShow(0), EventTypeHide(1), EventTypePageChange(2);

        public final int value;

        EventType(int value) {
            this.value = value;
        }
    }

    JNIAdItem onLoadPageAdItem(int chapterIndex, int pageIndex, int pageCount, int paraIndex, RectF pageRect,
            RectF textRect, int adType, boolean isLastPage);

    JNIAdItem[] onLoadPagePatchAdItem(int chapterIndex, int pageCount, int pageIndex, int paraIndex, boolean newChapter,
            boolean isLocalBook);

    JNIHtmlItem onLoadFeeHtml(int chapterIndex);

    JNIHtmlItem onLoadPageAdHtml(int cacheSize, int currentPage, RectF adNode, RectF screenRect, int chapterIndex,
            boolean isChapterLastPage);

    JNIHtmlItem onLoadPagePatchHtml(int chapterIndex, int currentPage, boolean isFirstPage, boolean isLastPage);

    String onLoadInformationIdeaCountEvent(int lastChapterIndex, float lastChapterOffset, int currentChapterIndex,
            float currentChapterOffset);

    void onPageEventChange(int eventCode, int arg0, int arg1, int arg2, int arg3);
}
