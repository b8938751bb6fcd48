/*
 * Mirrors playback events into the media notification by forwarding them to the
 * VoiceNotificationManager singleton, with each entry point posting its work through
 * runOnMainThread. Completion, errors and cancel set the status to 0, fee loading sets 5, and a
 * finished play load shows a fresh notification. State changes either update the current
 * notification or replace it when another album starts.
 */
package app.bookshelf.folder;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.voice.entity.ChapterBean;

import app.bookshelf.BookshelfSyncManager;

import app.util2.StringUtil;

public class NotificationTaskListener extends BaseTaskListener {
    @Override
    public void onCompletion(ChapterBean chapterBean) {
        updateNotification(0);
    }

    @Override
    public void loadFeeTasker(final ChapterBean chapterBean) {
        updateNotification(5);
    }

    @Override
    public void loadPlayTaskerFinish(final ChapterBean chapterBean,
                                     final String bookName) {
        showNotification(chapterBean, bookName, 0);
    }

    @Override
    public void onMediaError(int errorState, int playState, Exception reason) {
        updateNotification(0);
    }

    @Override
    public void onPlayerStateChanged(final ChapterBean chapterBean,
                                     final String bookName, final int playState) {
        handleStateChange(chapterBean, bookName, playState);
    }

    /**
     * A null chapter is ignored. isCurrent compares the chapter's book id and type with those
     * stored by the last showNotification, so events for that album only refresh the status.
     */
    public final void handleStateChange(final ChapterBean chapterBean,
                                        final String title, final int state) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                VoiceNotificationManager vnManager = VoiceNotificationManager
                        .getInstance();
                if (vnManager == null || chapterBean == null) {
                    return;
                }
                boolean isCurrentPlay = vnManager.isCurrent(chapterBean.mBookId, chapterBean.mType);
                // For a different album only states 1 and 3 open a new notification; any other
                // state from a non-current album leaves the notification untouched.
                if (isCurrentPlay) {
                    vnManager.updateNotificationStatus(state);
                } else if (state == 1 || state == 3) {
                    // 其他专辑的章节开始加载或播放时显示新的通知
                    int albumId = chapterBean.mBookId;
                    int reqType = chapterBean.mType;
                    String coverUrl = BookshelfSyncManager.getCoverUrl(albumId,reqType);
                    // The caller's title wins, and the chapter's own book name is used only when
                    // that title is empty.
                    String bookName = StringUtil.isEmpty(title) ? chapterBean.mBookName
                            : title;
                    String message = chapterBean.mChapterName;
                    vnManager.showNotification(albumId, coverUrl, bookName, message, state, reqType);
                }
            }
        });
    }

    /**
     * 显示通知栏
     */
    public final void showNotification(final ChapterBean chapterBean,
                                       final String bookName, final int state) {
        // Here the priority is reversed from handleStateChange: the chapter's book name wins and
        // the passed name is only the fallback. The chapter must be non-null, because its fields
        // are read without a check.
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int albumId = chapterBean.mBookId;
                int reqType = chapterBean.mType;
                String coverUrl = BookshelfSyncManager.getCoverUrl(reqType,albumId);
                String title = StringUtil.isEmpty(chapterBean.mBookName) ? bookName
                        : chapterBean.mBookName;
                String message = chapterBean.mChapterName;
                VoiceNotificationManager.getInstance().showNotification(albumId, coverUrl, title, message, state, reqType);
            }
        });
    }

    /**
     * 更新通知
     */
    public final void updateNotification(final int state) {
        // This is a status-only update; the manager drops it once stopAndClear has set isStopped.
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                VoiceNotificationManager vnManager = VoiceNotificationManager
                        .getInstance();
                vnManager.updateNotificationStatus(state);
            }
        });
    }

    @Override
    public void cancel(int reqType, int albumId) {
        updateNotification(0);
    }

}
