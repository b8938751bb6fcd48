/*
 * A PlayTaskListener whose every callback does nothing and whose weight is fixed: unlike
 * BaseTaskListener it keeps no weight field, so setWeight discards its argument.
 */
package app.bookshelf.folder;

import com.torbedor.iReader.voice.entity.ChapterBean;

public class DefaultPlayTaskListener implements PlayTaskListener {
    @Override
    public void cancel(int reqType, int albumId) {

    }

    @Override
    public void loadFeeTasker(ChapterBean chapterBean) {

    }

    @Override
    public void loadFeeTaskerFinish(ChapterBean chapterBean) {

    }

    @Override
    public void loadPlayTasker(int albumId, int chapterID) {

    }

    @Override
    public void loadPlayTaskerFinish(ChapterBean chapterBean, String bookName) {

    }

    @Override
    public void onCompletion(ChapterBean mLastTasker) {

    }

    @Override
    public void onMediaParepared(ChapterBean chapterBean, int duration) {

    }

    @Override
    public void onMediaError(int what, int extra, Exception e) {

    }

    @Override
    public void onPlayPositionChanged(ChapterBean chapterBean, int position) {

    }

    @Override
    public void onPlayerStateChanged(ChapterBean chapterBean, String bookName, int state) {

    }

    @Override
    public void onBufferingProgressChanged(ChapterBean chapterBean, int progress) {

    }

    @Override
    public int getWeight() {

        // Integer.MAX_VALUE makes WeightComparator rank this listener after ones with weights such
        // as 0 or 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public void setWeight(int weight) {

    }
}
