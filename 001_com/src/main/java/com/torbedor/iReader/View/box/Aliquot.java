package com.torbedor.iReader.View.box;

/**
 * One item of a row of equal-width choices (Line_Aliquots, menus, step buttons): its id, the
 * drawable shown with it, the value it stands for or steps by, and its text and tip.
 */
public class Aliquot implements java.io.Serializable {
    public int mAliquotId;
    /** Drawable shown beside the text (placed by mGravity) or, in select mode, behind it. */
    public int mSrcRightDrawableId;
    public int mGravity;
    public int mAliquotValue;
    public String mContent;
    public int mAliquotColor;
    public String mTipContent;
    public int mTipBackgroundId;
    public int mBackgroundId;

    public Aliquot(int aliquotId, int srcRightDrawableId, int aliquotValue) {
        mAliquotId = aliquotId;
        mSrcRightDrawableId = srcRightDrawableId;
        mAliquotValue = aliquotValue;
    }

    public Aliquot(String content, int srcRightDrawableId, int aliquotId) {
        mContent = content;
        mSrcRightDrawableId = srcRightDrawableId;
        mAliquotId = aliquotId;
    }

    public Aliquot(int aliquotId, String content, int aliquotValue) {
        mAliquotId = aliquotId;
        mContent = content;
        mAliquotValue = aliquotValue;
    }
}
