/*
 * Plays an AAC track from a local path or a network URL. When a token is given, the data source is
 * wrapped in a token-based source. setDataSource creates the main-thread Handler and may start a
 * downloader. prepare builds the data source and decoder and runs them on a prepare thread, and
 * start either waits for that preparation or launches a play thread. Most worker callbacks
 * (prepare done, completion, errors) come back as weakly held Runnables or messages posted to the
 * main Handler, where the play and prepare states are changed. A network wait error triggers up to
 * ten cycles of stop, re-download and restart, each resuming at the saved fraction.
 */
package com.torbedor.aac.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.aac.datasource.AacDrmDataSource;
import com.torbedor.aac.datasource.AacFileDataSource;
import com.torbedor.aac.datasource.AacNetDataSource;
import com.torbedor.aac.datasource.IAacDecodeDataSource;
import com.torbedor.aac.net.AacCache;
import com.torbedor.aac.net.AacDownloader;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.torbedor.iReader.tools.LOG;

/**
 * Aac音频播放器，支持本地文件与网络文件。
 */
public class AacPlayer implements AacPlayThread.IPlayListener, AacPrepareThread.IPrepareListener{
	
	/** 准备状态：空闲 */
	public final static int PREPARE_STATE_IDLE=0;
	/** 准备状态：准备中 */
	public final static int PREPARE_STATE_PREPARING=1;
	/** 准备状态：已准备 */
	public final static int PREPARE_STATE_PREPARED=2;
	
	/** 播放状态：空闲 */
	public final static int PLAY_STATE_IDLE=0;
	/** 播放状态：准备好了 */
	public final static int PLAY_STATE_INITIALIZED=1;
	/** 播放状态：已开始 */
	public final static int PLAY_STATE_STARTED=2;
	/** 播放状态：已暂停 */
	public final static int PLAY_STATE_PAUSED=3;
	/** 播放状态：已停止 */
	public final static int PLAY_STATE_STOPED=4;
	/** 播放状态：已完成 */
	public final static int PLAY_STATE_COMPLETE=5;
	/** 播放状态：出错了 */
	public final static int PLAY_STATE_ERROR=6;
	/** 播放状态：已暂停（第二种），可以继续pause与start **/
	public final static int PLAY_STATE_PAUSED_2 = 7;
	
	/** 数据源类型:文件 */
	public final static int DATASOURCE_TYPE_FILE=0;
	/** 数据源类型:网络文件 */
	public final static int DATASOURCE_TYPE_NET=1;

	/** 播放模式：正常播放 */
	public final static int PLAY_IDLE = 0;
	/** 播放模式：试读播放 */
	public final static int PLAY_TRY_READ = 1;
	/** 播放模式：播放引导 */
	public final static int PLAY_GUIDE = 2;
	
	/** 错误消息码**/
	public static final int MSG_ERR = 2;
	/** 准备消息码**/
	public static final int MSG_PREPARE = 1;

	/**
	 * Selects normal, try-read or guide behaviour. Guide mode plays through a MediaPlayer instead
	 * of the play thread, and try-read mode fires the completion listener shortly before the end.
	 */
	private int mPlayMode = PLAY_IDLE;
	/**
	 * 源地址
	 */
	private String mURL;
	/**
	 * 解密数据源使用的令牌
	 */
	private byte[] mToken;

	/** 播放线程 */
	private AacPlayThread mPlayThread;
	/** 准备线程 */
	private AacPrepareThread mPrepareThread;
	/** 时间通知线程所在的handler */
	private Handler mHandler;
	/** 准备完成时回调 */
	private OnPreparedListener mOnPreparedListener;
	/** 播放完成时回调 */
	private OnCompletionListener mOnCompletionListener;
	/** 发生错误时回调 */
	private OnErrorListener mOnErrorListener;
	/** 播放进度改变时回调 */
	private OnProgressListener mOnProgressListener;
	/** 网络状态改变时回调 */
	private NetworkListener mNetWorkListener;
	/** 缓冲情况回调**/
	private OnloadingListener mOnloadingListener;
	/** 试听完成消息 */
	private MediaCompletRunnable mPlayGuideCompletRunnable;
	/** 媒体播放器 */
	private MediaPlayer mediaPlayer;
	
	/** 音频播放数据源 */
	private IAacDecodeDataSource mSource;
	/** 解码使用的数据源 */
	private IAacDecodeDataSource mDataSource;
	/** 解码器 */
	private AacDecoder mDecoder;
	/** 定时器任务 */
	private NotifyRunnable mTimerTask;
	
	/** 播放状态 */
	private int mPlayState;
	/** 准备状态 */
	private int mPrepareState;
	/** 数据源类型 */
	private int mDataSourceType; 
	/** 下一次的播放模式 **/
	private int mNextPlayMode = PLAY_IDLE;
	
	/**
	 * 当前是否引导播放中
	 * */
	private static boolean isPlaingGuide = false;
	
	/**
	 * 是否等待读取cache
	 */
	private boolean mWaitDownload;
	/**
	 * 下载器
	 */
	private volatile AacDownloader mDownloader;//在setDataSource的时候赋值
	/**
	 * 网络数据源
	 */
	private AacNetDataSource mNetDataSource;
	/**
	 * 网络文件总长度
	 */
	private int mContentLength;
	/**
	 * 下载速度
	 */
	private int mBufferedSpeed;
	/**
	 * 已缓存的长度
	 */
	private int mBufferedLength;
	/**
	 * 已缓存的长度是否需要通知
	 */
	private boolean mBufferedLengthNeedNotify;
	/**
	 * Set by stop() and cleared by setDataSourceInner. While it is true, network-wait retries, the
	 * download-error message and the reload in HandleCallback are all skipped.
	 */
	private volatile boolean mIsStoped;
	private AudioTrack mAudioTrack; 
	/**
	 * Guards the progress and buffer fields read by the public getters and by the one-second
	 * notifier, and the hand-off of the stored error in the retry path.
	 */
	private final Object mLock;

	/**
	 * Playback point as a fraction of mDuration, from 0 to 1. It survives stopInner, so play() can
	 * seek a new play thread to mPercentPosition * mDuration; for example 0.25 of 120000 ms gives
	 * 30000 ms.
	 */
	private volatile float mPercentPosition;
	/**
	 * Holds the wait-for-data error between handlePlayeError and the next download progress
	 * callback, which turns it into an MSG_ERR reload and clears it.
	 */
	private volatile AacError mAacError;
	private volatile int mDuration;
	private volatile int mPlayPosition;
	private volatile boolean mPlayPositionNeedNofiy;
	/**
	 * Raised by each accepted network-wait retry and lowered by one, never below zero, on each
	 * play(). At 10 the cache entry is dropped and the error reaches the listener.
	 */
	private volatile int mRetryCount;
	/** 循环播放标志 **/
	private boolean mLooping;
	/**
	 * 是否为拖动
	 * */
	public static boolean seek;
	
	/** 采用渐变暂停或停止的形式 **/
	private int mPauseDelay = 500; //停止及暂停时有停止delay时，此处设置了0.5S 渐变
	/**
	 * Buffer length in milliseconds. After prepare it becomes a capacity of whole seconds times
	 * 5120, so 3000 gives 15360 and 1500 gives 5120 after integer division.
	 */
	private int mBufferedDuration;
	private Context mContext;
	private CountDownTimer mVolumnTimer;
	/**
	 * Kept so stop() can detach it from the player, after which messages already queued on
	 * mHandler do nothing.
	 */
	private HandleCallback mHandleCallback;
	
	
	/**
	 * Cancelling alone would drop the pending pause or stop, so onFinish is called directly to run
	 * it now. onFinish nulls mVolumnTimer before calling pause or stop, which stops their own
	 * cancelVolumnTimer call from recursing.
	 */
	private void cancelVolumnTimer(){
		if(mVolumnTimer != null){
			mVolumnTimer.cancel();
			mVolumnTimer.onFinish();//使得可以触发相关的请求
			mVolumnTimer = null;
		}
	}
	
	/**
	 * Throws rather than logs, so a call to a guarded method from any thread other than the main
	 * looper thread fails at once.
	 */
	private void checkMainThread(){
		if (Thread.currentThread()!=Looper.getMainLooper().getThread()) {
			throw new IllegalMonitorStateException("must invoke AccPlayer methods in main thread");//线程的检测
		}
	}

	/**清除已放入mPlayRunnableList中的runnable，其中的runnable不再执行 */
	private void clearPlayRunnableList() {
		// Play and prepare callbacks are posted as Runnables and tracked in these lists so pause,
		// stop and cancelPrepare can withdraw those not yet run. Each Runnable removes itself from
		// its list when it runs.
		for(Runnable r : mPlayRunnableList){
			mHandler.removeCallbacks(r);
		}
		mPlayRunnableList.clear();
	}
	/**清除已放入mPrepareRunnableList中的runnable，其中的runnable不再执行 */
	private void clearPrepareRunnableList(){
		for(Runnable r : mPrepareRunnableList){
			mHandler.removeCallbacks(r);
		}
		mPrepareRunnableList.clear();
	}
	/**取消准备，包括：停止准备线程*/
	private void cancelPrepare(){
		// Leaves the prepare state IDLE, so a later start() builds a fresh data source and decoder
		// through prepare().
		if (mPrepareThread != null) {
			mPrepareThread.cancel();
			mPrepareThread = null;
		}
		mDecoder = null;
		if (mDataSource!=null) {
			mDataSource.release();
			mDataSource = null;
		}
		clearPrepareRunnableList();
		mPrepareState = PREPARE_STATE_IDLE;
	}
	/**
	 * 停止定时线程
	 */
	private void stopTimer(){
		// Setting the cancel flag ends the one-second chain, because NotifyRunnable returns before
		// reposting itself once the flag is set.
		if (mTimerTask!=null) {
			mTimerTask.cancel();
		}
		mTimerTask = null;
	}
	/**
	 * Does nothing while a notifier already exists, so repeated prepare calls never start a second
	 * one-second chain.
	 */
	private void startTimer(){
		if (mTimerTask!=null) {
			return;
		}
		mTimerTask = new NotifyRunnable(this);
		mHandler.post(mTimerTask);
	}
	
	/**
	 * 渐变音量后暂停或停止
	 * @param isPause true为暂停，false为停止
	 */
	private void stopOrPause(boolean isPause) {
		cancelVolumnTimer();
		// Fades only when a delay is set and at least that much audio remains. For example, with a
		// 500 ms delay and 300 ms left it pauses or stops at once. A fade also needs an audio
		// track and the STARTED state.
		if (mPauseDelay != 0 && mDuration - mPlayPosition >= mPauseDelay) {
			if (mAudioTrack != null && mPlayState == PLAY_STATE_STARTED) {
				(mVolumnTimer = new VolumnTimer(mPauseDelay, 50, this, isPause)).start();
			} else if (isPause) {
				pause();
			} else {
				stop();
			}
		} else if (isPause) {
			pause();
		} else {
			stop();
		}
	}
	
	/**
	 * Same as pause(), but with the volume fade of stopOrPause when it applies.
	 */
	public void pauseDelay() {
		stopOrPause(true);
	}

	public void stopDelay() {
		stopOrPause(false);
	}

	/** 获取网络文件已缓存进度**/
	public int getBufferedLength() {
		synchronized (mLock) {
			return mBufferedLength;
		}
	}

	/** 网络文件下载速度**/
	public int getBufferedSpeed() {
		synchronized (mLock) {
			return mBufferedSpeed;
		}
	}
	
	/** 播放当前完成晋度 **/
	public float getPercentPosition() {
		synchronized (mLock) {
			return mPercentPosition;
		}
	}

	/** 网络文件总长度，未知时为1 **/
	public int getContentLength() {
		synchronized (mLock) {
			// Returns 1 instead of 0 while the size is unknown, so a ratio of buffered length to
			// it cannot divide by zero.
			return mContentLength == 0 ? 1 : mContentLength;
		}
	}

	/**
	 * 播放当前进度
	 */
	public int getPlayPosition() {
		synchronized (mLock) {
			return mPlayPosition;
		}
	}

	/**
	 * 获取数据源类型
	 * @return AacPlayer.DATASOURCE_TYPE_FILE或AacPlayer.DATASOURCE_TYPE_NET
	 */
	public int getDataSourceType() {
		return mDataSourceType;
	}
	/**
	 * 获取播放时间，单位:毫秒
	 */
	public int getDuration() {
		return mDuration;
	}

	/**
	 * 获取播放器状态
	 */
	public int getPlayState() {
		return mPlayState;
	}
	
	/**
	 * 获取准备状态
	 */
	public int getPrepareSate() {
		return mPrepareState;
	}

	/**
	 * 是否循环播放
	 */
	public boolean isLooping() {
		return mLooping;
	}
	
	/**
	 * 设置播放的模式
	 * @param playMode 
	 */
	public void setPlayMode(int playMode){
		mPlayMode = playMode;
	}
	
	/**
	 * 获取播放的模式
	 * */
	public int getPlayMode(){
		return mPlayMode;
	}
	
	/**
	 * 设置下一次的播放模式
	 * @param nextPlayMode
	 */
	public void setNextPlayMode(int nextPlayMode) {
		mNextPlayMode = nextPlayMode;
	}
	
	/**
	 * 是否循环播放
	 * 
	 * @param looping
	 *            是否循环
	 */
	public void setLooping(boolean looping) {
		checkMainThread();
		mLooping=looping;
	}
	
	/**
	 * 设置播放的pause或stop的延迟
	 * @param delay  单位:毫秒.0 为无停止delay 
	 */
	public void setPauseDelay(int delay){
		mPauseDelay = delay;
	}
	
	/**
	 * 创建一个Aac音频播放器实例
	 */
	public AacPlayer() {		
		checkMainThread();
		mAudioTrack = new AudioTrack();
		mPlayState=PLAY_STATE_IDLE;
		mPrepareState=PREPARE_STATE_IDLE;
		mLock = new Object();
	}
	
	/**设置上下文**/
	public void setContext(Context context){
		mContext = context;
		mAudioTrack.setContext(context);
	}
	
	/**
	 * 设置数据源
	 * @param url 指定AAC文件的uri
	 */
	public void setDataSource(String url){
		setDataSource(url, null);
	}
	
	public void setDataSource(String url, byte[] token){
		LOG.log("Chw", "setDataSource");
		mHandleCallback = new HandleCallback(this);
		// The Handler is built here and used by every later step, so this overload must run before
		// setDataSourceInner, prepare or start. Its callback handles the reload messages.
		mHandler = new Handler(Looper.getMainLooper(),mHandleCallback );//确保callback的调用在主线程当中
		// A new source starts with a fresh retry budget.
		mRetryCount = 0;
		setDataSourceInner(url, token);
		//网络源且缓存已初始化时，新建下载器
		if (url.toLowerCase().startsWith("http")&&AacCache.instance().isInited()) {
			mDownloader = new AacDownloader(url, token);
			mDownloader.setContext(mContext);
			mDownloader.startDownload(0);
		}
	}
	
	
	/**
	 *指定AAC文件的uri
	 * @param token 设置文件权限校验
	 */
	public void setDataSourceInner(String url, byte[] token) {
		LOG.log("Chw", "setDataSourceInner");
		seek = false;
		mIsStoped = false;
		// Drops any queued reload so it cannot restart the old source after this call.
		mHandler.removeMessages(MSG_PREPARE);
		checkMainThread();
		//源地址为空或者不在可设置数据源的状态
		if (TextUtils.isEmpty(url)
				||!(mPlayState==PLAY_STATE_IDLE
				||mPlayState==PLAY_STATE_INITIALIZED
				||mPlayState==PLAY_STATE_STOPED)) {
			return;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		//如果当前的地址不是文件的格式
		if (scheme!=null&&!"file".equals(scheme)) {
			mDataSourceType=DATASOURCE_TYPE_NET;
			mURL = url;
		}else{
			mDataSourceType=DATASOURCE_TYPE_FILE;
			mURL = uri.getPath();
		}
		mToken = token;
		mPlayState=PLAY_STATE_INITIALIZED;
	}
	
	/** 试听播放 **/
	private void playGuideWithMediaPlayer() {
		// The static flag is shared by every AacPlayer instance, so only one guide preview plays
		// at a time. A new MediaPlayer is created on each accepted call.
		if (mPlayMode == PLAY_GUIDE && !isPlaingGuide) {
			mediaPlayer = new MediaPlayer();
			try {
				isPlaingGuide = true;
				mediaPlayer.setDataSource(mURL);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPrepareListener());
				mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
				mPlayGuideCompletRunnable = new MediaCompletRunnable(this);
				// Ends the preview after 5100 ms even if the clip is longer. Whichever runs first,
				// this timeout or the MediaPlayer's own completion, does the completion work,
				// since both check and clear isPlaingGuide.
				mHandler.postDelayed(mPlayGuideCompletRunnable, 5100);//5s的试听
			} catch (Exception e) {
				e.printStackTrace();
				isPlaingGuide = false;
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
	
	/**
	 * 准备播放，创建并设置数据源，创建解码器，在准备线程中异步进行准备。
	 */
	public void prepare(){
		LOG.log("Chw", "prepare" + " " + mPrepareState);
		// Prepare runs only from IDLE. A second call while preparing or prepared returns without
		// effect.
		mHandler.removeMessages(MSG_PREPARE);
		checkMainThread();
		if (mPrepareState != PREPARE_STATE_IDLE) {
			return;
		}
		try {
			if ( mDataSourceType == DATASOURCE_TYPE_FILE) {
				mDataSource = mSource = new AacFileDataSource(mURL);
			}else{
				// The net source reads through the downloader, which is null when the cache was
				// not initialised. In that case the state listener is not attached.
				mDataSource = mNetDataSource = new AacNetDataSource(mURL, mDownloader);
				if (mDownloader != null) {
					mDownloader.setOnStateChangeListener(new StateChangeListener(this));
				}
				mSource = mNetDataSource;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			mPrepareState = PREPARE_STATE_IDLE;
			mPlayState = PLAY_STATE_INITIALIZED;
			if (mOnErrorListener!=null) {
				mOnErrorListener.onError(this, new AacError(EnumError.FILE_NOT_FOUND));
			}
			return;
		}
		// mSource keeps the plain file or net source. mDataSource, the one handed to the decoder
		// and threads, is wrapped in the token source when a token was given.
		if(mToken != null){
			mDataSource = new AacDrmDataSource(mSource, mToken);
		}
		mDecoder = new AacDecoder();
		mPrepareThread = new AacPrepareThread(mDecoder, mDataSource, mURL);
		mPrepareThread.setPrepareLisetener(this);
		mPrepareThread.start();
		// The state stays PREPARING until the posted complete or error runnable runs on the main
		// thread.
		mPrepareState = PREPARE_STATE_PREPARING;
		// The notifier starts with preparation, so buffer progress is reported while the prepare
		// thread runs.
		startTimer();
	}
	
	/**移除试听消息 */
	public void removeGuideCompleRunnable() {
		// Only removes the pending timeout and clears the flag. It does not stop the MediaPlayer,
		// but a later natural completion then reports nothing.
		if (mPlayGuideCompletRunnable != null && mHandler != null) {
			mHandler.removeCallbacks(mPlayGuideCompletRunnable);
			isPlaingGuide = false;
		}
	}
	
	/** 已准备好的事件 **/
	public static class PrepareCompleteRunnable implements Runnable {

		private WeakReference<AacPlayer> mPlayer;

		public PrepareCompleteRunnable(AacPlayer player) {
			mPlayer = new WeakReference<AacPlayer>(player);
		}

		@Override
		public void run() {
			// A complete that runs outside PREPARING throws. cancelPrepare withdraws queued
			// completes, so only one belonging to the current preparation reaches this check.
			if (mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				player.mPrepareRunnableList.remove(this);
				if (player.mPrepareState!=PREPARE_STATE_PREPARING) {
					throw new IllegalStateException(String.format("IllegalStateException on onPrepareComplete.prepareState=%d,playState=%d", player.mPrepareState,player.mPlayState));
				}
				player.mPrepareState = PREPARE_STATE_PREPARED;
				player.mPrepareThread = null;
				// The decoder duration is divided by 1000 to give milliseconds, the unit of every
				// position field.
				player.mDuration = (int) (player.mDecoder.getDuration() / 1000);
				if (player.mBufferedDuration != 0) player.mDataSource.setBufferedCapicity(player.mBufferedDuration / 1000 
						* 5120);
				// In guide mode the prepared listener is skipped.
				if (player.mOnPreparedListener != null && player.mPlayMode != PLAY_GUIDE) {
					player.mOnPreparedListener.onPrepared(player);
				}
				// start() sets STARTED while still preparing, so playback begins here once
				// preparation ends.
				if (player.mPlayState==PLAY_STATE_STARTED) {
					player.play();
				}
			}
		}
	}
	private ArrayList<Runnable> mPrepareRunnableList = new ArrayList<Runnable>(); 
	private ArrayList<Runnable> mPlayRunnableList = new ArrayList<Runnable>();
	@Override
	public void onPrepareComplete(AacPrepareThread prepareThread) {
		LOG.log("Chw", "onPrepareComplete");
		// Deferred to the main-thread handler and tracked in the prepare list so cancelPrepare can
		// withdraw it.
		PrepareCompleteRunnable prepareCompleteRunnabel = new PrepareCompleteRunnable(this);
		mPrepareRunnableList.add(prepareCompleteRunnabel);
		mHandler.post(prepareCompleteRunnabel);
		notifyPlayerStopWaitDownloadData();
	}
	
	public static class PrepareErrorRunnable implements Runnable {

		private WeakReference<AacPlayer> mPlayer;
		private WeakReference<AacError> mError;

		public PrepareErrorRunnable(AacPlayer player, AacError error) {
			mPlayer = new WeakReference<AacPlayer>(player);
			mError = new WeakReference<AacError>(error);
		}

		@Override
		public void run() {
			if (mPlayer != null && mPlayer.get() != null
					&& mError != null && mError.get() != null) {
				AacPlayer player = mPlayer.get();
				player.mPrepareRunnableList.remove(this);
				// Returns to IDLE and INITIALIZED, so a later start() prepares again from the same
				// source.
				player.mPrepareState = PREPARE_STATE_IDLE;
				player.mPlayState = PLAY_STATE_INITIALIZED;
				player.mPrepareThread = null;
				player.mDecoder = null;
				if (player.mDataSource != null) {
					player.mDataSource.release();
				}
				player.mDataSource = null;
				if (player.mOnErrorListener != null) {
					player.mOnErrorListener.onError(player, mError.get());
				}
			}
		}
	}
	
	@Override
	public void onPrepareError(AacPrepareThread prepareThread, AacError error) {
		LOG.log("Chw", "onPrepareError " + (error ==null?"":error.mErrorType));
		// A network-wait error that handlePlayeError accepts is retried silently and never reaches
		// the error listener.
		if (!handlePlayeError(error)) {
			PrepareErrorRunnable prepareErrorRunnable = new PrepareErrorRunnable(this, error);
			mPrepareRunnableList.add(prepareErrorRunnable);
			mHandler.post(prepareErrorRunnable);
			notifyPlayerStopWaitDownloadData();
		}
	}
	
	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}
	
	@Override
	public void onPlayComplete(AacPlayThread palyThread) {
		LOG.log("Chw", "onPlayComplete ");
		PlayCompleteRunnable runnable = new PlayCompleteRunnable(this);
		mPlayRunnableList.add(runnable);
		mHandler.post(runnable);
		notifyPlayerStopWaitDownloadData();
	}

	public static class PlayCompleteRunnable implements Runnable {

		private WeakReference<AacPlayer> mPlayer;

		public PlayCompleteRunnable(AacPlayer player) {
			mPlayer = new WeakReference<AacPlayer>(player);
		}

		@Override
		public void run() {
			if (mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				player.mPlayRunnableList.remove(this);
				// Nulling the thread makes play() build a new one. With looping, seekTo(0) sets
				// the fraction to 0, so that new thread starts from the head.
				player.mPlayThread = null;
				if (player.mLooping) {
					player.seekTo(0);
					player.play();
				} else {
					player.mPlayState = PLAY_STATE_COMPLETE;
					// The position is pinned to the full duration so the final progress report
					// shows the end.
					player.mPlayPosition = player.mDuration;
					if (player.mOnProgressListener != null) {
						player.mOnProgressListener.onPlayPositionChange(player, player.mPlayPosition);
					}
					if (player.mOnCompletionListener != null) {
						player.mOnCompletionListener.onCompletion(player);
					}
				}
			}
		}
	}
	
	private boolean handlePlayeError(final AacError error){
		LOG.log("Chw5", "AacPlayer, handlePlayeError, error.mErrorType=" + (error==null?"null":error.mErrorType) + ", mRetryCount=" + mRetryCount 
								+ ", mIsStoped=" + mIsStoped + ", mDownloader is null=" + (mDownloader==null));
		// Retries only for WAIT_NET_DATA, with a downloader, while not stopped and under ten
		// attempts. In every other case it returns false, so the caller reports the error.
		if (error != null 
			&& error.mErrorType == EnumError.WAIT_NET_DATA 
			&& mRetryCount < 10
			&& mDownloader != null
			&& !mIsStoped) {
			mRetryCount++;
			// The retry chain runs as follows: stopInner, store the error with the current
			// fraction, then re-download from the error offset. After that, onDownloadData sends
			// MSG_ERR, and HandleCallback seeks, sets the source again and starts.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					stopInner();
					if (mOnloadingListener != null) {
						mOnloadingListener.onloading();
					}
					if (error != null) {
						synchronized (mLock) {
							mAacError = error;
							if(mAacError != null){
								// stopInner leaves mPercentPosition unchanged, so this is still
								// the fraction at which the data ran out.
								mAacError.mPercent = mPercentPosition;
							}
						}
						if (mDownloader != null) {
							mDownloader.startDownload(error.mOffset);
						}	
					}
				}
			});
			return true;
		}
		// Once the budget is spent, the cached copy for this URL and token is removed before the
		// error is reported.
		if (mRetryCount >= 10) {//重试失败，将删除相关缓存，并且进入error的状态
			AacCache.instance().remove(mURL, mToken);
		}
		return false;
	}
	
	public static class PlayErrorRunnable implements Runnable {

		private WeakReference<AacPlayer> mPlayer;
		private WeakReference<AacError> mError;

		public PlayErrorRunnable(AacPlayer player, AacError error) {
			mPlayer = new WeakReference<AacPlayer>(player);
			mError = new WeakReference<AacError>(error);
		}

		@Override
		public void run() {
			if (mPlayer != null && mPlayer.get() != null
					&& mError != null && mError.get() != null) {
				AacPlayer player = mPlayer.get();
				player.mPlayRunnableList.remove(this);
				player.mPlayThread = null;
				// The error state allows start() again, which prepares or plays depending on the
				// prepare state.
				player.mPlayState = PLAY_STATE_ERROR;
				if (player.mOnErrorListener != null) {
					player.mOnErrorListener.onError(player, mError.get());
				}
			}
		}
	}
	
	@Override
	public void onPlayError(AacPlayThread palyThread, AacError error) {
		LOG.log("Chw", "onPlayError");
		if (!handlePlayeError(error)) {
			PlayErrorRunnable runnable = new PlayErrorRunnable(this, error);
			mPlayRunnableList.add(runnable);
			mHandler.post(runnable);
			notifyPlayerStopWaitDownloadData();
		}
	}
	
	/** 每秒通知播放进度与下载状态 **/
	public static class NotifyRunnable implements Runnable {

		private boolean mCanceled;
		private WeakReference<AacPlayer> mPlayer;

		public NotifyRunnable(AacPlayer player) {
			mPlayer = new WeakReference<AacPlayer>(player);
		}

		@Override
		public void run() {
			// Checked before reposting, so a canceled notifier runs no more and the chain ends.
			if (mCanceled) {
				return;
			}
			if (mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				// Reposts itself first, giving one tick per second for as long as the player lives
				// and the task is not canceled.
				player.mHandler.postDelayed(this, 1000);
				synchronized (player.mLock) {
					// Progress is reported only while playing, and only if a frame arrived since
					// the last report.
					if (player.mPlayState == PLAY_STATE_STARTED
							&& player.mPlayPositionNeedNofiy) {
						player.mPlayPositionNeedNofiy = false;
						if (player.mOnProgressListener != null) {
							player.mOnProgressListener.onPlayPositionChange(player, player.mPlayPosition);
						}
					}
					if (player.mBufferedLengthNeedNotify) {
						player.mBufferedLengthNeedNotify = false;
						if (player.mNetWorkListener != null) {
							player.mNetWorkListener.onPlayerDownloadingData(player, player.mBufferedLength,
									player.mContentLength);
						}
					}
					if (player.mNetWorkListener != null) {
						player.mNetWorkListener.onPlayerDownloadSpeedChange(player, player.mBufferedSpeed);
					}
					// The speed is the sum of the onDownloadData velocities and is reset every
					// tick, so each report covers roughly the last second.
					player.mBufferedSpeed = 0;
				}
			}
		}

		public void cancel() {
			mCanceled = true;
		}
	}
	
	
	
	/** 音频播放每一帧时的回调 **/
	@Override
	public void onPlayFrame(AacPlayThread palyThread, long pts) {
		// pts uses the decoder's duration unit, 1000 per millisecond. For example, pts 30000000
		// gives a position of 30000 ms, and with mDuration 120000 a fraction of 0.25.
		mPercentPosition = pts * 1.0F / 1000.0F / mDuration;
		mPlayPosition = (int)(pts/1000);
		mPlayPositionNeedNofiy = true;
		// In try-read mode the completion listener fires when the remaining time drops to
		// mPauseDelay or less, for example at 59500 ms of 60000 with the 500 ms default. It is
		// then cleared, so later frames do not fire it again.
		if (mPlayMode == PLAY_TRY_READ && (mDuration - mPlayPosition) <= mPauseDelay && mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(this);
				mOnCompletionListener = null;
		}
		notifyPlayerStopWaitDownloadData();
	}
	
	/**
	 * 按偏移量拖动播放进度
	 * @param offset 偏移量，单位:毫秒
	 */
	public void seekBy(int offset) {
		checkMainThread();
		if (mDuration == 0) {
			LOG.log("Chw5", "seekBy, mDuration==0, return");
			return;
		}
		// Clamps the new position to the range 0 to mDuration. At fraction 0.5 of 100000 ms, an
		// offset of +15000 gives 65000 and the fraction becomes 0.65, while +80000 stops at
		// 100000.
		int position = Math.max(Math.min((int) (mPercentPosition * mDuration + offset), mDuration), 0);
		// Before preparation, or with no play thread, only the fraction changes, and the next
		// play() seeks to it.
		if (mPrepareState==PREPARE_STATE_PREPARED) {
			if (mPlayThread != null) {
				mPlayThread.seekTo(position);
				// The pending progress flag is cleared so the one-second tick does not report the
				// position from before the seek.
				mPlayPositionNeedNofiy=false;
			}
		}
		mPercentPosition = position * 1.0F / mDuration;
		// Moving from COMPLETE to INITIALIZED lets start() resume from the new point instead of
		// restarting from the head.
		if (mPlayState==PLAY_STATE_COMPLETE) {
			mPlayState=PLAY_STATE_INITIALIZED;
		}
		if (mOnProgressListener != null) {
			mOnProgressListener.onPlayPositionChange(this, position);
		}
	}
	
	/**
	 * Takes a fraction of the duration, not milliseconds; for example 0.5 of 200000 ms seeks the
	 * play thread to 100000. Unlike seekBy, it sends no progress callback and does not return
	 * early on a zero duration.
	 */
	public void seekTo(float percent) {
		LOG.log("Chw", "seekTo " + percent);
		seek = true;
		checkMainThread();
		if (mPrepareState==PREPARE_STATE_PREPARED) {
			if (mPlayThread != null) {
				mPlayThread.seekTo((int) (mDuration * percent));
				mPlayPositionNeedNofiy=false;
			}
		}
		mPercentPosition = percent;
		if (mPlayState==PLAY_STATE_COMPLETE) {
			mPlayState=PLAY_STATE_INITIALIZED;
		}
	}
	
	/** 普通的开始播放，正常播放器调用，不是试听播放 */
	private void play() {
		LOG.D("Chw", "play " + mPercentPosition + " " + mDuration);
		cancelVolumnTimer();
		// A thread is created only when none exists, and it is seeked to the stored fraction. An
		// existing paused thread simply resumes where it was.
		if (mPlayThread == null && mPlayMode != PLAY_GUIDE) {
			mPlayThread = new AacPlayThread(mDecoder, mDataSource, mAudioTrack);
			mPlayThread.setPlayListener(this);
			mPlayThread.seekTo((int) (mPercentPosition * mDuration));
		}
		if (mAudioTrack != null) {
			// Restores full volume after any fade from stopOrPause.
			mAudioTrack.setVolume(1f);
		}
		if (mPlayMode != PLAY_GUIDE && mPlayThread != null) {
			mPlayThread.resume();
		}
		// Each play lowers the retry count by one, with a floor of zero, so retries separated by
		// successful restarts use up the budget of ten more slowly.
		--mRetryCount;
		if (mRetryCount < 0) {
			mRetryCount = 0;
		}
	}
	

	
	/**等待网络数据、开始缓冲时的回调*/
	public  interface OnloadingListener {
		void onloading();
	}
	
	/**
	 * 开始异步播放，prepare后如果还没准备好，那么将等待准备好后播放，
	 * 否则，立即开始播放
	 */
	public void start() {
		LOG.log("Chw", "start");
		// The guide preview is attempted before the state checks, so in guide mode it can start
		// even when the state check below returns.
		playGuideWithMediaPlayer();
		checkMainThread();
		cancelVolumnTimer();
		// Start is accepted from INITIALIZED, either paused state, COMPLETE and ERROR. STARTED and
		// STOPED return silently.
		if (mPlayState != PLAY_STATE_INITIALIZED && mPlayState != PLAY_STATE_PAUSED && mPlayState != PLAY_STATE_PAUSED_2 
				&& mPlayState != PLAY_STATE_COMPLETE && mPlayState != PLAY_STATE_ERROR) {
			return;
		}
		if (mPlayState==PLAY_STATE_COMPLETE) {
			// A finished track restarts from the head. It must still be prepared, since completion
			// does not reset preparation.
			seekTo(0);//if complete,start only when play from head.
			if (mPrepareState!=PREPARE_STATE_PREPARED) {
				throw new IllegalStateException("error:restart in error prepare state:"+mPrepareState);
			}
		}
		if (mPrepareState==PREPARE_STATE_IDLE) {
			prepare();
			// If prepare failed, for example on a missing file, the state stays IDLE and start
			// returns without marking STARTED.
			if (mPrepareState!=PREPARE_STATE_PREPARING) {
				return;
			}
		}else if(mPrepareState==PREPARE_STATE_PREPARED){
			play();
		}else{
			// Reached with PREPARING when prepare() was called directly and start() follows before
			// preparation ends; that case throws.
			throw new IllegalStateException("error:invalid prepare state:"+mPrepareState);
		}
		// Setting STARTED also covers the preparing case, since PrepareCompleteRunnable sees it
		// and calls play().
		mPlayState = PLAY_STATE_STARTED;
	}

	
	public void setOnPreparedListener(OnPreparedListener Listener) {
		checkMainThread();
		mOnPreparedListener = Listener;
	}
	
	public void setOnCompletionListener(
			OnCompletionListener onCompletionListener) {
		checkMainThread();
		mOnCompletionListener = onCompletionListener;
	}

	public void setOnErrorListener(OnErrorListener onErrorListener) {
		checkMainThread();
		mOnErrorListener = onErrorListener;
	}

	public void setOnProgressListener(OnProgressListener onProgressListener) {
		checkMainThread();
		mOnProgressListener = onProgressListener;
	}

	/** 设置缓冲的时长 **/
	public void setBufferDuration(int bufferedDuration) {
		checkMainThread();
		mBufferedDuration = bufferedDuration;
	}

	public void setNetWorkListener(NetworkListener networkListener) {
		checkMainThread();
		mNetWorkListener = networkListener;
	}
	
	public void setOnLoadingListener(OnloadingListener loadingListener) {
		checkMainThread();
		mOnloadingListener = loadingListener;
	}
	
	/**下载器的状态以及网络请求**/
	public static class StateChangeListener implements AacNetDataSource.OnStateChangeListener {

		private WeakReference<AacPlayer> mPlayer;

		public StateChangeListener(AacPlayer player) {
			mPlayer = new WeakReference<AacPlayer>(player);
		}

		/**
		 * A stored wait error becomes one MSG_ERR reload carrying the saved fraction. The error is
		 * then cleared, so the next chunk does not send another.
		 */
		@Override
		public void onDownloadData(AacNetDataSource netDataSource,int endPosition,int velicity,int length,int size) {
			if(mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				player.mBufferedSpeed += velicity;
				player.mBufferedLength = length;
				player.mBufferedLengthNeedNotify = true;
				player.mContentLength = size;
				if(player.mAacError != null && !player.mIsStoped) {
					Bundle bund = new Bundle();
					bund.putFloat("percent", player.mAacError.mPercent);
					Message msg = Message.obtain();
					msg.setData(bund);
					msg.what = MSG_ERR;
					player.mHandler.sendMessage(msg);
					player.mAacError = null;
				}
			}
		}

		@Override
		public void onFail(AacError err) {
			if (mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				// A download failure is handled here only when not playing: the player is stopped
				// and the error is posted the same way as a play error.
				if (player.mPlayState != PLAY_STATE_STARTED) {
					player.stop();
					PlayErrorRunnable runnable = new PlayErrorRunnable(player, err);
					player.mPlayRunnableList.add(runnable);
					player.mHandler.post(runnable);
					player.notifyPlayerStopWaitDownloadData();
				}
			}
		}

		@Override
		public void onReadAtPause(AacNetDataSource netDataSource) {
			if (mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				// mWaitDownload makes the start-of-wait report fire once per wait.
				// notifyPlayerStopWaitDownloadData clears it and sends the matching end-of-wait
				// report.
				if (player.mWaitDownload) {
					return;
				}
				player.mWaitDownload = true;
				if (player.mNetWorkListener != null) {
					player.mHandler.post(new NetWorkRunnable(player));
				}
			}
		}
	}

	/***
	 * 暂停播放，只在已开始的状态下生效，
	 * 准备中时会取消准备
	 */
	@SuppressLint("DefaultLocale")
	public void pause() {
		cancelVolumnTimer();
		checkMainThread();
		// Only STARTED and PAUSED_2 can pause; other states return silently.
		if (mPlayState!=PLAY_STATE_STARTED && mPlayState!=PLAY_STATE_PAUSED_2) {
			return;
		}
		switch (mPrepareState) {
		case PREPARE_STATE_PREPARING:
			// Pausing during preparation abandons it, so the next start() prepares again from
			// IDLE.
			cancelPrepare();
			break;
		case PREPARE_STATE_PREPARED:
			if (mPlayThread!=null) {
				mPlayThread.pause();
			}
			// Queued completion or error runnables from the play thread are withdrawn, so they
			// cannot fire after the pause.
			clearPlayRunnableList();
			// Flushes a pending position so listeners see where playback stopped without waiting
			// for the next tick.
			if (mPlayPositionNeedNofiy) {
				mPlayPositionNeedNofiy = false;
				if (mOnProgressListener!=null) {
					mOnProgressListener.onPlayPositionChange(this, mPlayPosition);
				}
			}
			break;
		default:
			throw new IllegalStateException(String.format("error:invalid prepare state:%d",mPrepareState));
		}
		notifyPlayerStopWaitDownloadData();
		mPlayState = PLAY_STATE_PAUSED;
	}
	
	/** 结束等待下载数据时，在主线程中通知网络监听 */
	private void notifyPlayerStopWaitDownloadData(){
		// Acts only while a wait was reported, so each start-of-wait report gets one end-of-wait
		// report and extra calls do nothing.
		if (mWaitDownload) {
			mWaitDownload = false;
			if (mNetWorkListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mNetWorkListener != null) {
							mNetWorkListener.onPlayerStopWaitDownloadData(AacPlayer.this);
						}
					}
				});
			}
		}
	}
	
	public static class NetWorkRunnable implements Runnable{

		private WeakReference<AacPlayer> mPlayer;

		public NetWorkRunnable(AacPlayer player) {
			mPlayer = new WeakReference<AacPlayer>(player);
		}
		
		@Override
		public void run() {
			if (mPlayer != null && mPlayer.get() != null) {
				AacPlayer player = mPlayer.get();
				if (player.mNetWorkListener != null) {
					player.mNetWorkListener.onPlayerStartWaitDownloadData(player);
				}
			}
		}
	}
	
	/**
	 * 停止播放，并释放下载器与音频资源
	 */
	@SuppressLint("DefaultLocale")
	public void stop() {
		LOG.log("Chw", "stop " + mPrepareState);
		stopInner();
		
		// Unlike stopInner, this also releases the downloader and audio track and sets mIsStoped,
		// so no retry or queued reload restarts playback.
		if (mDownloader != null) {
			mDownloader.release();
		}
		// Resets the resume fraction, so the next start after a new source begins at the head.
		mPercentPosition = 0.0F;
		mIsStoped = true;
		if (mHandleCallback != null) {
			mHandleCallback.reset();
		}
		if (mAudioTrack != null) {
			mAudioTrack.release();
		}
		// The guide MediaPlayer is kept when the next mode is guide again.
		if (mediaPlayer != null && mNextPlayMode != PLAY_GUIDE) {
			try{
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Stops without releasing the downloader or audio track and keeps mPercentPosition, which the
	 * network retry relies on. It acts only from STARTED, PAUSED, COMPLETE or ERROR, and leaves
	 * the player in STOPED with prepare state IDLE.
	 */
	private void stopInner(){	
		LOG.log("Chw", "stopInner  mPlayState " + mPlayState + " mPrepareState " + mPrepareState);
		cancelVolumnTimer();
		checkMainThread();
		if (!(mPlayState==PLAY_STATE_STARTED
				|| mPlayState==PLAY_STATE_PAUSED
				|| mPlayState == PLAY_STATE_COMPLETE
				|| mPlayState==PLAY_STATE_ERROR)) {
			return;	
		}
		if (mPrepareState!=PREPARE_STATE_IDLE) {
			if (mPrepareState==PREPARE_STATE_PREPARING) {
				cancelPrepare();
			} else if(mPrepareState==PREPARE_STATE_PREPARED) {
				if (mPlayThread != null) {
					mPlayThread.stop();
					mPlayThread = null;
					clearPlayRunnableList();
				}
				mDecoder = null;
				mDataSource.release();
				mDataSource = null;
				mPrepareState = PREPARE_STATE_IDLE;
			}
		}
		stopTimer();
		notifyPlayerStopWaitDownloadData();
		mDuration = 0;
		mPlayPosition = 0;
		mBufferedLength = 0;
		mContentLength = 0;
		mBufferedSpeed = 0;
		if (mNetWorkListener !=null) {
			// Reports a speed of 0 so listeners see the download halt.
			mNetWorkListener.onPlayerDownloadSpeedChange(this, mBufferedSpeed);
		}
		mPlayPositionNeedNofiy = false;
		mBufferedLengthNeedNotify = false;
		mPlayState = PLAY_STATE_STOPED;
	}
	

	public interface OnCompletionListener {//播放完成回调函数
		/***
		 * 回调函数，返回播放完毕后的AacPlayer对象
		 * @param mp  AacPlayer对象
		 */
		void onCompletion(AacPlayer mp);
	}

	
	public interface OnErrorListener {
		/**
		 * 回调函数，播放出现错误时回调该函数
		 * @param mp AacPlayer对象
		 * @param error {@link AacError}
		 */
		void onError(AacPlayer mp, AacError error);
	}

	public interface OnPreparedListener {
		/**
		 * 异步准备完成时回调，若在prepare完成前调用stop，将不会回调此函数
		 * @param mp
		 */
		void onPrepared(AacPlayer mp);
	}

	public interface OnProgressListener {
		void onPlayPositionChange(AacPlayer mp,int position);
	}
	
	/** 主线程消息处理：出错后按原进度重新加载并播放 **/
	public static class HandleCallback implements Handler.Callback {

		private WeakReference<AacPlayer> mRef;

		public HandleCallback(AacPlayer player) {
			mRef = new WeakReference<AacPlayer>(player);
		}

		@Override
		public boolean handleMessage(Message msg) {
			if (mRef == null || mRef.get() == null) {
				return true;
			}
			switch (msg.what) {
			// MSG_PREPARE shares the reload path with MSG_ERR. The order matters: seekTo stores
			// the fraction while unprepared, setDataSourceInner moves STOPED back to INITIALIZED,
			// and start then prepares and plays from that fraction.
			case MSG_PREPARE:
			case MSG_ERR:
				LOG.log("Chw", "handleMessage MSG_ERR");
				if (!mRef.get().mIsStoped) {
					mRef.get().seekTo(msg.getData().getFloat("percent"));
					mRef.get().setDataSourceInner(mRef.get().mURL, mRef.get().mToken);
					mRef.get().start();
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well. True is returned
			// once the player is gone.
			return false;
		}

		public void reset() {
			mRef = null;
		}
	}
	
	/**
	 * Counts down mPauseDelay in 50 ms steps, lowering the volume linearly, then pauses or stops.
	 */
	public static class VolumnTimer extends CountDownTimer{

		private boolean mIsPause;
		private WeakReference<AacPlayer> mPlayer;

		public VolumnTimer(long millisInFuture, long countDownInterval,AacPlayer player,boolean isPause) {
			super(millisInFuture, countDownInterval);
			mPlayer = new WeakReference<AacPlayer>(player);
			mIsPause = isPause;
		}

		@Override
		public void onFinish() {
			if (mPlayer!=null&&mPlayer.get()!=null) {
				AacPlayer player = mPlayer.get();
				player.mVolumnTimer = null;
				if (mIsPause) {
					player.pause();
				}else {
					player.stop();
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (mPlayer!=null&&mPlayer.get()!=null&&mPlayer.get().mPauseDelay!=0) {
				AacPlayer player = mPlayer.get();
				// The volume is the share of the delay still left: with 500 ms, 250 ms remaining
				// gives 0.5, so the volume falls from near 1 to near 0.
				float percent = (float)millisUntilFinished/(float)player.mPauseDelay;//AudioTrack最大值才1啊
				if (player.mAudioTrack!=null) {
					player.mAudioTrack.setVolume(percent);
				}
			}
		}
		
	}
	
	public interface NetworkListener {
		void onPlayerStartWaitDownloadData(AacPlayer accPlayer);
		void onPlayerStopWaitDownloadData(AacPlayer accPlayer);
		void onPlayerDownloadingData(AacPlayer accPlayer, int length, int size);
		void onPlayerDownloadSpeedChange(AacPlayer accPlayer, int speed);
	}

	/** 媒体播放器准备完成 **/
	public static class MediaPrepareListener implements MediaPlayer.OnPreparedListener {
		private MediaPrepareListener() {
		}

		@Override
		public void onPrepared(MediaPlayer player) {
			// Starts the preview as soon as asynchronous preparation ends.
			player.start();
		}
	}
	
	/** 媒体播放器播放完成 **/
	public static class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

		private WeakReference<AacPlayer> mPlayer;

		public MediaCompletionListener(AacPlayer player) {
			mPlayer = new WeakReference<AacPlayer>(player);
		}

		@Override
		public void onCompletion(MediaPlayer player) {
			if (player != null) {
				player.release();
			}

			// Acts only if the preview is still marked as playing, so it does nothing once the
			// 5100 ms timeout has handled completion. It calls onPlayComplete, posts its own
			// PlayCompleteRunnable, and calls the completion listener once before clearing it.
			if (isPlaingGuide) {
				if (mPlayer != null && mPlayer.get() != null) {
					mPlayer.get().onPlayComplete(null);
					PlayCompleteRunnable runnable = new PlayCompleteRunnable(mPlayer.get());
					mPlayer.get().mPlayRunnableList.add(runnable);
					mPlayer.get().mHandler.post(runnable);
					if (mPlayer.get().mOnCompletionListener != null) {
						mPlayer.get().mOnCompletionListener.onCompletion(mPlayer.get());
						mPlayer.get().mOnCompletionListener = null;
					}
				}
			}
			isPlaingGuide = false;
		}
	}
	
	/** 试听结束 **/
	public static class MediaCompletRunnable implements Runnable {
		
		private WeakReference<AacPlayer> mPlayer;
		public MediaCompletRunnable(AacPlayer player) {
			mPlayer = new WeakReference<AacPlayer>(player);
		}
		
		@Override
		public void run() {
			// Runs the same completion steps as MediaCompletionListener, guarded by the same flag,
			// so only the first of the timeout and the natural end runs them.
			if (isPlaingGuide) {
				if (mPlayer != null && mPlayer.get() != null) {
					mPlayer.get().onPlayComplete(null);
					PlayCompleteRunnable runnable = new PlayCompleteRunnable(mPlayer.get());
					mPlayer.get().mPlayRunnableList.add(runnable);
					mPlayer.get().mHandler.post(runnable);
					if (mPlayer.get().mOnCompletionListener != null) {
						mPlayer.get().mOnCompletionListener.onCompletion(mPlayer.get());
						mPlayer.get().mOnCompletionListener = null;
					}
				}
			}
			isPlaingGuide = false;
		}
	}

	/** 设置播放倍速 **/
	public void setSpeed(float speed) {
		// Forwards the rate to the audio track as playback parameters, with 1 as the second
		// argument. Unlike the setters, it does not check for the main thread.
		mAudioTrack.setPlaybackParameters(new PlaybackParameters(speed, 1));
	}
}
