/*
 * Downloads one encrypted, zipped notebook file and turns it into a bookshelf entry. The base
 * Download writes to filePathName, and onFinish renames that file to .aes. unPack then decrypts it
 * into .z, unzips the entries beside it and deletes both intermediate files, and notifyFinish
 * completes the job once all three stage flags are set. The database book row, keyed by
 * filePathName, records progress (mDownStatus 3 while pending, 0 when done) and stores the token,
 * update time and URL as JSON that NotebookManager reads back to rebuild downloads. App messages
 * in the 9200xx range report progress, status and failure.
 */
package com.torbedor.iReader.core.notebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import app.core.StringResources;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;

import app.util5.StorageUtils;

import notebook.HwnFileHelper;

class NotebookDownload extends Download
{   
	/**
	 * These keys name the fields of the JSON stored in the book's mDownUrl column. NotebookManager
	 * parses that JSON with the same keys, so renaming one breaks restoring saved downloads.
	 */
	public static String  KEY_DOWNLOAD_INFO_TOKEN  = "token";
	public static String  KEY_DOWNLOAD_INFO_UPDATE_TIME = "updateTime";
	public static String  KEY_DOWNLOAD_INFO_URL = "url";
	
	public static final byte[] PASSWORD = new byte[]{
	        		0, 0, 0, 0,
	        		0, 0, 0, 0,
	        		0, 0, 0, 0,
	        		0, 0, 0, 0 };
	private String mBookID;
	/**
	 * The decrypted archive is filePathName + .z, written first as .z.part. This way an
	 * interrupted decryption never leaves a file that unPack would treat as complete.
	 */
	private static String SUFFIX_Z = ".z";
	private static String SUFFIX_AES = ".aes";
	private static String SUFFIX_PART = ".part";
	
	/**
	 * Request headers returned by getHeaders. NotebookManager stores the X-TOKEN value here, and
	 * save copies it into the database JSON.
	 */
	protected HashMap<String, String> mHeaders = new HashMap<String, String>();
	
	public void init(String bookUUID, String url, String path,
			long totalSize, HashMap<String, Object> map) {
		super.init(url, path, (int)totalSize, true);
		setParamsMap(map);
		this.mBookID = bookUUID;
	}
	
	public void setRequestProperty(String key, String value){
		mHeaders.put(key, value);
	}
	
	@Override
	public Map<String, String> getHeaders(){
		return mHeaders;
	}
	
	/**
	 * Holds all three stage bits, 1|2|4 = 7; notifyFinish proceeds only when mFinishFlag contains
	 * every one of them.
	 */
	private int mTodoFlag = FLAG_FINISH_DECRYPT | FLAG_FINISH_DOWNLOAD_FILE  | FLAG_FINISH_UNZIP_FILE;

	private int mFinishFlag = 0;
	private final static int FLAG_FINISH_DOWNLOAD_FILE = 1;
	private final static int FLAG_FINISH_DECRYPT = 1<<1;
	private final static int FLAG_FINISH_UNZIP_FILE = 1<<2;
	/**
	 * Runs on the main looper and receives message 110205 from HwnFileHelper.checkFile; its arg1
	 * chooses whether to call start or reStart.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 110205)
			{
				int flag = msg.arg1;
				if (flag == HwnFileHelper.FLAG_START)
				{
					NotebookDownload.this.start();
				} else if(flag == HwnFileHelper.FLAG_RESTART)
				{
					NotebookDownload.this.reStart();
				}
			}
		};
		
	};

	@Override
	public void cancel()
	{
		super.cancel();
		// Cancelling also deletes the book row, so NotebookManager does not restore this download
		// from the database later.
		DBAdapter.getInstance().deleteBook(mDownloadInfo.filePathName);

	}
	
	/**
	 * Returns early unless every stage has finished. On success it sets the row's download status
	 * to 0, which removes it from the rows restoreDownloads reloads, and starts the next queued
	 * download. A missing row sends the failure message 920023 instead.
	 */
	private synchronized void notifyFinish()
	{
		if((mFinishFlag & mTodoFlag) != mTodoFlag)
		{
			return;
		}
		
		super.onFinish();
		
		NotebookManager.getInstance().finishDownload(mDownloadInfo.filePathName);
		
		BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
		if (null == book)
		{
			// 添加失败
			APP.sendMessage(920023, mDownloadInfo.filePathName);
			return;
		}
		book.mDownStatus = 0;
		DBAdapter.getInstance().updateBook(book);
		APP.sendMessage(920022, mDownloadInfo.filePathName);
		APP.sendMessage(920026, mDownloadInfo.filePathName);
		NotebookManager.getInstance().startNextDownload();
	}

	@Override
	public void onFinish()
	{
		// The downloaded data is moved to filePathName + .aes, which is the input unPack decrypts.
		// Unpacking runs only while downloadStatus is 1.
		FILE.rename(mDownloadInfo.filePathName, mDownloadInfo.filePathName + NotebookDownload.SUFFIX_AES);
		downLoadFileFinish();
		if(mDownloadInfo.downloadStatus == 1){
			unPack();
		}
		
	}
	
	@Override
	public void pause()
	{
		super.pause();
		NotebookManager.getInstance().startNextDownload();
		APP.sendMessage(920024,
				mDownloadInfo.filePathName);
	}
	
	@Override
	public void waiting()
	{
		super.waiting();
		APP.sendMessage(920024,
				mDownloadInfo.filePathName);
	}

	@Override
	public void start()
	{
		
		// When the temp file's folder is missing but the target file's folder exists,
		// HwnFileHelper.checkFile checks the target and later posts back to mHandler with
		// FLAG_START. Otherwise the base start runs at once. In both cases the UI then gets
		// progress (920021) and status (920024) messages.
		if(!new File(mDownloadInfo.mTmpFilePath).getParentFile().exists()){
			if(new File(mDownloadInfo.filePathName).getParentFile().exists()){
				HwnFileHelper.checkFile(mDownloadInfo.filePathName, mHandler, HwnFileHelper.FLAG_START);
			}else{
				super.start();
			}
		}else{
			super.start();
		}
		onRecv();
		APP.sendMessage(920024,
				mDownloadInfo.filePathName);
	}
	
	@Override
	public void reStart(){
		if(new File(mDownloadInfo.filePathName).getParentFile().exists()){
			HwnFileHelper.checkFile(mDownloadInfo.filePathName, mHandler, HwnFileHelper.FLAG_RESTART);
		}else {
			super.reStart();
		}
	}

	private void downLoadFileFinish()
	{
		mFinishFlag |= FLAG_FINISH_DOWNLOAD_FILE;

	}
	
	/**
	 * FileCipher polls isCanceled, so any status other than 1 stops decryption. The result is true
	 * only if crypt returned normally and the status is still 1; exceptions are logged and give
	 * false.
	 */
	public boolean decrypt(String source, String dest) {
		try {
			crypto.FileCipher decryptUtil = new crypto.FileCipher() {
				
				@Override
				public boolean isCanceled() {
					return (mDownloadInfo.downloadStatus != 1);
				}
			};
			decryptUtil.setKey(PASSWORD);
			decryptUtil.crypt(
					new File(source), new File(dest), Cipher.DECRYPT_MODE);
			return mDownloadInfo.downloadStatus == 1;
		} catch (Exception e) {
			LOG.e(e);
		}
		return false;

	}
	
	public void unPack(){
		String aesFilePath = mDownloadInfo.filePathName;
		
		String zFile = aesFilePath + SUFFIX_Z;
		
		// An existing .z from an earlier run skips decryption and goes straight to unzipping.
		if(!new File(zFile).exists()){
			
			if(mDownloadInfo.downloadStatus != 1){
				return;
			}
			
			if(!decrypt(aesFilePath + SUFFIX_AES, zFile + SUFFIX_PART)){
				// Failure is reported only while the status is still 1, so a stop caused by a
				// status change is not shown as an error.
				if(mDownloadInfo.downloadStatus == 1){
					APP.sendMessage(
							920023,
							mDownloadInfo.filePathName);
				}
				return;
			}else{
				FILE.rename(zFile + SUFFIX_PART, zFile);
			}	
		}

		// The decrypt bit is set whether the .z was just produced or already existed.
		mFinishFlag |= FLAG_FINISH_DECRYPT;
		
		if(mDownloadInfo.downloadStatus != 1){
			return;
		}
		if(!unZipFile(new File(zFile))){
			if(mDownloadInfo.downloadStatus == 1){
				APP.sendMessage(
						920023,
						mDownloadInfo.filePathName);
			}
			return;
		}
		// The intermediate .aes and .z files are deleted only after unZipFile reports a complete
		// extraction.
		FILE.deleteFileSafe(mDownloadInfo.filePathName + ".aes");
		FILE.deleteFileSafe(zFile);
		
		
		mFinishFlag |= FLAG_FINISH_UNZIP_FILE;
		notifyFinish();
	}
	
	@Override
	public void save()
	{
		// Writes or updates the database row for this notebook. If an existing row points to a
		// different file outside the app storage directory, the download is re-registered and
		// started under filePathName.
		String oriFilePath = mDownloadInfo.filePathName;
		boolean isAdded = false;
		BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
		if(null != book)
		{	
			isAdded = true;
					
			if (!TextUtils.isEmpty(book.mFile) && !book.mFile.startsWith(StorageUtils.getAppStorageDir())
					&& !book.mFile.equals(oriFilePath)) {
				NotebookManager.getInstance().removeDownload(mDownloadInfo.filePathName);
				book.mFile = mDownloadInfo.filePathName;
				NotebookManager.getInstance().addDownload(this);
				NotebookManager.getInstance().startDownload(mDownloadInfo.filePathName);
			}	
			
		} else{
			book = new BookItem();
			book.mFile = mDownloadInfo.filePathName;
		}
		

		// These values (bookID 0, type 29, mDownStatus 3) match the query and type filter in
		// NotebookManager.restoreDownloads, so the row is reloaded as a pending notebook.
		book.mBookID = 0;
		book.mISBN = mBookID;
		book.mName = FILE.getNameNoPostfix(mDownloadInfo.filePathName);
		book.mType = 29;
		// Token, update time and URL are saved as JSON in mDownUrl so the download can be rebuilt
		// after a restart.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(KEY_DOWNLOAD_INFO_TOKEN, mHeaders.get("X-TOKEN"));
		jsonObject.put(KEY_DOWNLOAD_INFO_UPDATE_TIME, getParamByKey("updateTime"));
		jsonObject.put(KEY_DOWNLOAD_INFO_URL, mDownloadInfo.mDownloadURL);
		book.mDownUrl = jsonObject.toJSONString();
		book.mDownStatus = 3;
		book.mDownTotalSize = 0;
		book.mReadTime = System.currentTimeMillis();
		long ret;
		if (isAdded) {
			ret = DBAdapter.getInstance().updateBook(book);
		} else {
			book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
			ret = DBAdapter.getInstance().insertBook(book);
		}
		
		// A negative result from the database call counts as failure and produces no toast or
		// message.
		if(ret >= 0)
		{
			String str = FILE.getNameNoPostfix(mDownloadInfo.filePathName)
					+ StringResources.addBookshelfSucc;
			APP.showToast(str);
			APP.sendMessage(920025, mDownloadInfo.filePathName);
		}
	}
	
	/**
	 * Extracts every entry into the zip's own folder, and the copy loop stops as soon as the
	 * status leaves 1. An IOException, including one thrown by isInsideDir, stops extraction and
	 * deletes the whole folder. Returns true only when no error occurred and the status is still
	 * 1.
	 */
	public final boolean unZipFile(File zip) {

		ZipFile zipFile;
		try {
			zipFile = new ZipFile(zip);
		} catch (ZipException e1) {
			LOG.e(e1);
			return false;
		} catch (Exception e1) {
			LOG.e(e1);
			return false;
		}
		String zipFileParentString = zip.getParent();
		Enumeration<? extends ZipEntry> entrys = zipFile.entries();
		boolean hasExtract = true;
		while (entrys.hasMoreElements()) {
			ZipEntry entry = entrys.nextElement();
			InputStream is = null;
			OutputStream os = null;
			try {
				String path = zipFileParentString + File.separator
						+ entry.getName();
				File extractFile = new File(path);
				// Entries that resolve outside the folder are skipped. With folder /a/b, the entry
				// ../c.txt resolves to /a/c.txt, which lacks the /a/b/ prefix.
				if (!isInsideDir(new File(zipFileParentString + File.separator), extractFile)) {
					continue;
				}
				is = zipFile.getInputStream(entry);
				if (extractFile.exists() == false) {
					File descDir = extractFile.getParentFile();
					if (descDir.exists() == false) {
						descDir.mkdirs();
					}
				}
				// For a directory entry the parent folder was already created above, so only the
				// opened stream is closed.
				if (entry.isDirectory()) {
					FILE.close(is);
					continue;
				}
				extractFile.createNewFile();
				os = new BufferedOutputStream(
						new FileOutputStream(extractFile));
				byte[] buf = new byte[4096];
				int len = 0;
				while ((len = is.read(buf)) > 0) {
					if(mDownloadInfo.downloadStatus != 1){
						break;
					}
					os.write(buf, 0, len);
				}
				FILE.close(is);
				FILE.close(os);
				if(mDownloadInfo.downloadStatus != 1){
					break;
				}
			}
			// catches for InputStream and FileOutputStream
			catch (IOException e) {
				LOG.e(e);
				FILE.close(is);
				FILE.close(os);
				hasExtract = false;
				break;
			}

		}
		if(hasExtract == false){
			FILE.deleteDirectorySafe(new File(zipFileParentString));
		}
		try {
			zipFile.close();
		} catch (IOException e) {
			LOG.e(e);
		}
		return hasExtract && mDownloadInfo.downloadStatus == 1;
	}
	
	/**
	 * Compares canonical paths, so .. segments are resolved first. The separator is appended to
	 * the base so that /a/bc does not count as inside /a/b.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
	
	@Override
	public void onError(){
		// Reports the error through pause, which also starts the next queued download, then sends
		// status 920024 again followed by failure 920023.
		pause();
		APP.sendMessage(920024, mDownloadInfo.filePathName);
		APP.sendMessage(920023, mDownloadInfo.filePathName);
	}
	
	@Override
	public void onRecv(){
		Message msg = new Message();
		msg.what = 920021;
		Bundle bundle = new Bundle();
		bundle.putSerializable("downloadInfo", mDownloadInfo);
		msg.setData(bundle);
		APP.sendMessage(msg);
	}

	@Override
	public void onFileTotalSize()
	{
		// Stores the server-reported total size in the book row; if the row is missing, the method
		// only logs.
		BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
		if (null == book)
		{
			LOG.E("ebk3", "onFileTotalSize db error");
			return;
		}
		book.mDownTotalSize = mDownloadInfo.fileTotalSize;
		LOG.E("onFileTotalSize:","onFileTotalSize:" + book.mDownTotalSize);
		DBAdapter.getInstance().updateBook(book);

	}

}
