/*
 * Loads and merges reading "ideas" for one book, chapter by chapter, with the subclass choosing
 * what T, range and the URLs mean. requestIdeas fetches a window of chapters that are not yet in
 * ideaCache and marks them in pendingChapterIds. Its response callback writes the rows to IdeaDao
 * in filter, then merges them into ideaCache in onSuccess. loadIdeas and mergeIdeas combine local
 * ideas with remote ones, while the idea switch is on, through mergeLocalAndRemote. That method
 * copies remote interaction data onto matching local ideas and orders both lists newest first. At
 * most one fetch is in flight, because each new request cancels the previous one.
 */
package app.idea;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.net.BaseHttpRequest;

import app.aldaRel.AlreBexUtil;
import app.idea2.IdeaDao;
import app.idea2.IdeaDatabase;
import idea.IdeaBean;
import idea.IdeaCache;
import idea.IdeaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public abstract class IdeaLoader<T> {

    @SuppressWarnings("unchecked")
    public Comparator timeComparator = new Comparator<IdeaItem>() {
        @Override
        public int compare(IdeaItem lhs, IdeaItem rhs) {
            // Sorts newest first. Equal times compare as equal.
            return lhs.getIdeaTime() > rhs.getIdeaTime() ? -1
                    : (lhs.getIdeaTime() < rhs.getIdeaTime() ? 1 : 0);
        }
    };

    /**
     * Chapters covered by the fetch in flight. buildFetchUrl appends to it, and both onSuccess and
     * onFail clear it.
     */
    public ArrayList<Integer> pendingChapterIds;
    private IdeaListLoader ideaRequest;
    public IdeaCache ideaCache;
    public BookItem book;
    public boolean onlyForSelf;
    //需要排除的想法 unique
    public TreeSet<String> excludedUniques;
    public String bookKey;
    //拉取范围：当前章之前、之后的章节数及额外拉取的章节数
    public static int preloadBefore = 1;
    public static int preloadAfter = 1;
    public static int extraRange = 4;

    public IdeaLoader(BookItem book, TreeSet<String> unique) {
        this.book = book;
        ideaCache = new IdeaCache();
        pendingChapterIds = new ArrayList<Integer>();
        bookKey = AlreBexUtil.getBookUnique(book);
        excludedUniques = unique;
    }

    //构建带参数的请求地址
    public String buildReportUrl(int selectId, Double range, T p, int sortType, int count) {
        // An empty report value from the subclass aborts with "". The page parameter is
        // getPageValue(), or sortType as text when that is null.
        String url = URL.appendURLParam(getBaseUrl());
        String value = getReportValue(selectId, range, p, sortType, count);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        url = url + "&bookId=" + book.mBookID;
        url = url + "&usr=" + Account.getInstance().getUserName();
        url = url + "&chapterId=" + selectId;
        url = url + "&size=" + count;
        url = url + "&value=" + value;
        String pageIndex = getPageValue() == null ? sortType + "" : getPageValue();
        url = url + "&page=" + pageIndex;
        return url;
    }

    /**
     * Example with the defaults 1/1/4 and chapter 5 on an empty cache: start 4, realStart 4,
     * realEnd 8, so it fetches startChapterId=4 with step=4 and marks 4..8 pending. If 5 and 8 are
     * cached instead, the range is 6..7 with step=1. If 4, 5 and 6 are cached, realStart 7 exceeds
     * 5+1, so null is returned.
     */
    private String buildFetchUrl(int getChapterId) {
        int temp = getChapterId - preloadBefore;
        int start = Math.max(1, temp);
        //当前章已拉取过时，从下一章开始
        if (ideaCache.containsId(getChapterId)) {
            start = getChapterId + 1;
        }
        int end = start + preloadAfter;
        int realStart = start;
        //跳过已拉取过的章节
        for (int index = start; index <= end && ideaCache.containsId(index); index++) {
            realStart++;
        }
        if (realStart > getChapterId + preloadAfter) {
            return null;
        }
        //给一个范围,更多的章节去拉取远端数据，再落盘到本地
        int max = realStart + extraRange;
        int realEnd = max;
        // The downward scan keeps overwriting realEnd, so the window ends just before the lowest
        // cached chapter within realStart..max.
        for (int index = max; index >= realStart; index--) {
            if (ideaCache.containsId(index)) {
                realEnd = index - 1;
            }
        }
        if (realStart > realEnd) return null;
        for (int p = realStart; p <= realEnd; p++) {
            pendingChapterIds.add(p);
        }
        String step = Math.max(0, realEnd - realStart) + "";
        String url = URL.appendURLParam(getFetchUrl());
        url = url + "&bookId=" + book.mBookID;
        url = url + "&startChapterId=" + realStart;
        url = url + "&step=" + step;
        url = url + "&usr=" + Account.getInstance().getUserName();
        // fetchData is 1 only when Device.getNetType() returns 3.
        url = url + "&fetchData=" + (getDeviceType() == 3 ? 1 : 0);
        return url;
    }

    public void cancelRequest() {
        if (ideaRequest != null) {
            ideaRequest.cancel();
            ideaRequest = null;
        }
    }

    //过滤当前用户自己的想法
    public ArrayList<IdeaBean> filterIdeas(int selectId, Double range, ArrayList<IdeaBean> dataList) {
        // Mutates dataList in place and returns the same list. Null lists and an empty bookKey
        // pass through unchanged.
        if (dataList == null || TextUtils.isEmpty(bookKey)) {
            return dataList;
        }
        String currentUser = Account.getInstance().getUserName();
        for (int i = 0; i < dataList.size(); i++) {
            IdeaBean bean = dataList.get(i);
            String user = bean.userId;
            String content = bean.remark;
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            // Ideas with an empty remark or from other users are kept untouched. Only the current
            // user's ideas (compared case-insensitively) can be removed.
            if (user == null || !user.equalsIgnoreCase(currentUser)) {
                continue;
            }
            //去掉被排除的想法
            if (excludedUniques != null && excludedUniques.contains(bean.getUnique())) {
                dataList.remove(bean);
                // Removing shifts later items left, so i is stepped back to revisit the same
                // index.
                i--;
                continue;
            }
            boolean keep = shouldKeep(selectId, range, content);
            if (!keep) {
                dataList.remove(bean);
                i--;
            }
        }
        return dataList;
    }

    public ArrayList<IdeaItem> loadIdeas(int selectId, Double range, T p) {
        // Local ideas are always read. Remote ideas are read only while the idea switch is on, and
        // a failing remote read is logged and treated as no remote data.
        ArrayList<LocalIdeaBean> local = getLocalIdeas(selectId, range, p);
        ArrayList<IdeaBean> remote = null;
        if (SPHelper.getInstance().isIdeaSwitchOn()) {
            try {
                remote = getRemoteIdeas(selectId, range, p);
            } catch (Exception e) {
                LOG.e(e);
                remote = null;
            }
        }
        return mergeLocalAndRemote(local, remote);
    }

    /**
     * Same as loadIdeas, but the remote list comes from the caller. It is ignored when the switch
     * is off.
     */
    public ArrayList<IdeaItem> mergeIdeas(int selectId, Double range, T p, ArrayList<IdeaBean> remote) {
        ArrayList<LocalIdeaBean> local = getLocalIdeas(selectId, range, p);
        if (!SPHelper.getInstance().isIdeaSwitchOn()) {
            remote = null;
        }
        return mergeLocalAndRemote(local, remote);
    }

    public int countIdeas(int selectId, Double range, T p) {
        int count = sumCounts(ideaCache.getParagraphCounts(), selectId, range, p);
        // Adds the pending counts to the paragraph counts and floors the sum at 0, so a negative
        // total yields 0.
        return Math.max(sumCounts(ideaCache.getPendingCounts(), selectId, range, p) + count, 0);
    }

    public void requestIdeas(int getChapterId, final IdeaManager.IdeaIdsCallback callback) {
        // A missing book or id 0 returns without cancelling the request in flight. Past this
        // point, the old request is cancelled even if a later check stops the new one.
        if (book == null || book.mBookID == 0) {
            return;
        }
        cancelRequest();
        if (!SPHelper.getInstance().isIdeaSwitchOn()) {
            return;
        }
        // Net type -1 blocks fetching, as does a chapter id of zero or below.
        if (getDeviceType() == -1) return;
        if (getChapterId <= 0) return;
        ideaRequest = new IdeaListLoader(book, onlyForSelf);
        ideaRequest.setCallback(new ResponseCallback<IdeaCache>() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int what, Object msg) {

            }

            @Override
            public JsonResult<IdeaCache> filter(JsonResult<IdeaCache> t) {
                // Ensures the database exists before the DAO writes below.
                IdeaDatabase.getInstance().createDatabase(false);
                // Runs on the response path before onSuccess: it replaces the stored rows for the
                // returned chapters. A null body leaves the stored rows untouched.
                if (t.body == null) {
                    return t;
                }
                IdeaDao.getInstance().deleteByChapters(book.mBookID, onlyForSelf,
                        t.body == null ? null : t.body.getSelectedIds());
                IdeaDao.getInstance().insert(t.body.getItems());
                return t;
            }

            @Override
            public void onSuccess(JsonResult<IdeaCache> t) {
                try {
                    // A merge failure is only logged, so the callback still reports success with
                    // the chapter ids returned.
                    ideaCache.merge(t.body);
                } catch (Exception e) {
                    LOG.e(e);
                }
                pendingChapterIds.clear();
                if (null != callback)
                    callback.onResult(true, t.body == null ? null
                            : t.body.getSelectedIds());
                ideaRequest = null;
            }

            @Override
            public void onFail(int errCode, String errInfo) {
                // A failure clears the pending chapters but does not notify the callback.
                pendingChapterIds.clear();
                ideaRequest = null;
            }
        });
        ideaRequest.getString(buildFetchUrl(getChapterId));
    }

    public abstract void fetchRemote(int chapterId, Double range, T p, int sortType, int size, String offset, IdeaManager.IdeaListCallback listener);

    public void release() {
        cancelRequest();
    }

    public abstract String getBaseUrl();

    public abstract String getReportValue(int selectId, Double range, T p, int sortType, int count);

    public abstract String getPageValue();

    /**
     * Final so that every subclass uses the same net-type gate, which requestIdeas and
     * buildFetchUrl both consult.
     */
    public final int getDeviceType() {
        return Device.getNetType();
    }

    public abstract boolean shouldKeep(int selectId, Double range, String tempStr);

    public abstract int getRemoteCount(int selectId, Double range, T p);

    public abstract int getLocalCount(int selectId, Double range, T p);

    public abstract ArrayList<IdeaBean> filterRemoteIdeas(int selectId, Double range, T p, ArrayList<IdeaBean> items);

    public abstract int sumCounts(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> items, int getChapterId, Double range, T p);

    public abstract int getTotalCount(int selectId, Double range, T p);

    public abstract ArrayList<IdeaBean> getRemoteIdeas(int selectId, Double range, T p);

    public abstract ArrayList<LocalIdeaBean> getLocalIdeas(int selectId, Double range, T p);

    public abstract String getFetchUrl();

    private ArrayList<IdeaItem> mergeLocalAndRemote(ArrayList<LocalIdeaBean> local, ArrayList<IdeaBean> remote) {
        // Returns null only when both lists are null. remarkFormat is then filled from the HTML
        // remark for every item in both lists.
        if (remote == null && local == null) {
            return null;
        }
        if (local != null) {
            for (LocalIdeaBean v : local) {
                v.remarkFormat = ZyEditorHelper.fromHtml(v.remark);
            }
        }

        if (remote != null) {
            for (IdeaBean v : remote) {
                v.remarkFormat = ZyEditorHelper.fromHtml(v.remark);
            }
        }

        ArrayList<IdeaItem> merged = new ArrayList<IdeaItem>();
        // With no remote data, the result is the local list sorted newest first. This may be an
        // empty list rather than null.
        if (remote == null) {
            Collections.sort(local, timeComparator);
            merged.addAll(local);
            return merged;
        }
        String currentUser = Account.getInstance().getUserName();
        for (int i = 0; i < remote.size(); i++) {
            IdeaItem item = remote.get(i);
            String user = item.getUserId();
            boolean isSelf = !TextUtils.isEmpty(user) && user.equalsIgnoreCase(currentUser);
            // Only remote items from the current user, or with an empty cycle id, are reconciled.
            // Other remote items always stay in the result.
            if (isSelf || TextUtils.isEmpty(item.getCycleId())) {
                //将远端想法的互动信息合并到对应的本地想法
                if (!onlyForSelf) {
                    remote.remove(i);
                    i--;
                    int size = local == null ? 0 : local.size();
                    for (int j = 0; j < size; j++) {
                        if (local.get(j).getUnique().equalsIgnoreCase(item.getUnique())) {
                            local.get(j).topic_id = item.topic_id;
                            local.get(j).circle_id = item.circle_id;
                            local.get(j).likeNum = item.likeNum;
                            local.get(j).isAuthor = item.isAuthor;
                            local.get(j).liked = item.liked;
                            local.get(j).is_vip = item.is_vip;
                            local.get(j).level = item.level;
                            break;
                        }
                    }
                    continue;
                }
                // In private mode such an item is removed only when a matching local idea takes
                // over its interaction data. Unmatched items stay in the remote list.
                if (local != null) {
                    for (int j = 0; j < local.size(); j++) {
                        if (local.get(j).getUnique().equalsIgnoreCase(item.getUnique())) {
                            remote.remove(i);
                            local.get(j).topic_id = item.topic_id;
                            local.get(j).circle_id = item.circle_id;
                            local.get(j).likeNum = item.likeNum;
                            local.get(j).isAuthor = item.isAuthor;
                            local.get(j).liked = item.liked;
                            local.get(j).is_vip = item.is_vip;
                            local.get(j).level = item.level;
                            i--;
                            break;
                        }
                    }
                }
            }
        }
        // Local ideas come first, then the remaining remote ones, each part newest first. An empty
        // merge becomes null.
        if (local != null) {
            Collections.sort(local, timeComparator);
            merged.addAll(local);
        }
        Collections.sort(remote, timeComparator);
        merged.addAll(remote);
        return merged.size() == 0 ? null : merged;
    }

    public IdeaCache getIdeaCache() {
        return ideaCache;
    }

}
