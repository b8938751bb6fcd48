/*
 * Keeps notebook downloads in a lazily created singleton built on BaseDownloadManager.
 * Construction reloads unfinished notebook downloads from the book table. download, resumeDownload
 * and createDownload add NotebookDownload items keyed by their file path, with token, URL and
 * update time taken from the JSON that NotebookDownload.save stores in each row.
 */
package com.torbedor.iReader.core.notebook;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.HashMap;

import download.BaseDownloadManager;

import org.json.JSONException;
import org.json.JSONObject;

import shelfholder.BookHolder;

public class NotebookManager extends BaseDownloadManager{
	public static NotebookManager instance = null;
	public static final int DOWNLOAD_TYPE_NOTEBOOK = 1;
	
	public static NotebookManager getInstance(){
		// The check and the creation run under the class lock, so concurrent callers get the same
		// instance. The constructor's restoreDownloads also runs inside that lock.
		synchronized (NotebookManager.class) {
			if(null != instance)
				return instance;
			instance = new NotebookManager();
			return instance;
		}
	}
	
	public NotebookManager(){
		restoreDownloads();
	}
	
	/**创建笔记下载项并加入下载管理。
	 * @param bookUUID 笔记的UUID.
	 * @param url 下载url.
	 * @param headerToken 请求头X-TOKEN的值.
	 * @param filePath 笔记文件路径.
	 * @param fileSize 笔记大小.
	 * @param state 下载状态.
	 * @return 下载项唯一标识:和@param filePath相同.
	 */
	public final String createDownload(String bookUUID, String url, String headerToken,
			 String filePath, long fileSize,int state, HashMap<String, Object> map){
	
		// The X-TOKEN value becomes a request header of the new item. The item is only registered
		// here, not started.
		NotebookDownload dl = new NotebookDownload();
		dl.init(bookUUID, url, filePath, fileSize, map);
		dl.mDownloadInfo.downloadStatus = state;
		dl.setRequestProperty("X-TOKEN", headerToken);
		
		addDownload(dl);	
		
		return filePath;
	}
	
	public String resumeDownload(BookHolder book) {
		// Only notebook rows (type 29) with a path qualify; every failure returns an empty string
		// instead of a key.
		if (book == null || book.type != 29
				|| TextUtils.isEmpty(book.path)) {
			return "";
		}
		BookItem down = DBAdapter.getInstance().queryBook(book.path);
		if (down == null) {
			return "";
		}
		String downUrl = down.mDownUrl;
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			
			JSONObject jsonObject = new JSONObject(downUrl);
			String url = jsonObject.optString(NotebookDownload.KEY_DOWNLOAD_INFO_URL);
			String token = jsonObject.optString(NotebookDownload.KEY_DOWNLOAD_INFO_TOKEN);
			String updateTime = jsonObject.optString(NotebookDownload.KEY_DOWNLOAD_INFO_UPDATE_TIME);
			map.put("updateTime", updateTime);
			
			// All three saved fields must be non-empty, so a row stored without a token is not
			// resumed.
			if( TextUtils.isEmpty(url) || TextUtils.isEmpty(token) ||
					TextUtils.isEmpty(updateTime)){
				return "";
			}
			String bookUUID = down.mISBN;
			String filePath = down.mFile;
			long fileSize = down.mDownTotalSize;
			// The rebuilt item is registered with status 2 but not started here.
			return createDownload(bookUUID, url, token, filePath, fileSize, 2, map);

		} catch (JSONException e) {
			LOG.e(e);
			return "";
		}

	}
	
	public synchronized String download(String bookUUID, String url , String headerToken, String filePath,
			long fileSize, long updateTime) {
		// An existing download for the path is returned unchanged, so repeated calls add nothing.
		if (hasDownload(filePath)) {
			return filePath;
		}
		File file = new File(filePath);
		File parentFile = file.getParentFile();
		boolean check = parentFile.exists();
		if (!check)
			check = parentFile.mkdirs();
		// If the folder cannot be created, filePath is still returned even though no download was
		// added.
		if (!check)
			return filePath;
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Here updateTime is stored as a Long, while resumeDownload and restoreDownloads store the
		// String read from JSON.
		map.put("updateTime", updateTime);
		createDownload(bookUUID, url, headerToken, filePath, fileSize, 2, map); 

		saveDownload(filePath);
		startDownload(filePath);
		return filePath;
	}
	
	@Override
	public void restoreDownloads(){
		
		super.restoreDownloads();
		
		// Rows with bookid 0 and a non-zero download status are the pending notebooks written by
		// NotebookDownload.save; finished ones have status 0 and are left out. The most recently
		// read rows come first.
		Cursor c = DBAdapter.getInstance().queryBooks(
				"bookid = 0 and downstatus <> 0 ", "readlasttime desc", null);
		if (null == c || 0 >= c.getCount()) {
			Util.close(c);
			return;
		}
		String bookUUID;
		String downloadUrl;
		String filePath;
		int downloadTotalSize;
		HashMap<String, Object> map;
		if (c.moveToFirst())
		{   
			do{
				int type = c.getInt(c.getColumnIndex("type"));
				if(type != 29){
					// continue in a do-while jumps to the moveToNext check, so skipped rows still
					// advance the cursor.
					continue;
				}
				bookUUID = c.getString(c.getColumnIndex("isbn"));
				downloadUrl = c.getString(c.getColumnIndex("downurl"));
				filePath = c.getString(c.getColumnIndex("path"));
				downloadTotalSize = c.getInt(c.getColumnIndex("downtotalsize"));
				try {
					if(TextUtils.isEmpty(downloadUrl)){
						continue;
					}
					JSONObject jsonObject = new JSONObject(downloadUrl);
					
					String url = jsonObject.optString(NotebookDownload.KEY_DOWNLOAD_INFO_URL);
					
					String token = jsonObject.optString(NotebookDownload.KEY_DOWNLOAD_INFO_TOKEN);
					
					String updateTime = jsonObject.optString(NotebookDownload.KEY_DOWNLOAD_INFO_UPDATE_TIME);
					map = new HashMap<String, Object>();
					map.put("updateTime", updateTime);
					
					// Unlike resumeDownload, this path does not reject an empty url, token or
					// update time.
					createDownload(bookUUID, url, token, filePath, downloadTotalSize, 2, map);

				} catch (JSONException e) {
					LOG.e(e);
					continue;
				}

			}while (c.moveToNext());
		}
		Util.close(c);
	}

	@Override
	public int getDownloadType() {
		return DOWNLOAD_TYPE_NOTEBOOK;
	}
}
