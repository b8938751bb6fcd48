/*
 * Runs the reading screen for a text stream that is already open: onCreate finishes at once unless
 * the shared data holds a stream open for the requested file, and otherwise wires a BookView to
 * the stream's reader. Touches pass through a GestureDetector whose callbacks sort each tap, long
 * press, scroll or fling by screen zone and hand the configured action number to handleGestures.
 * That method turns pages, opens dialogs, or changes text size, brightness, theme or auto scroll.
 * Background work reports back through one Handler: search progress and results, auto scroll ticks
 * from a Timer, and messages that re-enable page turning. onResume and onPause must stay paired,
 * because receivers, timers and dialogs are set up in one and torn down in the other, where the
 * reading state is also saved.
 */
package com.vellelor.iReader.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import vellelor.book.chapter.AbsChapter;

import com.vellelor.iReader.R;
import com.vellelor.iReader.core.reader.CharsetByteReader;
import com.vellelor.iReader.data.BookmarkItem;
import com.vellelor.iReader.data.GestureSettings;
import com.vellelor.iReader.data.TextDayNightTheme;
import com.vellelor.iReader.data.TextSettings;
import com.vellelor.iReader.listener.OnChapterClickListener;
import com.vellelor.iReader.listener.OnFloatControlListener;
import com.vellelor.iReader.stream.Stream;
import com.vellelor.iReader.stream.TextStream;
import com.vellelor.iReader.thread.ChapterParseThread;
import com.vellelor.iReader.thread.CharReaderSearchThread;
import com.vellelor.iReader.thread.GeneralTimerTask;
import com.vellelor.iReader.ui.dialog.BookmarkD;
import com.vellelor.iReader.ui.dialog.ExtractChapterD;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.dialog.SearchDialog;
import com.vellelor.iReader.ui.dialog.SeekStreamD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.ui.extension.adapter.ArrayAdapterEx;
import com.vellelor.iReader.ui.extension.control.AbsFloatControl;
import com.vellelor.iReader.ui.extension.view.BookView;
import com.vellelor.iReader.ui.extension.view.ScrollViewEx;
import com.vellelor.iReader.ui.preference.TextPreferenceA;
import com.vellelor.iReader.utility.Utility;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

/**
 * Implements both gesture listener interfaces so the GestureDetector built in onCreate delivers
 * single, double and long taps here. It implements both search listener interfaces so the reader's
 * progress callback and the search dialog's query land in the two onSearch overloads.
 */
public class RalvoLiaA extends AbsActivity implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, CharsetByteReader.OnSearchListener, SearchDialog.OnSearchListener {
	static public final int PAGE_SCROLL_MIN_VELOCITY  = 0;
	/**
	 * Minimum finger travel in pixels along x that onFling counts as a horizontal swipe. It is
	 * tested before the y threshold, so a fling moving 40 px across and 100 px down is still
	 * handled as horizontal.
	 */
	static public final int PAGE_SCROLL_XMIN_DISTANCE = 30;
	static public final int PAGE_SCROLL_YMIN_DISTANCE = 30;
	static public final int PAGE_SCROLL_XMAX_DISTANCE = 10;
	static public final int PAGE_SCROLL_YMAX_DISTANCE = 10;

	GestureSettings			mGestureSettings;
	BookView				mBookView;
	TextSettings			mTextSettings;
	TextDayNightTheme		mTextDayNightTheme;
	/**
	 * True while the auto scroll timer task is scheduled. The start and stop methods keep it in
	 * step, and onAutoScrollMenu and showOptionMenu read it to choose between starting and
	 * stopping.
	 */
	boolean					mStartAutoScroll;
	GeneralTimerTask		mAutoScrollTimerTask;
	Timer					mTimer;
	/**
	 * Fraction from 0 to 1 of the file already searched, written by onSearch(int) and read by
	 * showSearchProgress.
	 */
	float					mSearchProgress;
	boolean					mShowToast;
	/**
	 * Cleared when a page turn starts, and set again by handler messages 23 and 106 or when an
	 * encoding error stops the turn.
	 */
	boolean					mCanPageTurning;
	/**
	 * Non-null while a background search runs. Page turns are refused and the float search bar
	 * arrows start no second search until onSearchFound or onEndSearch clears it.
	 */
	CharReaderSearchThread	mSearchThrd;
	ProgressDialog			mProgressDlg;
	BookmarkD				mBookmarkListDlg;
	ScrollViewEx			mScrollView;
	TextStream				mStream;
	String					mFileName;
	Toast					mToast;
	SearchDialog			mSearchDlg;
	int						mAutoScrollInterval;
	boolean					mIsSetBrightness;
	/**
	 * True when any vertical slide along the left edge has an action; onScroll then leaves such
	 * drags alone so onFling can see them. It is recomputed in each onResume.
	 */
	boolean					mEnableLeftSlide;
	boolean					mEnableRightSlide;
	/**
	 * Set by gesture action 24 just before performLongClick; the long click listener reads it and
	 * clears it.
	 */
	boolean					mIsShowContextMenu;
	GestureDetector			mGestureDetector;
	SeekStreamD				mSeekDlg;
	Handler					mHandler;
	ChapterParseThread		mChapterParseThread;
	OptionMenuD.MenuInfo	mBookmarkMenu;
	OptionMenuD.MenuInfo	mDayNightMenu;
	OptionMenuD.MenuInfo	mAutoScrollMenu;
	OptionMenuD.MenuInfo	mPreChapterMenu;
	OptionMenuD.MenuInfo	mNextChapterMenu;

	/**
	 * The handler is created here, before onCreate, because initBookView hands it to the book view
	 * and the float search bar listeners build search threads with it.
	 */
	public RalvoLiaA() {
		newHandler();
		mShowToast = true;
		mCanPageTurning = true;
		mIsSupportTimeTick = true;
		mIsSupportFullScreen = true;
		mIsSupportScreenAlwaysOn = true;
	}

	/**
	 * Makes the float seek bars control reading position on the 0..10000 scale that showQuickSeek
	 * sets.
	 */
	OnFloatControlListener	mReadingSeekListener	= new OnFloatControlListener() {
														public void onProgressChanged(AbsFloatControl seek,
																int progress, boolean fromUser) {
															// Shows hundredths of a percent: progress 2534 with
															// a minimum of 0 gives 25.34 and the text "25.34%".
															seek.showInfo(String.format("%.2f%%",
																	(float) (progress + seek.getMin()) / 100));
															seek.postDelayHide();
														}

														public void onStartTrackingTouch(AbsFloatControl seek) {
															seek.postDelayHide();
														}

														public void onStopTrackingTouch(AbsFloatControl seek) {
															int progress = seek.getProgress();
															int max = seek.getMax();
															float oldPos = mBookView.getPage().getReadingPercent();
															// Converts to a 0..1 fraction, e.g. 2534 of 10000
															// gives 0.2534. Scroll direction 1 is used when the
															// new position lies before the current one, so the
															// page animates backward.
															float newPos = (float) progress / (float) max;
															short scrollDir = 0;
															if (newPos < oldPos)
																scrollDir = 1;
															mStream.mReader.seek(newPos);
															mBookView.invalidate((short) 0, scrollDir);
															seek.postDelayHide();
														}
													};

	/**
	 * Uses the same float seek bars as a 0..100 brightness control. While dragging, only the
	 * window brightness changes; the value is stored in the theme and saved only on release.
	 */
	OnFloatControlListener	mBrightnessSeekListener	= new OnFloatControlListener() {
														public void onProgressChanged(AbsFloatControl seek,
																int progress, boolean fromUser) {
															// Values outside 0..100 are still shown but are not
															// applied.
															if (progress < 101 && progress >= 0)
																adjustBrightness(progress);
															String toastFormat = getString(R.string.brightness_toast);
															seek.showInfo(String.format(toastFormat, progress));
															seek.postDelayHide();
														}

														public void onStartTrackingTouch(AbsFloatControl seek) {
															seek.postDelayHide();
														}

														public void onStopTrackingTouch(AbsFloatControl seek) {
															int progress = seek.getProgress();
															if (progress < 101 && progress >= 0) {
																adjustBrightness(progress);
																mTextDayNightTheme.mScreenBrightness = progress;
																// The night theme flag picks which saved setting
																// receives the value.
																mTextDayNightTheme.saveScreenBrightness(mData,
																		mTextSettings.mUseNightTheme);
															}
															seek.postDelayHide();
														}
													};

	/**
	 * Font size control on the 10..60 range that showFontSizeSeek sets. The size is applied only
	 * when the finger lifts, through adjustFontSize.
	 */
	OnFloatControlListener	mFontSizeSeekListener	= new OnFloatControlListener() {
														public void onProgressChanged(AbsFloatControl seek,
																int progress, boolean fromUser) {
															String toastFormat = getString(R.string.fontsize_toast);
															seek.showInfo(String.format(toastFormat, seek.getProgress()));
															seek.postDelayHide();
														}

														public void onStartTrackingTouch(AbsFloatControl seek) {
															seek.postDelayHide();
														}

														public void onStopTrackingTouch(AbsFloatControl seek) {
															adjustFontSize(seek.getProgress());
															seek.postDelayHide();
														}
													};

	/**
	 * Converts the battery broadcast into a percentage for the information bar. The defaults of 0
	 * and 100 apply when an extra is missing.
	 */
	private BroadcastReceiver	mBatteryInfoReceiver	= new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				onUpdateBatteryInfo(level, scale);
			}
		}
	};

	/**
	 * Reapplies brightness and the keep-screen-on flag after the screen turns back on.
	 */
	private BroadcastReceiver	mScreenOnReceiver		= new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				notifyScreenOn();
			}
		}
	};

	/**
	 * Order matters here. loadData fills mTextSettings before any helper reads it, and init sets
	 * the theme that onResume uses. initBookView must run before initListener, which attaches to
	 * the book view's zoom control.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ralvolia);

		mData.loadData(this, false);
		mTextSettings = mData.mTextSettings;
		mGestureSettings = mTextSettings.mGestureSettings;

		Intent intent = getIntent();
		String fileName = intent.getStringExtra("FileName");
		// The caller must already have opened the shared stream for this file name; otherwise the
		// activity closes before any setup.
		if (mData.mStream == null || !mData.mStream.isOpen(fileName)) {
			finish();
			return;
		}
		mGestureDetector = new GestureDetector(this, this);
		mGestureDetector.setIsLongpressEnabled(true);
		mStream = (TextStream) mData.mStream;
		init();
		initBookView();
		initListener();
		// An optional Path extra moves the stream to that position. A charset that can't be
		// decoded only produces a toast.
		String path = intent.getStringExtra("Path");
		if (path != null) {
			try {
				mStream.getStream(path);
			} catch (UnsupportedEncodingException e) {
				showEncodingError();
			}
		}
	}

	protected void onResume() {
		super.onResume();
		// Paired with unRegisterReceiver in onPause, so each receiver is registered once per
		// visible period.
		registerReceiver();
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		// Any open progress other than 0 or 30 keeps a progress dialog up while the book loads.
		int status = mStream.getOpenProgress();
		if (status != 0 && 30 != status)
			showProgressDlg(R.string.read_book_status);
		adjustBrightness(mTextDayNightTheme.mScreenBrightness);

		mBookView.onResume();
		mBookView.updateTitleInfo(mStream.mBookItem.mName);

		mShowToast = true;
		// A search thread that is still alive is given this handler again, and message 53 redraws
		// its progress dialog at once.
		if (null != mSearchThrd && mSearchThrd.isAlive()) {
			mSearchThrd.setHandler(mHandler);
			mHandler.sendEmptyMessage(50);
		}
		if (mStartAutoScroll)
			startAutoScrollTimerTask();

		// Read on each resume so gesture settings changed on the settings screen take effect. A
		// value of 0 means the slide has no action.
		mEnableLeftSlide = (mGestureSettings.mSlideLeftVScreenEdgeUD != 0 || mGestureSettings.mSlideLeftVScreenEdgeDU != 0);
		mEnableRightSlide = (mGestureSettings.mSlideRightVScreenEdgeUD != 0 || mGestureSettings.mSlideRightVScreenEdgeDU != 0);
	}

	/**
	 * Stops auto scroll and its timer, dismisses and drops each tracked dialog so the show methods
	 * build fresh ones, and detaches a running search from the handler before stopping it. It then
	 * saves the reading state and removes the receivers.
	 */
	protected void onPause() {
		super.onPause();
		mBookView.onPause();
		stopAutoScrollTimerTask();
		if (mTimer != null) {
			// A cancelled Timer can't schedule again, so it is dropped and
			// startAutoScrollTimerTask makes a new one.
			mTimer.purge();
			mTimer.cancel();
			mTimer = null;
		}
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		if (mBookmarkListDlg != null) {
			mBookmarkListDlg.dismiss();
			mBookmarkListDlg = null;
		}
		if (mSeekDlg != null) {
			mSeekDlg.dismiss();
			mSeekDlg = null;
		}
		if (mSearchDlg != null) {
			mSearchDlg.dismiss();
			mSearchDlg = null;
		}
		if (null != mSearchThrd && mSearchThrd.isAlive()) {
			mSearchThrd.setHandler(null);
			mSearchThrd.stop();
			mSearchThrd = null;
		}
		if (mOptionMenuD != null) {
			mOptionMenuD.dismiss();
			mOptionMenuD = null;
		}
		mShowToast = false;
		mStream.save(mBookView, 0, 0);
		unRegisterReceiver();
	}

	/**
	 * Results 1 and 2 from a child screen are passed on to this activity's own caller, result 4
	 * carries a bookmark to browse, and result 0 only hints a garbage collection.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case 0:
				System.gc();
				break;
			case (1):
				setResult(resultCode);
				finish();
				break;
			case (2):
				setResult(resultCode);
				finish();
				break;
			case (4):
				onBrowseBookmark(data);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void notifyTimeTick() {
		// The clock is refreshed only when the information bar is visible in the current full
		// screen mode.
		if (mTextSettings.isShowInformationBar(mData.mGeneralSettings.mEnableFullScreen)) {
			onUpdateDate();
		}
		if (mData.mGeneralSettings.mEnableScreenOn) {
			notifyScreenOffTimer();
		}
	}

	private final void initBookView() {
		mBookView = (BookView) findViewById(R.id.bookview);
		mBookView.setBackgroundColor(0);
		mBookView.setLongClickable(true);
		registerForContextMenu(mBookView);
		mBookView.mParentHandler = mHandler;
		mBookView.setHapticFeedbackEnabled(false);
		mBookView.setFloatSeekBarEnable(true);
		// The float seek bar starts at the stream's current position with the stream's own
		// maximum; showQuickSeek later switches it to the 0..10000 scale.
		mBookView.mFloatSeekBar.setSeekStatus(mStream.getSeekMax(), mStream.getCurrentSeek(0));
		mBookView.setReader(mStream.mReader);

		// Returning false lets the framework go on to show the context menu. So the menu opens
		// only when action 24 has set mIsShowContextMenu, and clearing the flag makes the next
		// plain long press be consumed.
		mBookView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View view) {
				boolean ret = !mIsShowContextMenu;
				mIsShowContextMenu = false;
				return ret;
			}
		});

		// Both arrows search again from the current page, backward or forward, but only while no
		// search thread exists.
		mBookView.mFloatSearchBar.setBackListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (null == mSearchThrd) {
					mSearchThrd = new CharReaderSearchThread(mHandler, mBookView.getCoreContext(), mBookView.getPage());
					mSearchThrd.start(false);
				}
			}
		});

		mBookView.mFloatSearchBar.setForwardListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (null == mSearchThrd) {
					mSearchThrd = new CharReaderSearchThread(mHandler, mBookView.getCoreContext(), mBookView.getPage());
					mSearchThrd.start(true);
				}
			}
		});
	}

	/**
	 * Must run before onResume, which reads mTextDayNightTheme to apply brightness.
	 */
	private final void init() {
		mTextDayNightTheme = mTextSettings.mTextDayNightTheme;
		mStartAutoScroll = false;
		mAutoScrollInterval = 50;
	}

	/**
	 * Registers this activity for the reader's search progress callback and wires the float zoom
	 * buttons. The buttons store the size under the "TextFontSize" setting directly, not through
	 * saveSize.
	 */
	private final void initListener() {
		mStream.mReader.setSearchListener(this);

		mBookView.mFloatZoomCtrl.setZoomInClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sizes stay within 10..60. Outside that range the view is left alone, and each
				// button stays enabled only while its next step would stay in range.
				int textSize = (int) mBookView.getTextSize() + 1;
				if (textSize <= 60) {
					mBookView.setTextSize(textSize);
					mBookView.invalidate((short) 4);
					mTextSettings.mTextFont.mSize = textSize;
					mData.setSetting("TextFontSize", textSize);
				}
				String toastFormat = getString(R.string.fontsize_toast);
				mBookView.mFloatZoomCtrl.showInfo(String.format(toastFormat, textSize));
				mBookView.mFloatZoomCtrl.setIsZoomOutEnabled(textSize > 10);
				mBookView.mFloatZoomCtrl.setIsZoomInEnabled(textSize < 60);
				mBookView.mFloatZoomCtrl.postDelayHide();
			}
		});

		mBookView.mFloatZoomCtrl.setZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int textSize = (int) mBookView.getTextSize() - 1;
				if (textSize >= 10) {
					mBookView.setTextSize(textSize);
					mBookView.invalidate((short) 4);
					mTextSettings.mTextFont.mSize = textSize;
					mData.setSetting("TextFontSize", textSize);
				}
				String toastFormat = getString(R.string.fontsize_toast);
				mBookView.mFloatZoomCtrl.showInfo(String.format(toastFormat, textSize));
				mBookView.mFloatZoomCtrl.setIsZoomOutEnabled(textSize > 10);
				mBookView.mFloatZoomCtrl.setIsZoomInEnabled(textSize < 60);
				mBookView.mFloatZoomCtrl.postDelayHide();
			}
		});
	}

	private final void registerReceiver() {
		registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(mScreenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	private final void unRegisterReceiver() {
		unregisterReceiver(mBatteryInfoReceiver);
		unregisterReceiver(mScreenOnReceiver);
	}

	/**
	 * One Toast is reused, so a new message replaces the one on screen instead of queuing behind
	 * it.
	 */
	private void showToast(String text) {
		if (text != null) {
			if (mToast == null) {
				mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(text);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

	/**
	 * Reuses an open progress dialog by changing its text. The dialog is cancelable but has no
	 * cancel handler here.
	 */
	protected void showProgressDlg(int resId) {
		String msg = getResources().getString(resId);
		if (mProgressDlg == null)
			mProgressDlg = ProgressDialog.show(this, null, msg, false, true);
		else
			mProgressDlg.setMessage(msg);
	}

	/**
	 * When mIsSetBrightness is set, brightness is reapplied half a second later through message
	 * 500 and the flag is cleared, so this happens once per screen-on.
	 */
	private void notifyScreenOn() {
		if ((null != mHandler) && mIsSetBrightness) {
			mHandler.sendEmptyMessageDelayed(500, 500);
			mIsSetBrightness = false;
		}
		Window win = getWindow();
		if (mData.mGeneralSettings.mEnableScreenOn)
			win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Does nothing when the size is unchanged or outside 10..60. Otherwise it redraws the view and
	 * saves the size through the font settings.
	 */
	private final void adjustFontSize(int nFontSize) {
		if (nFontSize == (int) mBookView.getTextSize())
			return;
		if (nFontSize > 60 || nFontSize < 10)
			return;
		mBookView.setTextSize(nFontSize);
		mBookView.invalidate((short) 4);
		mTextSettings.mTextFont.saveSize(mData, nFontSize);
	}

	/**
	 * Builds the Timer and the task on demand and schedules the task with no delay at the
	 * configured period. The task is built with the handler and code 502, the handler case that
	 * calls onAutoScroll. A TimerTask can be scheduled only once, which is why stopping drops the
	 * task.
	 */
	protected final void startAutoScrollTimerTask() {
		if (mTimer == null)
			mTimer = new Timer();
		if (mAutoScrollTimerTask == null)
			mAutoScrollTimerTask = new GeneralTimerTask(mHandler, mTimer, 502);
		mTimer.schedule(mAutoScrollTimerTask, 0, mTextSettings.mAutoScrollInterval);
		mBookView.onStartAutoScroll();
		mStartAutoScroll = true;
	}

	/**
	 * Cancelling drops the task so the next start builds a new one; the timer itself lives until
	 * onPause.
	 */
	protected final void stopAutoScrollTimerTask() {
		if (mAutoScrollTimerTask != null) {
			mAutoScrollTimerTask.cancel();
			mAutoScrollTimerTask = null;
			mBookView.onStopAutoScroll();
		}
		mStartAutoScroll = false;
	}

	private final void onUpdateDate() {
		String szTime = (new SimpleDateFormat("HH:mm")).format(new Date());
		mBookView.updateTimeInfo(szTime);
	}

	/**
	 * Integer division gives a whole percentage: level 45 of scale 50 gives 90.
	 */
	private void onUpdateBatteryInfo(int nLevel, int nScale) {
		int nPower = (nLevel * 100) / nScale;
		mBookView.updateBatteryInfo(nPower);
	}

	/**
	 * Receives a byte progress. Dividing by the file size gives the fraction, e.g. 250000 of
	 * 1000000 is 0.25, shown as 25.0%. Posting message 53 moves the dialog update onto the
	 * handler's thread.
	 */
	public void onSearch(int progress) {
		mSearchProgress = (float) progress / mStream.mFileSize;
		mHandler.sendEmptyMessage(53);
	}

	/**
	 * Looks in the current page first and only redraws on a hit. Otherwise a thread searches the
	 * rest of the file, forward unless the settings ask to start backward. Auto scroll is stopped
	 * first so it can't move the page during the search.
	 */
	public void onSearch(String text) {
		stopAutoScrollTimerTask();
		mStream.mReader.setSearchText(text, mTextSettings.mSearchWithCaseSensitive);
		mBookView.mFloatSearchBar.show();
		if (mStream.mReader.search(mBookView.getCoreContext(), mBookView.getPage()))
			mBookView.invalidate((short) 4);
		else {
			mSearchThrd = new CharReaderSearchThread(mHandler, mBookView.getCoreContext(), mBookView.getPage());
			mSearchThrd.start(!mTextSettings.mStartWithBackSearch);
		}
	}

	/**
	 * Cancelling the dialog only sets the reader's stop flag, which onEndSearch later checks to
	 * report a cancelled search.
	 */
	private void showSearchProgress() {
		String msg;
		if (mSearchThrd.isForward())
			msg = String.format("%s \n%.1f%%", getString(R.string.search_forward_status), mSearchProgress * 100);
		else
			msg = String.format("%s \n%.1f%%", getString(R.string.search_backward_status), mSearchProgress * 100);
		if (mProgressDlg == null)
			mProgressDlg = ProgressDialog.show(this, null, msg, false, true, new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if (null != mSearchThrd && mSearchThrd.isAlive())
						mStream.mReader.setStopSearch(true);
				}
			});
		else
			mProgressDlg.setMessage(msg);
	}

	/**
	 * Reached through message 52. It resets and redraws the book view, animating backward
	 * (direction 1) for a backward search, and clears mSearchThrd so page turns work again.
	 */
	private void onSearchFound() {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		boolean isForward = mSearchThrd.isForward();
		mBookView.reset(true);
		if (isForward)
			mBookView.invalidate((short) 0);
		else
			mBookView.invalidate((short) 0, (short) 1);
		mSearchThrd = null;
	}

	/**
	 * Reached through message 51. The toast tells whether the user cancelled or which end of the
	 * file the search reached.
	 */
	private void onEndSearch() {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		if (null != mSearchThrd) {
			if (mStream.mReader.isStopSearch())
				showToast(getString(R.string.search_is_cancelled));
			else if (mSearchThrd.isForward())
				showToast(getString(R.string.search_to_end_of_file));
			else
				showToast(getString(R.string.search_to_begin_of_file));
		}
		mSearchThrd = null;
	}

	/**
	 * Skips the tick while a page turn animation runs, so ticks can't stack turns. Message 105
	 * goes to the book view's own handler.
	 */
	private final void onAutoScroll() {
		if (!mBookView.isPageTurnning())
			mBookView.mHandler.sendEmptyMessage(105);
	}

	private final void showEncodingError() {
		showToast(getString(R.string.encoding_with_charset_error_begin) + " " + mStream.mBookItem.mCharset + " "
				+ getString(R.string.encoding_with_charset_error_end));
	}

	/**
	 * Single dispatch point for search, timer, brightness and page-turn messages. Codes not listed
	 * are ignored.
	 */
	private void newHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 53:
						showSearchProgress();
						break;
					case 52:
						onSearchFound();
						break;
					case 51:
						onEndSearch();
						break;
					case 502:
						onAutoScroll();
						break;
					case 500:
						setBrightness(mTextDayNightTheme.mScreenBrightness, 0);
						break;
					case 23:
						mCanPageTurning = true;
						break;
					case 106:
						mCanPageTurning = true;
						showEncodingError();
						break;
				}
			}
		};
	}

	/**
	 * super is never called and true is always returned, so every touch goes through the gesture
	 * detector. When the detector doesn't take an event and a page drag is under way, lifting the
	 * finger sends message 108 to the book view.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!mGestureDetector.onTouchEvent(event)) {
			if (mBookView.isPageDragging())
				if (event.getAction() == MotionEvent.ACTION_UP)
					mBookView.mHandler.sendEmptyMessage(108);
		}
		return true;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Ignored while a page drag is active, since onScroll already handles that motion. The edge
	 * band is width divided by mXScale: width 480 and mXScale 4 give 120, so a vertical slide
	 * counts as center only if it starts and ends strictly between 120 and 360.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (mBookView.isPageDragging())
			return false;
		float x = e1.getX();
		float y = e1.getY();
		float chX = e2.getX() - x;
		float chY = e2.getY() - y;
		float absX = Math.abs(chX);
		float absY = Math.abs(chY);

		boolean ret = false;
		int bookWidth = mBookView.getWidth();
		int bookHeight = mBookView.getHeight();
		int sx = bookWidth / mGestureSettings.mXScale;
		int sy = bookHeight / mGestureSettings.mYScale;
		if (absX > PAGE_SCROLL_XMIN_DISTANCE) {
			int action = mGestureSettings.mSlideTopHScreenRL;
			int showQuickSeekGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			// chX > 0 means a left-to-right slide. Ending in the lower half of the view chooses
			// the bottom actions and places any seek bar at the bottom.
			if (chX > 0) {
				if (e2.getY() > (bookHeight / 2)) {
					action = mGestureSettings.mSlideBottomHScreenLR;
					showQuickSeekGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				} else
					action = mGestureSettings.mSlideTopHScreenLR;
			} else {
				if (chX <= 0 && e2.getY() > (bookHeight / 2)) {
					action = mGestureSettings.mSlideBottomHScreenRL;
					showQuickSeekGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				}
			}
			ret = handleGestures(x, y, action, false, true, false, showQuickSeekGravity);
		} else if (absY > PAGE_SCROLL_YMIN_DISTANCE) {
			int action = mGestureSettings.mSlideLeftVScreenEdgeUD;
			int showQuickSeekGravity;
			// chY > 0 means the finger moved down. A slide that touches the left band at either
			// end counts as left, and any other slide outside the center counts as right.
			if (chY > 0) {
				if (e1.getX() > sx && e1.getX() < (bookWidth - sx) && e2.getX() > sx && e2.getX() < (bookWidth - sx)) {
					action = mGestureSettings.mSlideCenterVScreenUD;
					showQuickSeekGravity = Gravity.CENTER;
				} else if (e1.getX() < sx || e2.getX() < sx) {
					action = mGestureSettings.mSlideLeftVScreenEdgeUD;
					showQuickSeekGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				} else {
					action = mGestureSettings.mSlideRightVScreenEdgeUD;
					showQuickSeekGravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				}
			} else {
				if (e1.getX() > sx && e1.getX() < (bookWidth - sx) && e2.getX() > sx && e2.getX() < (bookWidth - sx)) {
					action = mGestureSettings.mSlideCenterVScreenDU;
					showQuickSeekGravity = Gravity.CENTER;
				} else if (e1.getX() < sx || e2.getX() < sx) {
					action = mGestureSettings.mSlideLeftVScreenEdgeDU;
					showQuickSeekGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				} else {
					action = mGestureSettings.mSlideRightVScreenEdgeDU;
					showQuickSeekGravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				}
			}
			// Vertical slides pass isVertical as true, so seek bars they open use the vertical
			// float bar.
			ret = handleGestures(x, y, action, false, true, true, showQuickSeekGravity);
		}
		return ret;
	}

	/**
	 * Long presses use the same nine zones as taps: corners are tested first, then the top and
	 * bottom bands, then the left and right bands, and the center takes the rest. Only the left
	 * and right edges open vertical seek bars.
	 */
	public void onLongPress(MotionEvent e) {
		if (mBookView.isPageDragging())
			return;
		float y = e.getY();
		float x = e.getX();
		int sy = mBookView.getHeight() / mGestureSettings.mYScale;
		int ny = mBookView.getBottom() - sy;
		int sx = mBookView.getWidth() / mGestureSettings.mXScale;
		int nx = mBookView.getRight() - sx;
		// The gesture detector reports a long press with its down event, so this check holds for
		// it.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (y < sy && x > nx)
				handleGestures(x, y, mGestureSettings.mRTScreenLongTap, true, false, false, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);
			else if (y < sy && x < sx)
				handleGestures(x, y, mGestureSettings.mLTScreenLongTap, true, false, false, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);
			else if (y > ny && x > nx)
				handleGestures(x, y, mGestureSettings.mRBScreenLongTap, true, false, false, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL);
			else if (y > ny && x < sx)
				handleGestures(x, y, mGestureSettings.mLBScreenLongTap, true, false, false, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL);
			else if (y < sy)
				handleGestures(x, y, mGestureSettings.mTScreenLongTap, true, false, false, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);
			else if (y > ny)
				handleGestures(x, y, mGestureSettings.mBScreenLongTap, true, false, false, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL);
			else if (x < sx)
				handleGestures(x, y, mGestureSettings.mLScreenLongTap, true, false, true, Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
			else if (x > nx)
				handleGestures(x, y, mGestureSettings.mRScreenLongTap, true, false, true, Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);
			else
				handleGestures(x, y, mGestureSettings.mCScreenLongTap, true, false, false, Gravity.CENTER);
		}
	}

	/**
	 * While no drag is under way, a scroll that stays between the top and bottom bands and runs
	 * along an edge with a configured vertical slide returns false, leaving the motion to onFling.
	 * Any other scroll sets the drag points and sends message 107 so the book view follows the
	 * finger.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!mBookView.isPageDragging()) {
			int bookWidth = mBookView.getWidth();
			int bookHeight = mBookView.getHeight();
			int xRangeMax = bookWidth / mGestureSettings.mXScale;
			int yRangeMin = bookHeight / mGestureSettings.mYScale;
			int yRangeMax = bookHeight - yRangeMin;
			int nStartX = (int) e1.getX();
			int nEndX = (int) e2.getX();
			int nStartY = (int) e1.getY();
			int nEndY = (int) e2.getY();
			// Leave vertical edge slides to the fling handler when such gestures are configured
			if (nStartY > yRangeMin && nStartY < yRangeMax && nEndY > yRangeMin && nEndY < yRangeMax && ((mEnableLeftSlide && nStartX < xRangeMax && nEndX < xRangeMax) || (mEnableRightSlide && nStartX > (bookWidth - xRangeMax) && nEndX > (bookWidth - xRangeMax))))
				return false;
		}
		mBookView.setDraggingXY(e1, e2);
		mBookView.mHandler.sendEmptyMessage(107);
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	/**
	 * sy and sx are the band sizes from the scale settings, and ny and nx mark where the bottom
	 * and right bands start. With height 800 and mYScale 4, sy is 200 and ny is the view's bottom
	 * minus 200. An unknown configured action makes handleGestures return false, so the tap is not
	 * reported as handled.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		float y = e.getY();
		float x = e.getX();
		int sy = mBookView.getHeight() / mGestureSettings.mYScale;
		int ny = mBookView.getBottom() - sy;
		int sx = mBookView.getWidth() / mGestureSettings.mXScale;
		int nx = mBookView.getRight() - sx;
		boolean ret;
		if (y < sy && x > nx)
			ret = handleGestures(x, y, mGestureSettings.mRTScreenTap, false, false, false, Gravity.TOP
					| Gravity.CENTER_HORIZONTAL);
		else if (y < sy && x < sx)
			ret = handleGestures(x, y, mGestureSettings.mLTScreenTap, false, false, false, Gravity.TOP
					| Gravity.CENTER_HORIZONTAL);
		else if (y > ny && x > nx)
			ret = handleGestures(x, y, mGestureSettings.mRBScreenTap, false, false, false, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL);
		else if (y > ny && x < sx)
			ret = handleGestures(x, y, mGestureSettings.mLBScreenTap, false, false, false, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL);
		else if (y < sy)
			ret = handleGestures(x, y, mGestureSettings.mTScreenTap, false, false, false, Gravity.TOP
					| Gravity.CENTER_HORIZONTAL);
		else if (y > ny)
			ret = handleGestures(x, y, mGestureSettings.mBScreenTap, false, false, false, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL);
		else if (x < sx)
			ret = handleGestures(x, y, mGestureSettings.mLScreenTap, false, false, false, Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
		else if (x > nx)
			ret = handleGestures(x, y, mGestureSettings.mRScreenTap, false, false, false, Gravity.CENTER_VERTICAL
					| Gravity.RIGHT);
		else
			ret = handleGestures(x, y, mGestureSettings.mCScreenTap, false, false, false, Gravity.CENTER);
		return ret;
	}

	/**
	 * Only a double tap strictly inside the center zone runs the configured action; edges and
	 * corners return false.
	 */
	public boolean onDoubleTap(MotionEvent e) {
		float y = e.getY();
		float x = e.getX();
		int sy = mBookView.getHeight() / mGestureSettings.mYScale;
		int ny = mBookView.getBottom() - sy;
		int sx = mBookView.getWidth() / mGestureSettings.mXScale;
		int nx = mBookView.getRight() - sx;
		boolean ret = false;
		if (x > sx && x < nx && y > sy && y < ny) {
			ret = handleGestures(x, y, mTextSettings.mGestureSettings.mDBClickCenterScreen, false, false, false,
					Gravity.CENTER);
		}
		return ret;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	/**
	 * Switches the shared float seek bar to reading position on a 0..10000 scale: a reading
	 * percent of 0.2534 becomes progress 2534 and the label "25.34%". The bar is hidden before its
	 * listener and range change, then shown at the requested gravity.
	 */
	private void showQuickSeek(boolean isVertical, int showQuickSeekGravity) {
		int max = 10000;
		int p = (int) (mBookView.getPage().getReadingPercent() * max);
		if (isVertical) {
			mBookView.mFloatVerticalSeekBar.setVisible(false);
			mBookView.mFloatVerticalSeekBar.setListener(mReadingSeekListener);
			mBookView.mFloatVerticalSeekBar.setSeekRange(0, max);
			mBookView.mFloatVerticalSeekBar.setSeekProgress(p);
			mBookView.mFloatVerticalSeekBar.show(showQuickSeekGravity);
			mBookView.mFloatVerticalSeekBar.showInfo(String.format("%.2f%%", (float) p / 100));
		} else {
			mBookView.mFloatSeekBar.setVisible(false);
			mBookView.mFloatSeekBar.setListener(mReadingSeekListener);
			mBookView.mFloatSeekBar.setSeekRange(0, max);
			mBookView.mFloatSeekBar.setSeekProgress(p);
			mBookView.mFloatSeekBar.show(showQuickSeekGravity);
			mBookView.mFloatSeekBar.showInfo(String.format("%.2f%%", (float) p / 100));
		}
	}

	/**
	 * Uses the same shared bars as the position seek, pointed at the brightness listener with
	 * range 0..100 and the theme's stored brightness.
	 */
	private void showBrightnessSeek(boolean isVertical, int showQuickSeekGravity) {
		String toastFormat = getString(R.string.brightness_toast);
		if (isVertical) {
			mBookView.mFloatVerticalSeekBar.setVisible(false);
			mBookView.mFloatVerticalSeekBar.setListener(mBrightnessSeekListener);
			mBookView.mFloatVerticalSeekBar.setSeekRange(0, 100);
			mBookView.mFloatVerticalSeekBar.setSeekProgress(mTextDayNightTheme.mScreenBrightness);
			mBookView.mFloatVerticalSeekBar.show(showQuickSeekGravity);
			mBookView.mFloatVerticalSeekBar.showInfo(String.format(toastFormat, mTextDayNightTheme.mScreenBrightness));
		} else {
			mBookView.mFloatSeekBar.setVisible(false);
			mBookView.mFloatSeekBar.setListener(mBrightnessSeekListener);
			mBookView.mFloatSeekBar.setSeekRange(0, 100);
			mBookView.mFloatSeekBar.setSeekProgress(mTextDayNightTheme.mScreenBrightness);
			mBookView.mFloatSeekBar.show(showQuickSeekGravity);
			mBookView.mFloatSeekBar.showInfo(String.format(toastFormat, mTextDayNightTheme.mScreenBrightness));
		}
	}

	/**
	 * Opens the font size seek and the zoom buttons together. In the vertical case the zoom
	 * control shares the vertical bar's toast, so both show the same size text.
	 */
	private void showFontSizeSeek(boolean isVertical, int showQuickSeekGravity) {
		String toastFormat = getString(R.string.fontsize_toast);
		int p = (int) mBookView.getTextSize();
		if (isVertical) {
			mBookView.mFloatVerticalSeekBar.setVisible(false);
			mBookView.mFloatVerticalSeekBar.setListener(mFontSizeSeekListener);
			mBookView.mFloatVerticalSeekBar.setSeekRange(10, 60);
			mBookView.mFloatVerticalSeekBar.setSeekProgress(p);
			mBookView.mFloatVerticalSeekBar.show(showQuickSeekGravity);
			mBookView.mFloatVerticalSeekBar.showInfo(String.format(toastFormat, p));
			mBookView.mFloatZoomCtrl.setToast(mBookView.mFloatVerticalSeekBar.getToast());
		} else {
			mBookView.mFloatSeekBar.setVisible(false);
			mBookView.mFloatSeekBar.setListener(mFontSizeSeekListener);
			mBookView.mFloatSeekBar.setSeekRange(10, 60);
			mBookView.mFloatSeekBar.setSeekProgress(p);
			mBookView.mFloatSeekBar.show(showQuickSeekGravity);
			mBookView.mFloatSeekBar.showInfo(String.format(toastFormat, p));
		}
		mBookView.mFloatZoomCtrl.setIsZoomInEnabled(p < 60);
		mBookView.mFloatZoomCtrl.setIsZoomOutEnabled(p > 10);
		mBookView.mFloatZoomCtrl.show();
	}

	/**
	 * Shows only the zoom buttons, each enabled while its next step keeps the size inside 10..60.
	 */
	private void showZoomControl() {
		String toastFormat = getString(R.string.fontsize_toast);
		int p = (int) mBookView.getTextSize();
		mBookView.mFloatZoomCtrl.setIsZoomInEnabled(p < 60);
		mBookView.mFloatZoomCtrl.setIsZoomOutEnabled(p > 10);
		mBookView.mFloatZoomCtrl.setToast(mBookView.mFloatVerticalSeekBar.getToast());
		mBookView.mFloatZoomCtrl.show();
		mBookView.mFloatZoomCtrl.showInfo(String.format(toastFormat, p));
	}

	/**
	 * Acts only while the book view is auto scrolling. The new interval is clamped to 50..600000:
	 * with 100 and a step of 80, a decrease gives 20, which is raised to 50. When the interval
	 * changes it is saved and the task is replaced, because a cancelled TimerTask can't be
	 * scheduled again; the new task waits one full interval before its first tick.
	 */
	private void onAdjustAutoScrollInterval(boolean isIncAction) {
		if (!mBookView.isAutoScrolling())
			return;
		int oldInterval = mTextSettings.mAutoScrollInterval;
		int newInterval = mTextSettings.mAutoScrollInterval;
		if (isIncAction)
			newInterval += mTextSettings.mAutoScrollIntervalStep;
		else
			newInterval -= mTextSettings.mAutoScrollIntervalStep;
		if (newInterval > 600000)
			newInterval = 600000;
		else if (newInterval < 50)
			newInterval = 50;
		if (newInterval != oldInterval) {
			mTextSettings.mAutoScrollInterval = newInterval;
			mData.setSetting("TextAutoScrollInterval", newInterval);

			mAutoScrollTimerTask.cancel();
			mAutoScrollTimerTask = new GeneralTimerTask(mHandler, mTimer, 502);
			mTimer.schedule(mAutoScrollTimerTask, newInterval, newInterval);
		}
		// The toast shows the resulting interval even when clamping left it unchanged.
		String toastFormat = getString(R.string.autoscroll_interval_toast);
		showToast(String.format(toastFormat, newInterval));
	}

	/**
	 * Moves brightness one configured step up or down. setBrightness returns the value it set, and
	 * the value is saved only if it changed.
	 */
	private final void onAdjustBrightness(boolean isIncAction) {
		int brightnessStep = mData.mGeneralSettings.mScreenBrightnessStep;
		if (!isIncAction)
			brightnessStep = -brightnessStep;
		int oldBrightness = mTextDayNightTheme.mScreenBrightness;
		mTextDayNightTheme.mScreenBrightness = setBrightness(mTextDayNightTheme.mScreenBrightness, brightnessStep);
		String toastFormat = getString(R.string.brightness_toast);
		showToast(String.format(toastFormat, mTextDayNightTheme.mScreenBrightness));
		if (oldBrightness != mTextDayNightTheme.mScreenBrightness)
			mTextDayNightTheme.saveScreenBrightness(mData, mTextSettings.mUseNightTheme);
	}

	// Runs the action configured for a gesture; returns false for unknown actions
	private boolean handleGestures(float x, float y, int action, boolean isLongClick, boolean isSlide,
			boolean isVertical, int showQuickSeekGravity) {
		// Action 24 arms mIsShowContextMenu before performLongClick, so the long click listener
		// lets the context menu open. The touch position is passed to page turns so a turn can
		// start from the finger.
		boolean ret = true;
		switch (action) {
			case 1:
				onPrePage((int) x, (int) y);
				break;
			case 2:
				onNextPage((int) x, (int) y);
				break;
			case 3:
				mData.mStream.openPreChapter(mBookView);
				break;
			case 4:
				mData.mStream.openNextChapter(mBookView);
				break;
			case 5:
				break;
			case 6:
				break;
			case 7:
				zoomIn();
				break;
			case 8:
				zoomOut();
				break;
			case 9:
				showFontSizeSeek(isVertical, showQuickSeekGravity);
				break;
			case 10:
				onGoto();
				break;
			case 11:
				showQuickSeek(isVertical, showQuickSeekGravity);
				break;
			case 12:
				onCharset();
				break;
			case 13:
				onContent();
				break;
			case 14:
				onSearch();
				break;
			case 15:
				onSetSettings();
				break;
			case 16:
				onAddBookmark();
				break;
			case 17:
				onBookmark();
				break;
			case 18:
				onAutoScrollMenu();
				break;
			case 19:
				onDayNightTheme();
				break;
			case 20:
				onAdjustBrightness(true);
				break;
			case 21:
				onAdjustBrightness(false);
				break;
			case 22:
				showBrightnessSeek(isVertical, showQuickSeekGravity);
				break;
			case 23:
				showOptionMenu();
				break;
			case 24:
				mIsShowContextMenu = true;
				mBookView.performLongClick();
				break;
			case 28:
				onAdjustAutoScrollInterval(true);
				break;
			case 29:
				onAdjustAutoScrollInterval(false);
				break;
			default:
				ret = false;
				break;
		}
		return ret;
	}

	/**
	 * A running search is stopped instead of leaving, and the key is consumed. Otherwise result 6
	 * is set and false is returned, so onKeyDown also passes the key to the base class.
	 */
	private boolean onGoBack() {
		if (null != mSearchThrd && mSearchThrd.isAlive())
			mStream.mReader.setStopSearch(true);
		else {
			setResult(6);
			finish();
			return false;
		}
		return true;
	}

	/**
	 * Each key is consumed only when its setting enables it; otherwise it falls through to the
	 * base class. Left goes to the next page and right to the previous one, and a volume key
	 * setting of 1 means next page and 2 means previous page.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (onGoBack())
					return true;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (mTextSettings.mPadUpDownEnable) {
					onPrePage(0, 0);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (mTextSettings.mPadUpDownEnable) {
					onNextPage(0, 0);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (mTextSettings.mPadLeftRightEnable) {
					onNextPage(0, 0);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (mTextSettings.mPadLeftRightEnable) {
					onPrePage(0, 0);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (mTextSettings.mPadCenterEnable) {
					onNextPage(0, 0);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (mTextSettings.mVolumeUpKey == 2) {
					onPrePage(0, 0);
					return true;
				} else if (mTextSettings.mVolumeUpKey == 1) {
					onNextPage(0, 0);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (mTextSettings.mVolumeDownKey == 2) {
					onPrePage(0, 0);
					return true;
				} else if (mTextSettings.mVolumeDownKey == 1) {
					onNextPage(0, 0);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_SPACE:
				if (mTextSettings.mSpaceKeyEnable) {
					onNextPage(0, 0);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_CAMERA:
				if (mTextSettings.mCameraKeyEnable) {
					onNextPage(0, 0);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_SEARCH:
				onSearch();
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A volume key mapped to paging also has its key-up consumed, so the base class sees neither
	 * half of the press.
	 */
	public boolean onKeyUp(int KeyCode, KeyEvent event) {
		switch (KeyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (mTextSettings.mVolumeUpKey != 0)
					return true;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (mTextSettings.mVolumeDownKey != 0)
					return true;
				break;
		}
		return super.onKeyUp(KeyCode, event);
	}

	/**
	 * Unlike the float zoom buttons, zoomIn and zoomOut save through saveSize and report the new
	 * size in a toast. At 60 for zoomIn, or 10 for zoomOut, nothing changes and no toast appears.
	 */
	private void zoomIn() {
		int textSize = (int) mBookView.getTextSize() + 1;
		if (textSize <= 60) {
			mBookView.setTextSize(textSize);
			mBookView.invalidate((short) 4);
			mTextSettings.mTextFont.saveSize(mData, textSize);
			String toastFormat = getString(R.string.fontsize_toast);
			showToast(String.format(toastFormat, textSize));
		}
	}

	private void zoomOut() {
		int textSize = (int) mBookView.getTextSize() - 1;
		if (textSize >= 10) {
			mBookView.setTextSize(textSize);
			mBookView.invalidate((short) 4);
			mTextSettings.mTextFont.saveSize(mData, textSize);
			String toastFormat = getString(R.string.fontsize_toast);
			showToast(String.format(toastFormat, textSize));
		}
	}

	/**
	 * Toggles and saves full screen and applies the window flag. It then updates the information
	 * bar, because whether the bar shows depends on the full screen mode.
	 */
	private void onFullScreen() {
		mData.mGeneralSettings.setFullScreenEnable(mData, !mData.mGeneralSettings.mEnableFullScreen);
		Window win = getWindow();
		if (mData.mGeneralSettings.mEnableFullScreen)
			win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mBookView.setShowInformationBar(mTextSettings.isShowInformationBar(mData.mGeneralSettings.mEnableFullScreen));
	}

	/**
	 * Auto scroll pauses while this menu is open and resumes in onContextMenuClosed. The option
	 * menu entry is offered only when the general settings allow it.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (mData.mGeneralSettings.mEnableShowOptionMenu)
			menu.add(0, 70, 0, R.string.show_option_menu_menu);
		MenuItem item = menu.add(0, 66, 0, R.string.full_screen_menu);
		item.setCheckable(true);
		item.setChecked(mData.mGeneralSettings.mEnableFullScreen);
		menu.add(0, 3, 0, R.string.zoom_in_menu);
		menu.add(0, 4, 0, R.string.zoom_out_menu);
		menu.add(0, 14, 0, R.string.flip_screen_menu);
		mBookView.onPauseAutoScroll();
	}

	public void onContextMenuClosed(Menu menu) {
		mBookView.onResumeAutoScroll();
	}

	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 66:
				onFullScreen();
				break;
			case 3:
				zoomIn();
				break;
			case 4:
				zoomOut();
				break;
			case 14:
				onScreenOrientation();
				break;
			case 70:
				showOptionMenu();
				break;
			case 45:
				onPrePage(0, 0);
				break;
			case 46:
				onNextPage(0, 0);
				break;
			default:
				return false;
		}
		return true;
	}

	/**
	 * Toggles auto scroll and confirms the new state with a toast.
	 */
	private final void onAutoScrollMenu() {
		if (mStartAutoScroll) {
			stopAutoScrollTimerTask();
			showToast(getString(R.string.stop_autoscroll_toast));
		} else {
			startAutoScrollTimerTask();
			showToast(getString(R.string.start_autoscroll_toast));
		}
	}

	/**
	 * Flips and saves the day or night choice, loads that theme, and reapplies everything it
	 * affects. The background is the theme image if enabled and loadable, or else a plain color
	 * with the image released. Brightness, text and search colors and the information bar follow,
	 * then one full redraw.
	 */
	private void onDayNightTheme() {
		mTextSettings.useDayOrNightTheme(mData, !mTextSettings.mUseNightTheme);
		if (mTextSettings.mUseNightTheme)
			mTextDayNightTheme.loadNightTheme(mData);
		else
			mTextDayNightTheme.loadDayTheme(mData);

		BitmapDrawable backgroundImage;
		if (mTextDayNightTheme.mBGImageEnable
				&& (backgroundImage = mTextDayNightTheme.getBgImageDrawable(true)) != null) {
			mBookView.setBackgroundDrawable(backgroundImage);
		} else {
			mBookView.setBackgroundDrawable(null);
			mBookView.setBackgroundColor(mTextDayNightTheme.mTextColors.mBgColor);
			mTextDayNightTheme.freeBgImageDrawable();
		}
		adjustBrightness(mTextDayNightTheme.mScreenBrightness);
		mBookView.setTextColor(mTextDayNightTheme.mTextColors.mFontColor);
		mBookView.setSearchTextColor(mTextDayNightTheme.mTextColors.mSearchTextFontColor,
				mTextDayNightTheme.mTextColors.mSearchTextBgColor);
		mBookView.updateInformationBarTheme(mTextDayNightTheme);
		mBookView.invalidate((short) 4);
	}

	/**
	 * Marks the book to be shown with view type 2 and closes this screen.
	 */
	private void onViewAsHtml() {
		mStream.mBookItem.setViewAs(2);
		finish();
	}

	/**
	 * The list opens with the current orientation marked. The chosen index is saved in the
	 * settings and then applied to this activity.
	 */
	private void onScreenOrientation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ArrayAdapterEx<CharSequence> adapter = ArrayAdapterEx.createFromResource(this, R.array.screen_ori_menu,
				R.layout.contextmenudlg, mData.mGeneralSettings.mScreenOrientation);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mData.mGeneralSettings.setScreenOrientation(mData, whichButton);
				mData.mGeneralSettings.setScreenOrientation(RalvoLiaA.this);
			}
		});
		builder.setIcon(R.drawable.ic_dlg);
		builder.show().setCanceledOnTouchOutside(true);
	}

	/**
	 * The dialog and its three listeners are built once and reused until dismissed. Positions use
	 * a 0..10000 scale, so a reading percent of 0.42 compares as 4200. OK jumps and closes, Goto
	 * jumps and keeps the dialog open with mHasClickGoto noted, and Cancel seeks back to
	 * mOrgPosition if the page moved or Goto was used.
	 */
	private void onGoto() {
		if (mSeekDlg == null) {
			mSeekDlg = new SeekStreamD(this, 0);
			View.OnClickListener btnListener = new View.OnClickListener() {
				public void onClick(View v) {
					int progress = mSeekDlg.getPosition();
					int max = mSeekDlg.mSeekBar.getMax();
					float oldPos = mBookView.getPage().getReadingPercent();
					// Already at that position: no seek, the dialog just closes.
					if (progress == (int) (10000 * oldPos)) {
					} else if (progress > max || progress < 0) {
						showToast(getString(R.string.seekdlg_wrong_position));
						return;
					} else {
						float newPos = (float) progress / max;
						short scrollDir = 0;
						if (newPos < oldPos)
							scrollDir = 1;
						mStream.mReader.seek(newPos);
						mBookView.invalidate((short) 0, scrollDir);
					}
					if (mSeekDlg != null) {
						mSeekDlg.dismiss();
						mSeekDlg = null;
					}
				}
			};
			mSeekDlg.setOkClickListener(btnListener);
			btnListener = new View.OnClickListener() {
				public void onClick(View v) {
					int progress = mSeekDlg.getPosition();
					int max = mSeekDlg.mSeekBar.getMax();
					if (progress > max || progress < 0)
						showToast(getString(R.string.seekdlg_wrong_position));
					else {
						float oldPos = mBookView.getPage().getReadingPercent();
						if (progress != (int) (10000 * oldPos)) {
							float newPos = (float) progress / max;
							short scrollDir = 0;
							if (newPos < oldPos)
								scrollDir = 1;
							mStream.mReader.seek(newPos);
							mBookView.invalidate((short) 0, scrollDir);
							mSeekDlg.mHasClickGoto = true;
						}
					}
				}
			};
			mSeekDlg.setGotoClickListener(btnListener);
			btnListener = new View.OnClickListener() {
				public void onClick(View v) {
					int max = mSeekDlg.mSeekBar.getMax();
					float oldPos = mBookView.getPage().getReadingPercent();
					int pos = (int) (10000 * oldPos);
					if (pos != mSeekDlg.mOrgPosition || mSeekDlg.mHasClickGoto) {
						float newPos = (float) mSeekDlg.mOrgPosition / max;
						short scrollDir = 0;
						if (oldPos > newPos)
							scrollDir = 1;
						mStream.mReader.seek(newPos);
						mBookView.invalidate((short) 0, scrollDir);
					}
					if (mSeekDlg != null) {
						mSeekDlg.dismiss();
						mSeekDlg = null;
					}
				}
			};
			mSeekDlg.setCancelClickListener(btnListener);
		}
		mSeekDlg.show();
		// Set on every open, so a reused dialog starts at the current page.
		mSeekDlg.setPosition((int) (mBookView.getPage().getReadingPercent() * 10000));
	}

	/**
	 * The search dialog is kept and reused; its query arrives in onSearch(String).
	 */
	private void onSearch() {
		if (mSearchDlg == null) {
			mSearchDlg = new SearchDialog(this);
			mSearchDlg.setSearchListener(this);
		}
		mSearchDlg.show();
	}

	/**
	 * Page turns are refused while a search thread exists or while the book view reports it can't
	 * turn or go further. mCanPageTurning stays false until the handler gets message 23 or 106. An
	 * encoding failure while building the page resets the flag and shows the charset toast.
	 */
	private void onNextPage(int x, int y) {
		try {
			if (mSearchThrd == null && mBookView.canPageTurning() && mBookView.canForward()) {
				mCanPageTurning = false;
				mBookView.invalidate((short) 0, x, y);
			}
		} catch (UnsupportedEncodingException e) {
			mCanPageTurning = true;
			showEncodingError();
		}
	}

	private void onPrePage(int x, int y) {
		try {
			if (mSearchThrd == null && mBookView.canPageTurning() && mBookView.canBack()) {
				mCanPageTurning = false;
				mBookView.invalidate((short) 1, x, y);
			}
		} catch (UnsupportedEncodingException e) {
			mCanPageTurning = true;
			showEncodingError();
		}
	}

	/**
	 * The OK button's listener is replaced after show, once the button exists, so the dialog stays
	 * open on an empty name or a failed save and closes only when addBookmark succeeds. The name
	 * field starts with the page summary from getSummary(40).
	 */
	private void onAddBookmark() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View bookmarkView = factory.inflate(R.layout.bookmarkdlg, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(bookmarkView);
		final EditText edit = (EditText) bookmarkView.findViewById(R.id.edit);
		edit.setText(mBookView.getPage().getSummary(40));
		builder.setTitle(R.string.bookmark_add_title);
		builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		final AlertDialog dlg = builder.create();
		dlg.setIcon(R.drawable.ic_dlg);
		Message msg = new Message();
		dlg.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_button), msg);
		dlg.show();
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SpannableStringBuilder sb = (SpannableStringBuilder) edit.getText();
				String bookmarkName = sb.toString();
				bookmarkName = bookmarkName.trim();
				// A name of only spaces has zero length after trim and gets its own alert.
				if (bookmarkName == null || bookmarkName.length() <= 0) {
					AlertDialog alertDialog = new AlertDialog.Builder(RalvoLiaA.this).create();
					alertDialog.setMessage(getString(R.string.null_bookmark_error));
					alertDialog.setTitle(getString(R.string.bookmark_add_title));
					alertDialog.setIcon(R.drawable.ic_dlg);
					alertDialog.setButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
						}
					});
					alertDialog.show();
					return;
				}
				if (!mStream.addBookmark(bookmarkName, mBookView.getPage().getReadingPosition(), 0)) {
					Toast t = Toast.makeText(RalvoLiaA.this, getString(R.string.add_bookmark_error),
							Toast.LENGTH_SHORT);
					t.show();
				} else
					dlg.dismiss();
			}
		});
	}

	/**
	 * When a non-empty URL came back, the LastX and LastY extras are copied into this activity's
	 * own intent, with 0 when missing.
	 */
	private void onBrowseBookmark(Intent data) {
		if (data != null) {
			String path = data.getStringExtra("URL");
			if (path != null && path.length() > 0) {
				Intent intent = getIntent();
				float lastX = data.getFloatExtra("LastX", 0.0f);
				float lastY = data.getFloatExtra("LastY", 0.0f);
				intent.putExtra("LastX", lastX);
				intent.putExtra("LastY", lastY);
			}
		}
	}

	/**
	 * The list dialog is built once. Choosing an entry hides the list, moves the stream to the
	 * bookmark's path, and redraws backward (direction 1) when the new byte position lies before
	 * the old reading position.
	 */
	private void onBookmark() {
		if (mBookmarkListDlg == null) {
			mBookmarkListDlg = new BookmarkD(this);
			BookmarkD.OnBookmarkClickListener listener = new BookmarkD.OnBookmarkClickListener() {
				public void onClick(BookmarkItem item, int action) {
					if (item != null && item.mPath != null) {
						if (mBookmarkListDlg != null)
							mBookmarkListDlg.hide();
						try {
							int oldPos = mBookView.getPage().getReadingPosition();
							if (mStream.getStream(item.mPath) != null) {
								boolean isForward = (mStream.mReader.getByteBufferPosition() >= oldPos);
								mBookView.invalidate((short) 0, !isForward ? (short) 1 : 0);
							}
						} catch (UnsupportedEncodingException e) {
							showEncodingError();
						}
					}
				}
			};
			mBookmarkListDlg.setItemClickListener(listener);
		}
		mBookmarkListDlg.show();
		mBookmarkListDlg.loadBookmarks();
	}

	/**
	 * Type 4 books use their own charset lists, both for the names shown and the values looked up.
	 * Choosing a different charset stops auto scroll, reloads the stream with it, and seeks back
	 * to the previous reading position before redrawing.
	 */
	private void onCharset() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int nameid = R.array.charset_array;
		int valueid = R.array.charset_value;
		if (4 == mStream.mBookItem.getType()) {
			nameid = R.array.umd_charset_array;
			valueid = R.array.umd_charset_value;
		}
		ArrayAdapterEx<CharSequence> adapter = ArrayAdapterEx.createFromResource(this, nameid, R.layout.charsetdlg,
				Utility.getResArrayIndex(this, valueid, mStream.mBookItem.mCharset));
		builder.setTitle(R.string.charset_dialog_title);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				int valueid = R.array.charset_value;
				if (mStream.mBookItem.isUMD())
					valueid = R.array.umd_charset_value;
				String charset = Utility.getResArrayValue(RalvoLiaA.this, valueid, whichButton);
				if (!charset.equals(mStream.mBookItem.mCharset)) {
					stopAutoScrollTimerTask();
					mStream.setCharset(mHandler, charset);

					int mBookPosition = mBookView.getPage().getReadingPosition();
					mStream.mReader.seek(mBookPosition);
					mBookView.invalidate((short) 4);
				}
			}
		});
		builder.setIcon(R.drawable.ic_dlg);
		AlertDialog dlg = builder.show();
		dlg.setCanceledOnTouchOutside(true);
	}

	/**
	 * Started with request code 0; onActivityResult acts on the result code, not the request code.
	 */
	private void onSetSettings() {
		Intent intent = new Intent(this, TextPreferenceA.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * With no chapters yet, extraction is offered when possible, and the chapter list opens after
	 * the extraction dialog closes with at least one chapter. If neither applies, nothing is
	 * shown. Picking a chapter closes the list only when the chapter opens.
	 */
	private void onContent() {
		final OnChapterClickListener mChapterClickListener = new OnChapterClickListener() {
			public void onClick(AbsChapter chapter, int r) {
				if (mStream.openChapter(chapter, mBookView))
					mStream.closeChapterDialog();
			}
		};
		if (mData.mStream.getChapterCount() <= 0) {
			if (mData.mStream.canExtractChapter()) {
				ExtractChapterD dlg = new ExtractChapterD(this);
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialogInterface) {
						if (mData.mStream.getChapterCount() > 0)
							mStream.showChapterDialog(RalvoLiaA.this, mBookView, mChapterClickListener);
					}
				});
				dlg.show();
			}
		} else
			mStream.showChapterDialog(this, mBookView, mChapterClickListener);
	}

	/**
	 * The menu is built once with fixed action ids. Later calls refresh only the bookmark, day or
	 * night and auto scroll entries and the chapter buttons, whose state changes between openings.
	 * nav is read on each call, so the previous and next chapter buttons follow the current
	 * position.
	 */
	protected boolean showOptionMenu() {
		int nav = mData.mStream.getChapterNavigation(mBookView);
		if (mOptionMenuD == null) {
			mOptionMenuD = new OptionMenuD(this, this);

			mOptionMenuD.addMenu(16, mData.mContentId, getString(R.string.content_menu));

			mOptionMenuD.addMenu(44, mData.mTextEncodingId, getString(R.string.charset_menu));
			mOptionMenuD.addMenu(48, mData.mSearchId, getString(R.string.search_menu));
			mOptionMenuD.addMenu(57, mData.mGotoId, getString(R.string.goto_menu));
			mPreChapterMenu = mOptionMenuD.addMenu(72, mData.mPreId,
					getString(R.string.pre_chapter_menu), Stream.hasPreChapter(nav));
			mNextChapterMenu = mOptionMenuD.addMenu(73, mData.mNextId,
					getString(R.string.next_chapter_menu), Stream.hasNextChapter(nav));
			mAutoScrollMenu = mOptionMenuD.addMenu(69, mData.mPlayId,
					getString(R.string.start_autoscroll_menu));
			mOptionMenuD.addMenu(47, mData.mAddBookmarkId, getString(R.string.add_bookmark_menu));
			mBookmarkMenu = mOptionMenuD.addMenu(27, mData.mBookmarkId,
					getString(R.string.bookmark_menu), mStream.mBookItem.hasBookmark());
			mDayNightMenu = mOptionMenuD.addMenu(67, mTextSettings.mUseNightTheme ? mData.mNightId
					: mData.mDayId, getString(R.string.daynight_menu));
			mOptionMenuD.addMenu(17, mData.mScreenId, getString(R.string.screen_menu));
			mOptionMenuD.addMenu(9, mData.mSettingsId, getString(R.string.setting_menu));
			if (mStream.canViewAsHtml())
				mOptionMenuD.addMenu(59, mData.mWebViewId, getString(R.string.webview_menu));
			mOptionMenuD.addMenu(10, mData.mCloseWinId, getString(R.string.close_menu));
			mOptionMenuD.addMenu(50, mData.mQuitId, getString(R.string.quit_menu));
		} else {
			mBookmarkMenu.set(27, mData.mBookmarkId, mStream.mBookItem.hasBookmark());
			int useTheme;
			if (mTextSettings.mUseNightTheme)
				useTheme = mData.mNightId;
			else
				useTheme = mData.mDayId;
			mDayNightMenu.set(67, useTheme, getString(R.string.daynight_menu), true);
			int autoScrollId;
			int stringId;
			if (mStartAutoScroll) {
				stringId = R.string.stop_autoscroll_menu;
				autoScrollId = mData.mStopId;
			} else {
				stringId = R.string.start_autoscroll_menu;
				autoScrollId = mData.mPlayId;
			}
			mAutoScrollMenu.set(69, autoScrollId, getString(stringId), true);

			mPreChapterMenu.enable(Stream.hasPreChapter(nav));
			mNextChapterMenu.enable(Stream.hasNextChapter(nav));
			mOptionMenuD.applyChanges();
		}
		mOptionMenuD.show();
		return true;
	}

	/**
	 * Action ids match those given to addMenu. Closing sets result 6, action 11 sets result 1 and
	 * quit sets result 2; onActivityResult forwards results 1 and 2 from child screens the same
	 * way. Unknown ids return false.
	 */
	public boolean onOptionMenuSelected(int actionId) {
		boolean ret = false;
		switch (actionId) {
			case (2):
				ret = true;
				break;
			case (27):
				onBookmark();
				ret = true;
				break;
			case (9):
				onSetSettings();
				ret = true;
				break;
			case (10):
				setResult(6);
				finish();
				ret = true;
				break;
			case 16:
				onContent();
				ret = true;
				break;
			case (47):
				onAddBookmark();
				ret = true;
				break;
			case (17):
				onScreenOrientation();
				ret = true;
				break;
			case (11):
				setResult(1);
				finish();
				ret = true;
				break;
			case (50):
				setResult(2);
				finish();
				ret = true;
				break;
			case (44):
				onCharset();
				ret = true;
				break;
			case (48):
				onSearch();
				ret = true;
				break;
			case (57):
				onGoto();
				ret = true;
				break;
			case (45):
				onPrePage(0, 0);
				ret = true;
				break;
			case (67):
				onDayNightTheme();
				ret = true;
				break;
			case (69):
				onAutoScrollMenu();
				ret = true;
				break;
			case (46):
				onNextPage(0, 0);
				ret = true;
				break;
			case (59):
				onViewAsHtml();
				ret = true;
				break;
			case 72:
				mData.mStream.openPreChapter(mBookView);
				ret = true;
				break;
			case 73:
				mData.mStream.openNextChapter(mBookView);
				ret = true;
				break;
		}
		return ret;
	}
}
