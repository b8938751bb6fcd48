/*
 * Turns the outcome of the fee and download flow started for one chapter into playback on
 * ClubPlayerController. Each callback first matches the captured chapter against the controller's
 * current ids or against the task's book and first chapter ids, so replies for a chapter the user
 * has left are ignored. On success it copies token, URL and quality into the chapter and
 * controller, then plays a local file or a stream. Failure and cancel are handed to the
 * controller's error and cancel handlers.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.entity.ClubFeeBean;

import app.audio.AlbumDownloadManager;

import app.fee.BaseFeeListener;
import app.fee.DownloadTaskState;

import app.util2.StringUtil;

class PlayCallback extends BaseFeeListener {
    final ClubPlayerController controller;
    final ChapterBean chapter;
    final int type;
    final float speed;

    public PlayCallback(ClubPlayerController controller, ChapterBean chapter, int type, float speed) {
        this.controller = controller;
        this.chapter = chapter;
        this.type = type;
        this.speed = speed;
    }

    @Override
    public boolean checkFee(ClubFeeBean bean) {
        // If the controller has moved to another book or chapter, nothing is recorded and true is
        // returned.
        if (controller.mBookId == chapter.mBookId && controller.mChapterId == chapter.mChapterId) {

            // Records the played chapter for every status except 3.
            if (bean.mStatus != 3) {
                controller.recordPlayedChapter(chapter.mBookId, chapter.mChapterId, bean.mStatus);
            }
            // Only type 7 together with status 3 reaches the preview path; any other pairing falls
            // through to false.
            if (type == 7 && bean.mStatus == 3) {
                chapter.isPreview = "Y".equals(bean.isPreview);
                if (chapter.isPreview && !StringUtil.isEmpty(bean.preAudioUrl)) {
                    chapter.preAudioUrl = bean.preAudioUrl;
                    chapter.preAudioDuration = bean.preAudioDuration;
                    chapter.mDuration = bean.audioDuration;
                    // Scales played progress onto the preview length. With percent 0.1, mDuration
                    // 600 and preAudioDuration 120, start is 0.5, so the preview starts halfway.
                    // With percent 0.2, start is 1.0, which passes the 0.99999 test, so the guide
                    // voice plays and playback is cancelled instead.
                    float start = chapter.percent * chapter.mDuration / chapter.preAudioDuration;
                    if (start >= 0.99999f) {
                        controller.playGuideVoice(1, true);
                        if (chapter != null) {
                            controller.cancelPlayback(chapter.mBookId, chapter.mChapterId);
                        }
                        return false;
                    }
                    controller.mMediaPlayer.playPreview(chapter.preAudioUrl, start);
                    return true;
                } else if (chapter.playFree) {
                    // With no preview URL but playFree set, the cancel is posted to the
                    // controller's handler instead of run here.
                    controller.mHandler.post(new PreviewPlayTask(this));
                    return true;
                }
            }
        } else {//请求中途切换其他书籍或章节，不走回调
            return true;
        }
        return false;
    }

    @Override
    public void onActionCancel(DownloadTaskState task) {
        // Cancels only when the task's book and first chapter are this chapter and the play status
        // is not 3.
        if (chapter.mBookId == task.bookId && chapter.mChapterId == task.firstChapterId()
                && controller.mMediaPlayer.getPlayStatus() != 3) {
            controller.cancelPlayback(task.bookId, task.firstChapterId());
        }
    }

    @Override
    public void onActionFailed(DownloadTaskState task) {
        // Returns if either id differs, so only a task matching both the book and the chapter is
        // reported as an error.
        if (task.bookId != chapter.mBookId || task.firstChapterId() != chapter.mChapterId) {
            return;
        }
        controller.handlePlayError(chapter.mBookId, chapter.mChapterId, task.error);
    }

    @Override
    public void onActionSuccess(DownloadTaskState task) {
        if (task != null) {
            // Token type and VIP code are copied from any non-null task before the id check, so a
            // task for another chapter still overwrites them.
            controller.mTokenType = task.tokenType;
            controller.mVipCode = task.vipCode;
        }
        if (chapter.mBookId == task.bookId && chapter.mChapterId == task.firstChapterId()) {
            chapter.mToken = task.token;
            chapter.mMediaUrl = task.mediaUrl;
            chapter.isBuy = 1;//设置chapter订阅信息
            chapter.mQuality = task.quality;//记录当前成功播放的音质
            controller.mQuality = chapter.mQuality;
            // A pause made while the request was pending turns this success into a cancel, so
            // playback does not start afterwards.
            if (controller.mPaused) {
                controller.cancelPlayback(task.bookId, task.firstChapterId());
                return;
            }
            controller.onLoadFeeTaskerFinish(chapter);
            // In play mode 1 with fee status 3, the media URL is played only if the play status is
            // already 3; otherwise the player is stopped.
            if (controller.mMediaPlayer.getPlayMode() == 1 && task.feeStatus == 3) {
                if (controller.mMediaPlayer.getPlayStatus() == 3) {
                    controller.mMediaPlayer.playSource(chapter.mMediaUrl, chapter.mToken, speed);
                } else
                    controller.mMediaPlayer.stop();
            } else {
                // A local file is preferred: its token is saved as an asset record under the
                // controller's play type and the file is played. Without the file, the URL streams
                // from offset 0 with the task's source info attached.
                if (FILE.isExist(chapter.mFilePath)) {
                    AlbumAssetBean bookInfo = new AlbumAssetBean();
                    bookInfo.mAlbumId = controller.mBookId;
                    bookInfo.mAudioId = controller.mChapterId;
                    bookInfo.mToken = chapter.mToken;
                    bookInfo.mTokenType = controller.mTokenType;
                    AlbumDownloadManager.getInstance().getFileManager(controller.mPlayType).saveAlbumAsset(bookInfo);
                    controller.mMediaPlayer.playSource(chapter.mFilePath, chapter.mToken, speed);
                } else {
                    controller.mMediaPlayer.playOnline(chapter.mMediaUrl, chapter.mToken, speed, 0, false);
                    controller.mMediaPlayer.setSourceInfo(task.sourceInfo);
                }
            }
        }
    }
}
