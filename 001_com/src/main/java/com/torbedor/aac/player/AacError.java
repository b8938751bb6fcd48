package com.torbedor.aac.player;

import com.torbedor.iReader.JNI.engine.ZLError;

/** An error of the AAC player: its kind, and the place (url, byte offset, play percent) it happened at. */
public class AacError {
    public EnumError mErrorType;
    /** The DRM open error code, 0 for other errors. */
    public int mErrorCode;
    public String mErrorMsg;
    public String mUrl;
    public int mOffset;
    public float mPercent;

    public AacError(EnumError type) {
        mErrorType = type;
    }

    public AacError(ZLError error) {
        this(EnumError.DRM_OPEN_FAIL);
        mErrorCode = error.code;
        mErrorMsg = error.msg;
    }

    @Override
    public String toString() {
        return "AacError{" + mErrorType + (mErrorCode != 0 ? " " + mErrorCode : "") + ", offset=" + mOffset + "}";
    }
}
