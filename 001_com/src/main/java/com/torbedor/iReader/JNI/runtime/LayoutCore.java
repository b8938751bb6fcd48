/*
 * Extends core with app-side rules. The constructor registers gesture areas, and the config
 * setters adjust flags and effect mode for fine-typeset books before passing them on. Auto-scroll
 * state and the effect mode are mirrored in fields, and a Book_Property is built lazily from the
 * open book's info.
 */
package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.JNIHandler;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class LayoutCore extends core {
    public static final int CHARSET_ENCODE_UTF8 = 0;
    public static final int CHARSET_ENCODE_GBK = 1;
    public static final int CHARSET_ENCODE_UNICODE = 2;
    public static final int CHARSET_ENCODE_BIG5 = 3;

    public static final int CHARSET_ENCODE_UNICODE_BIG = 4;

    public static final int CHARSET_ENCODE_EUC_KR = 5;

    public static final int CHARSET_ENCODE_EUC_JP = 6;

    public boolean mIsAutoScrolling;
    public int currentEffectMode;

    public Book_Property mBookProperty = null;
    public boolean mFineBook = false;

    /**
     * Passes four areas with ids 1, 4, 7, 10, left lists 2, 5, 8, 11 and right lists 3, 6, 9, 12;
     * the count 4 matches each array's length.
     */
    public LayoutCore() {
        super();
        int desc[] = null;
        int idx = 0;

        desc = new int[4];
        desc[idx++] = 1;
        desc[idx++] = 4;
        desc[idx++] = 7;
        desc[idx++] = 10;
        idx = 0;
        int descLeft[] = new int[4];
        descLeft[idx++] = 2;
        descLeft[idx++] = 5;
        descLeft[idx++] = 8;
        descLeft[idx++] = 11;
        idx = 0;
        int descRight[] = new int[4];
        descRight[idx++] = 3;
        descRight[idx++] = 6;
        descRight[idx++] = 9;
        descRight[idx++] = 12;
        setGestureArea(4, desc, descLeft, descRight);
    }

    public LayoutCore(JNIHandler handler) {
        this();
        setJNIHandler(handler);
    }

    /**
     * Fine books clear bit 0x2 and set 0x10 and 0x20, so 0x203 becomes 0x231. Otherwise, when book
     * info exists and mBookType is not 24, bit 0x200 is cleared, so 0x203 becomes 0x003. Without
     * book info the flags pass unchanged.
     */
    @Override
    public void setConfigEnableFlag(int index) {
        if (mFineBook) {
            index &= ~2;
            index |= 0x10;
            index |= 0x20;
        } else if (getBookInfo() != null) {// 其他格式漫画图片格式背景还是主题背景
            if (getBookInfo().mBookType != 24) {// 其他格式不支持漫画
                index &= ~0x200;
            }
        }

        super.setConfigEnableFlag(index);
    }

    /**
     * Mode 3 becomes 1 for fine books or when mIsVLayout is set, and currentEffectMode records the
     * value actually passed on.
     */
    @Override
    public void setConfigEffectMode(int mode) {
        if ((mFineBook || ConfigMgr.getInstance().getReadConfig().mIsVLayout)
                && mode == 3) {
            mode = 1;
        }
        currentEffectMode = mode;
        super.setConfigEffectMode(mode);
    }
    
    public int getcurrentEffectMode() {
    	return currentEffectMode;
    }

    @Override
    public void onTryStartAutoScroll() {
        mIsAutoScrolling = true;
        super.onTryStartAutoScroll();
    }

    @Override
    public void onStopAutoScroll() {
        mIsAutoScrolling = false;
        super.onStopAutoScroll();
    }

    @Override
    public boolean isDebugAble() {
        return false;
    }
    
    public static Book_Property getFileBookProperty(String path) {
        BookInfo bi = getFileBookInfo(path);
        if (bi == null) {
            return null;
        }
        return new Book_Property(bi);
    }

    /**
     * Type 5 goes to appendEpub and ignores status; any other type appends a chapter and reports
     * into status.
     */
    public boolean appendChap(String path, int type, ZLError status) {
        if (type == 5)
            return super.appendEpub(path);
        return super.appendChap(path, status);
    }
    
    /**
     * 0 left, 1 right, 2 centre, 3 justify; any other value, such as 7, gives LAYOUT_H_ALIGN_NO.
     */
    public static LAYOUT_H_ALIGN_ENUM parseAlignment(int alignment) {
        LAYOUT_H_ALIGN_ENUM align = LAYOUT_H_ALIGN_ENUM.LAYOUT_H_ALIGN_NO;
        switch (alignment) {
            case 0:
                align = LAYOUT_H_ALIGN_ENUM.LAYOUT_H_ALIGN_LEFT;
                break;
            case 1:
                align = LAYOUT_H_ALIGN_ENUM.LAYOUT_H_ALIGN_RIGHT;
                break;
            case 2:
                align = LAYOUT_H_ALIGN_ENUM.LAYOUT_H_ALIGN_CENTER;
                break;
            case 3:
                align = LAYOUT_H_ALIGN_ENUM.LAYOUT_H_ALIGN_JUSTIFY;
                break;
            default:
                align = LAYOUT_H_ALIGN_ENUM.LAYOUT_H_ALIGN_NO;
                break;
        }
        return align;
    }
    
    /**
     * Alignment is set and the config applied before refreshing and reloading, so the reloaded
     * page uses the new alignment.
     */
    public void setLayoutAlign(int alignment) {
        super.setLayoutHAlign(parseAlignment(alignment));
        applyConfigChange();
        onRefreshPage(true);
        reloadPage();
    }

    /**
     * Returns null while no book info exists; once built, the object is kept and not rebuilt for
     * later book info.
     */
    public Book_Property getBookProperty() {
        if (mBookProperty == null) {
            BookInfo bookInfo = getBookInfo();
            if (bookInfo != null) {
                mBookProperty = new Book_Property(bookInfo);
            }
        }
        return mBookProperty;
    }

    /*
     * 是否精排书籍
     */
    public void setFineBook(boolean fineBook) {
        // Only stores the flag, which takes effect on the next setConfigEnableFlag or
        // setConfigEffectMode call.
        mFineBook = fineBook;
    }

}
