/*
 * Checks a server for newer magazine versions of shelved books and records how many new chapters
 * each has. parseUpdateConfig stores a flag, URL, item limit and magazine URL in SPHelperTemp, and
 * checkUpdate depends on those stored values. checkUpdate collects the books to check through
 * buildRequestIds, which also keeps them in updateItems, and posts their ids. When the channel
 * reports state 5, the response goes through parseMagazineUpdates and applyMagicUpdates to
 * applyMagicUpdate. That method looks up the book through updateItems, writes its new-chapter
 * count and marks the shelf loaded. destroy cancels the request and sets cancelled, which stops
 * applyMagicUpdate from running later.
 */
package com.torbedor.iReader.read.chap;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.jalvovia.HttpEventListener;

import app.shelf.update.ResultItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bookshelf.BookshelfSyncManager;

import app.util2.StringUtil;

import app.shelf.update.BookUpdateQuery;

public class BookUpdateChecker {

	/**
	 * Only destroy sets this, and nothing here clears it. applyMagicUpdate checks it both before
	 * and after the database write.
	 */
	public boolean cancelled = false;

	public BookUpdateQuery itemSource;
	public HttpChannel channel;
	/**
	 * Filled by buildRequestIds when a request starts and read by findBookIdByMagicId when the
	 * response arrives. destroy nulls it, so a late response finds no book.
	 */
	public ArrayList<BookUpdateItem> updateItems;

	public static final String MAX_NUM_KEY = "BookUpdateCheckMaxNum";
	public static final String URL_KEY = "BookUpdateCheckURL";
	public static final String FLAG_KEY = "BookUpdateCheckFlag";
	public static final String MAGIC_URL_KEY = "BookUpdateCheckMagicUpdateURL";

	public final void cancelChannel() {
		if (channel != null) {
			channel.cancel();
		}

		// Nulling the field after cancelling makes repeated calls harmless, and each check creates
		// a fresh channel.
		channel = null;
	}

	public void destroy() {
		cancelChannel();
		updateItems = null;
		cancelled = true;
	}

	public void checkUpdate(BookUpdateQuery source) {
		cancelChannel();

		String url = getUpdateUrl();

		// Nothing is sent unless parseUpdateConfig stored the flag "y", compared ignoring case.
		if (!isUpdateCheckEnabled()) {
			return;
		}

		itemSource = source;

		// This must run before the request because it refreshes updateItems, which the response
		// handler later reads.
		String ids = buildRequestIds();
		if (StringUtil.isEmpty(ids) || StringUtil.isEmpty(url)) {
			return;
		}

		// The JSON text follows "ids=" as is, for example ids={"ebk3":[5],"magazine":[7]}.
		String postData = "ids=" + ids;

		channel = new HttpChannel();
		channel.setListener(new HttpEventListener() {

			@Override
			public void onHttpEvent(BaseHttpRequest request, int state, Object object) {
				switch (state) {
				// Every other state is ignored and changes nothing.
				case 5:
					handleResponse(BookUpdateChecker.this, (String) object);
					break;
				}
			}

		});

		try {
			channel.postRaw(url, postData.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			LOG.e(e);
		}
	}

	public final void clearSavedSettings() {
		// Clearing the flag makes isUpdateCheckEnabled false, and clearing the limit makes
		// getMaxNum return 0.
		SPHelperTemp.getInstance().setInt(MAX_NUM_KEY, 0);
		SPHelperTemp.getInstance().setString(URL_KEY, "");
		SPHelperTemp.getInstance().setString(FLAG_KEY, "");
		SPHelperTemp.getInstance().setString(MAGIC_URL_KEY, "");
	}

	public final void applyMagicUpdate(BookUpdateItem data) {
		if (cancelled) {
			return;
		}

		int magicId = data.getValue("magicId");
		if (magicId == -1) {
			return;
		}

		int maxMagicVersion = queryMaxChapterNum(magicId);
		// For example, a server version of 12 against a local maximum of 10 counts as updated,
		// while a server version of 10 does not.
		boolean updated = data.magicVersion > maxMagicVersion;

		int id = findBookIdByMagicId(magicId);
		if (id == 0) {
			return;
		}

		BookItem book = DBAdapter.getInstance().queryBookID(id);
		if (book == null) {
			return;
		}

		// The count is reset to 0 when there is no update, so a stale count is cleared as well.
		book.mNewChapCount = updated ? data.magicVersion : 0;
		DBAdapter.getInstance().updateBook(book);

		if (!updated) {
			return;
		}

		if (cancelled) {
			return;
		}

		BookshelfSyncManager marker = BookshelfSyncManager.getInstance();
		marker.markLoaded();
	}

	public final void applyMagicUpdates(ArrayList<BookUpdateItem> magicUpdates) {
		// A null list is treated as empty, and only MAGIC items are applied.
		int count = magicUpdates == null ? 0 : magicUpdates.size();
		for (int i = 0; i < count; ++i) {
			BookUpdateItem item = magicUpdates.get(i);
			switch (item.updateType) {
			case MAGIC:
				applyMagicUpdate(item);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns 0 when there is no local list or its code is not "0". Otherwise it returns the
	 * largest title read as an int, with empty titles counting as 0; titles "3", "10" and "7" give
	 * 10.
	 */
	public final int queryMaxChapterNum(int id) {
		ChapListLoader loader = new ChapListLoader();
		ChapListLoader.ChapListHandler result = loader.loadLocalChapList(id);
		if (result == null) {
			return 0;
		}

		if (StringUtil.isEmpty(result.code) || !result.code.equals("0")) {
			return 0;
		}

		int maxChapter = 0;
		int count = result.books == null ? 0 : result.books.size();
		for (int i = 0; i < count; ++i) {
			ResultItem book = result.books.get(i);
			int chapter = StringUtil.isEmpty(book.title) ? 0 : Integer.parseInt(book.title);
			if (maxChapter < chapter) {
				maxChapter = chapter;
			}
		}

		return maxChapter;
	}

	/**
	 * Scans only MAGIC items and returns the ebk3Version of the first one whose magicId matches.
	 * It returns 0 when nothing matches or updateItems is null, and applyMagicUpdate treats 0 as
	 * "no book".
	 */
	public final int findBookIdByMagicId(int id) {
		int count = updateItems == null ? 0 : updateItems.size();
		for (int i = 0; i < count; ++i) {
			BookUpdateItem item = updateItems.get(i);
			if (item.updateType != BookUpdateItem.UpdateType.MAGIC) {
				continue;
			}

			if (item.getValue("magicId") != id) {
				continue;
			}

			return item.ebk3Version;
		}

		return 0;
	}

	public void parseUpdateConfig(String response) {
		if (StringUtil.isEmpty(response)) {
			return;
		}

		try {
			JSONObject json = new JSONObject(response);
			String flag = json.optString("flag");
			// Any flag other than "y", including a missing one, wipes every stored setting.
			if (!flag.equalsIgnoreCase("y")) {
				clearSavedSettings();
				return;
			}

			int maxNum = json.optInt("maxNum", 0);
			String url = json.optString("url", "");

			JSONObject magazineJson = json.optJSONObject("magazine");
			// A response without a "magazine" object makes optJSONObject return null, in which case
			// the magic update URL is saved as empty.
			saveMagicUpdateUrl(magazineJson == null ? "" : magazineJson.optString("updateUrl", ""));
			saveSettings(maxNum, url, flag);
		} catch (JSONException e) {
			LOG.e(e);
			clearSavedSettings();
		}

	}

	/**
	 * Collects MAGIC items from body.magazine and applies them. A code other than "0" returns
	 * before anything is applied. A JSON error partway through the array still applies the items
	 * collected before it.
	 */
	public final void parseMagazineUpdates(String response) {
		final ArrayList<BookUpdateItem> magicUpdates = new ArrayList<BookUpdateItem>();

		if (!StringUtil.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				String strCode = json.optString("code", "");
				if (!strCode.equals("0")) {
					return;
				}

				JSONObject bodyJson = json.optJSONObject("body");
				if (bodyJson != null) {
					// 书籍更新
					bodyJson.optJSONArray("ebk3");

					// 杂志更新
					JSONArray arrMagazine = bodyJson.optJSONArray("magazine");
					int magazineCount = arrMagazine == null ? 0 : arrMagazine.length();
					for (int i = 0; i < magazineCount; ++i) {
						JSONObject itemJson = arrMagazine.getJSONObject(i);
						// Entries with id 0 or no id are skipped, and an entry without vId gets
						// version 0.
						int magAppId = itemJson.optInt("id", 0);
						int magAppVersion = itemJson.optInt("vId", 0);
						if (magAppId != 0) {
							BookUpdateItem item = new BookUpdateItem();
							item.magicVersion = magAppVersion;
							item.updateType = BookUpdateItem.UpdateType.MAGIC;
							item.putValue("magicId", magAppId);

							magicUpdates.add(item);
						}
					}

				}
			} catch (JSONException e) {
				LOG.e(e);
			}
		}

		applyMagicUpdates(magicUpdates);
	}

	/**
	 * Returns "" when there is no source or no items, and checkUpdate then sends nothing. The
	 * stored limit, 0 when unset, is passed to the query.
	 */
	public final String buildRequestIds() {
		if (itemSource == null) {
			return "";
		}

		updateItems = itemSource.queryUpdateBooks(getMaxNum());
		int count = updateItems == null ? 0 : updateItems.size();
		if (count == 0) {
			return "";
		}

		JSONObject json = new JSONObject();
		JSONArray eArray = new JSONArray();
		JSONArray mArray = new JSONArray();
		for (int i = 0; i < count; ++i) {
			BookUpdateItem item = updateItems.get(i);
			switch (item.updateType) {
			case EBK3:
				eArray.put(item.ebk3Version);
				break;
			case MAGIC:
				int magicId = item.getValue("magicId");
				// Items whose magicId is -1 are left out of the request.
				if (magicId != -1) {
					mArray.put(magicId);
				}

				break;
			default:
				break;
			}
		}

		try {
			json.put("ebk3", eArray);
			json.put("magazine", mArray);
		} catch (JSONException e) {
			LOG.e(e);
		}

		return json.toString();
	}

	public final void saveSettings(int maxNum, String url, String flag) {
		SPHelperTemp.getInstance().setInt(MAX_NUM_KEY, maxNum);
		SPHelperTemp.getInstance().setString(URL_KEY, url);
		SPHelperTemp.getInstance().setString(FLAG_KEY, flag);
	}

	/**
	 * Static bridge called by the channel listener; it passes the response to
	 * parseMagazineUpdates.
	 */
	public static void handleResponse(BookUpdateChecker checker, String response) {
		checker.parseMagazineUpdates(response);
	}

	public static final String getMagicUpdateUrl() {
		// Holds the magazine updateUrl saved by parseUpdateConfig, or "" when that was absent or
		// the settings were cleared.
		return SPHelperTemp.getInstance().getString(MAGIC_URL_KEY, "");
	}

	public final int getMaxNum() {
		return SPHelperTemp.getInstance().getInt(MAX_NUM_KEY, 0);
	}

	public final String getUpdateUrl() {
		return SPHelperTemp.getInstance().getString(URL_KEY, "");
	}

	public final boolean isUpdateCheckEnabled() {
		String enabled = SPHelperTemp.getInstance().getString(FLAG_KEY, "");
		return enabled.equalsIgnoreCase("y");
	}

	public final void saveMagicUpdateUrl(String url) {
		SPHelperTemp.getInstance().setString(MAGIC_URL_KEY, url);
	}

}
