/*
 * Builds the JSON for a sync version check. It holds the user name, the rights and a versionlist
 * object for one book. That object carries MD5 strings and, per kind, lists of unique check and
 * mark time entries such as AldaRelSnapshot.toEntries returns.
 */
package sync;

import idea.JsonConvertible;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncVersionRequest implements JsonConvertible{
	public String userName;
	public String rights;
	public BookVersionInfo versionList;
	
	@Override
	public JSONObject getJSONObject() {
		JSONObject joRoot = new JSONObject();
		try {
			joRoot.put("usr", userName);
			joRoot.put("rgt", rights);
			// A null versionList is sent as an empty object rather than left out.
			joRoot.put("versionlist", versionList == null ? new JSONObject() : versionList.getJSONObject());
		} catch (Exception e) {
		}
		return joRoot;
	}
	
	public static class VersionEntry implements JsonConvertible {
		public String uniqueCheck;
		public long markTime;

		@Override
		public JSONObject getJSONObject() throws JSONException {
			JSONObject obj = new JSONObject();
			obj.put("uniquecheck", uniqueCheck);
			obj.put("marktime", markTime);
			return obj;
		}
	}
	
	public static class BookVersionInfo implements JsonConvertible {
		public String bookId;
		public String notesMd5;
		public String scaleNotesMd5;
		public String marksMd5;
		
		public ArrayList<VersionEntry> notesVerList;
		public ArrayList<VersionEntry> scaleNotesVerList;
		public ArrayList<VersionEntry> marksVerList;
		
		/**
		 * The lists start empty, so each serializes as [] unless a caller sets it to null.
		 */
		public BookVersionInfo(){
			notesVerList = new ArrayList<VersionEntry>();
			scaleNotesVerList = new ArrayList<VersionEntry>();;
			marksVerList = new ArrayList<VersionEntry>();;
		}
		
		public JSONArray toVerJsonArray(ArrayList<VersionEntry> entries) throws JSONException{
			// A null list returns null, and org.json's put with a null value removes the key, so
			// that list is left out of the request.
			if (entries == null) {
				return null;
			}
			JSONArray jaNotes_array = new JSONArray();
			for (int i = 0; i < entries.size(); ++i) {
				VersionEntry entry = entries.get(i);
				jaNotes_array.put(i, entry.getJSONObject());
			}
			return jaNotes_array;
		}

		@Override
		public JSONObject getJSONObject() throws JSONException {
			JSONObject joBook = new JSONObject();
			try {
				joBook.put("bookid", bookId);
				joBook.put("booknotesmd5", notesMd5);
				joBook.put("bookScaleNotesMd5", scaleNotesMd5);
				joBook.put("bookmarksmd5", marksMd5);
				joBook.put("booknotesVerList", toVerJsonArray(notesVerList));
				joBook.put("bookScaleNotesVerList", toVerJsonArray(scaleNotesVerList));
				joBook.put("bookmarksVerList", toVerJsonArray(marksVerList));
			} catch (Exception e) {
			}
			return joBook;
		}
	}
	
}
