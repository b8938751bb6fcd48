package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/** An ad slot on a page: its type, the area it takes, its id, and whether it needs a page of its own. */
public class JNIAdItem {
    public enum JNIAdItemType {
        AD_ITEM_PAGE_BETWEEN_PAGE(1), AD_ITEM_PAGE_CHAPTER_END(2), AD_ITEM_PAGE_PAGE_END(3);

        public final int value;

        JNIAdItemType(int value) {
            this.value = value;
        }
    }

    public int adType;
    public RectF adRect;
    public int adId;
    public boolean adForbidSelfPage;
}
