/*
 * Parses one page of ideas for a single paragraph from a JSON response into an IdeaGroup. Each
 * item gets the book, chapter and paragraph ids given to the constructor, and is marked as
 * non-percent, whatever fromJson produced.
 */
package app.idea;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import idea.IdeaBean;
import idea.IdeaGroup;

public class ChapterIdeaLoader extends JsonChannel<IdeaGroup> {

	public int bookId;
	public int chapterId;
	public Double paragraphId;
	
	public ChapterIdeaLoader(int book, int chapter, Double mPara) {
		bookId = book;
		chapterId = chapter;
		paragraphId = mPara;
	}

	@Override
	public IdeaGroup parseBody(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		IdeaGroup group = new IdeaGroup();
		
		group.setCount(json.optInt("total"));
		
		// A missing "total" only yields a count of 0, but a missing "data" array throws
		// JSONException.
		JSONArray jsonItems = json.getJSONArray("data");
		ArrayList<IdeaBean> items = new ArrayList<IdeaBean>();
		for (int i = 0; i < jsonItems.length(); i++) {
			IdeaBean item = IdeaBean.fromJson(jsonItems.getString(i));
			item.bookId = bookId;
			item.chapterId = chapterId;
			item.groupId = paragraphId;
			item.isPercent = false;
			
			items.add(item);
		}
		
		group.addItems(items);
		return group;
	}

}
