package danmu;

import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import danmu2.DanmuApi;

/**
 * The bullet comments (danmu) of one comic page: their counts per page of the chapter, the loaded
 * comments, and the ones the reader posts.
 */
public class DanmuHolder {
    /** Event 5 carries the response text of a request. */
    private static final int EVENT_DATA = 5;

    private final DanmuApi api = new DanmuApi();
    private final List<Danmu> danmus = new ArrayList<>();
    private boolean loaded;

    /** Fetches the comment counts of every page of the page's chapter into its head. */
    public void bind(final CartoonPaintHead.Page page) {
        final CartoonPaintHead head = page.owner;
        api.requestDanmuCount(head.mBookId, head.mChapID, 0, new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object data) {
                if (type != EVENT_DATA || data == null) {
                    return;
                }
                HashMap<Integer, HashMap<Integer, Integer>> counts = api.parseChapterCounts(String.valueOf(data));
                if (counts == null) {
                    return;
                }
                HashMap<Integer, Integer> chapter = counts.get(head.mChapID);
                head.mChapteDanmuCounts = new ConcurrentHashMap<>();
                if (chapter != null) {
                    head.mChapteDanmuCounts.putAll(chapter);
                }
                head.mFetchChapterDanmuInfoTime = System.currentTimeMillis();
            }
        }, null);
    }

    /** Loads the page's comments once. */
    public synchronized void load(CartoonPaintHead.Page page) {
        if (loaded) {
            return;
        }
        loaded = true;
        api.requestDanmu(page.owner.mBookId, page.owner.mChapID, page.index, 0, new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object data) {
                if (type != EVENT_DATA || data == null) {
                    return;
                }
                ArrayList<Danmu> list = api.parseDanmuList(String.valueOf(data));
                if (list != null) {
                    synchronized (DanmuHolder.this) {
                        danmus.addAll(list);
                    }
                }
            }
        }, null);
    }

    /** Publishes a comment on the page; it joins the page's comments once the server takes it. */
    public void post(String content, final CartoonPaintHead.Page page) {
        api.publishDanmu(content, page.owner.mBookId, page.owner.mChapID, page.index, new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object data) {
                if (type != EVENT_DATA || data == null) {
                    return;
                }
                Danmu danmu = api.parseDanmu(String.valueOf(data));
                if (danmu != null) {
                    synchronized (DanmuHolder.this) {
                        danmus.add(danmu);
                    }
                    page.addDanmuCount();
                }
            }
        });
    }

    public synchronized List<Danmu> getDanmus() {
        return new ArrayList<>(danmus);
    }

    public synchronized void clear() {
        danmus.clear();
        loaded = false;
    }

    public void release() {
        clear();
    }
}
