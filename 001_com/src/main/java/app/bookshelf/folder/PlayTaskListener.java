/*
 * Callback contract for playback task events: loading a chapter's play or fee task, cancellation,
 * media preparation, position, buffering, state changes, errors and completion. Each
 * implementation also carries a weight that WeightComparator uses to order listeners, lowest
 * first.
 */
package app.bookshelf.folder;

import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * 播放任务执行监听器
 */
public interface PlayTaskListener {

    /**
     * 加载播放任务
     */
    void loadPlayTasker(int albumId, int chapterID);

    /**
     * 加载付费任务完毕
     */
    public void loadFeeTaskerFinish(ChapterBean chapterBean);

    /**
     * 加载播放任务完毕
     */

    void loadPlayTaskerFinish(ChapterBean chapterBean, String bookName);

    /**
     * 取消任务
     */
    void cancel(int reqType, int chapterID);


    /**
     * 播放完成
     */
    void onCompletion(ChapterBean chapterBean);

    /**
     * 加载付费任务
     */
    void loadFeeTasker(ChapterBean chapterBean);

    /**
     * 准备完成
     */
    void onMediaParepared(ChapterBean chapterBean, int duration);

    /**
     * 播放时间发生改变
     */
    void onPlayPositionChanged(ChapterBean chapterBean, int position);

    /**
     * Receives the two error codes and the exception; implementations read its type, for example
     * to choose whether to show a message.
     */
    void onMediaError(int waht, int extra, Exception e);

    /**
     * 缓冲进度改变
     */
    void onBufferingProgressChanged(ChapterBean chapterBean, int progress);

    /**
     * 播放器状态改变
     */
    void onPlayerStateChanged(ChapterBean chapterBean, String bookName, int state);


    /**
     * Ordering key for WeightComparator; implementations here return 0, a settable default of 1,
     * or Integer.MAX_VALUE.
     */
    int getWeight();

    void setWeight(int weight);
}
