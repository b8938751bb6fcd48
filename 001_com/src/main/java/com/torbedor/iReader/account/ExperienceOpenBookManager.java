/*
 * Tracks the one book currently open and, when it is closed, saves a read record of its path, book
 * id, file type, trial flag and open and close times. openBook must come before closeBook for the
 * same file. It keeps the path and open time in openRecord and a hash of the path in bookHash, and
 * closeBook clears both. The inherited key selects the package the record is saved under; a
 * different package name replaces it and first writes a sync length setting. Public methods are
 * synchronized on the lazily created singleton.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.Date;

import account.CacheFileNamer;
import account.ReadRecordUploader;

import org.json.JSONObject;

/**
 * <pre>
 * 提供体验版打开书籍相关接口
 * </pre>
 */
public final class ExperienceOpenBookManager extends CacheFileNamer {

	public static ExperienceOpenBookManager instance;

	public JSONObject openRecord;

	/**
	 * Nonzero means a book is open; a path whose hashCode is 0 reads as not open.
	 */
	public int bookHash;

	public static ExperienceOpenBookManager getInstance() {
		synchronized (ExperienceOpenBookManager.class) {
			if (instance == null) {
				instance = new ExperienceOpenBookManager();
			}

			return instance;
		}

	}

	public class RecordKeys {
		public static final String FILE_PATH = "FilePath";
		public static final String OPEN_DATE = "OpenDate";
	}

	@Override
	public synchronized void setKey(String packageName) {
		super.setKey(packageName);
	}

	public synchronized void openBook(BookItem bookItem) {
		// Cleared first so a null item or empty path leaves no stale record; bookHash is not
		// changed in that case.
		openRecord = null;
		if (bookItem == null || TextUtils.isEmpty(bookItem.mFile)) {
			return;
		}

		openRecord = new JSONObject();
		try {
			Date date = new Date();
			openRecord.put(RecordKeys.FILE_PATH, bookItem.mFile);
			openRecord.put(RecordKeys.OPEN_DATE, date.getTime());
			bookHash = bookItem.mFile.hashCode();
		} catch (Exception e) {
			openRecord = null;
		}
	}

	/**
	 * check if a book is open, Thread safe
	 */
	public synchronized boolean hasOpenBook() {
		return bookHash != 0;
	}

	public synchronized void closeBook(String packageName, BookItem bookItem, boolean trial) {
		// Reset before any check, so hasOpenBook turns false even when no record is saved.
		bookHash = 0;
		if (openRecord == null) {
			return;
		}

		if (bookItem == null || TextUtils.isEmpty(bookItem.mFile)) {
			return;
		}

		// A record is saved only when the closed path equals the opened one; otherwise it is
		// dropped.
		if (openRecord.optString(RecordKeys.FILE_PATH, "").equals(bookItem.mFile)) {
			Date date = new Date();
			try {
				String filetype = "";
				// Only the listed type codes map to a name. Any other code, such as 6 or 11,
				// returns early and skips the final reset, leaving openRecord set until the next
				// openBook.
				switch (bookItem.mType) {
				case 1:
					filetype = "TXT";
					break;
				case 2:
					filetype = "UMD";
					break;
				case 3:
					filetype = "CHM";
					break;
				case 4:
					filetype = "HTM";
					break;
				case 5:
					filetype = "EPUB";
					break;
				case 7:
					filetype = "PDB";
					break;
				case 8:
					filetype = "EBK2";
					break;
				case 9:
				case 10:
					filetype = "EBK3";
					break;
				case 12:
					filetype = "PDF";
					break;
				case 25:
					filetype = "MOBI";
					break;
				default:
					break;
				}

				if (TextUtils.isEmpty(filetype)) {
					return;
				}
				// If the stored open time is missing, the close time is used in its place.
				saveOpenRecord(packageName, bookItem.mFile, String.valueOf(bookItem.mBookID), filetype,
						trial ? "1" : "0", openRecord.optLong(RecordKeys.OPEN_DATE, date.getTime()), date.getTime());
			} catch (Exception e) {
			}

		}
		openRecord = null;
	}

	private void saveOpenRecord(String packageName, String filePath, String bid, String fileType, String trialFlag,
			long openTime, long closeTime) {
		// A new package replaces the key and sets Exp_Syn_Date_Length to 10000 before the upload
		// uses that key.
		if (!this.key.equals(packageName)) {
			setKey(packageName);
			SPHelperTemp.getInstance().setLong("Exp_Syn_Date_Length", 10000L);
		}

		new ReadRecordUploader(this.key).saveRecord(filePath, bid, fileType, trialFlag, openTime, closeTime);
	}

	public synchronized void saveOrderId(String orderId) {
		SPHelperTemp.getInstance().setString("Exp_Syn_Date_OrderId", orderId);
	}
}
