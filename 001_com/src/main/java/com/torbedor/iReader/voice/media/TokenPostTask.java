/*
 * Applies a successful token on the controller's handler once the reply is parsed.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.AlbumAssetBean;

import app.audio.AlbumDownloadManager;

public class TokenPostTask implements Runnable {

    private final TokenCallback callback;

    private final String token;

    private final String tokenType;

    public TokenPostTask(TokenCallback callback, String token, String tokenType) {
        this.callback = callback;
        this.token = token;
        this.tokenType = tokenType;
    }

    @Override
    public void run() {
        // The request key must equal the controller's current "bookId_chapterId_play" key. A token
        // for a chapter the user has left, or one requested under another key, is dropped without
        // any effect.
        if (callback.requestKey.equals(callback.controller.mBookId + "_" + callback.controller.mChapterId + "_play"))// 当前正在播放的这集获取token
        {
            AlbumAssetBean bookInfo = new AlbumAssetBean();
            bookInfo.mAlbumId = callback.controller.mBookId;
            bookInfo.mAudioId = callback.controller.mChapterId;
            bookInfo.mToken = token;
            bookInfo.mTokenType = tokenType;
            bookInfo.mQuality = callback.quality;
            bookInfo.mVipCode = callback.controller.mVipCode;
            // Saved under the controller's play type, as PlayCallback also does when it plays a
            // local file.
            AlbumDownloadManager.getInstance().getFileManager(callback.controller.mPlayType).saveAlbumAsset(bookInfo);
            callback.controller.mTokenType = tokenType;
            callback.controller.mPlayTasker.mToken = token;
            // The reload comes last, after the new token is on mPlayTasker and mTokenType is
            // updated.
            callback.controller.reloadMediaSource();
        }
    }

}
