/*
 * Plays decoded frames on its own thread by writing them to an AudioTrack, acting as the decode
 * thread's listener and sharing one lock with it. Frames queue in mFrames up to CACHE_SIZE; the
 * loop waits for BATCH_SIZE frames (or for decoding to end or fail), swaps out the whole list and
 * writes each frame outside the lock, reporting each timestamp. pause, resume and stop drive both
 * the track and the decode thread, and seekTo drops queued frames and tells a batch in progress to
 * stop. Completion, decode errors and failed writes stop the player and are reported through
 * IPlayListener.
 */
package com.torbedor.aac.player;

import android.util.Log;

import com.torbedor.aac.datasource.IAacDecodeDataSource;

import java.util.ArrayList;

public class AacPlayThread implements AacDecodeThread.IDecodeListener, Runnable {

	private boolean mBeginPlayLoop;
	private boolean mBreakPlayLoop;
	private IPlayListener mListener;
	private AudioTrack mTrack;
	private AacDecodeThread mDecodeThread;
	private ArrayList<AacFrame> mFrames = new ArrayList<AacFrame>();
	private boolean mDecodeComplete;
	private AacError mDecodeError;
	private final Object mLock = new Object();
	private static final int STATE_PAUSE = 0;
	private static final int STATE_RESUME = 1;
	private static final int STATE_STOP = 2;
	private static final int BATCH_SIZE = 5; // 至少要缓存上这么多针数据再开始播放
	private static final int CACHE_SIZE = 30; // 最多缓存这么多帧数据
	private int mState;

	public AacPlayThread(AacDecoder decoder, IAacDecodeDataSource dataSource,
			AudioTrack track) {
		mTrack = track;
		mDecodeThread = new AacDecodeThread(mLock, decoder, dataSource);
		mDecodeThread.setDecodeListener(this);
		mState = STATE_PAUSE;

		Thread t = new Thread(this);
		t.setName("AacPlayThread");
		t.start();
	}

	// 解码后台线程中被调用
	@Override
	public boolean onWriteFrame(AacDecodeThread thread, AacFrame frame) {
		synchronized (mLock) {
			// Returning false makes the decode thread keep this frame and pause until the player
			// resumes it after taking a batch.
			if (mFrames.size() >= CACHE_SIZE) {
				return false;
			}
			
			mFrames.add(frame);
			if (mFrames.size() >= BATCH_SIZE) {
				mLock.notifyAll();
			}
			return true;
		}
	}

	// 解码后台线程中被调用
	@Override
	public void onDecodeComplete(AacDecodeThread thread) {
		synchronized (mLock) {
			mDecodeComplete = true;
			mLock.notifyAll();
		}
	}

	// 解码后台线程中被调用
	@Override
	public void onDecodeError(AacDecodeThread thread, AacError error) {
		synchronized (mLock) {
			mDecodeError = error;
			mLock.notifyAll();
		}
	}

	public void pause() {
		synchronized (mLock) {
			if (mState != STATE_RESUME) {
				return;
			} else {
				if (mTrack != null) {
					mTrack.pause();
				}
				mDecodeThread.pauseDecode();
				mState = STATE_PAUSE;
			}
		}
	}

	public void resume() {
		synchronized (mLock) {
			if (mState != STATE_PAUSE) {
				return;
			} else {
				if(mTrack != null){
					mTrack.play();
				}
				mDecodeThread.resumeDecode();
				mState = STATE_RESUME;
				mLock.notifyAll();
			}
		}
	}

	@Override
	public void run() {
		while (true) {
			ArrayList<AacFrame> frames;
			synchronized (mLock) {
				if (mState == STATE_STOP) {
					return;
				}

				if (mTrack == null) {
					if (mState == STATE_PAUSE) {
						try {
							mLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					// A missing track is reported as an init failure only once playback is
					// resumed.
					stop();
					mListener.onPlayError(this, new AacError(EnumError.PLAYER_INIT_FAIL));
					return;
				}
				
				// The end or an error is reported only when no frames remain, so queued frames
				// still play first.
				if (mFrames.size() == 0) {
					if (mDecodeComplete) {
						stop();
						mListener.onPlayComplete(this);
						return;
					} else if (mDecodeError != null) {
						stop();
						mListener.onPlayError(this, mDecodeError);
						return;
					}
				}

				// The wait ends early when decoding has ended, so a final batch smaller than
				// BATCH_SIZE is still played.
				if (mFrames.size() < BATCH_SIZE && !mDecodeComplete
						&& mDecodeError == null) {
					try {
						Log.e("MD_DEBUG", "player wait.");
						mLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
			
				frames = mFrames;
				mFrames = new ArrayList<AacFrame>();
				// Emptying the queue makes room, so decoding that paused on a full queue restarts
				// here.
				mDecodeThread.resumeDecode();
				mBeginPlayLoop = true;
				mBreakPlayLoop = false;
			}

			for (int i = 0; i < frames.size(); ++i) {
				AacFrame frame = frames.get(i);
				// Writes happen outside the lock so a blocking write does not hold up the decode
				// thread.
				int result = mTrack.write(frame.frameData, 0,
						frame.frameData.length);

				synchronized (mLock) {
					if (mState == STATE_STOP) {
						return;
					}
					if (mState == STATE_PAUSE) {
						try {
							mDecodeThread.pauseDecode();
							// The unwritten rest of this batch is dropped; after resume or stop
							// the loop starts over from the queue.
							frames.clear();
							mLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						break;
					}
					
					if(mBreakPlayLoop){
						break;
					}
					
					// A negative write result stops playback with DATA_BAD.
					if (result >= 0) {
						mListener.onPlayFrame(this, frame.frameTimeStamp);
					} else {
						stop();
						mListener
								.onPlayError(this, new AacError(EnumError.DATA_BAD));
						return;
					}
				}
			}
			
			synchronized (mLock) {
				mBeginPlayLoop = false;
			}
		}
	}

	public void seekTo(int msec) {
		synchronized (mLock) {
			if (mState == STATE_STOP) {
				return;
			}
			
			mFrames.clear();
			mDecodeComplete = false;
			mDecodeError = null;

			mDecodeThread.seekTo(msec);
			
			// The break flag is set only while a batch is playing, so frames from before the seek
			// stop after the current write.
			if(mBeginPlayLoop){
				mBreakPlayLoop = true;
			}
		}
	}

	public void stop() {
		synchronized (mLock) {
			if (mState == STATE_STOP) {
				return;
			} else {
				mDecodeThread.stopDecode();
				if(mTrack != null){
					mTrack.release();
				}
				mState = STATE_STOP;
				// Wakes any waiting loop so it sees STATE_STOP and exits.
				mLock.notifyAll();
			}
		}
	}

	public void setPlayListener(IPlayListener listener) {
		mListener = listener;
	}

	public static interface IPlayListener {
		public void onPlayFrame(AacPlayThread thread, long pts);

		public void onPlayError(AacPlayThread thread, AacError error);

		public void onPlayComplete(AacPlayThread thread);
	}

}
