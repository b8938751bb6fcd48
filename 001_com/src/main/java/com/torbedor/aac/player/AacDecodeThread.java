/*
 * Runs a background loop that decodes AAC frames and hands them to a listener, sharing a lock
 * object passed in by the caller so that state changes and frame handoff are serialized with it.
 * The loop starts paused; pause and stop cancel pending data source reads so a blocked decode can
 * return. A frame the listener refuses is kept in mResumeFrame and offered first after resume. A
 * seek target set by seekTo is applied before the next decode, and the end of the stream or an
 * error is reported once while the loop pauses.
 */
package com.torbedor.aac.player;

import com.torbedor.aac.datasource.IAacDecodeDataSource;

public class AacDecodeThread implements Runnable {
	public static final boolean DEBUG_TIME = false;
	private int mDecodeFrameCount;
	private long mDecodeFrameTime;
	private long mDecodeFrameMaxTime;
	private long mDecodeFrameMinTime;
	private IDecodeListener mListener;
	private AacFrame mResumeFrame;
	private AacDecoder mDecoder;
	private static final int STATE_PAUSE = 0;
	private static final int STATE_RESUME = 1;
	private static final int STATE_STOP = 2;
	private int mState;
	private final Object mLock;
	private IAacDecodeDataSource mDataSource;
	private int mSeekPos = -1;
	private int mCurrentPosition = 0;

	public AacDecodeThread(Object lock,AacDecoder decoder, IAacDecodeDataSource dataSource) {
		mDecoder = decoder;
		mDataSource = dataSource;
		mLock = lock;
		mState = STATE_PAUSE;
		Thread t = new Thread(this);
		t.setName("AacDecodeThread");
		// The thread starts paused, so the listener only has to be set before the first
		// resumeDecode.
		t.start();
	}

	public void pauseDecode() {
		synchronized (mLock) {
			if (mState != STATE_RESUME) {
				return;
			} else {
				mDataSource.cancelRead();
				mState = STATE_PAUSE;
			}
		}
	}

	public void resumeDecode() {
		synchronized (mLock) {
			if (mState != STATE_PAUSE) {
				return;
			} else {
				mDataSource.resumeRead();
				mState = STATE_RESUME;
				mLock.notifyAll();
			}
		}
	}

	@Override
	public void run() {
		while (true) {
			synchronized (mLock) {
				if (mState == STATE_STOP) {
					break;
				}

				if (mState == STATE_PAUSE) {
					try {
						mLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				if(mResumeFrame != null){
					if(!mListener.onWriteFrame(this, mResumeFrame)){
						mState = STATE_PAUSE;
						continue;
					}else{
						mResumeFrame = null;
					}
				}
				
				if(mSeekPos != -1){
					mDecoder.seekTo(mSeekPos*1000L);
					mDataSource.resumeRead();
					mSeekPos = -1;
				}
			}

			// Decoding runs outside the lock so pause, seek and stop can proceed while it blocks
			// on data.
			if (mDecoder.decodeFrame()) {
				synchronized (mLock) {
					if (mState == STATE_STOP) {
						break;
					}
					AacFrame frame = new AacFrame();
					frame.frameData = mDecoder.frameData();
					frame.frameTimeStamp = mDecoder.frameTimeStamp();
					if (mState != STATE_PAUSE) {
						if(!mListener.onWriteFrame(this, frame)){
							mResumeFrame = frame;
							mState = STATE_PAUSE;
						}
					} else {
						mResumeFrame = frame;
					}
				}
			} else {
				synchronized (mLock) {
					if (mState == STATE_STOP) {
						break;
					}
					if (mState == STATE_PAUSE) {
						continue;
					} else{
						
						AacError error = mDataSource.getReadAtError();
						// A cancelled read comes from a pause or seek, so the loop just goes round
						// again; if the end is not reached, decoding is retried.
						if (error != null && error.mErrorType == EnumError.READ_AT_CANCEL) {
							continue;
						} else if (error == null && mDecoder.frameReachEnd()) {
							mState = STATE_PAUSE;
							mListener.onDecodeComplete(this);
						} else if (mDecoder.frameReachEnd()){
							if(error == null){
								error = new AacError(EnumError.DATA_BAD);
							}
							mState = STATE_PAUSE;
							mListener.onDecodeError(this, error);
						}
					}
				}
			}
		}
	}

	public void seekTo(int msec) {
		synchronized (mLock) {
			// The lock is reentrant; pausing cancels the current read, and since resume follows, a
			// seek also starts decoding from a paused state. The position is later scaled by 1000,
			// e.g. 2500 becomes 2500000.
			pauseDecode();
			mResumeFrame = null;
			mSeekPos = msec;
			resumeDecode();
		}
	}

	public void stopDecode() {
		synchronized (mLock) {
			if (mState == STATE_STOP) {
				return;
			} else {
				mDataSource.cancelRead();
				mState = STATE_STOP;
				mLock.notifyAll();
			}
		}
	}

	public void setDecodeListener(IDecodeListener listener) {
		mListener = listener;
	}

	public static interface IDecodeListener {
		// 返回是否接收了该帧
		// 失败时保有该帧数据并暂停解码，恢复后重新写入该帧数据
		public boolean onWriteFrame(AacDecodeThread thread, AacFrame frame);

		public void onDecodeComplete(AacDecodeThread thread);

		public void onDecodeError(AacDecodeThread thread, AacError error);
	}

}
