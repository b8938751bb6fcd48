/*
 * Downloads one resource into a temporary file over HttpChannel, resuming from the temp file's
 * current length with a Range header, and renames it to its final path on completion. State lives
 * in mDownloadInfo, which start, reStart, pause, waiting and cancel update; progress, pause,
 * cancel, error and finish are fanned out to registered DownloadListener2 objects. When CDN
 * switching is enabled, an error filter and a post-download file check move the transfer to backup
 * URLs from DnsManager, up to MAX_RETRY_COUNT times, and a SwitchCdnLog collects the attempt chain
 * and is uploaded once the outcome is known. Subclasses hook in through onError, onFinish,
 * onFileTotalSize, checkFile and getHeaders.
 */
package com.torbedor.iReader.core.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.jalvovia.HttpErrorFilter;
import net.jalvovia.HttpEventListener;
import net.jalvovia.IntRange2;

import network.NetworkErrorUploader;

import org.json.JSONObject;

import app.util5.DnsUtils;
import app.util2.StringUtil;

import dns.DnsManager;

public class Download implements Serializable
{
	/**
	 * Values for mDownloadInfo.downloadStatus; this class itself sets only STOP, RUN, WAIT, PAUSE
	 * and FINISH, with errors also setting PAUSE.
	 */
	public final static int STATUS_STOP = 0;
	public final static int STATUS_START = -2;
	public final static int STATUS_RUN = 1;
	public final static int STATUS_PAUSE = 2;
	public final static int STATUS_WAIT = 3;
	public final static int STATUS_FINISH = 4;
	public final static int STATUS_PROCESS = 5;
	public final static int STATUS_INSTALLED = 6;
	public final static int STATUS_UPDATE = 7;
	
	// 未下载完成，收费章节
	public final static int STATUS_LOADING_FEE = 8;
	public final static int STATUS_ERROR = -1;
	private static final long serialVersionUID = -118624299459668687L;

	public String mCloudTmpPath;			// 云临时存储地址 
	public boolean mIsDownloadSyncBook;		// 是否是下载同布书籍
	protected HashMap<String, Object> paramsMap = new HashMap<String, Object>();
	protected List<DownloadListener2> mDownloadListenerList;

	public DOWNLOAD_INFO mDownloadInfo;
	protected HttpChannel mHttpChannel;
	protected int mFileSize;
	private volatile boolean mIsRuning = false;
	private int mRetryCount;
	/**
	 * Passed to setBufferSize on every new channel, so a change made with setRecvBufSize applies
	 * from the next channel that initHttp builds.
	 */
	private int mRecvBufSize = 0;

	// 记录下载进度与错误信息
	protected String mErrorMsg;

	/* 是否允许CDN切换 */
	private boolean mIsEnableSwithCdn;
	/* 记录当前CDN地址 */
	private String mCdnUrl;
	/* 记录当前资源类型 */
	private String mFileType;
	/* 记录CDN切换原始下载地址与切换后地址的对应关系 Map<切换后URL，切换前URL> */
	private  HashMap<String, String> mSwithRecord = new HashMap<>();

	/* CDN切换次数 */
	private volatile int mCdnRetryCount;
	/**
	 * Switch budget per start: start resets mCdnRetryCount to 0, and switches are made at counts
	 * 0, 1 and 2, so the failure after the third backup is the one reported.
	 */
	public static final int MAX_RETRY_COUNT = 3;
	/* CDN切换上报日志数据 */
	private SwitchCdnLog mSwitchCndLog;
	/**
	 * Main-looper handler; the error filter posts switchCdn here instead of calling it inside the
	 * failing request's callback.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set by cancel and cancelDownload and cleared only by start; while set, error events are
	 * dropped and no CDN switch is made.
	 */
	private volatile boolean mIsCanceled;

	/* 资源下载的接口 */
	public interface DownloadListener2
	{
		void onProgress(DOWNLOAD_INFO info);

		void onFinish();

		void onError(String msg);

		void onPause();

		void onCancel();
	}

	public Download()
	{
	}

	/**
	 * 初始化方法
	 * @param info 下载内容信息
	 */
	public void init(DOWNLOAD_INFO info)
	{
		mRetryCount = 0;
		mDownloadInfo = info;
	}

	/**
	 * 初始化，方便调用
	 * @param url
	 * @param path
	 * @param fileSize
	 */
	public void init(String url, String path, int fileSize, boolean isCache)
	{
		init(url, path, fileSize, isCache, true);
	}

	public void init(String url, String path, int fileSize, boolean isCache,
			boolean fileIsRange)
	{
		mFileSize = fileSize;
		mRetryCount = 0;
		mDownloadInfo = new DOWNLOAD_INFO(path, url, fileSize, fileIsRange, isCache);
	}

	public void setURL(String url)
	{
		mDownloadInfo.mDownloadURL = url;
	}

	public void setFileType(String fileType) {
		this.mFileType = fileType;
	}

	public String getFileType() {
		// Never returns null, since the value is handed to DnsManager.getBackupUrl.
		return mFileType == null ? "" : mFileType;
	}

	public void enableSwitchCdn(boolean enable) {
		mIsEnableSwithCdn = enable;
	}
	
	public boolean isRunning()
	{
		return mIsRuning;
	}

	/**
	 * 开始下载
	 */
	public void start()
	{
		// Parameters are appended on each start; the resets below give each run a fresh switch
		// budget, no captured CDN URL and a new log.
		mDownloadInfo.mDownloadURL = URL.appendURLParam(mDownloadInfo.mDownloadURL);

		mIsCanceled = false;
		mIsRuning = true;
		mCdnRetryCount = 0;
		mSwitchCndLog = null;
		mCdnUrl = null;
		initHttp(true);

		mDownloadInfo.downloadStatus = STATUS_RUN;
		mDownloadInfo.fileCurrSize = (int) FILE.getSize(mDownloadInfo.mTmpFilePath);
		// The resume point is the temp file length; for example, a 4096-byte temp file gives Range
		// bytes=4096-.
		String rang = "bytes=" + mDownloadInfo.fileCurrSize + "-";

		if (mHttpChannel == null)
		{
			mErrorMsg = "mHttpChannel == null";
			onError();
			return;
		}
		mHttpChannel.addHeader("Range", rang);
		// The CDN error filter is installed only if switching was enabled before start; otherwise
		// HttpChannel's own retries apply, as set in initHttp.
		if (mIsEnableSwithCdn) {
			mHttpChannel.setErrorHandler(new CdnSwitchListener());
		}
		mHttpChannel.downloadFileAppend(mDownloadInfo.mDownloadURL,
				mDownloadInfo.mTmpFilePath);
	}

	/**
	 * Stops the transfer and deletes the target file without changing downloadStatus or notifying
	 * listeners, unlike cancel.
	 */
	public void cancelDownload()
	{
		mIsCanceled = true;
		mIsRuning = false;
		if (mHttpChannel != null)
		{
			mHttpChannel.cancel();
			mHttpChannel.deleteTargetFile();
		}
	}

	public void cancel()
	{
		mIsCanceled = true;
		mIsRuning = false;
		if (mDownloadInfo != null)
		{
			mDownloadInfo.downloadStatus = STATUS_STOP;
		}

		if (mHttpChannel != null)
		{
			// Failures while cancelling are swallowed so that listeners are still told onCancel.
			try
			{
				mHttpChannel.cancel();
				mHttpChannel.deleteTargetFile();
			} catch (Exception e)
			{
			}
		}

		if (mDownloadListenerList != null)
		{
			for (DownloadListener2 i : mDownloadListenerList)
			{
				i.onCancel();
			}
		}
	}

	/**
	 * 重新开始下载，断点续传
	 */
	public void reStart()
	{
		// Unlike start, this does not re-append URL parameters, reset the cancel flag or CDN
		// state, or install the CDN error filter.
		initHttp(true);

		mDownloadInfo.downloadStatus = STATUS_RUN;
		mDownloadInfo.fileCurrSize = (int) FILE.getSize(mDownloadInfo.mTmpFilePath);
		String rang = "bytes=" + mDownloadInfo.fileCurrSize + "-";

		mHttpChannel.addHeader("Range", rang);
		mHttpChannel.downloadFileAppend(mDownloadInfo.mDownloadURL,
				mDownloadInfo.mTmpFilePath);
	}

	/**
	 * 等待下载
	 */
	public void waiting()
	{
		// Cancels the channel without notifying listeners and does not delete the temp file
		// itself.
		mDownloadInfo.downloadStatus = STATUS_WAIT;
		mRetryCount = 0;
		if (mHttpChannel != null)
		{
			mHttpChannel.cancel();
		}
	}

	/* 正在下载或处于等待状态，设置为暂停 */
	public void pause()
	{
		mDownloadInfo.downloadStatus = STATUS_PAUSE;
		mRetryCount = 0;
		if (mHttpChannel != null)
		{
			mHttpChannel.cancel();
		}

		if (mDownloadListenerList != null)
		{
			for (DownloadListener2 i : mDownloadListenerList)
			{
				i.onPause();
			}
		}
	}

	public void onRecv()
	{
		if (mDownloadListenerList != null)
		{
			for (DownloadListener2 i : mDownloadListenerList)
			{
				i.onProgress(mDownloadInfo);
			}
		}
	}

	public void onError()
	{
		// Errors leave the task marked paused, not STATUS_ERROR.
		mDownloadInfo.downloadStatus = STATUS_PAUSE;
		if (mDownloadListenerList != null)
		{
			for (DownloadListener2 i : mDownloadListenerList)
			{
				i.onError(mErrorMsg);
			}
		}
	}

	public void onFinish()
	{
		mDownloadInfo.downloadStatus = STATUS_FINISH;
		if (mDownloadListenerList != null)
		{
			for (DownloadListener2 i : mDownloadListenerList)
			{
				i.onFinish();
			}
		}
	}

	public void onFileTotalSize()
	{
	}
	
	/**
	 * Hook for verifying the finished temp file; here it always returns true, so the bad-file
	 * switch in initHttp only happens when a subclass overrides it.
	 */
	public boolean checkFile(String path) {
		boolean isRight = true;
		return isRight;
	}
	
	/* CDN切换流程 */
	private void switchCdn(final String backupDomain, final String exception) {
		// A cancel that arrived while this switch was queued on the handler stops it here.
		if (mIsCanceled) {
			return;
		}
		
		// Passing false disables the completion-time checkFile for this channel, so a switched
		// download is not re-checked, while the error filter below still allows further switches.
		initHttp(false);
		mHttpChannel.setErrorHandler(new CdnSwitchListener());

		mDownloadInfo.downloadStatus = STATUS_RUN;
		// The range again comes from the temp file length; for a bad-file switch, that file was
		// deleted just before this call.
		mDownloadInfo.fileCurrSize = (int) FILE.getSize(mDownloadInfo.mTmpFilePath);
		String rang = "bytes=" + mDownloadInfo.fileCurrSize + "-";
		mHttpChannel.addHeader("Range", rang);
		mHttpChannel.downloadFileAppend(backupDomain, mDownloadInfo.mTmpFilePath);
		
		// The first switch opens the log with the original URL looked up in mSwithRecord, its
		// exception and host; later switches append their exception to backupExceptions and their
		// host to backupDomains, giving for example hostA,hostB after two switches.
		if (mSwitchCndLog == null) {
			mSwitchCndLog = new SwitchCdnLog();
			mSwitchCndLog.url = mSwithRecord.get(backupDomain);
			mSwitchCndLog.exception = exception;
			mSwitchCndLog.domain = DnsManager.getInstance().getHost2(mSwitchCndLog.url);
			mSwitchCndLog.carrier = DnsUtils.getRandomDnsServer();
			mSwitchCndLog.backupDomains = DnsManager.getInstance().getHost2(backupDomain);
		} else {
			if (mSwitchCndLog.backupExceptions == null) {
				mSwitchCndLog.backupExceptions = new StringBuilder(exception);
			}else {
				mSwitchCndLog.backupExceptions.append("," + exception);
			}
			mSwitchCndLog.backupDomains = mSwitchCndLog.backupDomains + "," + DnsManager.getInstance().getHost2(backupDomain);
		}

		// Incremented after the new request is issued; it is the index passed to getBackupUrl on
		// the next failure.
		mCdnRetryCount++;
	}

	/**
	 * HttpErrorFilter that turns a request error into a queued switch to the next backup URL
	 * instead of letting it end the download.
	 */
	public class CdnSwitchListener implements HttpErrorFilter {

		@Override
		public boolean shouldIgnoreError(BaseHttpRequest request, final Throwable throwable) {
			if (mIsCanceled) {
				return false;
			}

			// Captured from the first failing request and kept for the whole run, so every backup
			// URL is derived from that one URL plus the retry index.
			if (TextUtils.isEmpty(mCdnUrl)) {
				mCdnUrl = request.getUrl();
			}
			final String currUrl = mCdnUrl;
			final String backupUrl = DnsManager.getInstance().getBackupUrl(currUrl, getFileType(), mCdnRetryCount);
			// Maps the backup to the URL it replaces; switchCdn reads this to fill the log's url
			// on the first switch.
			mSwithRecord.put(backupUrl, mCdnUrl);

			/* CDN切换次数用尽或已取消时，上报失败日志 */
			if (mCdnRetryCount >= MAX_RETRY_COUNT || mIsCanceled) {
				// The log exists only if at least one switch was made; fixed = 0 records that no
				// backup succeeded.
				if (mSwitchCndLog != null) {
					mSwitchCndLog.fixed = 0;
					mSwitchCndLog.reportChannelChange();
				}
				return false;
			}
			
			// The switch runs later on the main thread; returning true right away asks the channel
			// to ignore this error.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// A null throwable is logged as a single space.
					switchCdn(backupUrl, throwable != null ? throwable.toString()
							: " ");
				}
			});

			return true;
		}
		
	}

	public void save()
	{
	}

	public void finish()
	{
	}

	/**
	 * Builds a fresh channel, replacing and cancelling any previous one; isEnableCdn only controls
	 * whether a completed download is checked with checkFile.
	 */
	private void initHttp(final boolean isEnableCdn)
	{
		if (mDownloadInfo != null)
		{
			// When isRange is false, the temp file is deleted first, so the Range header that
			// follows does not resume from old bytes.
			if (!mDownloadInfo.isRange)
			{
				FILE.delete(mDownloadInfo.mTmpFilePath);
			}
		}

		if (mHttpChannel != null)
		{
			mHttpChannel.cancel();
			mHttpChannel = null;
		}

		mErrorMsg = "";
		mHttpChannel = new HttpChannel();
		mHttpChannel.setBufferSize(mRecvBufSize);

		// 下载切换CDN不走HTTP框架重试逻辑
		mHttpChannel.setMaxRetries(mIsEnableSwithCdn ? 0 : 3);

		// getHeaders is a subclass hook; null adds no headers.
		if (getHeaders() != null)
		{
			mHttpChannel.addHeaders(getHeaders());
		}
		mHttpChannel.setListener(new HttpEventListener() {

			@Override
			public void onHttpEvent(BaseHttpRequest channel, int event, Object data) {
				IntRange2 range;
				switch (event) {
					case 0:// 下载出错
						// Errors arriving after cancel are dropped so a cancelled task is not
						// reported as failed.
						if (!mIsCanceled) {
							mErrorMsg = "EVENT_ON_ERROR=" + (data == null ? "" : data.toString());
							onError();
						}
						break;
					case 4:// 下载进度
						range = (IntRange2) data;
						// The total is filled in only while still unknown: fileCurrSize 1000 and
						// range.start 4000 give fileTotalSize 5000, then range.end 1500 gives
						// downloadSize 2500.
						if (mDownloadInfo.fileTotalSize == 0) {
							mDownloadInfo.fileTotalSize = mDownloadInfo.fileCurrSize + range.start;
							onFileTotalSize();
						}
						mDownloadInfo.downloadSize = mDownloadInfo.fileCurrSize + range.end;
						break;
					case 8:// 本地文件总大小
						// Progress is recomputed from the temp file on disk, not from the event
						// data, before listeners get onProgress.
						mDownloadInfo.fileCurrSize = (int) FILE.getSize(mDownloadInfo.mTmpFilePath);
						mDownloadInfo.mPercentage = DOWNLOAD_INFO.createProgress(mDownloadInfo.fileTotalSize, mDownloadInfo.fileCurrSize);
						onRecv();
						break;
					case 7:// 文件下载完成
						// 先判断临时文件是否存在
						if (!FILE.isExist(mDownloadInfo.mTmpFilePath)) {
							mErrorMsg = "EVENT_ON_FINISH_FILE,isExist=false,mTmpFilePath=" + mDownloadInfo.mTmpFilePath;
							onError();
							return;
						}

						// The check runs only on channels built by start or reStart with switching
						// enabled; channels created by switchCdn skip it.
						boolean isRightFile = true;
						if (isEnableCdn && mIsEnableSwithCdn) {
							if (TextUtils.isEmpty(mCdnUrl)) {
								mCdnUrl = TextUtils.isEmpty(channel.getUrl()) ? mDownloadInfo.mDownloadURL : channel.getUrl();
							}
							
							String currUrl = mCdnUrl;
							isRightFile = checkFile(mDownloadInfo.mTmpFilePath);
							if (!isRightFile) {
								// A bad file fails for good when no backup URL is returned, the
								// limit is reached or the task was cancelled; otherwise the file
								// is deleted and the same switch as for a network error is made,
								// but synchronously.
								String backupCdn = DnsManager.getInstance().getBackupUrl(currUrl, getFileType(),mCdnRetryCount);
								if (StringUtil.isEmpty(backupCdn) || mCdnRetryCount >= MAX_RETRY_COUNT || mIsCanceled) {
									if (mSwitchCndLog != null) {
										mSwitchCndLog.fixed = 0;
										mSwitchCndLog.reportChannelChange();
									}
									FILE.deleteFileSafe(mDownloadInfo.mTmpFilePath);
									mErrorMsg = "EVENT_ON_FINISH_FILE,checkFile=false,mTmpFilePath=" + mDownloadInfo.mTmpFilePath;
									onError();
									return;
								} else {
									FILE.delete(mDownloadInfo.mTmpFilePath);
									mSwithRecord.put(backupCdn, mCdnUrl);
									switchCdn(backupCdn, "com.torbedor.CRCError");
									return;
								}
							}
						}
						
						/* CDN切换后记录切换成功状态 */
						if (mSwitchCndLog != null && isRightFile) {
							// Reaching here after at least one switch means a backup delivered the
							// file, so the log is sent with fixed = 1 and the intermediate
							// exceptions dropped.
							mSwitchCndLog.fixed = 1;
							mSwitchCndLog.backupExceptions = null;
							mSwitchCndLog.reportChannelChange();
						}

						// 临时文件重命名
						if (!mDownloadInfo.mTmpFilePath.equals(mDownloadInfo.filePathName)) {
							// A failed rename deletes the temp file, discarding the downloaded
							// bytes, and reports an error instead of finishing.
							if (!FILE.rename(mDownloadInfo.mTmpFilePath,mDownloadInfo.filePathName)) {
								FILE.deleteFileSafe(mDownloadInfo.mTmpFilePath);
								mErrorMsg = "EVENT_ON_FINISH_FILE,rename=false,filePathName=" + mDownloadInfo.filePathName;
								onError();
								return;
							}
						}
						onFinish();
						break;
					default:
						break;
				}

			}
		});
	}

	public Map<String, String> getHeaders()
	{
		return null;
	}

	/**
	 * Merges entries into paramsMap, overwriting equal keys; params must not be null.
	 */
	public void setParamsMap(HashMap<String, Object> params)
	{
		Object value= null;
		Set<String> keys= params.keySet();
		for (String key : keys) 
		{
			value= params.get(key);
			paramsMap.put(key, value);
		}
	}
	
	public Object getParamByKey(String key)
	{
		if (paramsMap == null)
		{
			return null;
		}

		return paramsMap.get(key);
	}
	
	public void setDownloadStatus(int status)
	{
		if (mDownloadInfo!=null)
		{
			mDownloadInfo.downloadStatus = status;
		}
	}
	
	/**
	 * Created lazily as a CopyOnWriteArrayList so listeners may add or remove themselves during a
	 * notification loop; a listener already present is not added twice.
	 */
	public void addDownloadListener(DownloadListener2 i)
	{
		if (mDownloadListenerList == null)
		{
			mDownloadListenerList = new CopyOnWriteArrayList<DownloadListener2>();
		}
		
		if(!mDownloadListenerList.contains(i))
		{
			mDownloadListenerList.add(i);
		}
		
	}
	
	public void removeDownloadListener(DownloadListener2 i)
	{
		if (mDownloadListenerList == null)
		{
			return;
		}
		
		if(mDownloadListenerList.contains(i))
		{
			mDownloadListenerList.remove(i);
		}
		
	}

	public void setRecvBufSize(int bufSize)
	{
		mRecvBufSize = bufSize;
	}
	
	/**
	 * CDN切换上报日志
	 */
	public static class SwitchCdnLog {
		/* 当前CDN地址 */
		public String url;
		/* 当前下载出错原因 */
		public String exception;
		/* 当前下载出错域名 */
		public String domain;
		/* 运营商信息 */
		public String carrier;
		/* 备用CDN域名 */
		public String backupDomains;
		/* CDN切换固定CDN标识,0：未固定备用CDN, 1：修复备用CDN */
		public int fixed;
		/* CDN域名切换错误原因 */
		public StringBuilder backupExceptions;

		public SwitchCdnLog() {
		}

		/**
		 * Sends the collected switch chain as JSON under the channel_change log type; any
		 * exception while building or uploading it is logged and swallowed.
		 */
		public void reportChannelChange() {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("url", url);
				jsonObj.put("exception", exception);
				jsonObj.put("domain", domain);
				jsonObj.put("backup_domains", backupDomains);
				jsonObj.put("backup_exceptions", backupExceptions == null ? "" : backupExceptions.toString());
				jsonObj.put("fixed", fixed);
				NetworkErrorUploader.getInstance().uploadLog(jsonObj, "ireader.client.channel_change");
			} catch (Exception e) {
				LOG.e(e);
			}
		}
	}

}
