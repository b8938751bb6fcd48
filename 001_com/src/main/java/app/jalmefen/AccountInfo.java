/*
 * A process-wide store of fee download sessions, kept by file path, with the charge info for each
 * path. startSession creates and starts a FeeDownloadTask and, for most task types, makes its path
 * the current one; most other methods then act on the task under mCurrentPath. markPending and
 * flushPending delay finishCurrent, and the flush then writes any pending auto-order choice to the
 * book database. Cancelling and the running check pick a download manager by session type: 1 for
 * EBK3 books, 6 for packages, any other for chapters. Static helpers read and write the books'
 * autoorder column.
 */
package app.jalmefen;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import app.magazine.PageStateCache;
import app.pack.ChapDownloadManager;
import app.pack.PackageDownloadManager;
import app.reader.support.ReadRecordStore;
import app.util2.StringUtil;
import cartoon.paint.ChargeInfo;
import j9.FeeDownloadTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountInfo {
	
	public static AccountInfo sInstance;
	
	public HashMap<String, FeeDownloadTask> mSessions; // 下载会话，key为文件路径
	public HashMap<String, ChargeInfo> mPayInfos; // 计费信息，key为文件路径
	
	// 当前会话的文件路径
	public String mCurrentPath;
	public boolean mPendingFlag; // 是否延迟结束当前会话
	
	/**
	 * The book whose auto-order choice waits for flushPending; 0 means none.
	 */
	public int mPendingBookId;
	public boolean mPendingAutoOrderFlag;
	
	public int mFlushType;
	public boolean mFlush;
	
	public String mPayKey; // 支付key，拼接查询串后清空
	public String mPayChannel;
	
	public AccountInfo(){
		initMaps();
	}
	
	/**
	 * The instance is created on the first call. The null check is repeated inside the lock so
	 * that two threads racing on that first call do not each create one.
	 */
	public static AccountInfo getInstance(){
		if (sInstance == null){
			synchronized (AccountInfo.class) {
				if (sInstance == null){
					sInstance = new AccountInfo();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * mCurrentPath is reset only when the session map is created, so calling this again keeps the
	 * current path.
	 */
	public void initMaps(){
		if (mPayInfos == null)
			mPayInfos = new HashMap<String, ChargeInfo>();

		if (mSessions == null){
			mSessions = new HashMap<String, FeeDownloadTask>();
			mCurrentPath = "";	
		}	
	}
	
	
	public String getCurrentPath(){
		return mCurrentPath;
	}
	
	/**
	 * PageStateCache gets the choice at once, but the book database changes only when
	 * applyPendingAutoOrder runs.
	 */
	public void setPendingAutoOrder(int bookId,boolean on){
		mPendingBookId = bookId;
		mPendingAutoOrderFlag = on;
		
		PageStateCache.getInstance().putState(bookId, on);
	}
	
	public void resetPendingBookId(){
		mPendingBookId = 0;
	}
	
	public int getPendingBookId(){
		return mPendingBookId;
	}
	
	/**
	 * A null or empty current path starts nothing.
	 */
	public void notifyCurrentPath(){
		String path = mCurrentPath;
		if (path != null && path.length() > 0)
			ChapDownloadManager.getInstance().startDownload(mCurrentPath);
	}

	/**
	 * Only chapter path names are recorded, and only when a positive book id can be read from
	 * them.
	 */
	public void recordChapterRead(){
		if (!PATH.isChapPathName(mCurrentPath))
			return;
		
	    int id = PATH.getBookIDByChapPathName(mCurrentPath);
		if( id >0)
			ReadRecordStore.getInstance().addRecord(id);
	}
	
	/**
	 * The task is registered before it starts, replacing any task at the same path. Types 3 and 7
	 * run beside the current session and do not become the current path.
	 */
	public void startSession(String ftpUrl, String filePath, int taskType){
		FeeDownloadTask task;
		task = new FeeDownloadTask();
		mSessions.put(filePath, task);
		task.start(ftpUrl, filePath, taskType);
		if (taskType != 3 
			&& taskType != 7)
			mCurrentPath = filePath;	
	}
	
	/**
	 * The flag is set only while a current session exists, so a later flushPending has something
	 * to finish.
	 */
	public void markPending(){
		FeeDownloadTask task = getCurrentSession();
		if (task == null)
			return;
		mPendingFlag = true;
	}

	/**
	 * The flag is cleared before finishing, so a repeated call does nothing. The auto-order is
	 * applied after the session is closed.
	 */
	public void flushPending(){
		if (!mPendingFlag)
			return;
		mPendingFlag = false;
		finishCurrent();
		applyPendingAutoOrder();
	}
	
	public void applyPendingAutoOrder(){
		// Only mPendingBookId is reset after the update, so isPendingAutoOrder still returns the
		// last flag.
		if(mPendingBookId == 0)
			return;
		
		updateAutoOrder(mPendingBookId, mPendingAutoOrderFlag);
		mPendingBookId = 0;
	}
	
	public void updateSessionValue(String info) {
		FeeDownloadTask task = getCurrentSession();
		if (task != null)
			task.setDownloadUrl(info);
	}
	
	public FeeDownloadTask getCurrentSession(){
		if (mSessions != null)
			return mSessions.get(mCurrentPath);
		return null;
	}
	/**
	 * After dispatching, the task's file id is cleared, so isSessionActive is false for any other
	 * reference to it. clearCurrent then drops the task and its charge info.
	 */
	public void finishCurrent(){
		FeeDownloadTask task = getCurrentSession();
		if (task != null){
			task.dispatchAction();
			task.clearFileId();
			clearCurrent();
		}	
	}
	/**
	 * Unlike finishCurrent, this leaves mCurrentPath and the pending flag as they are, even when
	 * the key is the current path.
	 */
	public void finishSession(String sessionKey){
		FeeDownloadTask task = mSessions.get(sessionKey);
		if (task == null)
			return;
		task.dispatchAction();
		removeSession(sessionKey);
	}
	/**
	 * Afterwards getCurrentSession and getPayInfo no longer find the old task, and any delayed
	 * finish is dropped.
	 */
	public void clearCurrent(){
		mSessions.remove(mCurrentPath);
		mPayInfos.remove(mCurrentPath);
		mCurrentPath = "";
		mPendingFlag = false;		
	}
	public void removeSession(String sessionKey){
		mSessions.remove(sessionKey);
		mPayInfos.remove(sessionKey);
	}
	
	public void updateSessionInfo(int size, String date, String etag){
		FeeDownloadTask task = getCurrentSession();
		if (task == null)
			return;
		task.setDownload(size,date,etag);
	}
	
	public void updateSessionParams(HashMap<String, Object> maps){
		FeeDownloadTask task = getCurrentSession();
		if (task == null)
			return;
		task.addExtraParams(maps);	
	}
	
	public void putPayInfo(String key, ChargeInfo info){
		if (mPayInfos == null)
			mPayInfos = new HashMap<String, ChargeInfo>();
		mPayInfos.put(key, info);
	}
	
	public ChargeInfo getPayInfo(){
		if (mPayInfos != null)
			return mPayInfos.get(mCurrentPath);
		return null;
	}
	
	public void setPayKeys(String pk, String channel){
		mPayKey = pk;
		mPayChannel = channel;
	}
	
	/**
	 * The key and channel are used once and cleared afterwards. For example, a key "a" with an
	 * empty channel gives "&pk=a", and a second call gives an empty string.
	 */
	public String buildPayQuery(){
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(mPayKey)){
			sb.append("&pk=");
			sb.append(mPayKey);
		}
		if (!TextUtils.isEmpty(mPayChannel)){
			sb.append("&pca="); // pca = payChannel
			sb.append(mPayChannel);
		}
		clearPayKeys();
		return sb.toString();
	}
	
	public void clearPayKeys(){
		mPayKey = "";
		mPayChannel = "";
	}
	
	public String getSessionSource(){
		FeeDownloadTask task = getCurrentSession();
		if (task != null)
			return task.getAccountId();
		return null;
	}
	public String getSessionTitle(){
		FeeDownloadTask task = getCurrentSession();
		if (task != null)
			return task.getFilePath();
		return null;
	}
	/**
	 * 0 means no current session.
	 */
	public int getSessionType(){
		FeeDownloadTask task = getCurrentSession();
		if (task != null)
			return task.getType();
		return 0;
	}
	
	/**
	 * The task is cancelled in its download manager before the session and its charge info are
	 * dropped.
	 */
	public void cancelDownload(){
		if ( mCurrentPath == null )
			return;
		 
		if (getSessionType() == 1)
			EBK3DownloadManager.getInstance().cancel(mCurrentPath);
		else if(getSessionType() == 6)
			PackageDownloadManager.getInstance().cancel(mCurrentPath);
		else
			ChapDownloadManager.getInstance().cancel(mCurrentPath);
		
		closeCurrentSession();
	}
	/**
	 * Starts the current session's book download again when it was paused (EBK3 books, type 1);
	 * chapter and pack tasks are queued by their managers and go on by themselves.
	 */
	public void startDownloadTask(){
		if (mCurrentPath != null && getSessionType() == 1 && EBK3DownloadManager.getInstance().isPaused(mCurrentPath))
			EBK3DownloadManager.getInstance().resumeTask(mCurrentPath);
	}
	public void closeCurrentSession(){
		FeeDownloadTask task = getCurrentSession();
		if (task != null)
			task.cancel();
		clearCurrent();
	}
	/**
	 * If the key is the current path, clearCurrent also resets mCurrentPath and the pending flag.
	 */
	public void closeSession(String sessionKey){
		FeeDownloadTask task = mSessions.get(sessionKey);
		 
		if (task != null)
			task.cancel();
		mSessions.remove(sessionKey);
		mPayInfos.remove(sessionKey);
		if(sessionKey != null && sessionKey.equals(mCurrentPath)){
			clearCurrent();
		}
		 
	}
	
	public boolean isPendingAutoOrder(){
		return mPendingAutoOrderFlag;
	}
	
	/**
	 * True only while a book is waiting and its choice is on.
	 */
	public boolean hasPendingAutoOrder(){
		return mPendingBookId != 0 && mPendingAutoOrderFlag == true;
		
	}
	
	/**
	 * The book is written only when the stored 1/0 value differs. A missing book is logged and
	 * skipped.
	 */
	public static void  updateAutoOrder(int bookId,boolean on){
		BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId);
		
		if (bookItem == null) {
			LOG.E("ireader2", "updateAutoOrder null");
			return;
		}
		
		if (bookItem.mAutoOrder != (on ? 1:0)){
			bookItem.mAutoOrder = on ? 1:0;
			DBAdapter.getInstance().updateBook(bookItem);	
		}
	}
	

	/**
	 * Clears the flag for every row of booklist.
	 */
	public static void resetAutoOrder(){
		DBAdapter.getInstance().execSQL("update booklist set autoorder = 0");
	}
	
	public static boolean isBookAutoOrder(int bookID, int fileType) {
		BookItem bookItem = DBAdapter.getInstance().queryBookID(bookID, fileType);
		if (bookItem != null  && (bookItem.mAutoOrder == 1 ))
			return true;
		return false;
	}
	public static boolean isAutoOrder(int bookID) {
		BookItem bookItem = DBAdapter.getInstance().queryBookID(bookID);
		if (bookItem != null  && (bookItem.mAutoOrder == 1 ))
			return true;
		return false;
	}
	/**
	 * False when there is no path or the chosen manager has no download for it.
	 */
	public boolean isDownloading(){
		if (mCurrentPath == null)
			return false;
		Download download = null; 
		if (getSessionType() == 1)
			download = EBK3DownloadManager.getInstance().getTask(mCurrentPath);
		else if(getSessionType() == 6)
			download = PackageDownloadManager.getInstance().getDownload(mCurrentPath);
		else 
			download = ChapDownloadManager.getInstance().getDownload(mCurrentPath);
		return download != null ? download.isRunning():false;
	}
	
	/**
	 * A task counts as active only while it still has a file id.
	 */
	public boolean isSessionActive() {
		FeeDownloadTask task = this.getCurrentSession();
		if (task == null || !task.hasFileId())
			return false;

		return true;
	}
	/** The current fee session is a chapter order (not an EBK3 book, type 1, nor a package, type 6). */
	public boolean isChapFeeMode(){
		FeeDownloadTask task = getCurrentSession();
		return task != null && task.getType() != 1 && task.getType() != 6;
	}

	/** The download address the current fee session was given, or null. */
	public String getDownUrl(){
		FeeDownloadTask task = getCurrentSession();
		return task == null ? null : task.downloadUrl;
	}

	public boolean isPending(){
		return mPendingFlag;
	}
	
	/**
	 * Books are listed most recently read first. For type 26 a name "Foo" becomes "《Foo》  (听书)",
	 * and type 27 gets "  (大咖开讲)" instead. An exception ends the loop and returns what was
	 * collected so far.
	 */
	public static JSONArray getAutoOrderBooksJson(){
		String where = "autoorder == 1";
		JSONArray booksJson = new JSONArray();
		Cursor cursor = null;
		
		try {
			cursor = DBAdapter.getInstance().queryBooks(where, "readlasttime desc", null);
			while(cursor.moveToNext()){
				int bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
				String bookName = cursor.getString(cursor.getColumnIndex("name"));
				int bookType =  cursor.getInt(cursor.getColumnIndex("type"));
				//将有声、大咖开讲书籍的类型在书名后标注
				if(bookType == 26 && !StringUtil.isEmpty(bookName)){
					if (!bookName.startsWith("《"))
						bookName = "《" + bookName + "》";
					bookName+="  (听书)";
				}else if(bookType == 27 && !StringUtil.isEmpty(bookName)){
					if (!bookName.startsWith("《"))
						bookName = "《" + bookName + "》";
					bookName+="  (大咖开讲)";					
				}
				JSONObject book = new JSONObject( );
				book.put("BookId",bookId);
				book.put("BookName", bookName);
				booksJson.put(book);
			}
		} catch (Exception e) {
			
		}finally{
			if (cursor != null)
				cursor.close();
		}
		return booksJson;
	}
	
	/**
	 * pageId counts from 1, and rows are joined with "|". With size 10 and pageId 2 the first 10
	 * rows are skipped and rows 10 to 19 are returned. pageId 0 or less gives page 0.
	 */
	public static String getAutoOrderBookIds(int size, int pageId){
		String where = "autoorder == 1";
		StringBuilder sb = new StringBuilder("");
		
		Cursor cursor = DBAdapter.getInstance().queryBooks(where, "readlasttime desc", null);
		int count=0;
		int page=pageId-1;
		if(page*size<0)
			page=0;
		while(cursor.moveToNext()){
			if(count>=(page*size+size))
				break;
			if(count<page*size){
				count++;
				continue;
			}
			int bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
			if(count>page*size)
				sb.append("|");
			sb.append(""+bookId);
			count++;
		}
		cursor.close();
		return sb.toString();
	}

	// The order reply's IsWarn flag, kept per book in the preferences, decides whether bought
	// chapters are kept with the user's assets (save_assets).
	private static final String KEY_SAVE_ASSETS = "account_save_assets_";
	/**
	 * In-memory IsWarn flags. An entry here overrides the stored preference.
	 */
	public HashMap<Integer, Boolean> mWarnFlags = new HashMap<Integer, Boolean>();

	/** Whether the book's next chapters are bought without asking: the book's auto-order flag. */
	public static boolean isAutoBuy(int bookId) {
		return isAutoOrder(bookId);
	}

	public void setWarn(int bookId, boolean warn) {
		mWarnFlags.put(bookId, warn);
	}

	/**
	 * Only the preference is written; an entry from setWarn still takes precedence in
	 * isSaveAssets.
	 */
	public void saveWarn(int bookId, boolean warn) {
		SPHelper.getInstance().setBoolean(KEY_SAVE_ASSETS + bookId, warn);
	}

	/**
	 * Falls back to the stored preference, and to false when none was saved.
	 */
	public static boolean isSaveAssets(int bookId) {
		Boolean warn = getInstance().mWarnFlags.get(bookId);
		return warn != null ? warn : SPHelper.getInstance().getBoolean(KEY_SAVE_ASSETS + bookId, false);
	}
}
