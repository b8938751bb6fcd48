/*
 * Coordinates a book's ideas and highlights for the reader. It owns the local stores
 * (highlightStore, percentStore, highlightIndex), the loaders for percent and paragraph ideas, the
 * dispatcher that queues chapter fetches, and the uploader. The two key sets are passed to the
 * loaders at construction and filled by reloadIdeas and the highlight methods. Saving and deleting
 * adjust the cached counts first and then go to the uploader. After destroy every field is null,
 * so only the getters that check for null may be called afterwards.
 */
package app.idea;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.ParagraphIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.TreeSet;

import app.aldaRel.AlreBexUtil;
import idea.BookHighLightList;
import idea.HighLightManager;
import idea.IdeaItem;
import idea.ParagraphHighLights;
import idea.PercentIdeaManager;

public class IdeaManager {

    public static final String TAG = "IdeaManager";
    
	/**
	 * 最简单的观察者. 用于通知章节被预加载完毕
	 */
	public static interface IdeaIdsCallback {
		/**
		 * 预加载章节完毕.
		 * @param success 是否成功
		 * @param ideas 已加载的章节
		 */
		void onResult(boolean success, ArrayList<Integer> ideas);
	}
	
	/**
	 * 观察者. 用于通知想法列表加载完毕
	 */
	public static interface IdeaListCallback {
		/**
		 * 想法列表加载完毕回调
		 * @param success 是否成功
		 * @param ideas 想法列表
		 * @param page 当前请求页码
		 * @param count 总条数
		 * @param bLastPage 是否最后一页
		 */
		void onResult(boolean success, ArrayList<IdeaItem> ideas, int page, int count, boolean bLastPage);
	}
	
	/**
	 * 当前书籍
	 */
	public BookItem book;
	/** 百分比想法加载 */
	public PercentIdeaLoader percentIdeaLoader;

	/** 段落想法加载 */
	public ParagraphIdeaLoader paragraphIdeaLoader;

	public PercentIdeaManager percentStore;

	public HighLightManager highlightStore;

	public IdeaCache ideaDispatcher;

	public IdeaUploader uploader;

	public BookHighLightList highlightIndex;

	/**
	 * 高亮的唯一标识集合
	 */
	public TreeSet<String> highlightKeys = new TreeSet<String>();

	/**
	 * Unique keys of ideas that are not highlights, filled by reloadIdeas.
	 */
	public TreeSet<String> ideaKeys = new TreeSet<String>();

	public IdeaManager(BookItem bookItem) {

		book = bookItem;

		uploader = new IdeaUploader(book);
		
		highlightStore = new HighLightManager(book);
		percentStore = new PercentIdeaManager(book);
		highlightIndex = new BookHighLightList(book);

		// percentIdeaLoader receives highlightKeys and paragraphIdeaLoader receives ideaKeys; each
		// loader is also given its store through a setter right after construction.
		percentIdeaLoader = new PercentIdeaLoader(book, highlightKeys);
		percentIdeaLoader.setPercentStore(percentStore);

		paragraphIdeaLoader = new ParagraphIdeaLoader(book, ideaKeys);
		paragraphIdeaLoader.setHighlightStore(highlightStore);

		ideaDispatcher = new IdeaCache(book);
	}

	public void reset() {

		highlightStore.load();
		percentStore.load();
		highlightIndex.loadOldHighLights();
	}
	
	/**
	 * 清理所有想法请求
	 */
	public void destroy(int readerId) {

		// Queues a fetch for IdeaCache.unsetValue with no callback, before the dispatcher is
		// cleared and the loaders are released. This must run while the fields are still set.
		fetchIdeas(IdeaCache.unsetValue, null);
		ideaDispatcher.scheduleClear(readerId);
		percentIdeaLoader.release();
		paragraphIdeaLoader.release();

		book = null;
		uploader = null;
		percentIdeaLoader = null;
		paragraphIdeaLoader = null;
		highlightStore = null;
		highlightIndex = null;
		percentStore = null;
		highlightKeys = null;
		ideaKeys = null;
		ideaDispatcher = null;
	}
	
	/**
	 * 批量获取想法
	 */
	public void fetchIdeas(int chapterId, IdeaIdsCallback ideaCallback) {

		// The third argument is true only for the percent task, and the last argument is true only
		// for the paragraph task. Both tasks share the same callback.
		ideaDispatcher.addTask(percentIdeaLoader.getIdeaCache(), chapterId, true, ideaCallback, false);
		ideaDispatcher.addTask(paragraphIdeaLoader.getIdeaCache(), chapterId, false, ideaCallback, true);
	}

	/**
	 * 取消某一章预加载
	 * @param percentIdea 是否是色块
	 */
	public void cancelFetch(boolean percentIdea) {

		if (percentIdea) {
			percentIdeaLoader.cancelRequest();

		} else {
			// The paragraph loader cancels its in-flight ChapterIdeaLoader request and clears it.
			paragraphIdeaLoader.cancelRequest2();
		}
	}

	public void reloadIdeas(ArrayList<LocalIdeaBean> allIdeas) {

		// Both key sets are emptied before the loop, so keys from earlier loads do not remain.
		highlightKeys.clear();
		ideaKeys.clear();

		for (int i = 0; i < allIdeas.size(); i++) {

			LocalIdeaBean idea = allIdeas.get(i);
			if (idea instanceof BookHighLight) {
				// Highlights are keyed by the book unique plus their start and end positions, the
				// same key removeHighlight builds for a highlight that has none. Other ideas use
				// their stored unique.
				String unique = AlreBexUtil.joinUniqueKey(AlreBexUtil.getBookUnique(book), 
						idea.positionS, idea.positionE);
				highlightKeys.add(unique);

			} else {
				ideaKeys.add(idea.unique);
			}

			// Only public ideas with a non-empty remark are counted; this increments the cached
			// counts, matching the increment in saveIdea.
			if (!idea.isPrivate() && !TextUtils.isEmpty(idea.remark)) {
				syncIdea(idea, true);
			}
		}
	}

	public void addHighlight(BookHighLight light) {

		// addHighlight and removeHighlight mirror each other: one takes the highlight out of
		// highlightStore and records its key, the other puts it back and drops the key.
		highlightStore.remove(light);
		highlightKeys.add(light.unique);
	}

	public void removeHighlight(BookHighLight light) {

		if (light == null) {
			return;
		}
		// The key is built here if it is missing, so that highlightKeys.remove uses the same
		// format reloadIdeas stored.
		if (TextUtils.isEmpty(light.unique)) {
			light.unique = AlreBexUtil.joinUniqueKey(AlreBexUtil.getBookUnique(book), 
					light.positionS, 
					light.positionE);
		}

		highlightStore.add(light);
		highlightKeys.remove(light.unique);
	}

	/**
	 * 计数统计
	 * @param chapterId 章节号
	 * @param paragraphId 段落号
	 * @return 数量
	 */
	public int getCount(int chapterId, double paragraphId) {

		ParagraphHighLights ideas = highlightStore.getParagraph(chapterId, paragraphId);
		if (ideas == null) {
			return 0;

		} else {
			// The count returned is the paragraph's count of remarks.
			return ideas.countRemarks();
		}
	}

	public int getParagraphIdeaCount(int chapter, double paraId, BookHighLight first) {

		if (paragraphIdeaLoader == null) return 0;
		return paragraphIdeaLoader.getRemoteCount(chapter, paraId, first);
	}

	/**
	 * 想法数量统计
	 * @param chapter 章节号
	 * @param topY 顶部百分比
	 * @param bottomY 底部百分比
	 * @return 数量
	 */
	public int getPercentIdeaCount(int chapter, double topY, double bottomY) {

		if (percentIdeaLoader == null) return 0;
		// The percent loader takes the bottom bound before the top, so bottomY and topY are passed
		// in that order; getPercentIdeas and loadPercentIdeas do the same.
		return percentIdeaLoader.getRemoteCount(chapter, bottomY, topY);
	}
	
	/**
	 * 是否存在想法
	 * @param chapterId 章节号
	 * @param paragraphId 段落号
	 * @return true: 存在想法  false:不存在想法
	 */
	public boolean hasIdeas(int chapterId, int paragraphId) {

		ParagraphHighLights highlights = null;
		if (highlightStore != null) {
			// The int paragraph number is widened to double because getParagraph takes a double
			// paragraph id.
			highlights = highlightStore.getParagraph(chapterId, (double)paragraphId);
		}

		if (highlights != null) {
			return highlights.countRemarks() > 0;
		}

		return false;
	}

	public String getIdeaText(int chapterId, double parId) {

		ParagraphHighLights ideas = highlightStore.getParagraph(chapterId, parId);

		if (ideas == null) {
			return null;

		} else {
			return ideas.getRemarks();
		}
	}

	public BookHighLight getHighlightById(long ideaId) {

		return highlightStore == null ? null : highlightStore.findById(ideaId);
	}

	public BookHighLight getCachedHighlight(long ideaId) {

		return highlightIndex == null ? null : highlightIndex.removeById(ideaId);
	}
	
	/**
	 * 获取段落想法
	 * @param parId 段落号
	 * @param first 第一条高亮对象
	 * @return 想法列表
	 */
	public ArrayList<IdeaItem> getParagraphIdeas(int chapterId, double parId, BookHighLight first) {

		return paragraphIdeaLoader.loadIdeas(chapterId, parId, first);
	}

	/**
	 * 获取百分比想法
	 */
	public ArrayList<IdeaItem> getPercentIdeas(int chapterId, double top, double bottom) {

		return percentIdeaLoader.loadIdeas(chapterId, bottom, top);
	}

	/**
	 * 强制刷新某一章
	 */
	public void refreshIdeas(int chapterId, IdeaIdsCallback callback) {

		// Both loaders re-request the chapter before fetchIdeas queues the cache tasks, so a
		// refresh then goes through the same dispatcher path as a normal fetch.
		percentIdeaLoader.requestIdeas(chapterId, callback);
		paragraphIdeaLoader.requestIdeas(chapterId, callback);
		fetchIdeas(chapterId, callback);
	}
	
	public void loadParagraphIdeas(int chapter, double para, BookHighLight light, int page, int size, String uuids, IdeaListCallback callback) {

		paragraphIdeaLoader.fetchRemote(chapter, para, light, page, size, uuids, callback);
	}

	public void loadPercentIdeas(int chapter, double top, double bottom, int page, int size, String uuids, IdeaListCallback callback) {

		percentIdeaLoader.fetchRemote(chapter, bottom, top, page, size, uuids, callback);
	}

	public void syncIdea(LocalIdeaBean idea, boolean bAdd) {

		if (idea == null) {
			return;
		}

		// Percent ideas have their group id truncated to int, so a group id of 12.7 adjusts the
		// count for group 12. Paragraph ideas keep the double id.
		if (idea.isPercent()) {
			percentIdeaLoader.getIdeaCache().adjustCount(idea.getChapterId(), (int)idea.getGroupId(), bAdd);

		} else {
			paragraphIdeaLoader.getIdeaCache().adjustCount(idea.getChapterId(), idea.getGroupId(), bAdd);
		}
	}

	public void saveIdea(LocalIdeaBean localIdea, boolean bLocalOnly, IdeaUploader.UploadCallback callback) {
		
		if (localIdea == null) {
			return;
		}
		
		if (!bLocalOnly && !localIdea.isPrivate() && !TextUtils.isEmpty(localIdea.remark)) {
			syncIdea(localIdea, true);
		}

		// 本地高亮
		if (localIdea instanceof BookHighLight) {
			// A saved highlight goes back into highlightStore through removeHighlight. It is
			// uploaded only when its mIdea is set and has a non-zero chapter. Every other idea
			// type goes straight to backupIdea.
			removeHighlight((BookHighLight) localIdea);

			ParagraphIdeaBean paragraphIdea = ((BookHighLight)localIdea).mIdea;
			if (paragraphIdea == null || paragraphIdea.chapterId == 0) {
				return;
			}
		}

		uploader.backupIdea(localIdea, callback);
	}

	public void deleteIdea(LocalIdeaBean item, boolean bLocalOnly, IdeaUploader.UploadCallback callback) {

		// item must not be null here, unlike in saveIdea, which returns early on null.
		LOG.I(TAG, "uploadDel " + item.getRemark());

		// As in saveIdea, the count is lowered here only for public ideas with a non-empty
		// remark.
		if (!bLocalOnly && !item.isPrivate() && !TextUtils.isEmpty(item.remark)) {
			syncIdea(item, false);
		}

		// The uploader itself skips items with an empty remark.
		uploader.deleteFromCloud(item, callback);
	}

	public void addPercentIdea(PercentIdeaBean item) {
		percentStore.add(item);
	}

	public void removePercentIdea(PercentIdeaBean item) {
		percentStore.remove(item);
	}

	public void savePercentIdea(PercentIdeaBean item, int operation) {
		// The operation code is passed through to percentStore unchanged.
		percentStore.update(item, operation);
	}

	public void dropHighlight(BookHighLight highlight) {
		removeHighlight(highlight);
	}
}
