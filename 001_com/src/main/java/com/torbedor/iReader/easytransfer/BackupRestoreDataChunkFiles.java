/*
 * Moves the reader's data between phones through the DataBackupRestore callbacks and leaves all
 * byte handling to the shared MultiFileHelper singleton. onBackup collects the .db files of the
 * database folder, every file of the shared-preferences folder, the custom day background image
 * and the files of local books, and registers each path with the helper. onInit then prepares the
 * helper to send those files in zipped chunks through onRead (mode 4) or to unpack received bytes
 * from onWrite (mode 5). A failed onWrite sets writeFailed, which makes onRestore fail.
 * onWriteFinish reopens the database that prepareWrite closed.
 */
package com.torbedor.iReader.easytransfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.easytransfer.io.MultiFileHelper;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestoreDataChunkFiles extends DataBackupRestore {

	private final static String TAG = "BackupRestoreDataChunk2";

	private Context mContext;

	private int length;
	/**
	 * Number of paths registered by onBackup; onRestore reuses it for its progress, and it stays 0
	 * on an instance where onBackup never ran.
	 */
	private int count;

	private InputStream inputStream = null;
	private OutputStream outputStream = null;

	private int mode;

	/**
	 * Reset in onInit mode 5, set by onWrite on an IOException and checked by onRestore.
	 */
	private boolean writeFailed = false;

	/**
	 * Returns null when the database holds no books; otherwise a list, possibly empty, of the
	 * existing files of books whose mBookID is 0 and whose mFile is not empty.
	 */
	private List<File> getLocalFiles() {

		List<BookItem> bookLists = DBAdapter.getInstance().queryALLBook();
		if (bookLists != null && bookLists.size() > 0) {
			List<File> bookUrlsLists = new ArrayList<>();
			for (BookItem mBookItem : bookLists) {
				if (mBookItem.mBookID == 0) {
				    if (TextUtils.isEmpty(mBookItem.mFile)){
				        continue;
                    }
					File mFile = new File(mBookItem.mFile);
					if (mFile.exists()) {
						bookUrlsLists.add(mFile);
					}
				}
			}
			return bookUrlsLists;
		}
		return null;
	}



    private String getReadCustomBgPath() {
        SharedPreferences sp = APP.getAppContext().getSharedPreferences("theme_user", APP.getPreferenceMode());
        // The path is returned only when DayUseBgImg is true, and even then it may be null if
        // DayBgImgPath is unset.
        boolean isInit = sp.getBoolean("DayUseBgImg", false);
        if (isInit)
            return sp.getString("DayBgImgPath", null);
        return null;
    }

	@Override
	public String getInfo(int flag) {

		JSONObject mJsonObject = new JSONObject();
		try {

			// Each flag bit adds one key; for example, flag 0x21 gives the keys version and
			// data_total_count, and flag 0 gives an empty object.
			if ((flag & 1) != 0) {
				mJsonObject.put("version", "1.1.3");
			}

			if ((flag & 4) != 0) {
				mJsonObject.put("encrypt_not_count", 5);
			}

			if ((flag & 0x20) != 0) {
				mJsonObject.put("data_total_count", 5);
			}

			if ((flag & 0x40) != 0) {
				mJsonObject.put("download_finish", false);
			}

			if ((flag & 0x80) != 0) {
				mJsonObject.put("need_redownload", true);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// null rather than partial JSON when a put fails.
			return null;
		}

		return mJsonObject.toString();
	}

	@Override
	public boolean onBackup(ProgressCallBack progressCallBack) {
		File mResouce = new File(PATH.getDataBaseDir());
		File mSharePrefsDir = new File(PATH.getSharePrefsDir());



        List<File> mFiles = new ArrayList<>();

        // listFiles returns null when the folder is missing, which the null checks below cover.
        File[] fileList = mResouce.listFiles();
        File[] SharePrefsList = mSharePrefsDir.listFiles();



        //将各文件夹内的文件列表传过去
        if (fileList != null && fileList.length > 0){
            for (int i = 0; i < fileList.length; i++) {
                String mFilePath = fileList[i].getPath();
                // Only names ending in .db are sent from the database folder.
                if (mFilePath.endsWith(".db")) {
                    mFiles.add(fileList[i]);
                }
            }
        }

        if (SharePrefsList != null && SharePrefsList.length > 0) {
            for (int i = 0; i < SharePrefsList.length; i++) {
                mFiles.add(SharePrefsList[i]);
            }
        }

        String backgroundImagePath = getReadCustomBgPath();
        if (!TextUtils.isEmpty(backgroundImagePath)) {
            File file = new File(backgroundImagePath);
            // The image is sent only if its file still exists.
            if (file.exists()) {
                mFiles.add(file);
            }
        }

        List<File> list= getLocalFiles();
        if(list!=null&&list.size()>0){
            mFiles.addAll(list);
        }

		count = mFiles.size();

		progressCallBack.onStart(0);

		MultiFileHelper muMultiFileHelper = MultiFileHelper.getInstance();
		for (int i = 0; i < count; i++) {
			File mFiles1 = mFiles.get(i);
			// addFile appends to the helper's list, which onInit mode 2 empties, so paths add up
			// when that clear doesn't happen.
			muMultiFileHelper.addFile(mFiles1.getAbsolutePath());
			// Progress counts the files registered so far, from 1 up to count.
			progressCallBack.onProgressCount(count, i + 1);
		}
		progressCallBack.onFinish(0);

		return true;
	}

	@Override
	public void onClose() {
		try {
			// Resets the helper's read position and closes its streams in every mode.
			MultiFileHelper.getInstance().close();

			if (mode == 2) {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			}

			if (mode == 3) {
				if (inputStream != null) {
					outputStream.close();
					outputStream = null;
				}

			}
		} catch (IOException e) {
			e.printStackTrace();

		}

	}

	@Override
	public boolean onInit(Context context, int i) {
		// The application context is kept instead of the passed one, so no activity is held.
		mContext = context.getApplicationContext();
		mode = i;
		switch (mode) {
		case 0:
		case 1:
			break;


		case 4:
			// Sending side: allocates the helper's in-memory zip buffers used by onRead.
			MultiFileHelper.getInstance().prepareRead();
			break;
		case 5: {
			// Receiving side: prepareWrite closes the database and opens a pipe; an IOException
			// from it makes onInit return false.
			writeFailed = false;
			try {
				MultiFileHelper.getInstance().prepareWrite();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
			break;
		case 2:
			// Empties the helper's path list, so a later onBackup starts from no paths.
			MultiFileHelper.getInstance().getFileList().clear();
			break;
		case 3:
			break;
		default:
			return false;
		}

		return true;
	}

	@Override
	public int onRead(byte[] bytes) {
		try {
			// The helper places one zip chunk at the start of bytes and returns its length, or -1
			// once every file is sent; any exception also gives -1.
			int length = MultiFileHelper.getInstance().readFiles(bytes);
			return length;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	public void onReadFinish(int i) {
		MultiFileHelper.getInstance().readFinish(i);
	}

	@Override
	public boolean onRestore(final ProgressCallBack progressCallBack) {
		// One failed onWrite makes the whole restore fail.
		if (writeFailed) {
			return false;
		}
		progressCallBack.onStart(0);

		// Progress is reported as complete in a single step, using count for both values.
		progressCallBack.onProgressCount(count, count);
		progressCallBack.onProgressSize(count, count);
		progressCallBack.onFinish(0);

		return true;
	}




	@Override
	public void onWrite(byte[] bytes, int off, int len) {
		try {
			// The first chunk starts the helper's unzip thread; an IOException, including the one
			// thrown after that thread has ended, marks the restore as failed.
			MultiFileHelper.getInstance().writeFiles(bytes, off, len);
		} catch (IOException e) {
			e.printStackTrace();
			writeFailed = true;
		}
	}

	@Override
	public void onWriteFinish(int i) {
		// Reopens the database that prepareWrite closed before files were received.
		DBAdapter.getInstance().open();
		MultiFileHelper.getInstance().writeFinish(i);
	}
}
