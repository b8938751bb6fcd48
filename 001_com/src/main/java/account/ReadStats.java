/*
 * Holds a user's reading statistics, restored from a JSON backup file at
 * ReadStatsConstants.sBackupFilePath. loadStats reads the whole file as UTF-8 and takes the "res"
 * object. From it, it fills the string fields and two lists: book-type counts and an hours
 * timeline. The method is synchronized on the instance, so concurrent loads into one object take
 * turns.
 */
package account;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReadStats implements Serializable {

	/**
	 * Fixed id so serialized copies stay readable while this class's fields keep their shape.
	 */
	public static final long serialVersionUID = 6967006992395585860L;

	public String userName;
	public String readNum;
	public String readCompleteNum;
	public String dayNum;
	public String secondNum;
	public String beatRate;
	public String firstReadTime;

	public ArrayList<IndexedItem> bookTypeStats;
	public ArrayList<StringPair> timeline;

	/**
	 * Loads the reading statistics from the backup file; failures are ignored.
	 */
	public synchronized void loadStats() {
		File f = new File(ReadStatsConstants.sBackupFilePath);

		// A missing or zero-length file returns at once and leaves every field as it was.
		if (!f.exists() || f.length() <= 0) {
			return;
		}

		try {
			FileInputStream fis = new FileInputStream(f);
			byte[] buf = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			int len;
			while ((len = fis.read(buf, 0, 1024)) > 0) {
				bos.write(buf, 0, len);
			}

			String result = null;
			if (bos.size() > 0) {
				result = new String(bos.toByteArray(), "UTF-8");
			}

			fis.close();

			if (TextUtils.isEmpty(result)) {
				return;
			}

			JSONObject res = null;

			JSONObject jsonObject = new JSONObject(result);
			// getJSONObject throws when "res" is absent; the catch then returns with no field
			// changed.
			res = jsonObject.getJSONObject("res");

			userName = res.optString("userName", "");
			readNum = res.optString("readNum", "");
			readCompleteNum = res.optString("readCompleteNum", "");
			dayNum = res.optString("dayNum", "");
			secondNum = res.optString("secondNum", "");
			beatRate = res.optString("beatRate", "");
			firstReadTime = res.optString("firstReadTime", "");

			// getJSONArray throws when "bookTypeStat" is absent. The scalar fields above are
			// already assigned by then, while both lists keep their earlier values.
			JSONArray bookTypeStatjsonArray = res.getJSONArray("bookTypeStat");
			int bookTypeStatNumber = bookTypeStatjsonArray == null ? 0 : bookTypeStatjsonArray.length();

			bookTypeStats = new ArrayList<IndexedItem>();
			for (int i = 0; i < bookTypeStatNumber; i++) {
				// A non-object entry throws ClassCastException. bookTypeStats has already been
				// replaced, so it keeps only the entries before that one.
				JSONObject item = (JSONObject) bookTypeStatjsonArray.get(i);

				// A missing typeName becomes "" and a missing count becomes "0".
				IndexedItem indexedItem = new IndexedItem(item.optString("typeName", ""), item.optString("count", "0"));
				bookTypeStats.add(indexedItem);
			}

			JSONArray timelineJsonArray = res.getJSONArray("timeline");
			int timelineNumer = timelineJsonArray == null ? 0 : timelineJsonArray.length();

			timeline = new ArrayList<StringPair>();
			for (int i = 0; i < timelineNumer; i++) {
				JSONObject item = (JSONObject) timelineJsonArray.get(i);

				// Each timeline entry pairs "hours" with "count", defaulting to "" and "0".
				StringPair stringPair = new StringPair(item.optString("hours", ""), item.optString("count", "0"));
				timeline.add(stringPair);
			}

		} catch (Exception e) {
			return;
		}
	}

}
