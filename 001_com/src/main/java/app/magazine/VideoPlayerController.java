/*
 * Plays a book's embedded video inside the reader, in a view stack laid over a given rectangle of
 * a parent layout, with a popup control bar, full screen driven by pinch and rotation, audio focus
 * handling and pausing when a headset is unplugged. playUrl may ask for confirmation on a remote
 * path. prepareAndPlay then routes the path through the local server, builds parentView →
 * rootLayout → backgroundLayout → videoView plus a loading view, and starts playback; stopPlayback
 * detaches that stack again. A main-thread handler drives two shared loops: a delayed hide of the
 * popup and a 100 ms progress refresh. initControls builds the controller and popup lazily once
 * the video view is shown, and most UI methods call it first or bail out while the controller is
 * still null.
 */
package app.magazine;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.IreaderVideoControler;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.ad.ui.video.MediaView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.book.BaseBook;
import app.util5.DisplayUtil;
import helper.ActivityHelper;
import localserver.LocalServer;
import net.jalvovia.DeviceInfo2;
import network.NetworkStateProbe;
import setup.ReaderSetup;

/**
 * 对播放器进行控制，书籍内置播放，不使用系统播放。
 */
public class VideoPlayerController {
	/** 隐藏控制条 */
	public static final int MSG_HIDE_CONTROLS = 1;
	/** 更新控制条 */
	public static final int MSG_UPDATE_PROGRESS = 2;
	/** 延时隐藏的时间 */
	public static final int HIDE_DELAY_MS = 5000;
	public Activity activity;
	public BaseBook book;
	/** 添加播放器的ViewGroup */
	public ViewGroup parentView;
	public AudioManager audioManager;
	/**
	 * Non-full-screen geometry in parent coordinates; the inline size, margins, popup width and
	 * control bar position are all derived from it.
	 */
	public Rect videoRect;
	/** MediaPlayer的封装 */
	public MediaView videoView = null;
	/** 播放、暂停、跳转...控制条的封装 */
	public IreaderVideoControler controller = null;
	public AudioFocusListener audioFocusListener;
	/**
	 * Created by initControls with the controller as its content and null until then, so callers
	 * check it through isPopupShowing or test controller first.
	 */
	public PopupWindow popup = null;
	/** 0 竖屏，1 横屏，-1 未确定 */
	public int orientation = -1;
	/** 包住视频层的背景层 */
	public RelativeLayout backgroundLayout = null;
	/** 顶级布局 */
	public RelativeLayout rootLayout = null;
	/**
	 * Created on the first startOrientationListener call; afterwards it is only enabled or
	 * disabled.
	 */
	public OrientationEventListener orientationListener;
	/**
	 * Main-looper handler carrying MSG_HIDE_CONTROLS and MSG_UPDATE_PROGRESS; removing messages by
	 * code cancels a pending hide or ends the progress loop.
	 */
	public Handler handler;
	/**
	 * Reset to false each time the headset receiver is registered; the first HEADSET_PLUG
	 * broadcast after that only flips it to true, so the state delivered on registration is never
	 * taken as an unplug.
	 */
	public boolean headsetPlugged = false;
	/**
	 * Finger distance in pixels when the second finger goes down; zooming becomes true only if
	 * that distance is over 10 px, and it is cleared on the next up or cancel.
	 */
	public float startSpacing;
	public boolean zooming = false;
	/**
	 * Music-stream volume saved before ducking, or -1 when not ducked; the -1 check keeps a second
	 * duck from saving an already halved level.
	 */
	public int savedVolume = -1;
	public BroadcastReceiver headsetReceiver = null;
	/**
	 * Distance in pixels, from 30 dp, by which the control bar is raised above the bottom edge it
	 * is anchored to.
	 */
	public int controlBarOffset = Util.dipToPixel(APP.getAppContext(), 30);
	public View loadingView;
	/**
	 * True while the loading view is up; while set, a tap on the video does not show the control
	 * bar.
	 */
	public boolean loading;
	public LocalServer localServer;
	public NetworkStateProbe networkProbe;
	public VideoPlayerListener stateListener;

	/**
	 * @param parentView    插入到指定的viewGroup里
	 * @param videoPosition 指定的位置信息
	 */
	public VideoPlayerController(Activity activity, BaseBook book, ViewGroup parentView, Rect videoPosition) {
		this.activity = activity;
		this.book = book;
		this.parentView = parentView;
		// Copied, so later changes to the caller's Rect do not move the player.
		videoRect = new Rect(videoPosition);
		// 处理播放器音量
		audioManager = (AudioManager) APP.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		audioFocusListener = new AudioFocusListener();
		rootLayout = new RelativeLayout(this.activity);
		backgroundLayout = new RelativeLayout(this.activity);
		backgroundLayout.setBackgroundColor(Color.BLACK);
		videoView = new MediaView(this.activity);

		// 用于定时隐藏等处理
		handler = new Handler(this.activity.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_HIDE_CONTROLS:// 消失弹出窗
					if (isPopupShowing()) {
						popup.dismiss();
					}
					break;
				case MSG_UPDATE_PROGRESS:// 播放时更新控制条
					// The loop reposts itself every 100 ms while the video is shown but refreshes
					// the bar only in full screen; it ends once the video is hidden or
					// stopOrientationListener removes the message.
					if (isVideoShown()) {
						if (!isFullScreen()) {// 竖屏也要播放下去
							handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
						} else {
							updateProgress();
							handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
						}
					}
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 转横屏，居中显示
	 */
	public void enterFullScreen() {
		// Builds the controller and popup on first use; the lines below use controller.
		initControls();

		if (isPopupShowing()) {
			popup.dismiss();
		}

		// 居中显示
		RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// In full screen the background fills the parent, replacing the margins taken from
		// videoRect.
		backgroundLayout.setLayoutParams(backgroundParams);

		int videoWidth = videoView.getVideoWidth();
		int videoHeight = videoView.getVideoHeight();
		Display display = activity.getWindowManager().getDefaultDisplay();
		if (display != null) {
			// 横屏时视频的宽高
			int m_width = display.getWidth();
			int m_height = display.getHeight();
			if (videoHeight > 0 && videoWidth > 0) {
				// Cross-multiplication fits the video inside the display and keeps its aspect
				// ratio. For a 640x480 video on 1920x1080, 640*1080 = 691200 is less than 1920*480
				// = 921600, so the width becomes 1080*640/480 = 1440 and the height stays 1080.
				// Equal ratios keep the whole display, and a zero video size skips fitting.
				if (videoWidth * m_height > m_width * videoHeight) {
					m_height = m_width * videoHeight / videoWidth;
				} else if (videoWidth * m_height < m_width * videoHeight) {
					m_width = m_height * videoWidth / videoHeight;
				}
			}
			// 设置视频播放器的宽高
			videoView.setVideoLayout(m_width, m_height);
		}
		controller.setIsFull(true);

		// The bar is shown after 100 ms; showControlBar reads rootLayout's bottom and width to
		// place it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showControlBar();
			}
		}, 100);

		// Lets the sensor switch between portrait and landscape while in full screen, and starts
		// the progress loop.
		startOrientationListener();
	}

	/**
	 * 切换竖屏，回到原先的位置
	 */
	public void exitFullScreen() {
		// 设置后竖屏
		initControls();

		if (isPopupShowing()) {
			popup.dismiss();
		}
		// Undoes enterFullScreen: the background goes back to videoRect's size and offset, and the
		// video fills it, centered.
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(videoRect.right - videoRect.left,
				videoRect.bottom - videoRect.top);
		layoutParams2.setMargins(videoRect.left, videoRect.top, 0, 0);
		backgroundLayout.setLayoutParams(layoutParams2);
		videoView.setLayoutParams(videoParams);

		controller.setIsFull(false);
		// Restores the reader's configured orientation in place of the sensor-driven one.
		activity.setRequestedOrientation(ConfigMgr.getInstance().getReadConfig().mScreenDirection);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showControlBar();
			}
		}, 200);
		// Also stops the progress loop and resets orientation to 0.
		stopOrientationListener();
	}

	/**
	 * 立即执行或者延时执行消失功能
	 * 
	 * @param delay 大于0则延迟执行，0会立即执行
	 */
	public void scheduleHide(int delay) {
		// A positive delay schedules the hide after HIDE_DELAY_MS rather than after the given
		// value. Both branches drop any pending hide first, so only one stays queued.
		if (delay > 0) {
			handler.removeMessages(MSG_HIDE_CONTROLS);
			handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
		} else {
			handler.removeMessages(MSG_HIDE_CONTROLS);
			handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
		}
	}

	@SuppressLint("DefaultLocale")
	public final void initControls() {
		// Built once, and only while the video view is on screen. The seekbar max and the duration
		// text use the duration known at this moment; onPrepared sets them again.
		if (controller == null && videoView != null && videoView.isShown()) {
			controller = new IreaderVideoControler(activity);
			int duration = videoView.getDuration();
			controller.videoSeekbar.setMax(duration);
			controller.videoSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Seeks to the released position, then restarts the hide timer and the
					// progress loop that onStartTrackingTouch cancelled.
					videoView.seekTo(seekBar.getProgress());
					handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
					handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// Halts auto-hide and progress updates while dragging, so updateProgress does
					// not move the thumb under the finger.
					handler.removeMessages(MSG_HIDE_CONTROLS);
					handler.removeMessages(MSG_UPDATE_PROGRESS);
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}
			});
			controller.videoSeekbar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves the touch to the seekbar's own handling.
					return false;
				}
			});
			// Splits milliseconds into h:m:s. For 3725000 ms: 3725 s, 62 min, 1 h, 5 s, 2 min,
			// shown as 01:02:05; under an hour only mm:ss is shown.
			int temp = duration / 1000;
			int endMinute = temp / 60;
			int endHour = endMinute / 60;
			int second = temp % 60;
			int minute = endMinute % 60;
			if (endHour == 0) {
				controller.setDurationTime(String.format("%02d:%02d", minute, second));
			} else {
				controller.setDurationTime(String.format("%02d:%02d:%02d", endHour, minute, second));
			}
			controller.setIsFull(false);

			// 播放键的监听
			controller.videoPlayButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (videoView.isPlaying()) {
						videoView.pause();
						controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_play);
					} else {
						// startPlayback requests audio focus and switches the icon to pause.
						startPlayback();
					}
					scheduleHide(HIDE_DELAY_MS);
				}
			});
			controller.videoFixButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// One button toggles full screen in both directions.
					if (controller.getIsFull()) {
						exitFullScreen();
					} else {
						enterFullScreen();
					}
				}
			});
			// 控制条显示时如果是播放状态，显示暂停键否则显示播放键
			if (videoView.isPlaying()) {
				controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_pause);
			} else {
				controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_play);
			}

			// Width matches the inline video; showControlBar resets it before each show.
			popup = new PopupWindow(controller, videoRect.right - videoRect.left, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * 动态切换屏幕方向
	 */
	public final void startOrientationListener() {
		// The listener reacts only while the video is shown and the controller exists.
		if (orientationListener == null) {
			orientationListener = new OrientationEventListener(activity) {
				@Override
				public void onOrientationChanged(int rotation) {
					if (videoView == null || !videoView.isShown() || controller == null) {
						return;
					}
					// Bands in degrees: 0–45, 135–225 and 315 and up count as portrait, the rest
					// as landscape, so 30 or 180 give portrait and 90 or 270 give landscape. An
					// unknown reading of -1 stays -1 after % 360 and falls in no band. orientation
					// changes only on a switch, so each switch is requested once, and only while
					// in full screen.
					rotation = rotation % 360;
					if ((rotation >= 0 && rotation <= 45) || rotation >= 315 || (rotation >= 135 && rotation <= 225)) {
						if (orientation == 1 || orientation == -1) {
							orientation = 0;
							if (controller.getIsFull()) {
								if (activity instanceof Activity_RalvoLia_TXT) {
									((Activity_RalvoLia_TXT) activity).setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
								} else {
									activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
								}
							}
						}
					} else if ((rotation > 225 && rotation < 315) || (rotation > 45 && rotation < 135)) {
						if (orientation == 0 || orientation == -1) {
							orientation = 1;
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
		} else if (orientation == 1) {
			if (videoView == null || !videoView.isShown()) {
				return;
			}
			if (controller == null) {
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

		// Enabled on every call, and a fresh progress loop is started.
		orientationListener.enable();
		handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
	}

	public final void stopOrientationListener() {
		if (orientationListener != null) {
			orientationListener.disable();
		}
		// Set to 0 rather than -1, so after a stop a portrait reading counts as no change until a
		// landscape reading comes first.
		orientation = 0;
		handler.removeMessages(MSG_UPDATE_PROGRESS);
	}

	/**
	 * 外部按键消耗上层
	 */
	public boolean consumeKey(int keyCode, KeyEvent event) {
		// Reports every key as consumed, whatever the code.
		return true;
	}

	public boolean onKey(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 退回键
			// Back leaves full screen first and stops playback only on a later press; with no
			// video shown it falls through to false, so the activity handles it.
			if (isFullScreen()) {
				exitFullScreen();
				return true;
			} else if (isVideoShown()) {
				stopPlayback();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (!isVideoShown()) {
				break;
			}
			// Volume keys adjust the music stream, with the system UI, only while the video is
			// shown; otherwise they fall through to false.
			AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (!isVideoShown()) {
				break;
			}
			AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_MENU:
			// Menu toggles the control bar.
			if (isPopupShowing()) {
				scheduleHide(0);
			} else {
				showControlBar();
			}
			return true;
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		}
		return false;
	}

	/**
	 * 暂停播放，通知状态监听
	 */
	public void pausePlayback() {
		// Does nothing when the video view is not shown. Otherwise the bar is shown even if
		// playback was already paused, and the listener is told only when playback actually pauses
		// here.
		if (videoView != null && videoView.isShown()) {
			if (videoView.isPlaying()) {
				videoView.pause();
				if (stateListener != null)
					stateListener.onVideoPause();
			}
			showControlBar();
		}
	}

	public void relayoutFullScreen() {
		// Re-fits the video after a size change, only when already in full screen. It uses the
		// same aspect fit as enterFullScreen and shows the popup again so it is placed for the new
		// size.
		if (videoView != null && videoView.isShown() && controller != null && controller.getIsFull()) {
			RelativeLayout.LayoutParams smp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			backgroundLayout.setLayoutParams(smp);
			RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			videoView.setLayoutParams(videoParams);
			// 横屏时
			int videoWidth = videoView.getVideoWidth();
			int videoHeight = videoView.getVideoHeight();
			int m_width = activity.getWindowManager().getDefaultDisplay().getWidth();
			int m_height = activity.getWindowManager().getDefaultDisplay().getHeight();
			if (videoHeight > 0 && videoWidth > 0) {
				if (videoWidth * m_height > m_width * videoHeight) {
					m_height = m_width * videoHeight / videoWidth;
				} else if (videoWidth * m_height < m_width * videoHeight) {
					m_width = m_height * videoWidth / videoHeight;
				}
			}
			videoView.setVideoLayout(m_width, m_height);
			popup.dismiss();
			showControlBar();
		}
	}

	/**
	 * 获取音频焦点后继续播放
	 */
	public final void startPlayback() {
		if (videoView != null && videoView.isShown()) {
			// Playback is refused with a toast if audio focus is not granted; the icon change
			// needs the controller to exist.
			if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				APP.showToast(R.string.book_video_trun_off_other);
				return;
			}
			videoView.start();
			controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_pause);
		}
	}

	/**
	 * 1初始化视频本地服务 2.获取音频
	 */
	public final void prepareAndPlay(String filePath) {
		ActivityHelper.prepareForVideo(activity);
		ReaderSetup.prepareForVideo(activity);
		// 解析文件路径
		Uri uri = Uri.parse(filePath);
		// The path is served through the shared LocalServer in both branches.
		if (localServer == null) {
			localServer = LocalServer.getInstance();
		}
		// A path with a host is remote: a net type of -1 stops with a network error toast,
		// otherwise the server proxies it with a network probe under /app. A path without a host
		// is read through the book's response handler under /. Both pass the original path,
		// URL-encoded, as the path parameter.
		if (!TextUtils.isEmpty(uri.getHost())) {
			if (DeviceInfor.getNetType(activity) == -1) {
				APP.showToast(R.string.video_network_error);
				stopPlayback();
				return;
			}
			if (networkProbe == null) {
				networkProbe = new NetworkStateProbe(new DeviceInfo2() {
					@Override
					public int getDeviceType() {
						return DeviceInfor.getNetType(activity);
					}
				});
			}
			LocalServer.getInstance().startServer(networkProbe, 0);
			uri = Uri.parse(LocalServer.getInstance().getBaseUrl() + "/app?path=" + Util.urlEncode(filePath));
		} else {
			localServer.startServer(book.getResponseHandler(), 0);
			uri = Uri.parse(localServer.getBaseUrl() + "/?path=" + Util.urlEncode(filePath));
		}
		loading = false;
		// 处理播放器音量
		if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			APP.showToast(R.string.book_video_trun_off_other);
			return;
		}
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(videoRect.right - videoRect.left, videoRect.bottom - videoRect.top);
		layoutParams1.setMargins(videoRect.left, videoRect.top, 0, 0);
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		try {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Draws the video surface above the window, with a translucent pixel format.
			videoView.setZOrderOnTop(true);
			videoView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			// onPrepared refreshes the duration, which may have been unknown when the controller
			// was built, then hides the loading view and starts the player.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@SuppressLint("DefaultLocale")
				public void onPrepared(MediaPlayer mp) {
					if (controller != null) {
						int duration = videoView.getDuration();
						controller.videoSeekbar.setMax(duration);
						int temp = duration / 1000;
						int endMinute = temp / 60;
						int endHour = endMinute / 60;
						int second = temp % 60;
						int minute = endMinute % 60;
						if (endHour == 0) {
							controller.setDurationTime(String.format("%02d:%02d", minute, second));
						} else {
							controller.setDurationTime(String.format("%02d:%02d:%02d", endHour, minute, second));
						}
						controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_pause);
					}
					loadingView.setVisibility(View.GONE);
					loading = false;
					mp.start();
				}
			});
			videoView.setVideoURI(uri);
			// Both completion and playback errors end in stopPlayback, which detaches the view
			// stack.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayback();
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2) {
					loading = false;
					stopPlayback();
					APP.showToast(APP.getString(R.string.book_video_failure));
					return false;
				}
			});

			// Touch, click and visibility listeners are bound again on every call.
			bindListeners();
			// The first call builds the background with the video and a loading view on top of it,
			// and adds it to rootLayout at videoRect's offset. Later calls reuse those views and
			// only reset the video's layout params.
			if (backgroundLayout.getChildCount() == 0) {
				backgroundLayout.addView(videoView, videoParams);

				RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				loadingView = View.inflate(activity, R.layout.base_text_progress, null);
				if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
					loadingView.setBackgroundResource(R.drawable.pop_list_shadow_neight);
				} else {
					loadingView.setBackgroundResource(R.drawable.pop_list_shadow);
				}
				MaterialProgressBar bar = (MaterialProgressBar) loadingView.findViewById(R.id.alert_progressBar_id);
				// 设置颜色
				bar.setProgressColor(Util.getNightColor(ThemeManager.getInstance().getColor(R.color.theme_color_font)));
				loadingView.setBackgroundColor(-16777216);
				TextView tv = (TextView) loadingView.findViewById(R.id.alert_text_show_id);
				tv.setTextColor(Util.getNightColor(APP.getResources().getColor(R.color.color_common_window_background)));
				tv.setText(APP.getString(R.string.dealing_tip));
				backgroundLayout.addView(loadingView, loadingParams);
				loadingView.setVisibility(View.VISIBLE);
				// Cleared in onPrepared or onError.
				loading = true;
				rootLayout.addView(backgroundLayout, layoutParams1);
			} else {
				videoView.setLayoutParams(videoParams);
			}

			// 播放时view已经存在
			if (rootLayout.getParent() == null) {
				parentView.addView(rootLayout, layoutParams);
			}

			// start is called here before preparation completes, and onPrepared calls start on the
			// player as well.
			videoView.start();
			videoView.requestFocus();

			if (stateListener != null)
				stateListener.onVideoStart();
		} catch (Exception e) {
			LOG.e(e);
		}
	}

	/**
	 * 停止播放视频并通知状态监听
	 */
	public void stopPlayback() {
		// Acts only while the video view is shown, so once the stack has been detached a repeated
		// call does nothing.
		if (videoView != null && videoView.isShown()) {
			videoView.stopPlayback();
			// Puts back a volume lowered by ducking before giving up focus.
			if (savedVolume != -1) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
				savedVolume = -1;
			}
			audioManager.abandonAudioFocus(audioFocusListener);
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
			// Removing rootLayout takes out the video, background and loading view together;
			// prepareAndPlay adds it back.
			parentView.removeView(rootLayout);
			if (controller != null) {
				controller.setIsFull(false);
			}
			stopOrientationListener();
			if (stateListener != null) {
				stateListener.onVideoStop();
			}
		}
	}

	@SuppressLint("DefaultLocale")
	public final void updateProgress() {
		// The seekbar works in milliseconds, like its max; the text uses the same split as the
		// duration, so 125000 ms shows 02:05.
		int temp = videoView.getCurrentPosition();
		controller.setProgress(temp);
		temp /= 1000;
		int endMinute = temp / 60;
		int endHour = endMinute / 60;
		int second = temp % 60;
		int minute = endMinute % 60;
		if (endHour == 0) {
			controller.setPlayedTime(String.format("%02d:%02d", minute, second));
		} else {
			controller.setPlayedTime(String.format("%02d:%02d:%02d", endHour, minute, second));
		}
	}

	public boolean isFullScreen() {
		if (controller == null || !controller.getIsFull()) {
			return false;
		}
		return true;
	}

	/**
	 * isShown needs the view attached and visible up the whole tree; most methods use this as the
	 * test for an active player.
	 */
	public boolean isVideoShown() {
		if (videoView == null || !videoView.isShown()) {
			return false;
		}
		return true;
	}

	public final boolean isPopupShowing() {
		if (popup == null || !popup.isShowing()) {
			return false;
		}
		return true;
	}

	/**
	 * 显示控制条
	 */
	@SuppressLint("RtlHardcoded")
	public void showControlBar() {
		// Any throwable while placing the bar is swallowed, which leaves the bar hidden.
		try {
			if (videoView == null || !videoView.isShown()) {
				return;
			}
			initControls();
			if (controller == null) {
				return;
			}
			// 判断横竖屏显示控制条
			int rentX = 0;
			if (controller.getIsFull()) {

				if (videoView.isPlaying()) {
					controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_pause);
				} else {
					controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_play);
				}

				// In full screen the bar sits controlBarOffset above rootLayout's bottom. It moves
				// down by the status bar height when the system bar is shown outside bottom
				// multi-window, and up by the navigation bar height when rootLayout reaches the
				// decor view's bottom.
				int bottom = rootLayout.getBottom();
				// 横屏
				int y = bottom - controlBarOffset;
				// 判断是否是真的全屏还是分屏模式
				if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && !APP.isInMultiWindowBottom) {
					y += Util.getStatusBarHeight();
				}
				try {
					int y2 = activity.getWindow().getDecorView().getBottom();
					int navHeight = Util.getNavigationBarHeight(activity);
					if (rootLayout.getBottom() == y2 && navHeight > 0) {
						y -= navHeight;
					}
				} catch (Exception e) {
					LOG.e(e);
				}
				popup.setWidth(rootLayout.getWidth());
				
				// Shown at x 0, then moved and narrowed to leave the same inset on both sides when
				// DisplayUtil asks for one; a 1920 px background with a 40 px inset gives x 40 and
				// width 1840.
				popup.showAtLocation(backgroundLayout, Gravity.NO_GRAVITY, rentX, y);
				// 左右两侧各留出偏移
				if (DisplayUtil.applyHorizontalInset) rentX = DisplayUtil.getHorizontalInset();
				popup.update(rentX, y, backgroundLayout.getWidth() - rentX * 2, popup.getHeight());
			} else {

				if (videoView.isPlaying()) {
					controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_pause);
				} else {
					controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_play);
				}

				// 竖屏
				int y = videoRect.bottom - controlBarOffset;
				if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && !APP.isInMultiWindowBottom) {
					y += Util.getStatusBarHeight();
				}
				popup.setWidth(videoRect.right - videoRect.left);
				popup.showAtLocation(backgroundLayout, Gravity.NO_GRAVITY, videoRect.left, y);
			}
			// Every show restarts the 5 s hide timer.
			scheduleHide(HIDE_DELAY_MS);
		} catch (Throwable e) {
		}
	}

	/**
	 * 计算两指放大距离，放大屏幕的处理事件
	 */
	public final float calculateSpacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1; it is only called when a second pointer is
		// down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public final void bindListeners() {

		backgroundLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Masked, so pointer-down and pointer-up match for any finger index.
				int touchEvent = action & MotionEvent.ACTION_MASK;
				int numFingers = event.getPointerCount();
				switch (touchEvent) {
				case MotionEvent.ACTION_POINTER_DOWN:// 手指挨到屏幕
					startSpacing = calculateSpacing(event);
					// A pinch counts only if the fingers start more than 10 px apart. On release
					// with two pointers, spreading by more than 20 px enters full screen and
					// closing by more than 20 px exits: from 100 px, 130 enters, 70 exits and 90
					// does nothing.
					if (startSpacing > 10f) {
						zooming = true;
					}
					break;

				case MotionEvent.ACTION_UP: // 一个手指离开屏幕
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_POINTER_UP:
					if (zooming) {
						if (numFingers == 2) {
							if (calculateSpacing(event) > startSpacing + 20) {
								enterFullScreen();
							} else if (calculateSpacing(event) < startSpacing - 20) {
								exitFullScreen();
							}
						}
						zooming = false;
					}
					break;
				}
				// Returning false leaves taps to the click listener below.
				return false;
			}

		});// MediaController的父层单击的监听

		backgroundLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap hides a visible bar, or shows it unless the video is still loading.
				initControls();
				if (isPopupShowing()) {
					try {
						if (popup != null && popup.isShowing()) {
							popup.dismiss();
						}
					} catch (Throwable e) {
						// 关闭时的异常无需处理
					}
				} else {
					if (!loading) {
						showControlBar();
					}
				}
			}
		});

		videoView.setVisibilityListener(new MediaView.VisibilityListener() {
			@Override
			public void onShow() {
				// The receiver object is made once, but it is registered on every show and
				// unregistered on every hide.
				if (headsetReceiver == null) {
					headsetReceiver = new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							if (intent == null)
								return;
							String action = intent.getAction();
							if (TextUtils.isEmpty(action))
								return;
							if (action.equals("android.intent.action.HEADSET_PLUG")) {
								if (!headsetPlugged) {
									headsetPlugged = true;
									return;
								}

								// Only state 0 pauses playback; other states are ignored.
								int state = intent.getIntExtra("state", -1);
								if (state == 0) {// 拔出耳机
									pausePlayback();
								}
							}
						}
					};
				}
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.HEADSET_PLUG");
				APP.getAppContext().registerReceiver(headsetReceiver, filter);
				headsetPlugged = false;
			}

			@Override
			public void onHide() {
				// Hiding the video stops rotation handling and the progress loop, and returns to
				// the reader's orientation.
				stopOrientationListener();

				activity.setRequestedOrientation(ConfigMgr.getInstance().getReadConfig().mScreenDirection);
				APP.getAppContext().unregisterReceiver(headsetReceiver);
			}
		});
	}

	/**
	 * 1.非本地播放时，判断是否有网络 2.播放视频
	 */
	public void playUrl(final String filePath) {
		// A remote path on a net type other than -1 and 3 first asks through a dialog: choice 11
		// plays and any other choice stops. Every other case plays at once.
		if (!TextUtils.isEmpty(Uri.parse(filePath).getHost())) {
			Uri.parse(Util.urlEncode(filePath));
			if (DeviceInfor.getNetType(activity) != -1 && DeviceInfor.getNetType(activity) != 3) {
				APP.showDialog_custom(APP.getString(R.string.play_tip), APP.getString(R.string.video_network_not_wifi),
						R.array.alert_btn_d, new IDefaultFooterListener() {
							@Override
							public void onEvent(int which, Object Extra) {
								if (which == 11) {
									prepareAndPlay(filePath);
								} else {
									stopPlayback();
								}
							}
						}, false, null);
				return;
			} else {
				prepareAndPlay(filePath);
				return;
			}
		}
		prepareAndPlay(filePath);
	}

	/**
	 * 音频焦点监测，控制背景音量
	 */
	public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
		@Override
		public void onAudioFocusChange(int focusChange) {
			// Full or transient loss pauses playback. A duck halves the music volume once, so 9
			// becomes 4, and regaining focus restores the saved level.
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS:
				pausePlayback();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:// 音量减半
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
				if (videoView.isPlaying() && savedVolume == -1) {
					savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume / 2, 0);
				}
				break;
			case AudioManager.AUDIOFOCUS_GAIN:// 我们获得了焦点
				if (savedVolume != -1) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
					savedVolume = -1;
				}
				break;
			}
		}
	}

	public void setStateListener(VideoPlayerListener stateListener) {
		this.stateListener = stateListener;
	}
}
