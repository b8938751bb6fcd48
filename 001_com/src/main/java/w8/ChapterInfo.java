/*
 * Holds one comic chapter read from its list file, together with its download progress and file
 * location; prepareFile checks whether the chapter file already sits at its path and, when it does
 * not, looks up a recorded download path.
 */
package w8;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;

import java.io.Serializable;

import x8.TaskRecordStore;

import app.util2.StringUtil;

public class ChapterInfo implements Serializable {

	public static final int VALUE_TWO = 2;
	public static final int VALUE_ONE = 1;
	public static final long serialVersionUID = 4073148979101354792L;
	public double progress;
	public int size;
	public int chapterId;
	public String bookId;
	public String filePath;
	public boolean isFree;
	public String chapterName;
	public DOWNLOAD_INFO downloader;

	public ChapterInfo(String mId, int mPaintId,String chapName,int size) {
		this.chapterId = mPaintId;
		this.bookId = mId;
		this.chapterName = chapName;
		this.size = size;
	}

	/**
	 * 查找文件或者下载文件信息
	 */
	public boolean prepareFile() {
		// Clears filePath and progress first, so afterwards hasFilePath is true only when the file
		// is missing and a download record was found.
		filePath = "";
		progress = 0;
		boolean isExist = FILE.isExist(PATH.getPaintPath(bookId, String.valueOf(chapterId)));
		if (!isExist) {
			filePath = TaskRecordStore.getInstance().getRecord(bookId, chapterId);
		}
		return isExist;
	}

	public boolean hasFilePath() {
		return !StringUtil.isBlank(filePath);
	}
}
