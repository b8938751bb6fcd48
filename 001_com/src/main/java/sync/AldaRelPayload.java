/*
 * Builds the JSON body for a sync upload. The root holds the account's user name and type and a
 * "books" array. Each AldaRelItem turns one book into a bookbase object plus arrays of bookmarks,
 * highlights, idea notes and deleted keys. Callers fill items and each item's lists, then call
 * getJSONObject on the payload, which serializes every item in list order.
 */
package sync;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;

import app.aldaRel.AlreBexUtil;
import idea.JsonConvertible;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AldaRelPayload implements JsonConvertible {
	public ArrayList<AldaRelItem> items;

	public void addBook(AldaRelItem aldaRelItem) {
		items = new ArrayList<AldaRelPayload.AldaRelItem>();
		items.add(aldaRelItem);
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject joRoot= new JSONObject();
		try {
			joRoot.put("usr", Account.getInstance().getUserName());
			joRoot.put("rgt", Account.getInstance().getUserType());
			// With items null the books key is left out; an empty list still yields an empty
			// array.
			if (items != null) {
				JSONArray jaBooks = new JSONArray();
				for(int i = 0; i < items.size(); ++i) {
					jaBooks.put(i, items.get(i).getJSONObject());
				}
				joRoot.put("books", jaBooks);
			}
		} catch (Exception e) {
		}
		return joRoot;
	}

	public static class AldaRelItem implements JsonConvertible {

		public BookItem book;

		public ArrayList<BookMark> marks;

		public ArrayList<BookHighLight> highlights;

		public ArrayList<String> delList;

		public ArrayList<PercentIdeaBean> ideas;

		public AldaRelItem(BookItem book) {
			this.book = book;
		}

		public void addMark(BookMark mark) {
			marks = new ArrayList<BookMark>();
			marks.add(mark);
		}

		public void addHighlight(BookHighLight highlight) {
			highlights = new ArrayList<BookHighLight>();
			highlights.add(highlight);
		}

		public void addIdea(PercentIdeaBean idea) {
			ideas = new ArrayList<PercentIdeaBean>();
			ideas.add(idea);
		}

		@Override
		public JSONObject getJSONObject() {
			JSONObject joItem = new JSONObject();
			try {
				// With no book the item has no bookbase, but its mark, note, idea and delete
				// arrays are still written.
				if (book != null) {
					JSONObject joBook = new JSONObject();
					joBook.put("name", book.mName);
					joBook.put("type", book.mType);
					joBook.put("readpostion", book.mReadPosition);
					joBook.put("readpercent", book.mReadPercent);
					// This is the same unique key AldaRelSnapshot stores as bookKey, since both
					// come from AlreBexUtil.getBookUnique on the book.
					joBook.put("bookid", AlreBexUtil.getBookUnique(book));
					joBook.put("updatetime", book.mReadTime);
					// Brand and model are joined with no separator.
					joBook.put("deviceName", DeviceInfor.brand + DeviceInfor.model);
					// The counts report 0 for a null list, while the arrays below are left out for
					// both null and empty lists.
					joBook.put("marknum", marks == null ? 0 : marks.size());
					joBook.put("notenum", highlights == null ? 0 : highlights.size());

					joItem.put("bookbase", joBook);
				}
				if ((marks != null) && (marks.size() > 0)) {
					JSONArray jaMarks = new JSONArray();
					for (int i = 0; i < marks.size(); ++i) {
						BookMark mark = marks.get(i);
						jaMarks.put(i, mark.getJSONObject());
					}
					joItem.put("bookmarks", jaMarks);
				}
				if ((highlights != null) && (highlights.size() > 0)) {
					JSONArray jaHighLights = new JSONArray();
					for (int i = 0; i < highlights.size(); ++i) {
						BookHighLight light = highlights.get(i);
						jaHighLights.put(i, light.getJSONObject());
					}
					joItem.put("booknotes", jaHighLights);
				}
				if ((ideas != null) && (ideas.size() > 0)) {
					JSONArray jaIdeas = new JSONArray();
					for (int i = 0; i < ideas.size(); ++i) {
						PercentIdeaBean ideaBean = ideas.get(i);
						jaIdeas.put(i, ideaBean.getJSONObject());
					}
					joItem.put("bookScaleNotes", jaIdeas);
				}
				if ((delList != null) && (delList.size() > 0)) {
					// The JSONArray constructor copies the strings of the list as they are at this
					// moment.
					JSONArray jaUniques = new JSONArray(delList);
					joItem.put("delList", jaUniques);
				}
			} catch (Exception e) {
			}
			return joItem;
		}

		public void setMarks(ArrayList<BookMark> marks) {
			this.marks = marks;
		}

		public void setDelList(ArrayList<String> uniques) {
			this.delList = uniques;
		}

		public void setHighlights(ArrayList<BookHighLight> highlights) {
			this.highlights = highlights;
		}

		public void setIdeas(ArrayList<PercentIdeaBean> ideas) {
			this.ideas = ideas;
		}

	}

	public void setBooks(ArrayList<AldaRelItem> books) {
		items = books;
	}
}
