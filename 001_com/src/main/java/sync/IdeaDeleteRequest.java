/*
 * Builds a JSON request to delete ideas of one book. It holds the account's user name and type
 * plus delItems, with one object per idea holding its type, the book's mBookID and a one-element
 * uniquecheks array with the idea's unique key.
 */
package sync;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;

import idea.JsonConvertible;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdeaDeleteRequest implements JsonConvertible{
	public ArrayList<LocalIdeaBean> ideas;
	
	public BookItem book;
	
	public IdeaDeleteRequest(LocalIdeaBean idea, BookItem book){
		ideas = new ArrayList<LocalIdeaBean>();
		ideas.add(idea);
		this.book = book;
	}
	
	public IdeaDeleteRequest(ArrayList<LocalIdeaBean> ideas, BookItem book){
		this.ideas = ideas;
		this.book = book;
	}
	
	/**
	 * Any exception, such as from a null ideas list, ends the loop and returns the objects built
	 * so far, so a null list yields an empty array.
	 */
	public static JSONArray toDeleteJson(ArrayList<LocalIdeaBean> ideas, BookItem book){
		JSONArray idea_del_jsons = new JSONArray();
		try{
			for(int i = 0; i < ideas.size(); ++i){
				JSONObject json = new JSONObject();
				LocalIdeaBean idea = ideas.get(i);
				json.put("type", idea.getIdeaType());
				json.put("bookid", book.mBookID);
				JSONArray uniquecheks = new JSONArray();
				uniquecheks.put(0, idea.unique);
				json.put("uniquecheks", uniquecheks);
				idea_del_jsons.put(i, json);
			}
		} catch (Exception e) {
		}
		return idea_del_jsons;
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject joRoot = new JSONObject();
		try {
			joRoot.put("usr", Account.getInstance().getUserName());
			joRoot.put("rgt", Account.getInstance().getUserType());
			joRoot.put("delItems", toDeleteJson(ideas, book));
		} catch (Exception e) {
		}
		return joRoot;
	}

}
