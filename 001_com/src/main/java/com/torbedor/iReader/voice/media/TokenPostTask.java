package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.AlbumAssetBean;

import app.audio.AlbumDownloadManager;

/**
 * Runs on the controller's handler after a token arrives and applies it only if the request still
 * matches the chapter now playing.
 */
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
        // The request key is bookId_chapterId_play; a key for an older chapter is dropped so a
        // late reply cannot overwrite the current token.
        if (callback.requestKey.equals(ClubPlayerController.getBookId(callback.controller) + "_" + ClubPlayerController.getChapterId(callback.controller) + "_play"))// 当前正在播放的这集获取token
        {
            AlbumAssetBean bookInfo = new AlbumAssetBean();
            bookInfo.mAlbumId = ClubPlayerController.getBookId(callback.controller);
            bookInfo.mAudioId = ClubPlayerController.getChapterId(callback.controller);
            bookInfo.mToken = token;
            bookInfo.mTokenType = tokenType;
            bookInfo.mQuality = callback.quality;
            bookInfo.mVipCode = ClubPlayerController.getVipCode(callback.controller);
            // The asset is saved before the media source reloads, so the reload can use the new
            // token.
            AlbumDownloadManager.getInstance().getFileManager(ClubPlayerController.getPlayType(callback.controller)).saveAlbumAsset(bookInfo);
            ClubPlayerController.setTokenType(callback.controller, tokenType);
            callback.controller.mPlayTasker.mToken = token;
            ClubPlayerController.reloadMediaSourceFor(callback.controller);
        }
    }

}
