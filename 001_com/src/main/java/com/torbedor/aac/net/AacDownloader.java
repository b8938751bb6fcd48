/*
 * Downloads a remote AAC file into a file-backed AacBuffer with HTTP range requests, and serves
 * reads from that buffer. startDownload(position) asks the buffer for the next missing range and
 * sends an OkHttp request with a Range header; the callback writes each chunk at its file offset,
 * reports progress, and after a bounded range chains to the next missing one. Only one call is
 * kept: starting a new range cancels the old call, and mDownloadingBuffer marks the range in
 * flight so a repeat request for the same start is skipped. Failures are kept in mError for
 * getError, and observers on the cache file and its parent directories cancel the download when
 * the file is deleted or moved.
 */
package com.torbedor.aac.net;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.aac.Utils;
import com.torbedor.aac.datasource.AacNetDataSource;
import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.torbedor.iReader.tools.LOG;

public class AacDownloader {
	private volatile AacBuffer.BufferInfo mDownloadingBuffer;
	private AacError mError;
	private String mUrl;
	private AacBuffer mBuffer;
	private OkHttpClient mOkHttp;
	private FileObserver mFileObserver;
	private AacNetDataSource.OnStateChangeListener mStateListener;
	private Handler mHandler;
	private Call mCall;
    private Context mContext;
    private volatile boolean mIsErrorByNetDisconnected;

	public AacDownloader(String urlString,byte[]macArray) {
		mUrl = urlString;
		// The cache file comes from AacCache keyed by url and macArray; watching starts at once,
		// and the main-looper handler is used only to post onFail.
		File file = AacCache.instance().get(urlString,macArray);
		mBuffer = new AacBuffer(file);
		mFileObserver = new FileListener(file.getAbsolutePath());
		mFileObserver.startWatching();
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Only start offsets are compared, so a request with the same start but a different end counts
	 * as already downloading.
	 */
	private boolean isDownloadingBuffer(AacBuffer.BufferInfo buffer){
		if(mDownloadingBuffer == null){
			return false;
		}
		return mDownloadingBuffer.mStart == buffer.mStart;
	}
	
	public void cancelDownload(){
	    if(mCall != null) {
            LOG.D("Chw5", "AacDownloader, cancelDownload, mCall.cancel(), mCall=" + mCall);
	        mCall.cancel();
        }
        // Clearing the marker lets the next startDownload for the same start go through instead of
        // being skipped.
        mDownloadingBuffer = null;
	}
	
	/**
	 * Returns -1 when the buffer has nothing or throws; on -1, an error left by a network
	 * disconnect is dropped once the network is back, so getError stops reporting it.
	 */
	public int read(int start,byte[]buffer){
		int ret = - 1;
        try {
            ret = mBuffer.read(start, buffer);
            if (ret == -1 && mIsErrorByNetDisconnected && Utils.isNetConnected(mContext)) {
                LOG.D("Chw5", "AacDownloader, read, 设置mError为null");
                mError = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return ret;
	}
	
	public void release(){
		// The call is cancelled first; the response loop checks isCanceled after each write and
		// stops.
		cancelDownload();
		mBuffer.release();
        mFileObserver.stopWatching();
	}

	public void setOnStateChangeListener(AacNetDataSource.OnStateChangeListener listener) {
		mStateListener = listener;
        // When the whole file is already cached, full progress is reported at once (start 0, then
        // the content length for the rest), since no download will follow to report it.
        if (mBuffer.isDownloadAll() && mStateListener != null) {
            int contentLength = mBuffer.getContentLength();
            mStateListener.onDownloadData(null, 0, contentLength, contentLength, contentLength);
        }
    }
	
	public void startDownload(int position){
		LOG.D("Chw4", "startDownload " + position);
		// A BufferInfo of (position, position) asks the buffer for the missing range that covers
		// position; a null result is ignored by the overload.
		startDownload(mBuffer.getDownloadBuffer(new AacBuffer.BufferInfo(position, position)));
        if (mBuffer.isDownloadAll() && mStateListener != null) {
            int contentLength = mBuffer.getContentLength();
            mStateListener.onDownloadData(null, 0, contentLength, contentLength, contentLength);
        }
    }
	
	public void startDownload(final AacBuffer.BufferInfo buffer){
        if(buffer != null && !isDownloadingBuffer(buffer)){
            if(mCall != null) {
                LOG.D("Chw5", "AacDownloader, startDownload, mCall.cancel(), mCall=" + mCall);
                mCall.cancel();
            }
			String range = "";
			// An end of Integer.MAX_VALUE means open-ended, e.g. start 1000 gives "bytes=1000-",
			// while start 1000 and end 4999 give "bytes=1000-4999".
			if(buffer.mEnd != Integer.MAX_VALUE){
				range = "bytes=" + buffer.mStart + "-" + buffer.mEnd;
			}else{
				range = "bytes=" + buffer.mStart + "-";
			}
			
			LOG.D("Chw4", "startDownload  req " + buffer + " download " + mBuffer.getCacheInfo().mBufferList + " " + range);
			mDownloadingBuffer = buffer;
            mIsErrorByNetDisconnected = false;
			
			final Request request = new Request.Builder().url(mUrl).addHeader("RANGE", range).build();
			mOkHttp = new OkHttpClient();
            mCall = mOkHttp.newCall(request);
            LOG.D("Chw5", "AacDownloader, startDownload, mOkHttp.newCall, mCall=" + mCall);
            try {
                if (mCall.isExecuted())
                    return;
                final String range1 = range;
                mCall.enqueue(new Callback(){
				@Override
				public void onFailure(Call call, IOException e) {
                    LOG.D("Chw5", "AacDownloader, startDownload, onFailure, call.isCanceled()=" + call.isCanceled() + ", call=" + call + ", onFailure "+e.getMessage());
                    // Identity check: only this call's own marker is cleared, never one set by a
                    // newer request.
                    if(mDownloadingBuffer == buffer){
                        mDownloadingBuffer = null;
                    }
                    // A cancelled call was replaced or stopped on purpose, so no error is recorded
                    // or reported.
                    if(call.isCanceled()){
                        return;
                    }
					mError = new AacError(EnumError.NET_CONNECT_FAIL);
					if(mStateListener != null){
						mHandler.post(new Runnable() {
            		    	@Override
            		    	public void run() {
								mStateListener.onFail(mError);
            		    	}
                        });
					}
				}

				@Override
				public void onResponse(Call call, Response response)throws IOException {
                    mError = null;
                    byte[] bs = new byte[8192];
                    InputStream is = null;
                    try{
                        is = response.body().byteStream();
                        // A non-206 reply to a range that does not start at 0 is rejected, because
                        // a full body would be written at the wrong offset.
                        if (!response.isSuccessful() || (response.code() != HttpURLConnection.HTTP_PARTIAL && buffer.mStart != 0)) {
                            throw new IOException("Unexpected response " + response.code());
                        }
                        int len = (int) response.body().contentLength();
                        // Total length is body length plus the start, e.g. start 1000 and a
                        // 4000-byte body give 5000; it is stored only for open-ended ranges, whose
                        // body runs to the end of the file.
                        int contentLength = len + buffer.mStart;
                        LOG.D("Chw4", "contentLength " + contentLength + " range " + range1 + " start " + buffer.mStart);
                        if (buffer.mEnd == Integer.MAX_VALUE) {
                            mBuffer.setContentLength(contentLength);
                        }
                        long currentLen = 0;
                        int pos = 0;
                        while ((pos = is.read(bs)) != -1) {
                            mBuffer.write((int) (buffer.mStart + currentLen), bs, 0, pos);
                            currentLen += pos;
                            if(call.isCanceled()){
                                LOG.D("Chw5", "AacDownloader, startDownload, onResponse, call.isCanceled()=true");
                                break;
                            }
                            // Progress is reported once 32 KiB of this response are written, when
                            // less than 32 KiB remain from the start to the end of the file, or
                            // when the whole body is written, so short tails still report.
                            if(mStateListener != null && (currentLen >= 32 * 1024 || AacDownloader.this.mBuffer.getContentLength() - buffer.mStart < 32 * 1024 || currentLen == len)){
                                mStateListener.onDownloadData(null, buffer.mStart, (int) currentLen, (int) currentLen + buffer.mStart, AacDownloader.this.mBuffer.getContentLength());
                            }
                        }
                        if(!call.isCanceled() && buffer.mEnd != Integer.MAX_VALUE){
                            // Only bounded ranges chain on; the new call sets its own marker,
                            // which the identity check in the finally block leaves alone.
                            startDownload(mBuffer.getDownloadBuffer(buffer));
                        }

                    }catch(Exception e){
                        LOG.D("Chw",e.getMessage());
                        LOG.D("Chw5", "AacDownloader, startDownload, onResponse, catch, call.isCanceled()=" + call.isCanceled() + ", call=" + call);
                        // This error is only stored for getError, not posted to onFail; the
                        // disconnect flag lets read clear it after the network returns.
                        if(!call.isCanceled()) {
                            mError = new AacError(EnumError.NET_CONNECT_FAIL);
                            if(!Utils.isNetConnected(mContext)){
                                LOG.D("Chw5", "AacDownloader, mIsErrorByNetDisconnected=true");
                                mIsErrorByNetDisconnected = true;
                            }
                        }
                        e.printStackTrace();
                    }finally{
                        if(is != null){
                            try {
                                is.close();
                            } catch (IOException e) {}
                        }
                        // Runs on success, failure and cancel alike, so the next startDownload for
                        // this range is never blocked; only this call's own marker is cleared.
                        if(mDownloadingBuffer == buffer){
                            mDownloadingBuffer = null;
                        }
                    }
				}
                });
            }catch(Throwable throwable){}
		}
	}

	public AacError getError(){
		return mError;
	}

    public void setContext(Context context){
        mContext = context;
    }
	
	public class FileListener extends FileObserver{
		private ArrayList<SubFileListener> mSubListener;
		public FileListener(String path) {
			super(path);
			mSubListener = initSubListener(path);
		}
		@Override
		public void onEvent(int event, String path) {
		}
		
		// 为文件路径上的每一级目录建立监听，任一级被删除或移走时都能收到通知
		private ArrayList<SubFileListener> initSubListener(String path){
			ArrayList<SubFileListener> listener = new ArrayList<AacDownloader.SubFileListener>();
			String pathTemp = path.replace("/mnt/sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());
			String noRegion = pathTemp.substring(Environment.getExternalStorageDirectory().getAbsolutePath().length()+1);
			String[] noRegionArr = noRegion.split(File.separator);
			String subpath = pathTemp;
			String name = null;
			for(int i=noRegionArr.length-1;i>=0;i--){
				SubFileListener subListener = new SubFileListener(subpath, name);
				listener.add(subListener);
				subpath = subpath.substring(0,subpath.lastIndexOf(File.separator));
				name = noRegionArr[i];
			}
			listener.add(new SubFileListener(subpath,name));
			return listener;
		}
		@Override
		public void startWatching(){
			// The children are started instead of this observer, so this class itself never
			// receives events.
			if(mSubListener != null){
				for(SubFileListener listener : mSubListener){
					listener.startWatching();
				}
			}
		}
		
		@Override
		public void stopWatching(){
			if(mSubListener != null){
				for(SubFileListener listener : mSubListener){
					listener.stopWatching();
				}
			}
		}
	}
	
	public class SubFileListener extends FileObserver{
		private String mSubDir;
		public SubFileListener(String path, String subdir) {
			super(path);
			mSubDir = subdir;
		}
		@Override
		public void onEvent(int event, String path) {
			// A null name (the listener on the file itself) reacts to any of these events; the
			// others react only to events naming their own child.
			if(mSubDir == null || mSubDir.equals(path)){
				// Masks off the high flag bits so the value matches the plain event constants.
				int type = event&0x0FFF;
				if(type == FileObserver.DELETE || type == FileObserver.DELETE_SELF || type == FileObserver.MOVED_FROM || type == FileObserver.MOVE_SELF){
					LOG.e("Chw", "DELETE " + path + " " + Integer.toHexString(event));
					cancelDownload();
					mDownloadingBuffer = null;
                    mBuffer.onFileDeleted();
				}
			}
		}
		
	}

}
