/*
 * Tracks an error count with a high-water mark and the last error id in one shared ErrorInfo,
 * notifying the listener after every increment, reset or setError. A listener must be set before
 * any of those calls, since each one invokes it directly.
 */
package app.magazine;

import android.annotation.SuppressLint;

import com.torbedor.iReader.tools.LOG;

public class ErrorReporter {

	public class ErrorInfo {
		public int maxCount;
		public int count;
		public int errorId;

		@SuppressLint("DefaultLocale")
		public void logInfo() {
			LOG.E("LOG", String.format("[%d,%d],errorid:%s", count, maxCount, errorId));
		}
	}

	public interface ErrorInfoListener {
		void onChanged(ErrorInfo eInfo);
	}

	public ErrorInfo info = new ErrorInfo();

 	public ErrorReporter() {
 		
 	}
 	
 	public void increment(int errorId) {
		info.errorId = errorId;
		info.count = info.count + 1;
 		if (info.count > info.maxCount)
 			info.maxCount = info.count;
 		
 		listener.onChanged(info);
 	}
 	
 	/**
 	 * Sets both counts and clears errorId, raising maxCount when count exceeds it; e.g. reset(5,
 	 * 7) leaves maxCount at 7.
 	 */
 	public void reset(int maxCount, int count) {
 		info.errorId = 0;
 		info.maxCount = maxCount;
 		info.count = count;
 		
 		if (info.count > maxCount) {
 			info.maxCount = info.count;
 		}
 		
 		listener.onChanged(info);
 	}
 	
 	public void setError(int errorId) {
 		info.errorId = errorId;
 		
 		listener.onChanged(info);
 	}
 	
	public ErrorInfo getInfo() {
		return info;
	}
	
	public void setListener(ErrorInfoListener listener) {
		this.listener = listener;
	}
	
	public ErrorInfoListener listener;
	
}
