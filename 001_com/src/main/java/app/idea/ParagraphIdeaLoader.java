/*
 * Loads and counts the ideas attached to a book paragraph, combining the server's list with the
 * user's local highlights in highlightStore. It fills in the paragraph-specific hooks of
 * IdeaLoader. Counts come from cached per-chapter maps, and local highlights decide how those
 * counts are corrected. fetchRemote pages through the server list, stores each page in IdeaDao and
 * merges it with local ideas. Only one paged request is kept in currentRequest; starting a new one
 * or releasing the loader cancels the old one.
 */
package app.idea;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import app.aldaRel.AlreBexUtil;
import idea.HighLightManager;
import idea.IdeaBean;
import idea.IdeaGroup;
import idea.ParagraphHighLights;
import app.idea2.IdeaDao;
import app.idea2.IdeaDatabase;

public class ParagraphIdeaLoader extends IdeaLoader<BookHighLight>{

    public HighLightManager highlightStore;

    /**
     * The page request in flight, or null once it succeeds, fails or is cancelled.
     */
    public ChapterIdeaLoader currentRequest;

    // 缓存分页加载的想法
    public ArrayList<IdeaBean> cachedIdeas;




    public ParagraphIdeaLoader(BookItem book, TreeSet<String> requestedChapters) {
        super(book, requestedChapters);

        // onlyForSelf is set after the base constructor runs, and fetchRemote later passes it to
        // IdeaDao.deleteByGroup on page 1.
        onlyForSelf = false;
    }


    public void cancelRequest2() {

        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
    }

    @Override
    public String getReportValue(int chapter, Double paraId, BookHighLight first, int page, int size) {
        // new BigDecimal(double) gives the exact decimal value of the double, so 3.0 is sent as
        // "3" and 3.5 as "3.5". The paragraph id must not be null.
        return String.valueOf(new BigDecimal(paraId));
    }

    @Override
    public ArrayList<LocalIdeaBean> getLocalIdeas(int chapter, Double part, BookHighLight first) {
        ArrayList<LocalIdeaBean> result = null;

        if (first != null) {
            // first.unique is always rebuilt from the book unique and its positions. The result is
            // a one-item list, or null when first is null.
            first.unique = AlreBexUtil.joinUniqueKey(AlreBexUtil.getBookUnique(book),
                    first.positionS,
                    first.positionE);
            result = new ArrayList<LocalIdeaBean>();
            result.add(first);
        }

        return result;
    }

    @Override
    public ArrayList<IdeaBean> filterRemoteIdeas(int chapter, Double para, BookHighLight first, ArrayList<IdeaBean> remote) {

        ArrayList<IdeaBean> result = null;

        String userName = Account.getInstance().getUserName();
        // Returns null, not an empty list, when there is no store, no signed-in user or no such
        // paragraph.
        if (highlightStore == null || TextUtils.isEmpty(userName)) return result;

        ParagraphHighLights paraIdeas = highlightStore.getParagraph(chapter, para);
        if (paraIdeas == null) return result;

        Iterator<BookHighLight> highlights = paraIdeas.getHighLights().values().iterator();

        result = new ArrayList<IdeaBean>();
        while (highlights.hasNext()) {

            BookHighLight highlight = highlights.next();
            if (TextUtils.isEmpty(highlight.unique)) {
                highlight.unique = AlreBexUtil.joinUniqueKey(AlreBexUtil.getBookUnique(book),
                        highlight.positionS,
                        highlight.positionE);
            }

            // 是否是本地自己的或空想法
            if (highlight.isPrivate() || TextUtils.isEmpty(highlight.remark)) {
                continue;
            }

            boolean bUploaded = false;

            if (remote != null) {
                for (int i = 0; i < remote.size(); i++) {
                    IdeaBean idea = remote.get(i);
                    // A highlight counts as uploaded when a remote idea has the current user's
                    // name and the same unique key.
                    if (idea.userId.equals(userName) && idea.unique.equals(highlight.unique)) {
                        bUploaded = true;
                        break;
                    }
                }
            }

            if (!bUploaded) {
                // Public highlights that are not yet uploaded become placeholder IdeaBeans that
                // carry only the unique key; fetchRemote adds them to the page.
                IdeaBean idea = new IdeaBean();
                idea.unique = highlight.unique;
                result.add(idea);
            }
        }

        return result;
    }

    @Override
    public int getRemoteCount(int chapter, Double para, BookHighLight first) {
        if (Account.getInstance().isTeenagerMode()) {
            return 0;
        }

        // 如果开关关闭, 直接显示本地评论数
        if (!SPHelper.getInstance().isIdeaSwitchOn() || book.mBookID == 0) {
            return getLocalCount(chapter, para, first);
        }

        // Without a first highlight, the result of countIdeas is returned as is.
        if (first == null) {
            return countIdeas(chapter, para, first);
        }

        int remoteCount = countIdeas(chapter, para, first);
        int localCount = getLocalCount(chapter, para, first);

        ParagraphHighLights paraIdeas = null;
        if (highlightStore != null) {
            paraIdeas = highlightStore.getParagraph(chapter, para);
        }

        // When first leads the paragraph, the paragraph's countNotes is subtracted and the local
        // count added. Example: remote 10, countNotes 3 and local 1 give 8, and max(1, 8) is 8.
        // containsHighlight is true only if paraIdeas was found, so paraIdeas is not null here.
        if (containsHighlight(chapter, para, first)) {
            remoteCount = remoteCount - paraIdeas.countNotes() + localCount;
            return Math.max(localCount, remoteCount);
        }

        return localCount;
    }

    @Override
    public int getLocalCount(int chapter, Double para, BookHighLight first) {
        return first == null || TextUtils.isEmpty(first.remark) ? 0 : 1;
    }

    @Override
    public int getTotalCount(int chapter, Double para, BookHighLight first) {
        // Unlike getLocalCount, this returns 1 only for a private first highlight that has a
        // remark.
        return first == null || TextUtils.isEmpty(first.remark) || !first.isPrivate() ? 0 : 1;
    }

    @Override
    public ArrayList<IdeaBean> getRemoteIdeas(int chapter, Double para, BookHighLight first) {

        if (first != null && first.mIdea != null) {
            // When first carries an mIdea, its paragraph id replaces the one passed in, and null
            // is returned unless first leads that paragraph. The ideas then come from the local
            // database, not the network.
            para = first.mIdea.paragraphId;
            if (!containsHighlight(chapter, para, first)) {
                return null;
            }
        }

        // 直接查询数据库
        return IdeaDao.getInstance().queryByChapterGroup(book.mBookID, chapter, para);
    }

    @Override
    public int sumCounts(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> counts, int chapId, Double paraId, BookHighLight first) {
        // first高亮对象, 在这里用不到.

        if (counts == null) {
            return 0;
        }

        // A missing chapter or paragraph gives 0. Double keys must match exactly: with {12: {3.5:
        // 4}}, chapter 12 paragraph 3.5 gives 4 and paragraph 3.0 gives 0.
        ConcurrentHashMap<Double, Integer> items = counts.get(chapId);
        Integer sum = (items != null) ? items.get(paraId) : null;

        return sum != null ? sum : 0;
    }
    
	@Override
	public String getFetchUrl() {
		return URL.URL_IDEA_NUM_PARAGRAPH;
	}

    @Override
    public boolean shouldKeep(int chapter, Double part, String unique) {
        // highlightStore must be set by setHighlightStore before this is called, because it is
        // used here without a null check.
        return highlightStore.findByUnique(chapter, part, unique) == null ? false : true;
    }

    public final boolean containsHighlight(int chapId, Double paragraphId, BookHighLight first) {
        ParagraphHighLights paraIdeas = null;
        if (highlightStore != null) {
            paraIdeas = highlightStore.getParagraph(chapId, paragraphId);
        }

        return paraIdeas != null && paraIdeas.isFirst(first);
    }
    
	@Override
	public void fetchRemote(final int chapter, final Double para, final BookHighLight first,
			final int page, final int size, String uuids, final IdeaManager.IdeaListCallback callback) {

		// Without a real book id, the callback gets an immediate successful, empty last page with
		// a count of 0.
		if (book == null || book.mBookID == 0) {
			if (callback != null) {
				callback.onResult(true, null, page, 0, true);
			}
			return;
		}

		cancelRequest2();
		currentRequest = new ChapterIdeaLoader(book.mBookID, chapter, para);
		currentRequest.setCallback(new ResponseCallback<IdeaGroup>() {

			@Override
			public JsonResult<IdeaGroup> filter(JsonResult<IdeaGroup> data) {
				// Placeholders for the user's unuploaded highlights are added to the server page
				// before it is cached.
				ArrayList<IdeaBean> local = filterRemoteIdeas(chapter, para, first, data.body.getItems());
				if (data.body.getItems() == null || local != null) {
					data.body.addItems(local);
				}
				// 缓存想法
				IdeaDatabase.getInstance().createDatabase(false);
				// Page 1 clears the group's stored ideas first, so the database holds only ideas
				// from the current paging run.
				if (page == 1) {
					IdeaDao.getInstance().deleteByGroup(book.mBookID, onlyForSelf, chapter, para);
				}
				IdeaDao.getInstance().insert(filterIdeas(chapter, para, data.body.getItems()));
				return data;
			}

			@Override
			public void onSuccess(JsonResult<IdeaGroup> data) {
				if (page == 1) {
					cachedIdeas = data.body.getItems();
				} else {
					if (cachedIdeas == null) {
						cachedIdeas = new ArrayList<IdeaBean>();
					}
					cachedIdeas.addAll(data.body.getItems());
				}

				HashMap<Double, ArrayList<IdeaBean>> itemMap = new HashMap<Double, ArrayList<IdeaBean>>();
				itemMap.put(para, cachedIdeas);
				
				// Counts are updated only once the last page is reached, using every page
				// collected in cachedIdeas. Example: size 20 and count 45 make page 3 the last
				// page, since 60 >= 45.
				if (page * size >= data.body.getCount()) {
					ideaCache.updateCounts(chapter, itemMap, data.body.getCount());
				}

				boolean bLastPage = page * size >= data.body.getCount();
				if (callback != null) {
					callback.onResult(true, mergeIdeas(chapter, para, first, data.body.getItems()),
							page, data.body.getCount(), bLastPage);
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

		String value = getReportValue(chapter, para, first, page, size);
		StringBuffer data = new StringBuffer();
		data.append("bookId=" + book.mBookID);
		data.append("&usr=" + Account.getInstance().getUserName());
		data.append("&chapterId=" + chapter);
		data.append("&size=" + size);
		data.append("&value=" + value);
		data.append("&page=" + page);
		// The uuids parameter is sent only with the first page.
		if (page == 1) {
			data.append("&uuids=" + uuids);
		}

		try {
			currentRequest.postRaw(URL.appendURLParam(getBaseUrl()),
					data.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			LOG.e(e);
		}
	}

	@Override
	public void release() {
		super.release();
		cancelRequest2();
	}

	@Override
	public String getBaseUrl() {
		return URL.URL_IDEA_LIST_PARAGRAPH_V720;
	}

	@Override
	public String getPageValue() {
		return null;
	}

    public void setHighlightStore(HighLightManager highlightStore) {
        this.highlightStore = highlightStore;
    }

}
