package com.torbedor.iReader.voice.entity;

import android.text.TextUtils;

/**
 * What playing one chapter of an album needs: its address and the token that opens it, with the
 * fee answer it came with. Stored as JSON beside the chapter file.
 */
public class AlbumAssetBean {
    public int mAlbumId;
    public int mAudioId;
    public int mType;
    public String mUrl;
    public String mToken;
    public String mTokenType;
    public String mVipCode;
    public int mQuality;
    public int mStatus;
    public int mDrmStatus;

    /** Both ids, the address and the token are there. */
    public boolean isValid() {
        return mAlbumId > 0 && mAudioId > 0 && !TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mToken);
    }
}
