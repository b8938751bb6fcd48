/*
 * Keeps per-chapter idea counts for one book in step with IdeaNumDao on one background thread.
 * addTask and scheduleClear queue tasks, and CacheWorker takes them in order. For each load task
 * it saves the counts that left the chapter's map, loads counts missing from the window around the
 * current chapter, and posts the result to the main thread, where it is merged into the chapter
 * and handed to the listener. The window spans backRange chapters back and forwardRange ahead;
 * both are static, so every instance shares them.
 */
package app.idea;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import idea.HighlightInfo;
import app.idea2.IdeaDao;
import app.idea2.IdeaNumDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class IdeaCache {
    public BookItem book;
    public Handler handler;
    public LinkedBlockingQueue<CacheTask> taskQueue;
    public CacheWorker worker;
    public static int unsetValue = -1;
    public static int backRange = 1;
    public static int forwardRange = 1;
    public boolean enabled = true;

    /**
     * The handler is bound to the main looper so results are merged there; if start throws, the
     * error is swallowed and queued tasks are never taken.
     */
    public IdeaCache(BookItem book) {
        this.book = book;
        handler = new Handler(Looper.getMainLooper());
        taskQueue = new LinkedBlockingQueue<CacheTask>();
        worker = new CacheWorker();
        worker.setName("IdeaCacheThread");
        try {
            worker.start();
        } catch (Exception e) {
        }
    }

    /**
     * Queues work only when enabled, the idea switch is on and the chapter has a count map.
     * takeOutsideRange runs on the caller's thread, so those counts leave the chapter at once and
     * ride in the task until the worker saves them; isFromSdcard is the flag passed to both save
     * and load.
     */
    public void addTask(idea.IdeaCache chapter, int chapterIndex, boolean isFromSdcard, IdeaManager.IdeaIdsCallback listener, boolean notifyOnLoad) {
        boolean isIdeaOn = SPHelper.getInstance().isIdeaSwitchOn();
        if (enabled && isIdeaOn && chapter != null && chapter.getParagraphCounts() != null) {
            CacheTask task = new CacheTask();
            task.chapterIndex = chapterIndex;
            task.forceLoad = isFromSdcard;
            task.listener = listener;
            task.timestamp = System.currentTimeMillis();
            task.chapter = chapter;
            task.ideas = takeOutsideRange(chapter, chapterIndex);
            task.notifyOnLoad = notifyOnLoad;
            taskQueue.add(task);
        }
    }

    public void scheduleClear(int chapterIndex) {
        if (enabled) {
            CacheTask task = new CacheTask();
            task.chapterIndex = chapterIndex;
            task.timestamp = System.currentTimeMillis();
            task.clearOnly = true;
            taskQueue.add(task);
        }
    }

    /**
     * Queries only window chapters that have no counts yet: with both ranges 1, index 5 and counts
     * held for 5 alone, chapters 4 and 6 are asked of IdeaNumDao.
     */
    public final ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> loadIdeas(idea.IdeaCache chapter, int chapterIndex, boolean isSdCard) {
        List<Integer> chaptersToLoad = new ArrayList<>();
        for (int i = chapterIndex - backRange; i <= chapterIndex + forwardRange; i++) {
            if (!chapter.hasCount(i)) {
                chaptersToLoad.add(i);
            }
        }

        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> outsideRange = IdeaNumDao.getInstance().queryChapterMap(book.mBookID, isSdCard, chaptersToLoad.toArray(new Integer[chaptersToLoad.size()]));
        return outsideRange;
    }

    // Moves the counts of chapters outside the cached range out of the chapter's map
    public final ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> takeOutsideRange(idea.IdeaCache chapter, int chapterIndex) {
        if (chapter == null || chapter.getParagraphCounts() == null) {
            return null;
        }

        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> result = new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>>();
        Iterator<Integer> iter = chapter.getParagraphCounts().keySet().iterator();
        while (iter.hasNext()) {
            int ch = iter.next();
            int delta = ch - chapterIndex;
            // With both ranges 1, only delta 0 stays: for index 5 and keys 4, 5, 6 and 9, chapters
            // 4, 6 and 9 move to the result and 5 remains.
            if (delta >= forwardRange || delta <= -backRange) {
                result.put(ch, chapter.getParagraphCounts().get(ch));
                iter.remove();
            }
        }
        return result;
    }

    /**
     * Writes one HighlightInfo per paragraph key: book id in chapter, chapter index in paragraph,
     * key in percent, sdcard flag in visible, count in noteType (0 if null). For example {7: {0.5:
     * 3}} gives one row with paragraph 7, percent 0.5 and noteType 3.
     */
    public final void saveIdeas(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> counts, boolean isSdCard) {
        if (counts == null || counts.size() == 0) {
            return;
        }

        List<Integer> chapters = new ArrayList<Integer>();
        Iterator<Integer> iter = counts.keySet().iterator();

        ArrayList<HighlightInfo> toSave = new ArrayList<HighlightInfo>();
        while (iter.hasNext()) {
            int chapter = iter.next();
            ConcurrentHashMap<Double, Integer> paraMap = counts.get(chapter);
            chapters.add(chapter);

            // A chapter with a null map stays in the delete list, so its stored rows are removed
            // and none are written back.
            if (paraMap == null) {
                continue;
            }

            Iterator<Double> paraIter = paraMap.keySet().iterator();
            while (paraIter.hasNext()) {
                double para = paraIter.next();
                Integer num = paraMap.get(para);
                HighlightInfo info = new HighlightInfo();
                info.chapter = book.mBookID;
                info.paragraph = chapter;
                info.percent = para;
                info.visible = isSdCard;
                info.noteType = num != null ? num : 0;
                toSave.add(info);
            }
        }

        IdeaNumDao.getInstance().deleteByChapters(book.mBookID, isSdCard, chapters.toArray(new Integer[chapters.size()]));
        IdeaNumDao.getInstance().insert(toSave);
    }

    /**
     * Interrupting the worker while it waits in take ends run through the InterruptedException
     * handler; tasks left in the queue are not processed.
     */
    public void stop() {
        if (worker != null) {
            worker.interrupt();
        }
    }

    public class CacheTask {
        public idea.IdeaCache chapter;
        public int chapterIndex;
        public boolean forceLoad;
        public long timestamp;
        public IdeaManager.IdeaIdsCallback listener;
        public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> ideas;
        public boolean clearOnly;
        public boolean notifyOnLoad = true;
    }

    public class CacheWorker extends Thread {
        @Override
        public void run() {
            while (true) {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    final CacheTask task =  taskQueue.take();

                    final int chapterIndex = task.chapterIndex;
                    boolean forceLoad = task.forceLoad;
                    final IdeaManager.IdeaIdsCallback listener = task.listener;
                    final idea.IdeaCache chapter = task.chapter;

                    if (task.clearOnly) {
                        ArrayList<Integer> chapters = new ArrayList<Integer>();
                        for (int i = chapterIndex - backRange; i <= chapterIndex + forwardRange; i++) {
                            // Keeps window chapters from 1 up; for index 1 that is 1 and 2, and
                            // rows of every other chapter of this book are deleted through both
                            // DAOs.
                            if (i > 0) {
                                chapters.add(i);
                            }
                        }
                        IdeaDao.getInstance().deleteChaptersExcept(book.mBookID, chapters);
                        IdeaNumDao.getInstance().deleteChaptersExcept(book.mBookID, chapters);
                        // a clear-only task ends the worker
                        break;
                    }

                    // Saving first matters: a neighbour removed by takeOutsideRange, such as 4 or
                    // 6 around 5, lacks counts and is queried by loadIdeas right after its counts
                    // are written.
                    saveIdeas(task.ideas, forceLoad);
                    final ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> ideas = loadIdeas(chapter, chapterIndex, forceLoad);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ideas != null && ideas.size() > 0) {
                                Iterator<Integer> iter = ideas.keySet().iterator();
                                Integer ch = iter.hasNext() ? iter.next() : null;
                                // Only the first loaded key is checked: if the chapter already has
                                // it, nothing is merged; otherwise, or when the chapter has no
                                // map, putCounts merges the whole loaded map.
                                if (chapter.getParagraphCounts() == null || !chapter.getParagraphCounts().containsKey(ch)) {
                                    chapter.putCounts(ideas);
                                }
                            }
                            if (ideas != null && listener != null && task.notifyOnLoad) {
                                // The listener gets the loaded chapter indices, not paragraph
                                // keys, and is called even when none were loaded.
                                ArrayList<Integer> paras = new ArrayList<Integer>();
                                Iterator<Integer> iter = ideas.keySet().iterator();
                                while(iter.hasNext()) {
                                    Integer para = iter.next();
                                    paras.add(para);
                                }
                                listener.onResult(true, paras);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    // Interruption, as from stop, ends the thread; any other exception is logged
                    // and the loop waits for the next task.
                    LOG.e(e);
                    return;
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        }
    }
}
