/*
 * Plays a book's embedded video inside an activity, over a given anchor rectangle, with an
 * optional full-screen mode. A caller builds the player and calls playWithNetCheck, which may ask
 * before streaming and then calls playUri. playUri routes local paths through a LocalServer, adds
 * the video views to the parent and starts playback. A main-thread Handler drives two loops,
 * auto-hiding the controller popup and refreshing progress, while audio focus, headset and
 * orientation listeners pause, duck or rotate the video. stopVideo undoes this setup and reports
 * back through the ImageActions listener.
 */
package app.popup2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import localserver.LocalServer;
import app.book.BaseBook;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.iReader.ui.extension.view.IreaderVideoControler;
import com.torbedor.ad.ui.video.MediaView;
import com.torbedor.read.R;

/**
 * 书籍视频播放
 */
public class BookVideoPlayer {

	/**
	 * Handler message that dismisses the controller popup; sent through scheduleHideController and
	 * after seeking.
	 */
	public static final int MSG_HIDE = 1;
	/**
	 * Handler message for the self-rescheduling progress loop that refreshes elapsed time every
	 * 100 ms.
	 */
	public static final int MSG_PROGRESS = 2;
	public static final int HIDE_DELAY_MS = 5000;
	public Activity activity;
	public MediaView videoView = null;
	public ViewGroup parentView;
	public BaseBook book;
	public Handler handler;
	public IreaderVideoControler controller = null;
	public PopupWindow controllerPopup = null;
	public View loadingView;
	public AudioManager audioManager;
	public AudioFocusListener audioFocusListener;
	/**
	 * Last orientation bucket the sensor listener chose: -1 before any reading, 0 for portrait, 1
	 * for landscape.
	 */
	public int orientationState = -1;
	public RelativeLayout videoContainer = null;
	public RelativeLayout rootLayout = null;
	public OrientationEventListener orientationListener;
	public LocalServer proxyManager;
	/**
	 * False right after the headset receiver is registered; the first ACTION_HEADSET_PLUG
	 * broadcast only sets it, and later unplug broadcasts pause the video.
	 */
	public boolean headsetWatching = false;
	/**
	 * Set when a second finger lands far enough from the first to count as a pinch, and cleared
	 * when a finger lifts.
	 */
	public boolean playRequested = false;
	/**
	 * Music-stream volume saved before ducking, or -1 when none is saved; restored on focus gain
	 * or stop.
	 */
	public int savedVolume = -1;
	public BroadcastReceiver headsetReceiver = null;
	/**
	 * Inline area of the video in parent coordinates, used for the small layout and the popup
	 * position.
	 */
	public Rect anchorRect;
	/**
	 * Finger spacing, in pixels, measured when the second finger went down.
	 */
	public float pinchDistance;
	/**
	 * True while the loading overlay is visible; the container click listener does not show the
	 * controller then.
	 */
	public boolean loading;
	public ImageActions stateListener;

	/**
	 * The anchor is copied into a new Rect, so later edits to the caller's Rect do not move the
	 * player.
	 */
	public BookVideoPlayer(Activity activity, final BaseBook book, ViewGroup parent, Rect anchor) {
		this.activity = activity;
		this.book = book;
		this.parentView = parent;
		this.anchorRect = new Rect(anchor);

		audioManager = (AudioManager) APP.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		audioFocusListener = new AudioFocusListener();

		rootLayout = new RelativeLayout(activity);
		videoContainer = new RelativeLayout(activity);
		videoContainer.setBackgroundColor(Color.BLACK);
		videoView = new MediaView(activity);

		// Uses the main looper, so both message loops and the delayed showController runnables run
		// on the UI thread.
		handler = new Handler(activity.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// Hides the controller only if it is showing; sending it while it is hidden has no
				// effect.
				case MSG_HIDE: {
					if (isPopupShowing()) {
						controllerPopup.dismiss();
					}
				}
				break;
				// The loop ends by itself once the video view is no longer shown. Outside full
				// screen it keeps ticking without updating the text.
				case MSG_PROGRESS: {
					if (!isVideoShown()) {
						break;
					}
					if (!isFullScreen()) {
						handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
					} else {
						updateProgressText();
						handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
					}
				}
				break;
				}
				return false;
			}
		});
	}

	/**
	 * Pushes the current position in milliseconds to the seek bar and formats it. For example,
	 * 95000 ms gives sec 95, min 1, hour 0, which becomes "01:35". 3725000 ms gives "01:02:05".
	 */
	private void updateProgressText() {
		int now = videoView.getCurrentPosition();
		controller.setProgress(now);
		int sec = (int) now / 1000;
		int min = sec / 60;
		int hour = min / 60;
		sec = sec % 60;
		min = min % 60;

		if (hour == 0) {
			controller.setPlayedTime(String.format("%02d:%02d", min, sec));
		} else {
			controller.setPlayedTime(String.format("%02d:%02d:%02d", hour, min, sec));
		}
	}

	/**
	 * Disables the orientation listener and stops the progress loop. It does not cancel MSG_HIDE
	 * or any posted runnables.
	 */
	private void stopBackgroundTasks() {
		if (orientationListener != null) {
			orientationListener.disable();
		}
		handler.removeMessages(MSG_PROGRESS);
	}

	/**
	 * Wires the container's pinch and tap handling and the video view's show/hide hooks. It is
	 * called from playUri on every play, so each call replaces the earlier listeners instead of
	 * adding more.
	 */
	private void bindListeners() {
		// a two-finger pinch toggles full screen
		videoContainer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_MASK strips the pointer index, so POINTER_DOWN and POINTER_UP match for
				// any finger.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					break;
				// The spacing must exceed 10 px before a gesture counts. Below that it is treated
				// as an accidental second touch.
				case MotionEvent.ACTION_POINTER_DOWN:
					pinchDistance = calcSpacing(event);
					if (pinchDistance > 10f) {
						playRequested = true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_POINTER_UP:
					// Needs a 20 px change either way. For example, a start of 200 and an end of
					// 260 enters full screen, an end of 150 exits, and 190 does nothing. Only
					// checked while exactly two pointers remain.
					if (playRequested) {
						int count = event.getPointerCount();
						if (count == 2) {
							if (calcSpacing(event) > pinchDistance + 20) {
								enterFullScreen();
							} else if (calcSpacing(event) < pinchDistance - 20) {
								exitFullScreen();
							}
						}
						playRequested = false;
					}
					break;
				}
				return false;
			}
		});

		// A tap creates the controller on demand, then toggles the popup. While loading, a tap
		// never shows it.
		videoContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createController();
				if (isPopupShowing()) {
					try {
						if (controllerPopup != null && controllerPopup.isShowing()) {
							controllerPopup.dismiss();
						}
					} catch (Throwable e) {
					}
				} else if (!loading) {
					showController();
				}
			}
		});
		// onShow registers the headset receiver and onHide unregisters it, keeping registration
		// tied to the view's visibility. onHide also stops the loops and restores the reader's
		// configured orientation.
		videoView.setVisibilityListener(new MediaView.VisibilityListener() {
			@Override
			public void onHide() {
				stopBackgroundTasks();
				activity.setRequestedOrientation(ConfigMgr.getInstance().getReadConfig().mScreenDirection);
				APP.getAppContext().unregisterReceiver(headsetReceiver);
			}

			@Override
			public void onShow() {
				if (headsetReceiver == null) {
					headsetReceiver = new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							if (intent == null) {
								return;
							}
							final String action = intent.getAction();
							if (TextUtils.isEmpty(action)) {
								return;
							}
							if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
								// ACTION_HEADSET_PLUG is a sticky broadcast, so registering
								// delivers the current state at once. That first delivery is
								// skipped, and a later state of 0 (unplugged) pauses.
								if (!headsetWatching) {
									headsetWatching = true;
								} else if (intent.getIntExtra("state", -1) == 0) {
									pausePlayback();
								}
							}
						}
					};
				}
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_HEADSET_PLUG);
				APP.getAppContext().registerReceiver(headsetReceiver, filter);
				// Reset after each registration so the immediate sticky delivery is ignored again.
				headsetWatching = false;
			}
		});
	}

	/**
	 * Resumes only a shown video, and only after audio focus is granted; a refusal shows a toast
	 * and leaves playback paused.
	 */
	private void startPlayback() {
		if (videoView != null && videoView.isShown()) {
			if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				APP.showToast(R.string.book_video_trun_off_other);
				return;
			}

			videoView.start();
			controller.playButton.setImageResource(R.drawable.book_video_controler_pause);
		}
	}

	private boolean isPopupShowing() {
		return controllerPopup != null && controllerPopup.isShowing();
	}

	/**
	 * Builds the controller and its popup once. It is a no-op if one exists or the video is not
	 * shown, so callers must check controller for null afterward.
	 */
	private void createController() {
		if (controller != null) {
			return;
		}
		if (videoView == null || !videoView.isShown()) {
			return;
		}

		controller = new IreaderVideoControler(activity);
		// The duration, in milliseconds, becomes the seek bar's maximum, so progress values map
		// directly to seekTo positions. onPrepared repeats this once the real duration is known.
		int total = videoView.getDuration();
		controller.seekBar.setMax(total);
		controller.seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Dragging pauses both loops in onStartTrackingTouch. Releasing seeks, rearms the
				// auto-hide and restarts the progress loop.
				videoView.seekTo(seekBar.getProgress());
				handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MS);
				handler.sendEmptyMessage(MSG_PROGRESS);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				handler.removeMessages(MSG_HIDE);
				handler.removeMessages(MSG_PROGRESS);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
		controller.seekBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Same h/m/s split as updateProgressText. Hours appear only when the duration reaches
		// 3600000 ms.
		int duration = total;
		int sec = (int) duration / 1000;
		int min = sec / 60;
		int hour = min / 60;
		sec = sec % 60;
		min = min % 60;

		if (hour == 0) {
			controller.setDurationTime(String.format("%02d:%02d", min, sec));
		} else {
			controller.setDurationTime(String.format("%02d:%02d:%02d", hour, min, sec));
		}

		// A new controller always starts in inline mode.
		controller.setIsFull(false);

		controller.playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					videoView.pause();
					controller.playButton.setImageResource(R.drawable.book_video_controler_play);
				} else {
					startPlayback();
				}
				// Any play/pause tap rearms the auto-hide countdown.
				scheduleHideController(HIDE_DELAY_MS);
			}
		});
		controller.fullScreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controller.getIsFull()) {
					exitFullScreen();
				} else {
					enterFullScreen();
				}
			}
		});
		// Syncs the icon with the actual player state, since playback may already be running when
		// the controller is first created.
		if (videoView.isPlaying()) {
			controller.playButton.setImageResource(R.drawable.book_video_controler_pause);
		} else {
			controller.playButton.setImageResource(R.drawable.book_video_controler_play);
		}
		// The popup is as wide as the anchor. showController later resizes it for full screen.
		controllerPopup = new BasePopupWindow(controller, anchorRect.right - anchorRect.left, LayoutParams.WRAP_CONTENT);
		// setAttachedInDecor exists only from API 22, hence the version guard.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
			controllerPopup.setAttachedInDecor(false);
		}
	}

	/**
	 * Creates the sensor listener once. When it already exists and the last bucket was landscape,
	 * it reapplies landscape in full screen. It then enables the listener and starts the progress
	 * loop.
	 */
	private void enableOrientation() {
		if (orientationListener == null) {
			orientationListener = new OrientationEventListener(activity) {
				@Override
				public void onOrientationChanged(final int degree) {
					if (videoView == null || !videoView.isShown()) {
						return;
					} else if (controller == null) {
						return;
					}
					// Buckets the angle as 0–45, 315–359 or 135–225 → portrait, and 46–134 or
					// 226–314 → landscape. The unknown reading -1 falls in neither range. The
					// orientation is only requested in full screen and only when the bucket
					// changes.
					int eventdegree = degree % 360;
					if ((eventdegree >= 0 && eventdegree <= 45) || eventdegree >= 315 || (eventdegree >= 135 && eventdegree <= 225)) {
						if (orientationState == 1 || orientationState == -1) {
							orientationState = 0;
							if (controller.getIsFull()) {
								// Activity_RalvoLia_TXT has its own setScreenOrientation, which
								// is used instead of the plain activity call.
								if (activity instanceof Activity_RalvoLia_TXT) {
									((Activity_RalvoLia_TXT) activity).setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
								} else {
									activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
								}
							}
						}

					} else if ((eventdegree > 225 && eventdegree < 315) || (eventdegree > 45 && eventdegree < 135)) {
						// The bucket is updated even outside full screen, so a later
						// enterFullScreen can reapply it.
						if (orientationState == 0 || orientationState == -1) {
							orientationState = 1;
							if (controller.getIsFull()) {
								if (activity instanceof Activity_RalvoLia_TXT) {
									((Activity_RalvoLia_TXT) activity).setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
								} else {
									activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
								}
							}
						}
					}
				}
			};
		} else {
			// Reuse path: restores landscape after a return to full screen if the device was last
			// seen sideways.
			if (orientationState == 1) {
				if (videoView == null || !videoView.isShown()) {
					return;
				} else if (controller == null) {
					return;
				}
				if (controller.getIsFull()) {
					if (activity instanceof Activity_RalvoLia_TXT) {
						((Activity_RalvoLia_TXT) activity).setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					} else {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
				}
			}
		}
		// Both calls run on every path except the early returns in the reuse branch.
		orientationListener.enable();
		handler.sendEmptyMessage(MSG_PROGRESS);
	}

	/**
	 * Does nothing if the video is not shown. Removing rootLayout hides it, so repeated calls are
	 * harmless.
	 */
	public void stopVideo() {
		if (videoView == null || !videoView.isShown()) {
			return;
		}
		videoView.stopPlayback();

		// Undoes any ducking before focus is abandoned.
		if (savedVolume != -1) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			savedVolume = -1;
		}
		audioManager.abandonAudioFocus(audioFocusListener);

		if (controllerPopup != null && controllerPopup.isShowing()) {
			controllerPopup.dismiss();
		}
		// Taking rootLayout out of the parent hides the video view, which fires onHide and
		// unregisters the headset receiver.
		parentView.removeView(rootLayout);

		if (controller != null) {
			controller.setIsFull(false);
		}

		// Clears the full-screen flag before stopping the loops, so a reused controller starts
		// inline.
		stopBackgroundTasks();

		if (stateListener != null) {
			stateListener.onClose();
		}
	}

	/**
	 * Re-fits the video to the current display, for example after a rotation. It only acts while
	 * shown and in full screen, then dismisses and reshows the popup at the new size.
	 */
	public void updateFullScreenLayout() {
		if (videoView == null || !videoView.isShown()) {
			return;
		} else if (controller == null || !controller.getIsFull()) {
			return;
		}
		LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoContainer.setLayoutParams(containerParams);

		LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		videoView.setLayoutParams(videoParams);

		// Letterbox fit, as in enterFullScreen. For example, a 1280x720 video on a 1080x1920
		// display compares 1280*1920 > 1080*720, so the height becomes 1080*720/1280 = 607 and the
		// size is 1080x607.
		int videoWidth = videoView.getVideoWidth();
		int videoHeight = videoView.getVideoHeight();

		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

		// If the video size is not yet known (zero), the whole display size is used.
		if (videoWidth > 0 && videoHeight > 0) {
			if (videoWidth * screenHeight > screenWidth * videoHeight) {
				screenHeight = screenWidth * videoHeight / videoWidth;
			} else if (videoWidth * screenHeight < screenWidth * videoHeight) {
				screenWidth = screenHeight * videoWidth / videoHeight;
			}
		}
		videoView.setVideoSize(screenWidth, screenHeight);
		controllerPopup.dismiss();
		showController();
	}

	/**
	 * Pauses a playing video and notifies onPause, then shows the controller even if the video was
	 * already paused.
	 */
	public void pausePlayback() {
		if (videoView == null || !videoView.isShown()) {
			return;
		}
		if (videoView.isPlaying()) {
			videoView.pause();
			if (stateListener != null) {
				stateListener.onPause();
			}
		}
		// showController also rearms the auto-hide countdown.
		showController();
	}

	/**
	 * Creates the controller if needed, shows the popup and starts the auto-hide. Any exception is
	 * swallowed, for example when the popup cannot be shown yet.
	 */
	public void showController() {
		try {
			if (videoView == null || !videoView.isShown()) {
				return;
			}

			createController();
			if (controller == null) {
				return;
			}

			final Display display = activity.getWindowManager().getDefaultDisplay();
			if (controller.getIsFull()) {
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();
				int requested = activity.getRequestedOrientation();
				// After a landscape request the display may still report portrait sizes. In that
				// case the popup takes the larger side as its width.
				if ((requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) && screenWidth <= screenHeight) {
					screenWidth = screenHeight;
				}
				if (videoView.isPlaying()) {
					controller.playButton.setImageResource(R.drawable.book_video_controler_pause);
				} else {
					controller.playButton.setImageResource(R.drawable.book_video_controler_play);
				}
				controllerPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				controllerPopup.update(screenWidth, controllerPopup.getHeight());
			} else {
				if (videoView.isPlaying()) {
					controller.playButton.setImageResource(R.drawable.book_video_controler_pause);
				} else {
					controller.playButton.setImageResource(R.drawable.book_video_controler_play);
				}
				// Inline: the popup's bottom-left edge sits on the anchor's bottom-left. The y
				// offset is measured up from the parent's bottom, so it is parentHeight −
				// anchor.bottom.
				controllerPopup.showAtLocation(parentView, Gravity.LEFT | Gravity.BOTTOM, anchorRect.left, parentView.getHeight() - anchorRect.bottom);
				controllerPopup.update(anchorRect.right - anchorRect.left, controllerPopup.getHeight());
			}
			scheduleHideController(HIDE_DELAY_MS);
		} catch (Throwable e) {
		}
	}

	/**
	 * False when no video view exists; otherwise the view's on-screen visibility.
	 */
	public boolean isVideoShown() {
		if (videoView != null) {
			return videoView.isShown();
		}
		return false;
	}

	/**
	 * Full-screen state lives on the controller, so the player is never full screen before one
	 * exists.
	 */
	public boolean isFullScreen() {
		if (controller != null) {
			return controller.getIsFull();
		}
		return false;
	}

	/**
	 * Shrinks the container back to the anchor rectangle and restores the reader's configured
	 * orientation.
	 */
	public void exitFullScreen() {
		createController();
		if (isPopupShowing()) {
			controllerPopup.dismiss();
		}
		LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		LayoutParams containerParams = new LayoutParams(anchorRect.right - anchorRect.left, anchorRect.bottom - anchorRect.top);
		containerParams.setMargins(anchorRect.left, anchorRect.top, 0, 0);
		activity.setRequestedOrientation(ConfigMgr.getInstance().getReadConfig().mScreenDirection);
		videoContainer.setLayoutParams(containerParams);
		videoView.setLayoutParams(videoParams);
		controller.setIsFull(false);
		controllerPopup.dismiss();
		// removeMessages(MSG_PROGRESS) in stopBackgroundTasks does not cancel this posted
		// runnable, so the controller still reappears after 200 ms.
		handler.postDelayed(new Runnable() {
			public void run() {
				showController();
			}
		}, 200);
		stopBackgroundTasks();
	}

	/**
	 * Expands the container to fill the parent and fits the video by aspect ratio. It sets the
	 * full flag, reshows the controller after 100 ms and starts the orientation listener and
	 * progress loop.
	 */
	public void enterFullScreen() {
		createController();
		if (isPopupShowing()) {
			controllerPopup.dismiss();
		}
		LayoutParams fullContainer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoContainer.setLayoutParams(fullContainer);

		int videoWidth = videoView.getVideoWidth();
		int videoHeight = videoView.getVideoHeight();
		final Display display = activity.getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		if (videoWidth > 0 && videoHeight > 0) {
			if (videoWidth * screenHeight > screenWidth * videoHeight) {
				screenHeight = screenWidth * videoHeight / videoWidth;
			} else if (videoWidth * screenHeight < screenWidth * videoHeight) {
				screenWidth = screenHeight * videoWidth / videoHeight;
			}
		}
		videoView.setVideoSize(screenWidth, screenHeight);
		controller.setIsFull(true);
		// By the time this runs, setIsFull(true) has taken effect, so showController uses the
		// full-width branch.
		handler.postDelayed(new Runnable() {
			public void run() {
				showController();
			}
		}, 100);
		enableOrientation();
	}

	/**
	 * Starts playback of url. A URL with no host is treated as a local book path.
	 */
	private void playUri(String url) {
		Uri uri = Uri.parse(url);
		if (proxyManager == null) {
			proxyManager = LocalServer.getInstance();
		}

		String host = uri.getHost();
		// Local paths are served by the local server, which is started for the book's delegate,
		// and the URL becomes baseUrl + "/?path=" + the encoded path.
		if (TextUtils.isEmpty(host)) {
			proxyManager.startServer(book.getDelegate(), 0);
			uri = Uri.parse(proxyManager.getBaseUrl() + "/?path=" + Util.urlEncode(url));
		}
		loading = false;
		// Stops early if audio focus is refused, before any view is added.
		if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			APP.showToast(R.string.book_video_trun_off_other);
			return;
		}

		LayoutParams containerParams = new LayoutParams(anchorRect.right - anchorRect.left, anchorRect.bottom - anchorRect.top);
		containerParams.setMargins(anchorRect.left, anchorRect.top, 0, 0);
		LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		try {
			FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Z-order-on-top with a translucent format makes the video surface draw above the
			// window contents.
			videoView.setZOrderOnTop(true);
			videoView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			// When the media is prepared, it refreshes the controller's duration, hides the
			// loading overlay, clears loading and starts playback.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					if (controller != null) {
						int dm = videoView.getDuration();
						controller.seekBar.setMax(dm);
						int sec = (int) dm / 1000;
						int min = sec / 60;
						int hour = min / 60;
						sec = sec % 60;
						min = min % 60;

						if (hour == 0) {
							controller.setDurationTime(String.format("%02d:%02d", min, sec));
						} else {
							controller.setDurationTime(String.format("%02d:%02d:%02d", hour, min, sec));
						}
						controller.playButton.setImageResource(R.drawable.book_video_controler_pause);
					}
					loadingView.setVisibility(View.GONE);
					loading = false;
					mp.start();
				}
			});
			videoView.setVideoURI(uri);
			// Completion and errors both go through stopVideo. An error also shows a failure
			// toast.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer m) {
					stopVideo();
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					loading = false;
					stopVideo();
					APP.showToast(APP.getString(R.string.book_video_failure));
					return false;
				}
			});
			bindListeners();
			// The views are built only on the first play. Later plays only reset the video layout
			// and keep the existing container.
			if (videoContainer.getChildCount() == 0) {
				videoContainer.addView(videoView, videoParams);
				LayoutParams loadParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				loadParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				loadingView = View.inflate(activity, R.layout.base_text_progress, null);
				loadingView.setBackgroundColor(Color.BLACK);
				TextView text = (TextView) loadingView.findViewById(R.id.alert_text_show_id);
				text.setText(APP.getString(R.string.dealing_tip));
				videoContainer.addView(loadingView, loadParams);
				loadingView.setVisibility(View.VISIBLE);
				// Set true while the overlay is shown; onPrepared sets it false.
				loading = true;
				rootLayout.addView(videoContainer, containerParams);
			} else {
				videoView.setLayoutParams(videoParams);
			}
			// Adds rootLayout to the parent only if it has no parent, so replaying does not add it
			// twice.
			if (rootLayout.getParent() == null) {
				parentView.addView(rootLayout, rootParams);
			}
			videoView.start();
			videoView.requestFocus();

			// Notifies the listener through onShare once playback is started.
			if (stateListener != null) {
				stateListener.onShare();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * URLs with a host are remote. When DeviceInfor.getNetType returns neither -1 nor 3, a dialog
	 * asks first: yes plays and no stops. Other URLs play at once.
	 */
	public void playWithNetCheck(final String url) {
		String host = Uri.parse(url).getHost();
		if (!TextUtils.isEmpty(host)) {
			Uri uri = Uri.parse(Util.urlEncode(url));
			if (DeviceInfor.getNetType(activity) != -1 && DeviceInfor.getNetType(activity) != 3) {
				APP.showDialog_custom(APP.getString(R.string.tanks_tip), APP.getString(R.string.video_network_not_wifi), R.array.alert_btn_d,
						new ListenerDialogEvent() {
							public void onEvent(int which, Object shouldPlay, Object extra, int operid) {
								if ((Boolean) shouldPlay) {
									playUri(url);
								} else {
									stopVideo();
								}
							}
						}, false, null);
				return;
			}
		}

		playUri(url);
	}

	/**
	 * A positive time rearms the delayed hide, which always uses HIDE_DELAY_MS. Zero or less hides
	 * immediately.
	 */
	public void scheduleHideController(int time) {
		if (time > 0) {
			handler.removeMessages(MSG_HIDE);
			handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MS);
		} else {
			handler.removeMessages(MSG_HIDE);
			handler.sendEmptyMessage(MSG_HIDE);
		}
	}

	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back leaves full screen first, then closes a shown video. Otherwise it returns false to
		// let the activity handle it.
		case KeyEvent.KEYCODE_BACK: {
			if (isFullScreen()) {
				exitFullScreen();
				return true;
			}
			if (isVideoShown()) {
				stopVideo();
				return true;
			}
			return false;
		}
		// Menu toggles the controller and is always consumed.
		case KeyEvent.KEYCODE_MENU: {
			if (isPopupShowing()) {
				scheduleHideController(0);
			} else {
				showController();
			}
			return true;
		}
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		// Volume keys adjust the music stream with the system volume UI, but only while the video
		// is shown.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			if (!isVideoShown()) {
				return false;
			}
			AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? AudioManager.ADJUST_LOWER
					: AudioManager.ADJUST_RAISE), AudioManager.FLAG_SHOW_UI);
			return true;
		}
		}
		return false;
	}

	/**
	 * Pauses on lasting or transient focus loss. Duck events halve the volume once, for example 10
	 * becomes 5, and remember the old value. A later gain restores it.
	 */
	public class AudioFocusListener implements OnAudioFocusChangeListener {
		@Override
		public void onAudioFocusChange(int change) {
			switch (change) {
			case AudioManager.AUDIOFOCUS_GAIN:
				if (savedVolume != -1) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
					savedVolume = -1;
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				pausePlayback();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
				// The savedVolume == -1 check keeps a second duck from saving the already halved
				// volume.
				if (videoView.isPlaying() && savedVolume == -1) {
					savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume / 2, 0);
				}
				break;
			}
		}
	}

	public void setStateListener(ImageActions listener) {
		this.stateListener = listener;
	}

	/**
	 * Euclidean distance between the first two pointers. Callers must make sure two pointers
	 * exist.
	 */
	private float calcSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Reports every key-up as handled.
	 */
	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		return true;
	}
}
