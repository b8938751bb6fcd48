/*
 * Abstract adapter for PlayTaskListener in which every event callback is empty, so a subclass such
 * as NotificationTaskListener overrides only the events it needs. Its only state is weight, which
 * getWeight returns and setWeight replaces, and WeightComparator orders listeners by it in
 * ascending order.
 */
package app.bookshelf.folder;

import com.torbedor.iReader.voice.entity.ChapterBean;

public abstract class BaseTaskListener implements PlayTaskListener {

    /**
     * Defaults to 1, which places such a listener after weight 0 and before Integer.MAX_VALUE
     * under WeightComparator.
     */
    public int weight = 1;

    @Override
    public void loadPlayTasker(int bookId, int chapterId) {

    }

    @Override
    public void onCompletion(ChapterBean chapterBean) {

    }

    @Override
    public void loadFeeTasker(ChapterBean chapterBean) {

    }

    @Override
    public void onMediaParepared(ChapterBean chapterBean, int duration) {

    }

    @Override
    public void onPlayPositionChanged(ChapterBean chapterBean, int position) {

    }

    @Override
    public void onMediaError(int code, int extra, Exception error) {

    }

    @Override
    public void onBufferingProgressChanged(ChapterBean chapterBean, int progress) {

    }

    @Override
    public void onPlayerStateChanged(ChapterBean chapterBean, String bookName, int state) {

    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public void loadFeeTaskerFinish(ChapterBean chapterBean) {

    }

    @Override
    public void loadPlayTaskerFinish(ChapterBean chapterBean, String bookName) {

    }

    @Override
    public void cancel(int reqType, int albumId) {

    }
}
