/*
 * Shows images from a shared stream in a full-screen activity and turns taps, long presses, keys
 * and menus into image actions. onCreate reads the image path and the saved scale and rotation
 * from the launching intent and loads the first bitmap into an ImageViewEx. onPause writes the
 * scale and rotation back through the stream. Taps and long presses are sorted by screen region
 * into a configured action code for handleGestures, which calls the navigation, zoom, rotation,
 * brightness, seek-bar and dialog helpers. Setting the wallpaper runs on a worker thread that
 * reports progress to the UI thread through messages to mHandler.
 */
package com.vellelor.iReader.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import vellelor.book.chapter.AbsChapter;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.GestureSettings;
import com.vellelor.iReader.data.ImageSettings;
import com.vellelor.iReader.listener.OnChapterClickListener;
import com.vellelor.iReader.listener.OnFloatControlListener;
import com.vellelor.iReader.stream.ImageStreamable;
import com.vellelor.iReader.stream.Stream;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.ui.extension.adapter.ArrayAdapterEx;
import com.vellelor.iReader.ui.extension.control.AbsFloatControl;
import com.vellelor.iReader.ui.extension.view.ImageViewEx;
import com.vellelor.iReader.ui.preference.ImagePreferenceA;
import com.vellelor.iReader.utility.Utility;

public class ImageBrowserA extends AbsActivity implements Runnable, GestureDetector.OnGestureListener
{
	public static final int MOVE_MARGIN = 5;
	public static final int PAGE_SCROLL_MIN_VELOCITY = 30;
	public static final int PAGE_SCROLL_XMAX_DISTANCE = 200;
	public static final int PAGE_SCROLL_XMIN_DISTANCE = 100;
	public static final int PAGE_SCROLL_YMAX_DISTANCE = 50;
	public static final int PAGE_SCROLL_YMIN_DISTANCE = 150;
	/**
	 * Zoom limits and step are percentages of the original size. A scale of 120 reaches the view
	 * as 1.2f.
	 */
	public static final int ZOOM_MIN = 20;
	public static final int ZOOM_MAX = 300;
	public static final int ZOOM_STEP = 20;
	/**
	 * Each rotate action adds this many degrees, and onRotate wraps the total back to 0 at 360.
	 */
	public static final int ROTATE_STEP = 90;
	public static final int STEP_PAD = 10;
	/**
	 * Read once, when the class loads, from the platform view configuration.
	 */
	private static final long ZOOM_CONTROLS_TIMEOUT = ViewConfiguration.getZoomControlsTimeout();

	/**
	 * Built in the constructor by newHandler, so it exists before any callback can post to it. It
	 * receives the wallpaper thread's progress messages and the delayed screen-on message.
	 */
	Handler mHandler;
	/**
	 * Comes from the "Path" intent extra; onCreate finishes the activity when it is null.
	 */
	String mImagePath;
	ImageViewEx mImageView;
	ImageSettings mImageSettings;
	GestureSettings mGestureSettings;
	GestureDetector mGestureDetector;
	/**
	 * Created on the first hint and then reused, so each later hint updates the text and position
	 * of this same toast.
	 */
	Toast mToast;
	/**
	 * Non-null only while the wallpaper progress dialog is showing; each path that dismisses it
	 * also clears it.
	 */
	ProgressDialog mProgressDlg;
	boolean mTopFlingFlag;
	boolean mBottomFlingFlag;
	boolean mLeftFlingFlag;
	boolean mRightFlingFlag;
	/**
	 * Set by the gesture action that requests the context menu just before it triggers a long
	 * click; the long-click listener reads it and clears it.
	 */
	boolean mIsShowContextMenu;
	/**
	 * When true, the next screen-on schedules a brightness reapply; notifyScreenOn clears it.
	 */
	boolean mIsSetBrightness;
	/**
	 * run() clears this when it finishes, but only if it still refers to the finishing thread.
	 * onResume uses isAlive on it to decide whether to show the progress dialog again.
	 */
	Thread mSetWallpaperThrd;
	/**
	 * The same object as mData.mStream, cast once in onCreate.
	 */
	ImageStreamable mImageStream;

	/**
	 * Built only when the stream has chapters on the first showOptionMenu call. They are kept so
	 * later calls can enable or disable them without rebuilding the dialog.
	 */
	OptionMenuD.MenuInfo mPreChapterMenu;
	OptionMenuD.MenuInfo mNextChapterMenu;

	/**
	 * Horizontal and vertical scale in percent plus rotation in degrees. They come from the intent
	 * extras and are saved in onPause.
	 */
	int mScaleX = 100;
	int mScaleY = 100;
	int mDegree = 0;

	/**
	 * Drives a seek bar over the images in the stream. Dragging only updates the counter text, and
	 * the image is loaded once, when the thumb is released.
	 */
	OnFloatControlListener mQuickSeekListener = new OnFloatControlListener()
	{
		@Override
		public void onProgressChanged(AbsFloatControl floatControl, int progress, boolean fromUser)
		{
			int count = floatControl.getMax();
			floatControl.showInfo((progress + floatControl.getMin()) + "/" + count);
			floatControl.postDelayHide();
		}

		@Override
		public void onStartTrackingTouch(AbsFloatControl floatControl)
		{
			floatControl.postDelayHide();
		}

		@Override
		public void onStopTrackingTouch(AbsFloatControl floatControl)
		{
			int current = floatControl.getProgress();
			// showQuickSeek sets the range to start at 1 and the progress to index + 1, so
			// subtracting the minimum gives back the 0-based stream index. For example, progress 5
			// with minimum 1 loads index 4.
			Bitmap image = mImageStream.getImageStream(current - floatControl.getMin());
			// When the stream returns no bitmap, the current image stays on screen.
			if (image != null)
			{
				mImageView.setImageBitmap(image, (float) mScaleX / 100, (float) mScaleY / 100, mDegree);
				showHintInfo(mImageStream.getImageHintInfo());
			}
			floatControl.postDelayHide();
		}
	};

	/**
	 * Drives a seek bar over screen brightness from 0 to 100. Moving the thumb applies the level
	 * at once, but only releasing it stores the level in the general settings.
	 */
	OnFloatControlListener mBrightnessSeekListener = new OnFloatControlListener()
	{
		@Override
		public void onProgressChanged(AbsFloatControl floatControl, int progress, boolean fromUser)
		{
			// A value outside 0..100 is not applied but is still shown in the label.
			if (progress < 101 && progress >= 0)
			{
				adjustBrightness(progress);
			}
			String value = getString(R.string.brightness_toast);
			floatControl.showInfo(String.format(value, progress));
			floatControl.postDelayHide();
		}

		@Override
		public void onStartTrackingTouch(AbsFloatControl floatControl)
		{
			floatControl.postDelayHide();
		}

		@Override
		public void onStopTrackingTouch(AbsFloatControl floatControl)
		{
			int brightness = floatControl.getProgress();
			if (brightness < 101 && brightness >= 0)
			{
				adjustBrightness(brightness);
				mData.mGeneralSettings.mScreenBrightness = brightness;
			}
			floatControl.postDelayHide();
		}
	};

	/**
	 * Turns on features of the base activity for this screen. The handler is created here, before
	 * onCreate, because the activity is constructed on the main thread and the handler is bound
	 * there.
	 */
	public ImageBrowserA()
	{
		mIsSupportTimeTick = true;
		mIsSupportFullScreen = true;
		mIsSupportScreenAlwaysOn = true;
		mIsSupportScreenBrightness = true;
		newHandler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imagebrowser);

		mData.loadData(this, false);

		mImageSettings = mData.mImgSettings;
		mGestureSettings = mImageSettings.mGestureSettings;
		mGestureDetector = new GestureDetector(this, this);
		mGestureDetector.setIsLongpressEnabled(true);

		// Casting null is legal in Java, so this line runs even without a stream; the check below
		// then closes the activity.
		mImageStream = (ImageStreamable) mData.mStream;
		Intent intent = getIntent();
		mImagePath = intent.getStringExtra("Path");
		// Calling finish() inside onCreate sends the activity straight to onDestroy. onResume and
		// onPause, which use mImageView, therefore do not run for this instance.
		if (mData.mStream == null || mImagePath == null)
		{
			finish();
		}
		else
		{
			mScaleX = intent.getIntExtra("ScaleX", 100);
			mScaleY = intent.getIntExtra("ScaleY", 100);
			mDegree = intent.getIntExtra("Degree", 0);
			// Zero or negative scales fall back to 100%. A negative degree becomes 0, while any
			// positive degree is kept as given, so -90 becomes 0 and 90 stays 90.
			if (mScaleX <= 0)
			{
				mScaleX = 100;
			}
			if (mScaleY <= 0)
			{
				mScaleY = 100;
			}
			if (mDegree <= 0)
			{
				mDegree = 0;
			}
			initImageView();
			initListener();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// The dialog is dropped on pause. onResume posts message 70 to show it again if the
		// wallpaper thread is still running.
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		// Hands the current scale and rotation to the stream, which is where onCreate's intent
		// extras are later expected to come from.
		mImageStream.save(this, mScaleX, mScaleY, mDegree);

		mImageView.removeFloatControls();

		// Pairs with registerReceiver in onResume, so the screen-on receiver is registered only
		// while the activity is in the foreground.
		unRegisterReceiver();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mImageView.setBackgroundColor(mImageSettings.mBGColor);

		if (mSetWallpaperThrd != null && mSetWallpaperThrd.isAlive())
		{
			mHandler.sendEmptyMessage(70);
		}

		registerReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result codes 1 and 2 from a child activity are passed on to this activity's caller, and
		// this activity closes. Any other code leaves it open.
		switch (resultCode)
		{
			case 1:
			{
				setResult(resultCode);
				finish();
				break;
			}
			case 2:
			{
				setResult(resultCode);
				finish();
				break;
			}
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initImageView()
	{
		// Built in code and added to the layout's LinearLayout, then registered for a context menu
		// that only the long-click listener below lets through.
		mImageView = new ImageViewEx(this);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mImageView.setLayoutParams(params);
		LinearLayout layout = findViewById(R.id.image_browser_layout);
		layout.addView(mImageView);
		mImageView.setLongClickable(true);
		registerForContextMenu(mImageView);

		mImageView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				boolean bool = false;
				// Returning true consumes an ordinary long press, so no context menu appears. Only
				// when the context-menu gesture set the flag does it return false, which lets the
				// registered context menu open. The flag is cleared on every call, so the next
				// plain long press is consumed again.
				if (!mIsShowContextMenu)
				{
					bool = true;
				}
				mIsShowContextMenu = false;
				return bool;
			}
		});

		Bitmap image = mImageStream.getImageStream(mImagePath);
		if (image != null)
		{
			// Position 0 centres the bitmap and applies the stored scale and rotation. Positions 1
			// and 2 fit or stretch the bitmap and ignore scale and degree. Any other value leaves
			// the view empty, but the hint is still shown.
			if (mImageSettings.mPosition == 0)
			{
				mImageView.setScaleType(ImageView.ScaleType.CENTER);
				mImageView.setImageBitmap(image, (float) mScaleX / 100, (float) mScaleY / 100, mDegree);
			}
			else if (1 == mImageSettings.mPosition)
			{
				mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				mImageView.setImageBitmap(image);
			}
			else if (2 == mImageSettings.mPosition)
			{
				mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageView.setImageBitmap(image);
			}

			showHintInfo(mImageStream.getImageHintInfo());

		}

		mImageView.setFloatSeekBarEnable(true);

		mImageView.setHapticFeedbackEnabled(false);
	}

	private void initListener()
	{
		// Each zoom button changes the scale and then restarts the control's delayed hide, so the
		// control stays visible while the user keeps pressing.
		mImageView.mFloatZoomCtrl.setZoomInClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				zoomIn();
				mImageView.mFloatZoomCtrl.postDelayHide();
			}
		});

		mImageView.mFloatZoomCtrl.setZoomOutClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				zoomOut();
				mImageView.mFloatZoomCtrl.postDelayHide();
			}
		});
	}

	/**
	 * Shows nothing when the text is null or the hint window is turned off in the image settings.
	 */
	protected void showHintInfo(String info)
	{
		if (info != null && mImageSettings.mHintWinEnable)
		{
			if (mToast == null)
			{
				mToast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
			}
			else
			{
				mToast.setText(info);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			int gravity = Utility.getHintWinGravity(mImageSettings.mHintWinPos);
			// No gravity from the settings means default placement: bottom centre, lifted 50
			// px.
			if (gravity == Gravity.NO_GRAVITY)
			{
				mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 50);
			}
			else
			{
				mToast.setGravity(gravity, 0, 0);
			}
			mToast.show();
		}
	}

	/**
	 * Reuses an open dialog by changing its message. A new one is created as determinate and
	 * cancelable by the user.
	 */
	protected void showProgressDlg(int info)
	{
		String message = getResources().getString(info);
		if (mProgressDlg == null)
		{
			mProgressDlg = ProgressDialog.show(this, null, message, false, true);
		}
		else
		{
			mProgressDlg.setMessage(message);
		}
	}

	/**
	 * Runs on the wallpaper thread, so every UI change goes through handler messages. 70 shows the
	 * progress dialog, 71 reports success and -70 reports failure. Being synchronized on the
	 * activity, a second wallpaper thread waits until the first is done.
	 */
	@Override
	public synchronized void run()
	{
		mHandler.sendEmptyMessage(70);

		if (mImageView.setWallpaper())
		{
			mHandler.sendEmptyMessage(71);
		}
		else
		{
			mHandler.sendEmptyMessage(-70);
		}
		// A newer thread may have been stored in the field meanwhile; only the thread that is
		// still recorded clears it.
		if (mSetWallpaperThrd == Thread.currentThread())
		{
			mSetWallpaperThrd = null;
		}
	}

	/**
	 * The gesture detector sees each touch before the views. If it reports the event handled, such
	 * as a tap that ran an action, the views never receive it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (mGestureDetector.onTouchEvent(ev))
		{
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returning false leaves the down event to the views through super.dispatchTouchEvent.
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	/**
	 * Returns false for every fling, so the detector does not consume it and the views get the
	 * touch.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		float xDistance = e2.getX() - e1.getX();
		float YDistance = e2.getY() - e1.getY();

		int bmpWidthGap = (mImageView.mCurImage.getWidth() - mImageView.getWidth()) / 2;
		int bmpHeightGap = (mImageView.mCurImage.getHeight() - mImageView.getHeight()) / 2;

		int srcX = mImageView.getScrollX();
		int srcY = mImageView.getScrollY();

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		float y = e.getY();
		float x = e.getX();
		// Band sizes come from the gesture settings. For example, a height of 800 with mYScale 4
		// gives a 200-pixel top band, and a view bottom of 800 puts the bottom band at y > 600.
		// Corner regions are tested before edges, and edges before the centre.
		int top = mImageView.getHeight() / mGestureSettings.mYScale;
		int bottom = mImageView.getBottom() - top;
		int left = mImageView.getWidth() / mGestureSettings.mXScale;
		int right = mImageView.getRight() - left;

		// The detector passes the original down event here, so this check holds for a normal long
		// press.
		if (e.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (y < top && x > right)
			{
				handleGestures(mGestureSettings.mRTScreenLongTap, true, false, false,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			}
			else if (y < top && x < left)
			{
				handleGestures(mGestureSettings.mLTScreenLongTap, true, false, false,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			}
			else if (y > bottom && x > right)
			{
				handleGestures(mGestureSettings.mRBScreenLongTap, true, false, false,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			}
			else if (y > bottom && x < left)
			{
				handleGestures(mGestureSettings.mLBScreenLongTap, true, false, false,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			}
			else if (y < top)
			{
				handleGestures(mGestureSettings.mTScreenLongTap, true, false, false,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			}
			else if (y > bottom)
			{
				handleGestures(mGestureSettings.mBScreenLongTap, true, false, false,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			}
			else if (x < left)
			{
				// Only the left and right edge long presses ask for a vertical bar, so a seek
				// action placed on a side shows the upright seek bar.
				handleGestures(mGestureSettings.mLScreenLongTap, true, false, true,
						Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
			else if (x > right)
			{
				handleGestures(mGestureSettings.mRScreenLongTap, true, false, true,
						Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
			else
			{
				handleGestures(mGestureSettings.mCScreenLongTap, true, false, false, Gravity.CENTER);

			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	/**
	 * Uses the same regions as onLongPress but the tap action set. It returns whether an action
	 * ran, so dispatchTouchEvent consumes only taps that did something.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		float y = e.getY();
		float x = e.getX();
		int top = mImageView.getHeight() / mGestureSettings.mYScale;
		int bottom = mImageView.getBottom() - top;
		int left = mImageView.getWidth() / mGestureSettings.mXScale;
		int right = mImageView.getRight() - left;
		boolean bRet;
		if (y < top && x > right)
		{
			bRet = handleGestures(mGestureSettings.mRTScreenTap, false, false, false,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}
		else if (y < top && x < left)
		{
			bRet = handleGestures(mGestureSettings.mLTScreenTap, false, false, false,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}
		else if (y > bottom && x > right)
		{
			bRet = handleGestures(mGestureSettings.mRBScreenTap, false, false, false,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
		else if (y > bottom && x < left)
		{
			bRet = handleGestures(mGestureSettings.mLBScreenTap, false, false, false,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
		else if (y < top)
		{
			bRet = handleGestures(mGestureSettings.mTScreenTap, false, false, false,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}
		else if (y > bottom)
		{
			bRet = handleGestures(mGestureSettings.mBScreenTap, false, false, false,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
		else if (x < left)
		{
			bRet = handleGestures(mGestureSettings.mLScreenTap, false, false, false,
					Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		else if (x > right)
		{
			bRet = handleGestures(mGestureSettings.mRScreenTap, false, false, false,
					Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
		else
		{
			bRet = handleGestures(mGestureSettings.mCScreenTap, false, false, false, Gravity.CENTER);
		}
		return bRet;
	}

	/**
	 * The bar is hidden, given the listener and a 1..count range, and then shown at the current
	 * image. Index 2 of 10 images appears as "3/10".
	 */
	private void showQuickSeek(boolean isVertical, int gravity)
	{
		int count = mImageStream.getImageCount();
		int current = mImageStream.getImageIndex() + 1;
		if (isVertical)
		{
			mImageView.mFloatVSeekBar.setVisible(false);
			mImageView.mFloatVSeekBar.setListener(mQuickSeekListener);
			mImageView.mFloatVSeekBar.setSeekRange(1, count);
			mImageView.mFloatVSeekBar.setSeekProgress(current);
			mImageView.mFloatVSeekBar.show(gravity);
			mImageView.mFloatVSeekBar.showInfo(current + "/" + count);
		}
		else
		{
			mImageView.mFloatSeekBar.setVisible(false);
			mImageView.mFloatSeekBar.setListener(mQuickSeekListener);
			mImageView.mFloatSeekBar.setSeekRange(1, count);
			mImageView.mFloatSeekBar.setSeekProgress(current);
			mImageView.mFloatSeekBar.show(gravity);
			mImageView.mFloatSeekBar.showInfo(current + "/" + count);
		}
	}

	/**
	 * Opens the chosen bar over 0..100 at the stored brightness, and its label uses the brightness
	 * format string.
	 */
	private void showBrightnessSeek(boolean isVertical, int gravity)
	{
		String value = getString(R.string.brightness_toast);
		if (isVertical)
		{
			mImageView.mFloatVSeekBar.setVisible(false);
			mImageView.mFloatVSeekBar.setListener(mBrightnessSeekListener);
			mImageView.mFloatVSeekBar.setSeekRange(0, 100);
			mImageView.mFloatVSeekBar.setSeekProgress(mData.mGeneralSettings.mScreenBrightness);
			mImageView.mFloatVSeekBar.show(gravity);
			mImageView.mFloatVSeekBar.showInfo(String.format(value, mData.mGeneralSettings.mScreenBrightness));
		}
		else
		{
			mImageView.mFloatSeekBar.setVisible(false);
			mImageView.mFloatSeekBar.setListener(mBrightnessSeekListener);
			mImageView.mFloatSeekBar.setSeekRange(0, 100);
			mImageView.mFloatSeekBar.setSeekProgress(mData.mGeneralSettings.mScreenBrightness);
			mImageView.mFloatSeekBar.show(gravity);
			mImageView.mFloatSeekBar.showInfo(String.format(value, mData.mGeneralSettings.mScreenBrightness));
		}
	}

	/**
	 * Maps an action code from the gesture settings to a helper. It returns false only for codes
	 * without a case, which leaves the touch to the views. Codes 5, 6 and 18 count as handled but
	 * do nothing. Of the flags, only vertic and gravity are used, and only by the seek-bar
	 * actions.
	 */
	private boolean handleGestures(int gesture, boolean longTap, boolean isSlide, boolean vertic, int gravity)
	{
		boolean bRet = true;
		switch (gesture)
		{
		case 1:
		{
			onPreImage();
			break;
		}
		case 2:
		{
			onNextImage();
			break;
		}
		case 3:
		{
			mData.mStream.openPreChapter(mImageView);
			break;
		}
		case 4:
		{
			mData.mStream.openNextChapter(mImageView);
			break;
		}
		case 5:
		case 6:
		case 18:
		{
			break;
		}
		case 7:
		{
			zoomIn();
			break;
		}
		case 8:
		{
			zoomOut();
			break;
		}
		case 9:
		{
			// The zoom control appears only in position 0, the only position where initImageView
			// applies the scale.
			if (mImageSettings.mPosition == 0)
			{
				mImageView.mFloatZoomCtrl.show();
			}
			break;
		}
		case 11:
		{
			showQuickSeek(vertic, gravity);
			break;
		}
		case 13:
		{
			onContent();
			break;
		}
		case 15:
		{
			onSetSettings();
			break;
		}
		case 20:
		{
			setBrightness(mData.mGeneralSettings.mScreenBrightnessStep);
			break;
		}
		case 21:
		{
			setBrightness(-mData.mGeneralSettings.mScreenBrightnessStep);
			break;
		}
		case 22:
		{
			showBrightnessSeek(vertic, gravity);
			break;
		}
		case 23:
		{
			showOptionMenu();
			break;
		}
		case 24:
		{
			// The flag makes the long-click listener return false, so this long click opens the
			// context menu instead of being consumed.
			mIsShowContextMenu = true;
			mImageView.performLongClick();
			break;
		}
		case 25:
		{
			onRotate();
			break;
		}
		case 26:
		{
			onPosition();
			break;
		}
		case 27:
		{
			onSetWallpaper();
			break;
		}
		default:
		{
			bRet = false;
			break;
		}
		}
		return bRet;
	}

	/**
	 * Private wrappers around the platform methods for the single screen-on receiver, called from
	 * onResume and onPause.
	 */
	private final void registerReceiver()
	{
		registerReceiver(mScreenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	private final void unRegisterReceiver()
	{
		unregisterReceiver(mScreenOnReceiver);
	}

	private BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action))
			{
				notifyScreenOn();
			}
		}
	};

	/**
	 * Runs when the screen turns back on. It may schedule a brightness reapply, and it resets the
	 * keep-screen-on window flag from the general settings.
	 */
	private void notifyScreenOn()
	{
		if (mData != null && mHandler != null)
		{
			if (mIsSetBrightness)
			{
				// reapply the brightness shortly after the screen is back on
				mHandler.sendEmptyMessageDelayed(500, 500);
				mIsSetBrightness = false;
			}
		}

		Window win = getWindow();
		if (mData.mGeneralSettings.mEnableScreenOn)
		{
			win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * With keep-screen-on enabled, each time tick calls the base class's screen-off timer.
	 */
	@Override
	public void notifyTimeTick()
	{
		if (mData.mGeneralSettings.mEnableScreenOn)
		{
			notifyScreenOffTimer();
		}
	}

	/**
	 * Created through the no-argument constructor, so the handler runs on the thread that
	 * constructs the activity. Codes without a case are ignored.
	 */
	private void newHandler()
	{
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 500:
				{
					setBrightness(0);
					break;
				}
				case 70:
				{
					showProgressDlg(R.string.set_wallpaper_status);
					break;
				}
				case 71:
				{
					if (mProgressDlg != null)
					{
						mProgressDlg.dismiss();
						mProgressDlg = null;
					}
					showHintInfo(getString(R.string.set_wallpaper_success));
					break;
				}
				case -70:
				{
					if (mProgressDlg != null)
					{
						mProgressDlg.dismiss();
						mProgressDlg = null;
					}
					showHintInfo(getString(R.string.set_wallpaper_failed));
					break;
				}
				}
			}
		};
	}

	/**
	 * Returning true stops a key from reaching the base class. Back closes the activity with
	 * result 6.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// the direction keys turn the image to a fixed angle
		int degree = mDegree;
		// The direction keys only choose a target angle here; it is applied after the switch. A
		// key that picks the current angle falls through to the base class.
		boolean bRet;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		{
			setResult(6);
			finish();
			return true;
		}
		case KeyEvent.KEYCODE_DPAD_UP:
		{
			if (mImageSettings.mTrackballKeyEnable)
			{
				degree = 180;
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN:
		{
			if (mImageSettings.mTrackballKeyEnable)
			{
				degree = 0;
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_LEFT:
		{
			if (mImageSettings.mTrackballKeyEnable)
			{
				degree = 90;
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		{
			if (mImageSettings.mTrackballKeyEnable)
			{
				degree = 270;
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_CENTER:
		{
			// The centre, camera and space keys move to the next image only when one exists.
			// Otherwise the key goes on to the base class.
			if (mImageSettings.mTrackballKeyEnable && mImageStream.hasNextImage())
			{
				onNextImage();
				return true;
			}
			break;
		}
		// Volume up zooms out and volume down zooms in, and both are consumed only when volume
		// keys are enabled.
		case KeyEvent.KEYCODE_VOLUME_UP:
		{
			if (mImageSettings.mVolumeKeyEnable)
			{
				zoomOut();
				return true;
			}
			break;
		}
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		{
			if (mImageSettings.mVolumeKeyEnable)
			{
				zoomIn();
				return true;
			}
			break;
		}
		case KeyEvent.KEYCODE_CAMERA:
		{
			if (mImageSettings.mCameraKeyEnable && mImageStream.hasNextImage())
			{
				onNextImage();
				return true;
			}
			break;
		}
		case KeyEvent.KEYCODE_SPACE:
		{
			if (mImageSettings.mSpaceKeyEnable && mImageStream.hasNextImage())
			{
				onNextImage();
				return true;
			}
			break;
		}
		default:
			break;
		}
		if (degree != mDegree && mImageSettings.mTrackballKeyEnable)
		{
			mDegree = degree;
			mImageView.transformImage((float) mScaleX / 100, (float) mScaleY / 100, mDegree);
			bRet = true;
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	/**
	 * When volume keys are enabled, the key release is also consumed, so neither half of the key
	 * press reaches the base class.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean bRet = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_VOLUME_UP:
		{
			if (mImageSettings.mVolumeKeyEnable)
			{
				bRet = true;
			}
			break;
		}
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		{
			if (mImageSettings.mVolumeKeyEnable)
			{
				bRet = true;
			}
			break;
		}
		default:
			break;
		}
		return bRet ? true : super.onKeyUp(keyCode, event);
	}

	/**
	 * The full-screen item is a check box showing the current setting. The zoom items follow the
	 * image settings, and next and previous appear only when the stream has such an image.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		MenuItem item = menu.add(Menu.NONE, 66, Menu.NONE, R.string.full_screen_menu);
		item.setCheckable(true);
		item.setChecked(mData.mGeneralSettings.mEnableFullScreen);
		menu.add(Menu.NONE, 3, Menu.NONE, R.string.zoom_in_menu).setEnabled(
				mImageSettings.isZoomMenuEnabled());
		menu.add(Menu.NONE, 4, Menu.NONE, R.string.zoom_out_menu).setEnabled(
				mImageSettings.isZoomMenuEnabled());
		menu.add(Menu.NONE, 14, Menu.NONE, R.string.flip_screen_menu);

		menu.add(Menu.NONE, 7, Menu.NONE, R.string.first_image_menu);
		menu.add(Menu.NONE, 8, Menu.NONE, R.string.last_image_menu);
		if (mImageStream.hasNextImage())
		{
			menu.add(Menu.NONE, 6, Menu.NONE, R.string.next_image_menu);
		}
		if (mImageStream.hasPreImage())
		{
			menu.add(Menu.NONE, 5, Menu.NONE, R.string.pre_image_menu);
		}
	}

	/**
	 * Item IDs match those added in onCreateContextMenu, and any other ID returns false.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean bRet = true;
		switch (item.getItemId())
		{
		case 66:
		{
			onFullScreen();
			break;
		}
		case 3:
		{
			zoomIn();
			break;
		}
		case 4:
		{
			zoomOut();
			break;
		}
		case 5:
		{
			onPreImage();
			break;
		}
		case 6:
		{
			onNextImage();
			break;
		}
		case 7:
		{
			gotoFirstImage();
			break;
		}
		case 8:
		{
			gotoLastImage();
			break;
		}
		case 14:
		{
			onScreenOrientation();
			break;
		}
		default:
		{
			bRet = false;
			break;
		}
		}
		return bRet;
	}

	/**
	 * Starts a new thread on each call; run() does the work and reports back through the handler.
	 */
	protected void onSetWallpaper()
	{
		mSetWallpaperThrd = new Thread(this);
		mSetWallpaperThrd.start();
	}

	/**
	 * The list opens with the stored position marked. Choice 0 tiles, 1 centres and 2 stretches
	 * the image, and the choice is then stored.
	 */
	protected void onPosition()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ArrayAdapterEx<CharSequence> array = ArrayAdapterEx.createFromResource(this, R.array.position_menu,
				R.layout.contextmenudlg, mImageSettings.mPosition);
		builder.setAdapter(array, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				if (1 == whichButton)
				{
					mImageView.centerImage();
				}
				else if (2 == whichButton)
				{
					mImageView.stretchImage();
				}
				else if (whichButton == 0)
				{
					mImageView.tileImage();
				}
				mImageSettings.setPosition(mData, whichButton);
			}
		});
		builder.show();
	}

	protected void onScreenOrientation()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ArrayAdapterEx<CharSequence> array = ArrayAdapterEx.createFromResource(this, R.array.screen_ori_menu,
				R.layout.contextmenudlg, mData.mGeneralSettings.mScreenOrientation);
		builder.setAdapter(array, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// The chosen orientation is first stored in the settings and then applied to this
				// activity.
				mData.mGeneralSettings.setScreenOrientation(mData, whichButton);
				mData.mGeneralSettings.setScreenOrientation(ImageBrowserA.this);
			}
		});
		builder.show();
	}

	/**
	 * The chapter dialog closes only when openChapter loads an image; otherwise it stays open.
	 */
	protected void onContent()
	{
		OnChapterClickListener listener = new OnChapterClickListener()
		{
			@Override
			public void onClick(AbsChapter chapter, int which)
			{
				if (openChapter(chapter, which))
				{
					mData.mStream.closeChapterDialog();
				}
			}
		};

		mData.mStream.showChapterDialog(this, mImageView, listener);
	}

	protected void zoomOut()
	{
		// Each axis drops by 20 and stops at 20. A scale of 30 becomes 20, and a second call
		// leaves it at 20 and skips the transform.
		int newScaleX = mScaleX - ZOOM_STEP;
		if (newScaleX < ZOOM_MIN)
		{
			newScaleX = ZOOM_MIN;
		}
		int newScaleY = mScaleY - ZOOM_STEP;
		if (newScaleY < ZOOM_MIN)
		{
			newScaleY = ZOOM_MIN;
		}
		if (newScaleX != mScaleX || newScaleY != mScaleY)
		{
			mScaleX = newScaleX;
			mScaleY = newScaleY;
			mImageView.transformImage((float) newScaleX / 100, (float) newScaleY / 100, mDegree);
		}

		// When both axes are at the minimum, the zoom-out control is disabled. Otherwise both
		// controls are enabled.
		if (mScaleX <= ZOOM_MIN && mScaleY <= ZOOM_MIN)
		{
			mImageView.setZoomControlEnable(true, false);
		}
		else
		{
			mImageView.setZoomControlEnable(true, true);
		}
	}

	protected void zoomIn()
	{
		// Each axis grows by 20 and stops at 300, so 290 becomes 300. The view is transformed only
		// if some axis changed.
		int newScaleX = mScaleX + ZOOM_STEP;
		if (newScaleX > ZOOM_MAX)
		{
			newScaleX = ZOOM_MAX;
		}
		int newScaleY = mScaleY + ZOOM_STEP;
		if (newScaleY > ZOOM_MAX)
		{
			newScaleY = ZOOM_MAX;
		}
		if (newScaleX != mScaleX || newScaleY != mScaleY)
		{
			mScaleX = newScaleX;
			mScaleY = newScaleY;
			mImageView.transformImage((float) newScaleX / 100, (float) newScaleY / 100, mDegree);
		}

		// Zoom-in is disabled at the maximum on both axes. Otherwise both controls are enabled.
		if (mScaleX >= ZOOM_MAX && mScaleY >= ZOOM_MAX)
		{
			mImageView.setZoomControlEnable(false, true);
		}
		else
		{
			mImageView.setZoomControlEnable(true, true);
		}
	}

	/**
	 * Position 0 keeps the current scale and rotation. Other positions load the bitmap unscaled
	 * and scroll back to the top-left corner.
	 */
	protected void onNextImage()
	{
		Bitmap image = mImageStream.getNextImageStream("");
		if (image != null)
		{
			if (mImageSettings.mPosition == 0)
			{
				mImageView.setImageBitmap(image, (float) mScaleX / 100, (float) mScaleY / 100, mDegree);
			}
			else
			{
				mImageView.setImageBitmap(image);
				mImageView.scrollTo(0, 0);
			}
			// The seek bar is given count - 1 and the new 0-based index, so with 10 images and
			// index 9 it sits at the end.
			mImageView.mFloatSeekBar.setSeekStatus(mImageStream.getImageCount() - 1, mImageStream.getImageIndex());
		}
		// Runs even when no next image was loaded, so the hint for the image still shown appears
		// again.
		showHintInfo(mImageStream.getImageHintInfo());
	}

	protected void onPreImage()
	{
		Bitmap image = mImageStream.getPreImageStream("");
		if (image != null)
		{
			if (mImageSettings.mPosition == 0)
			{
				mImageView.setImageBitmap(image, (float) mScaleX / 100, (float) mScaleY / 100, mDegree);
			}
			else
			{
				mImageView.setImageBitmap(image);
				mImageView.scrollTo(0, 0);
			}
			mImageView.mFloatSeekBar.setSeekStatus(mImageStream.getImageCount() - 1, mImageStream.getImageIndex());
		}
		showHintInfo(mImageStream.getImageHintInfo());
	}

	/**
	 * Unlike next and previous, this shows the hint only when an image was loaded.
	 */
	protected void gotoFirstImage()
	{
		Bitmap image = mImageStream.getFirstImageStream();
		if (image != null)
		{
			if (mImageSettings.mPosition == 0)
			{
				mImageView.setImageBitmap(image, (float) mScaleX / 100, (float) mScaleY / 100, mDegree);
			}
			else
			{
				mImageView.setImageBitmap(image);
				mImageView.scrollTo(0, 0);
			}
			showHintInfo(mImageStream.getImageHintInfo());
			mImageView.mFloatSeekBar.setSeekStatus(mImageStream.getImageCount() - 1, mImageStream.getImageIndex());
		}
	}

	protected void gotoLastImage()
	{
		Bitmap image = mImageStream.getLastImageStream();
		if (image != null)
		{
			if (mImageSettings.mPosition == 0)
			{
				mImageView.setImageBitmap(image, (float) mScaleX / 100, (float) mScaleY / 100, mDegree);
			}
			else
			{
				mImageView.setImageBitmap(image);
				mImageView.scrollTo(0, 0);
			}
			showHintInfo(mImageStream.getImageHintInfo());
			mImageView.mFloatSeekBar.setSeekStatus(mImageStream.getImageCount() - 1, mImageStream.getImageIndex());
		}
	}

	/**
	 * Opened for a result. onActivityResult closes this activity when the settings screen returns
	 * code 1 or 2.
	 */
	protected void onSetSettings()
	{
		Intent intent = new Intent(this, ImagePreferenceA.class);
		startActivityForResult(intent, 0);
	}

	protected void onRotate()
	{
		// Rotation cycles through 0, 90, 180 and 270. From 270, adding 90 gives 360, which wraps
		// to 0.
		mDegree += ROTATE_STEP;
		if (mDegree >= 360)
		{
			mDegree = 0;
		}
		mImageView.transformImage((float) mScaleX / 100, (float) mScaleY / 100, mDegree);
	}

	protected void onFullScreen()
	{
		// Toggles the stored setting first and then sets the window flag from the new value.
		mData.mGeneralSettings.setFullScreenEnable(mData, !mData.mGeneralSettings.mEnableFullScreen);
		Window win = getWindow();
		if (mData.mGeneralSettings.mEnableFullScreen)
		{
			win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	private boolean openChapter(AbsChapter chapter, int which)
	{
		Bitmap image = null;
		// Stream type 4 uses the chapter's offset as the image index, and type 11 uses its
		// position in the list. Any other type loads nothing and returns false.
		if (4 == mData.mStream.getType())
		{
			image = mImageStream.getImageStream((int) chapter.getOffset());
		}
		else if (11 == mData.mStream.getType())
		{
			image = mImageStream.getImageStream(which);
		}

		boolean bRet;
		if (image != null)
		{
			if (mImageSettings.mPosition == 0)
			{
				mImageView.setImageBitmap(image, (float) mScaleX / 100, (float) mScaleY / 100, mDegree);
			}
			else
			{
				mImageView.setImageBitmap(image);
				mImageView.scrollTo(0, 0);
			}
			bRet = true;
		}
		else
		{
			bRet = false;
		}
		return bRet;
	}

	@Override
	protected boolean showOptionMenu()
	{
		int count = mData.mStream.getChapterCount();
		int chapterNavigation = mData.mStream.getChapterNavigation(mImageView);

		// The menu is built on the first call only, and chapter items are added only if the stream
		// had chapters then. Later calls only refresh whether the previous and next chapter items
		// are enabled.
		if (mOptionMenuD == null)
		{
			mOptionMenuD = new OptionMenuD(this, this);
			if (count > 0)
			{
				String menuString = this.getString(R.string.content_menu);
				mOptionMenuD.addMenu(16, mData.mContentId, menuString);

				menuString = this.getString(R.string.pre_chapter_menu);
				mPreChapterMenu = mOptionMenuD.addMenu(72, mData.mPreId, menuString,
						Stream.hasPreChapter(chapterNavigation));

				menuString = this.getString(R.string.next_chapter_menu);
				mNextChapterMenu = mOptionMenuD.addMenu(73, mData.mNextId,
						menuString, Stream.hasNextChapter(chapterNavigation));
			}

			String menuString = this.getString(R.string.set_wallpaper_menu);
			mOptionMenuD.addMenu(19, mData.mSearchId, menuString);

			menuString = this.getString(R.string.screen_menu);
			mOptionMenuD.addMenu(17, mData.mScreenId, menuString);

			menuString = this.getString(R.string.rotate_menu);
			mOptionMenuD.addMenu(13, mData.mRotateId, menuString);

			menuString = this.getString(R.string.position_menu);
			mOptionMenuD.addMenu(18, mData.mPositionId, menuString);

			menuString = this.getString(R.string.setting_menu);
			mOptionMenuD.addMenu(9, mData.mSettingsId, menuString);

			menuString = this.getString(R.string.close_menu);
			mOptionMenuD.addMenu(10, mData.mCloseWinId, menuString);

			menuString = this.getString(R.string.quit_menu);
			mOptionMenuD.addMenu(50, mData.mQuitId, menuString);
		}
		else
		{
			if (count > 0)
			{
				mPreChapterMenu.enable(Stream.hasPreChapter(chapterNavigation));
				mNextChapterMenu.enable(Stream.hasNextChapter(chapterNavigation));
				mOptionMenuD.applyChanges();
			}
		}
		mOptionMenuD.show();
		return true;
	}

	/**
	 * IDs match those added in showOptionMenu. Close ends the activity with result 6, the same
	 * code as the back key, and quit ends it with result 2.
	 */
	@Override
	public boolean onOptionMenuSelected(int optionMenuId)
	{
		boolean bRet = true;
		switch (optionMenuId)
		{
		case 13:
		{
			onRotate();
			break;
		}
		case 9:
		{
			onSetSettings();
			break;
		}
		case 72:
		{
			mData.mStream.openPreChapter(mImageView);
			break;
		}
		case 73:
		{
			mData.mStream.openNextChapter(mImageView);
			break;
		}
		case 45:
		{
			onPreImage();
			break;
		}
		case 46:
		{
			onNextImage();
			break;
		}
		case 16:
		{
			onContent();
			break;
		}
		case 10:
		{
			setResult(6);
			finish();
			break;
		}
		case 50:
		{
			setResult(2);
			finish();
			break;
		}
		case 18:
		{
			onPosition();
			break;
		}
		case 17:
		{
			onScreenOrientation();
			break;
		}
		case 19:
		{
			onSetWallpaper();
			break;
		}
		default:
		{
			bRet = false;
		}
		}
		return bRet;
	}
}
