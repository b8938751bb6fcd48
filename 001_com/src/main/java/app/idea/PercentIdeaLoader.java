package app.idea;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import app.idea2.IdeaDao;
import app.idea2.IdeaDatabase;
import app.idea2.PercentIdeaDao;
import idea.IdeaBean;
import idea.IdeaGroup;
import idea.PercentIdeaManager;

/**
 * Ideas placed by percentage within a chapter (books laid out without paragraph ids): the range
 * [bottom, top] of the page takes the place of ParagraphIdeaLoader's paragraph.
 */
public class PercentIdeaLoader extends IdeaLoader<Double> {

    public PercentIdeaManager percentStore;

    public ChapterIdeaLoader currentRequest;

    public ArrayList<IdeaBean> cachedIdeas;

    public PercentIdeaLoader(BookItem book, TreeSet<String> uniques) {
        super(book, uniques);
        onlyForSelf = false;
    }

    public void setPercentStore(PercentIdeaManager percentStore) {
        this.percentStore = percentStore;
    }

    public void cancelRequest2() {
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
    }

    @Override
    public String getReportValue(int chapter, Double bottom, Double top, int page, int size) {
        return bottom + "_" + top;
    }

    @Override
    public String getBaseUrl() {
        return URL.URL_IDEA_LIST_PERCENT;
    }

    @Override
    public String getFetchUrl() {
        return URL.URL_IDEA_NUM_PERCENT;
    }

    @Override
    public String getPageValue() {
        return null;
    }

    @Override
    public boolean shouldKeep(int chapter, Double part, String unique) {
        return PercentIdeaDao.getInstance().existsByUnique(unique);
    }

    @Override
    public int getRemoteCount(int chapter, Double bottom, Double top) {
        if (Account.getInstance().isTeenagerMode()) {
            return 0;
        }
        int localCount = getLocalCount(chapter, bottom, top);
        if (!SPHelper.getInstance().isIdeaSwitchOn() || book.mBookID == 0) {
            return localCount;
        }
        return Math.max(localCount, countIdeas(chapter, bottom, top));
    }

    @Override
    public int getLocalCount(int chapter, Double bottom, Double top) {
        return percentStore == null ? 0 : percentStore.countInRange(chapter, top, bottom, false);
    }

    @Override
    public int getTotalCount(int chapter, Double bottom, Double top) {
        return percentStore == null ? 0 : percentStore.countInRange(chapter, top, bottom, true);
    }

    @Override
    public int sumCounts(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> counts, int chapter, Double bottom, Double top) {
        if (counts == null || counts.get(chapter) == null) {
            return 0;
        }
        int sum = 0;
        for (Map.Entry<Double, Integer> e : counts.get(chapter).entrySet()) {
            if (e.getKey() >= bottom && e.getKey() <= top && e.getValue() != null) {
                sum += e.getValue();
            }
        }
        return sum;
    }

    @Override
    public ArrayList<LocalIdeaBean> getLocalIdeas(int chapter, Double bottom, Double top) {
        ArrayList<PercentIdeaBean> local = PercentIdeaDao.getInstance().getByBookIdAndPercentRange(book.mID, chapter, bottom, top);
        return local == null ? null : new ArrayList<LocalIdeaBean>(local);
    }

    @Override
    public ArrayList<IdeaBean> getRemoteIdeas(int chapter, Double bottom, Double top) {
        return IdeaDao.getInstance().queryByGroupRange(book.mBookID, chapter, bottom, top);
    }

    /**
     * The user's own public ideas of the range that the server list lacks, as bare items carrying
     * the unique key, so the merged list still shows them.
     */
    @Override
    public ArrayList<IdeaBean> filterRemoteIdeas(int chapter, Double bottom, Double top, ArrayList<IdeaBean> remote) {
        String userName = Account.getInstance().getUserName();
        ArrayList<LocalIdeaBean> local = getLocalIdeas(chapter, bottom, top);
        if (local == null || TextUtils.isEmpty(userName)) {
            return null;
        }
        ArrayList<IdeaBean> result = new ArrayList<IdeaBean>();
        for (LocalIdeaBean idea : local) {
            if (idea.isPrivate() || TextUtils.isEmpty(idea.remark)) {
                continue;
            }
            boolean uploaded = false;
            for (int i = 0; remote != null && i < remote.size(); i++) {
                IdeaBean r = remote.get(i);
                if (userName.equals(r.userId) && idea.unique != null && idea.unique.equals(r.unique)) {
                    uploaded = true;
                    break;
                }
            }
            if (!uploaded) {
                IdeaBean bean = new IdeaBean();
                bean.unique = idea.unique;
                result.add(bean);
            }
        }
        return result;
    }

    @Override
    public void fetchRemote(final int chapter, final Double bottom, final Double top, final int page, final int size,
                            String uuids, final IdeaManager.IdeaListCallback callback) {
        if (book == null || book.mBookID == 0) {
            if (callback != null) {
                callback.onResult(true, null, page, 0, true);
            }
            return;
        }
        cancelRequest2();
        currentRequest = new ChapterIdeaLoader(book.mBookID, chapter, bottom);
        currentRequest.setCallback(new ResponseCallback<IdeaGroup>() {

            @Override
            public JsonResult<IdeaGroup> filter(JsonResult<IdeaGroup> data) {
                ArrayList<IdeaBean> items = data.body.getItems();
                for (int i = 0; items != null && i < items.size(); i++) {
                    items.get(i).isPercent = true;
                }
                ArrayList<IdeaBean> local = filterRemoteIdeas(chapter, bottom, top, items);
                if (items == null || local != null) {
                    data.body.addItems(local);
                }
                IdeaDatabase.getInstance().createDatabase(false);
                if (page == 1) {
                    IdeaDao.getInstance().deleteByGroupRange(book.mBookID, true, chapter, bottom, top);
                }
                IdeaDao.getInstance().insert(filterIdeas(chapter, bottom, data.body.getItems()));
                return data;
            }

            @Override
            public void onSuccess(JsonResult<IdeaGroup> data) {
                if (page == 1 || cachedIdeas == null) {
                    cachedIdeas = new ArrayList<IdeaBean>();
                }
                if (data.body.getItems() != null) {
                    cachedIdeas.addAll(data.body.getItems());
                }
                boolean bLastPage = page * size >= data.body.getCount();
                if (bLastPage) {
                    HashMap<Double, ArrayList<IdeaBean>> itemMap = new HashMap<Double, ArrayList<IdeaBean>>();
                    itemMap.put(bottom, cachedIdeas);
                    ideaCache.updateCounts(chapter, itemMap, data.body.getCount());
                }
                if (callback != null) {
                    callback.onResult(true, mergeIdeas(chapter, bottom, top, data.body.getItems()), page,
                            data.body.getCount(), bLastPage);
                }
                currentRequest = null;
            }

            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventId, Object param) {
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onResult(false, null, page, 0, false);
                }
                currentRequest = null;
            }
        });

        StringBuilder data = new StringBuilder();
        data.append("bookId=").append(book.mBookID);
        data.append("&usr=").append(Account.getInstance().getUserName());
        data.append("&chapterId=").append(chapter);
        data.append("&size=").append(size);
        data.append("&value=").append(getReportValue(chapter, bottom, top, page, size));
        data.append("&page=").append(page);
        if (page == 1) {
            data.append("&uuids=").append(uuids);
        }
        try {
            currentRequest.postRaw(URL.appendURLParam(getBaseUrl()), data.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }
    }

    @Override
    public void release() {
        super.release();
        cancelRequest2();
    }
}
