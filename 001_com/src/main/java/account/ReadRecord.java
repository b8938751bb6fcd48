/*
 * Serializable record of one book's reading sessions that converts to and from a JSON object using
 * the keys in ReadStatsConstants. Each session is a ReadAction holding two timestamps, stored
 * under readActions as objects with openDate and closeDate. addAction, parseFromJson and toJson
 * lock on the record.
 */
package account;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadRecord implements Serializable {

	public static final long serialVersionUID = 4852494032797209376L;
	
	public String bookId;
	
	public String bookName;

	public String fileType;

	public String endFlag;
	
	/**
	 * Set to an empty list by the constructor and replaced with a new list by parseFromJson.
	 */
	public ArrayList<ReadAction> actions;
	
	public synchronized void addAction(long openDate, long closeDate) {
		ReadAction readAction = new ReadAction();
		readAction.endTime = openDate;
		readAction.startTime = closeDate;
		actions.add(readAction);
	}
	
	public ReadRecord() {
		actions = new ArrayList<ReadAction>();
	}
	
	public ReadRecord(String bookId, String bookName, String fileType, String endFlag) {
		this();
		this.bookId = bookId;
		this.bookName = bookName;
		this.fileType = fileType;
		this.endFlag = endFlag;
	}
	
	public void addActions(ArrayList<ReadAction> readActions) {
		actions.addAll(readActions);
	}
	
	/**
	 * Fields are overwritten as they are read. A failure such as a missing readActions array
	 * therefore returns false with the strings already replaced and the action list left empty.
	 */
	public synchronized boolean parseFromJson(JSONObject jo) {
		if (null == jo) {
			return false;
		}
		
		boolean success = false;
		try {
			bookId = jo.optString(ReadStatsConstants.KEY_BOOK_ID, "");
			bookName = jo.optString(ReadStatsConstants.KEY_BOOK_NAME, "");
			fileType = jo.optString(ReadStatsConstants.KEY_FILE_TYPE, "");
			// A missing end flag reads as "0", while the other missing strings become empty.
			endFlag = jo.optString(ReadStatsConstants.KEY_END_FLAG, "0");
			actions = new ArrayList<ReadAction>();
			JSONArray jas = jo.getJSONArray(ReadStatsConstants.KEY_READ_ACTIONS);
			int len = jas != null ? jas.length() : 0;
			for (int i = 0; i < len; i++) {
				jo = jas.getJSONObject(i);
				ReadAction action = new ReadAction();
				action.endTime = jo.optLong(ReadStatsConstants.KEY_OPEN_DATE, 0l);
				action.startTime = jo.optLong(ReadStatsConstants.KEY_CLOSE_DATE, 0l);
				actions.add(action);
			}
			success = true;
		} catch (Exception e) {
		}
		
		return success;
	}
	
	/**
	 * A null action list is written as an empty array; any exception while building returns null
	 * instead of a partial object.
	 */
	public synchronized JSONObject toJson() {
		JSONObject result = null;
		try {
			result = new JSONObject();
			JSONObject jo;
			
			result.put(ReadStatsConstants.KEY_BOOK_ID, bookId);
			result.put(ReadStatsConstants.KEY_BOOK_NAME, bookName);
			result.put(ReadStatsConstants.KEY_FILE_TYPE, fileType);
			result.put(ReadStatsConstants.KEY_END_FLAG, endFlag);
			JSONArray jas = new JSONArray();
			
			int len = actions != null ? actions.size() : 0;
			for (int i = 0; i < len; i++) {
				ReadAction action = actions.get(i);
				jo = new JSONObject();
				jo.put(ReadStatsConstants.KEY_OPEN_DATE, action.endTime);
				jo.put(ReadStatsConstants.KEY_CLOSE_DATE, action.startTime);
				jas.put(jo);
			}
			
			result.put(ReadStatsConstants.KEY_READ_ACTIONS, jas);
		} catch (Exception e) {
			result = null;
		}
		
		return result;
	}
}
