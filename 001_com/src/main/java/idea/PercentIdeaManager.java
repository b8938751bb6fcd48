/*
 * Keeps per-chapter, per-percent tallies of percent ideas, counting total and private ideas,
 * loaded from a DAO when the manager is built. add creates the map levels as needed. remove and
 * update change only counters that already exist and leave them in place even at zero.
 * countInRange sums the tallies over a percent interval in one chapter.
 */
package idea;

import android.annotation.SuppressLint;

import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.HashMap;
import java.util.Iterator;

import app.idea2.PercentIdeaDao;

public class PercentIdeaManager {
    public static final int MODE_ADD = 0, MODE_REMOVE_PRIVATE = 1, MODE_ADD_PRIVATE = 2;
    /**
     * Null until loaded or after clear; add creates it again.
     */
    public HashMap<Integer, HashMap<Double, Counter>> countsByChapter;
    public BookItem bookItem;

    public PercentIdeaManager(BookItem bookItem) {

        this.bookItem = bookItem;
        load();
    }

    @SuppressLint("UseSparseArrays")
    public void add(PercentIdeaBean ideaBean) {
        if (countsByChapter == null) {
            countsByChapter = new HashMap<>();
        }
        HashMap<Double, Counter> percentMap = countsByChapter.get(ideaBean.chapterId);
        if (percentMap == null) {
            percentMap = new HashMap<>();
            countsByChapter.put(ideaBean.chapterId, percentMap);
        }
        Counter counter = percentMap.get(ideaBean.percent);
        if (counter == null) {
            counter = new Counter();
            percentMap.put(ideaBean.percent, counter);
        }
        counter.total++;
        if (ideaBean.isPrivate()) {
            counter.privateTotal++;
        }
    }

    /**
     * Counters are never deleted here and go negative if removes outnumber adds.
     */
    public void remove(PercentIdeaBean bean) {
        if (countsByChapter == null) {
            return;
        }
        HashMap<Double, Counter> percentMap = countsByChapter.get(bean.chapterId);
        if (percentMap == null) {
            return;
        }
        Counter counter = percentMap.get(bean.percent);
        if (counter == null) {
            return;
        }
        counter.total--;
        if (bean.isPrivate()) {
            counter.privateTotal--;
        }
    }

    /**
     * Sums counts whose percent lies between start and end, both inclusive. Both bounds are
     * compared as doubles.
     */
    public int countInRange(int chapId, Double end, Double start, boolean onlyPrivate) {
        // Note that end comes before start in the parameter list. Example: keys 0.2, 0.5 and 0.8
        // with start 0.3 and end 0.8 sum the counters at 0.5 and 0.8.
        if (countsByChapter == null) {
            return 0;
        }
        HashMap<Double, Counter> percentMap = countsByChapter.get(chapId);
        if (percentMap == null) {
            return 0;
        }
        int sum = 0;
        Iterator<Double> it = percentMap.keySet().iterator();
        Double percent;
        while (it.hasNext()) {
            percent = it.next();
            if (percent != null && percent >= start.doubleValue() && percent <= end.doubleValue()) {
                Counter counter = percentMap.get(percent);
                if (counter != null) {
                    sum += onlyPrivate ? counter.privateTotal : counter.total;
                }
            }
        }
        return sum;
    }

    /**
     * Unlike add, it does nothing when the chapter, percent or counter is missing. The two private
     * modes change only privateTotal, and any other mode value does nothing.
     */
    public void update(PercentIdeaBean bean, int mode) {
        if (countsByChapter == null) {
            return;
        }
        HashMap<Double, Counter> pMap = countsByChapter.get(bean.chapterId);
        if (pMap == null) {
            return;
        }
        Counter counter = pMap.get(bean.percent);
        if (counter == null) {
            return;
        }
        switch (mode) {
            case MODE_ADD:
                counter.total++;
                if (bean.isPrivate()) {
                    counter.privateTotal++;
                }
                break;
            case MODE_REMOVE_PRIVATE:
                counter.privateTotal--;
                break;
            case MODE_ADD_PRIVATE:
                counter.privateTotal++;
                break;
        }
    }

    public void clear() {
        countsByChapter = null;
    }

    public void load() {
        countsByChapter = PercentIdeaDao.getInstance().getChapterPercentStats(bookItem.mID);
    }


    /**
     * Tally for one chapter and percent: total counts every idea, and privateTotal counts the
     * private ones among them.
     */
    public static class Counter {
        public int privateTotal, total;
    }

}
