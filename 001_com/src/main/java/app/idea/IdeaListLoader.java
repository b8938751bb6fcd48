/*
 * Parses a book-wide idea response into an IdeaCache that holds per-chapter, per-paragraph counts
 * and the list of ideas. parseBody creates the cache in the counts field first, because both parse
 * methods register chapter ids on it as they go. Calling either parse method before parseBody has
 * set counts would fail. Both passes skip chapter and paragraph keys that are not numbers.
 */
package app.idea;

import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import idea.IdeaBean;
import idea.IdeaCache;

public class IdeaListLoader extends JsonChannel<IdeaCache> {

	public BookItem book;
	public boolean isPercent;
	/**
	 * 从httData解析获取.
	 */
	public IdeaCache counts;

	public IdeaListLoader(BookItem book, boolean percent) {
		super();
		this.book = book;
		this.isPercent = percent;
	}

	@Override
	public IdeaCache parseBody(String body) throws JSONException {
		JSONObject json = new JSONObject(body);

		counts = new IdeaCache();
		counts.putCounts(parseChapterCounts(json));
		counts.setItems(parseIdeas(json));
		return counts;
	}

	/**
	 * 解析各章节的想法数量.
	 * @param json 原始json
	 * @return 章节号到各段落想法数量的映射
	 * @throws JSONException 解析异常
	 */
	public final ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> parseChapterCounts(JSONObject json) throws JSONException {

		ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> countMap = new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>>();
		// A missing "chapter_counts" object throws JSONException out of parseBody. A missing
		// "data" object only yields an empty idea list.
		JSONObject chapters = json.getJSONObject("chapter_counts");
		Iterator<String> chapIter = chapters.keys();

		while (chapIter.hasNext()) {
			String chapKey = chapIter.next();
			String chapValue = chapters.optString(chapKey);

			int chapIdInt = 0;

			try {
				chapIdInt = Integer.parseInt(chapKey);
				counts.addId(chapIdInt);

			} catch (Exception e) {
				continue;
			}

			// A chapter whose value is not a JSON object still gets an entry, with an empty
			// paragraph map. Example: {"12": {"3.5": 4}, "13": 0} becomes {12: {3.5: 4}, 13: {}}.
			if (!chapValue.startsWith("{") || !chapValue.endsWith("}")) {
				ConcurrentHashMap<Double, Integer> itemCount = new ConcurrentHashMap<Double, Integer>(1);
				countMap.put(chapIdInt, itemCount);
				continue;
			}

			ConcurrentHashMap<Double, Integer> itemCount = new ConcurrentHashMap<Double, Integer>();
			JSONObject item = new JSONObject(chapValue);
			Iterator<String> itemIter = item.keys();

			while (itemIter.hasNext()) {
				String paraKey = itemIter.next();
				double para = 0.0;

				try {
					para = Double.parseDouble(paraKey);
					// A paragraph whose count is not an integer is dropped by the catch, and the
					// rest of the chapter is kept.
					itemCount.put(para, item.getInt(paraKey));
				} catch (Exception e) {
					continue;
				}
			}
			
			countMap.put(chapIdInt, itemCount);
		}

		return countMap;
	}

	/**
	 * 解析获取想法
	 */
	public final ArrayList<IdeaBean> parseIdeas(JSONObject json) throws JSONException {

		ArrayList<IdeaBean> items = new ArrayList<IdeaBean>();
		// optJSONObject returns null when "data" is absent, in which case an empty list is
		// returned.
		JSONObject values = json.optJSONObject("data");
		if (values == null) {
			return items;
		}

		Iterator<String> chapIter = values.keys();
		while (chapIter.hasNext()) {

			String chapKey = chapIter.next();
			String chapValues = values.optString(chapKey);
			int chapId = 0;

			try {
				chapId = Integer.parseInt(chapKey);

			} catch (Exception e) {
				continue;
			}

			// The chapter id is recorded before the object check, so chapters with no parsable
			// ideas are still registered.
			counts.addSortedId(chapId);

			if (!chapValues.startsWith("{") || !chapValues.endsWith("}")) {
				continue;
			}

			JSONObject chapContent = new JSONObject(chapValues);
			Iterator<String> paraIter = chapContent.keys();
			
			while (paraIter.hasNext()) {
				String key = paraIter.next();
				double paraId = 0.0;
				
				try {
					paraId = Double.parseDouble(key);
					
				} catch (Exception e) {
					continue;
				}
				
				JSONArray ideasJson = chapContent.optJSONArray(key);

				for (int i = 0; i < ideasJson.length(); i++) {

					// Each idea gets the loader's book id, the chapter, the paragraph as groupId,
					// and the percent flag given to the constructor.
					IdeaBean idea = IdeaBean.fromJson(ideasJson.optString(i));
					idea.bookId = book.mBookID;
					idea.chapterId = chapId;
					idea.groupId = paraId;
					idea.isPercent = isPercent;

					items.add(idea);
				}
			}
		}

		return items;
	}
}
