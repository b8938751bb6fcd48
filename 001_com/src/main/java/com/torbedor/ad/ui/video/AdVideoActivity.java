/*
 * Plays one video full screen from a URL passed in the launching Intent, and closes itself when
 * playback ends, fails, or the user confirms exit. The URL is routed through LocalServer's base
 * URL before it reaches the player. onCreate builds a black FrameLayout holding a RelativeLayout
 * overlay and starts the network probe. It then refuses to play when there is no network, asks
 * first on a non-Wi-Fi network, or calls playFromIntent directly. playVideo lazily creates the
 * MediaView, whose listeners drive the loading spinner and finishing, while the control-bar popup
 * is built on demand and shown or hidden through the shared Handler.
 */
package com.torbedor.ad.ui.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.ad.MessageDialog;
import app.ad.ToastUtils;
import app.ui.loading.CircleProgressView;

import network.NetworkStateProbe;

import common.ActivityHelper;
import common.CommonUtils;

import localserver.LocalServer;

import net.jalvovia.DeviceInfo2;

import java.lang.reflect.Method;

public class AdVideoActivity extends Activity {

	public static final String EXTRA_VIDEO_URL = "VideoUrl";		// 视频 URL
	public static final String EXTRA_VIDEO_AD = "VideoAD";
	
	// 对话框按钮的下标
	public static final int BUTTON_INDEX_NEGATIVE = 0;				// 对话框 Negative 按钮的下标
	public static final int BUTTON_INDEX_POSITIVE = 1;				// 对话框 Positive 按钮的下标
	/**
	 * BUTTON_INDEXES and CONFIRM_BUTTON_INDEXES hold the same two indexes in the same order; each
	 * pairs position by position with exitOptions or confirmOptions.
	 */
	public static final int[] BUTTON_INDEXES = new int[] { BUTTON_INDEX_NEGATIVE, BUTTON_INDEX_POSITIVE };

	public static final int[] CONFIRM_BUTTON_INDEXES = new int[] {
																	BUTTON_INDEX_NEGATIVE,
																	BUTTON_INDEX_POSITIVE
																};
	
	public static final int LIST_INDEX_FIRST = 0;
	public static final int LIST_INDEX_SECOND = 1;

	/**
	 * Only finishWithResult sets this, so the caller receives it only after normal completion;
	 * every other exit finishes without setting a result.
	 */
	public static final int RESULT_CODE_EXIT = 0x00020001;			// 播放完成时返回的结果码
	public static final int HIDE_DELAY_MS = 3000;					// 播放工具栏的隐藏时间（毫秒）

	public FrameLayout rootLayout;
	public RelativeLayout overlayLayout;
	public MediaView mediaView;
	/**
	 * Set true when a source is handed to the player and false when the player reports an error.
	 */
	public boolean playerReady;
	public VideoControler controller;
	public PopupWindow controlPopup;
	public CircleProgressView loadingView;
	public PopupWindow loadingPopup;
	/**
	 * Checked in onCreate so that the network check and the playback start run only while no
	 * source has been set.
	 */
	public boolean hasVideoSource;									// 是否已设置视频源
	public NetworkStateProbe networkStateListener;					// 网络变化监听器
	public String videoUrl;										// 视频URL
	public String[] exitOptions = new String[] { "退出", "继续" };	// 退出按钮文字
	public String exitMessage = "你确定要退出吗?";					// 确认退出文字
	public String[] confirmOptions = new String[] { "确定", "取消" };	// 确认按钮文字
	public String mobileNetworkMessage = "当前正在使用移动网络，是否继续播放";  // 使用移动网络时的提示信息
	public String networkErrorMessage = "当前网络不给力，请稍后重试"; // 网络出错时的提示信息
	/**
	 * Created during field initialisation on the activity's thread, so the Runnables posted to it
	 * run on the UI thread.
	 */
	public Handler handler = new Handler();
	/**
	 * Only ever grows: onBufferingUpdate stores a percent only when it is larger than the stored
	 * one.
	 */
	public int bufferPercent;										// 播放缓冲进度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 先初始化字符串资源
		initStrings();
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ActivityHelper.setup(this);
		// 布局
		overlayLayout = new RelativeLayout(this);
		overlayLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout = new FrameLayout(this);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.addView(overlayLayout);
		rootLayout.setBackgroundColor(0xff000000);
		setContentView(rootLayout);
		// 启动网络监听器
		if (networkStateListener == null) {
			networkStateListener = new NetworkStateProbe(new DeviceInfo2() {
				public int getDeviceType() {
					return CommonUtils.getNetworkType(AdVideoActivity.this.getApplicationContext());
				}
			});
			LocalServer.getInstance().startServer(networkStateListener, 0);
		}
		// 尚未设置视频源时，先判断当前的网络再进行视频播放操作
		if (!hasVideoSource) {
			// 如果网络不可用，提示网络不给力，关闭广告页面
			if (CommonUtils.getNetworkType(this) == -1) {
				ToastUtils.showToast(networkErrorMessage, this);
				finish(); 
				return;
			}
			// 如果网络可用，且不是WIFI，弹出提示框，用户选择是否播放视频，否则直接播放视频
			if (CommonUtils.getNetworkType(this) != 3) {
				MessageDialog dialog = new MessageDialog(this);
				dialog.setMessage(mobileNetworkMessage);
				dialog.setButtons(CONFIRM_BUTTON_INDEXES, confirmOptions);
				dialog.setCanceledOnTouchOutside(false);
				// Cancelling the dialog, for example with Back, closes the activity because
				// nothing has been played yet.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				dialog.setButtonListener(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The dialog is dismissed first; index 0 (the first confirmOptions label)
						// starts playback and index 1 finishes the activity.
						switch (which) {
						case BUTTON_INDEX_POSITIVE:
							finish();
							break;
						case BUTTON_INDEX_NEGATIVE:
							playFromIntent();
							break;
						}
					}
				});
				dialog.show();
			} else {
				playFromIntent();
			}
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes every key-up event, so no default key-up handling runs for any key.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back never finishes directly; showExitDialog decides, and it pauses playback
				// before asking.
				showExitDialog();
				return true;
			// Menu toggles the control bar; when it opens, the bar auto-hides after HIDE_DELAY_MS.
			case KeyEvent.KEYCODE_MENU:
				if (controlPopup != null && controlPopup.isShowing()) {
					controlPopup.dismiss();
				} else {
					showControls(true);
				}
				return true;
			case KeyEvent.KEYCODE_SEARCH:
				return true;
		}
		// Any other key returns false so the system handles it.
		return false;
	}

	@Override
	public void onPause() {
		if (mediaView != null) {
			// Pausing also marks the controller paused and hides the bar, then records the current
			// position on the view for when the activity returns.
			mediaView.pause();
			if (controller != null) {
				controller.setPlayState(1);
			}
			if (controlPopup != null && controlPopup.isShowing()) {
				controlPopup.dismiss();
			}
			mediaView.setSeekPosition(mediaView.getCurrentPosition());
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		initStrings();
		CommonUtils.applyFullScreen(AdVideoActivity.this);
		// If the player is ready but paused on return, the bar is shown without auto-hide so the
		// play control stays reachable.
		if (mediaView != null && mediaView.isReadyAndPaused()) {
			showControls(false);
		}
		super.onResume();
	}

	public final void initStrings() {
		// Matching is by substring, in order: "zh_cn" first, then "zh_hk" or "zh_tw", then any
		// string containing "en". An empty or unmatched language leaves the current strings, which
		// default to simplified Chinese.
		String language = CommonUtils.getLanguage(AdVideoActivity.this); // 获取客户端语言
		if (TextUtils.isEmpty(language)) {
			return;
		}
		if (language.contains("zh_cn")) { // 如果是中文(大陆)的情况
			networkErrorMessage = "当前网络不给力，请稍后重试";
			exitOptions = new String[] { "退出", "继续" };
			exitMessage = "你确定要退出吗?";
			confirmOptions = new String[] { "确定", "取消" };
			mobileNetworkMessage = "当前正在使用移动网络，是否继续播放";
		} else if (language.contains("zh_hk") || language.contains("zh_tw")) { // 如果是繁体中文的情况(台湾、香港)
			networkErrorMessage = "當前網路不給力，請稍後重試";
			exitOptions = new String[] { "退出", "繼續" };
			exitMessage = "妳確定要退出嗎?";
			confirmOptions = new String[] { "確定", "取消" };
			mobileNetworkMessage = "當前正在使用移動網路，是否繼續播放";
		} else if (language.contains("en")) { // 如果是英文的情况
			networkErrorMessage = "Network can not connect, please try again later";
			exitOptions = new String[] { "Exit", "Continue" };
			exitMessage = "Are you sure you want to exit?";
			confirmOptions = new String[] { "Confirm", "Cancel" };
			mobileNetworkMessage = "Mobile network, whether to continue to play";
		}
	}

	/**
	 * 播放视频。
	 * @param videoUri 视频的Uri
	 */
	public final void playVideo(Uri videoUri) {
		// Both flags are set before the view exists; the MediaView is created on the first call,
		// given the URI and started, and only then attached to the overlay, centred and filling
		// it.
		playerReady = true;
		hasVideoSource = true;
		if (mediaView == null) {
			initMediaView();
		}
		mediaView.setVideoURI(videoUri);
		mediaView.start();
		mediaView.requestFocus();

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		// Call at most once per activity: the view stays attached, and ViewGroup.addView throws
		// for a child that already has a parent.
		overlayLayout.addView(mediaView, rlp);
	}
	
	
	public final void dismissControls() {
		// Stops playback and hides the bar only while the video view is on screen; otherwise
		// nothing happens.
		if (mediaView != null && mediaView.isShown()) {
			mediaView.stopPlayback();
			if (controlPopup != null && controlPopup.isShowing()) {
				controlPopup.dismiss();
			}
		}
	}

	/**
	 * 从Intent中获取视频uri并播放。
	 */
	public final void playFromIntent() {
		// The spinner is deferred by 100 ms so the popup is shown against an overlay that is
		// attached by then; showLoading swallows any failure.
		handler.postDelayed(new Runnable() {
			public void run() {
				CommonUtils.applyFullScreen(AdVideoActivity.this);
				showLoading();
			}
		}, 100);

		Intent intent = getIntent();
		if (intent != null) {

			// 获取视频源，如果不为空则通过本地服务播放视频
			String videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
			intent.getStringExtra(EXTRA_VIDEO_AD);
			if (TextUtils.isEmpty(videoUrl) == false) {
				LocalServer localServer = LocalServer.getInstance();
				// The source URL is URL-encoded into the path query parameter of LocalServer's
				// base URL, so the player reads it through the local server. An empty or missing
				// extra plays nothing and leaves the spinner showing.
				Uri videoUri = Uri.parse(localServer.getBaseUrl() + "/app?path=" + CommonUtils.urlEncode(videoUrl));
				playVideo(videoUri);
			}
		}
	}

	/**
	 * 显示视频播放工具栏。
	 * @param autoHide 是否延时隐藏
	 */
	public final void showControls(boolean autoHide) {
		try {
			// Both early returns leave the bar hidden: either no view exists yet or initControls
			// built no controller.
			if (mediaView == null) {
				return;
			}
			initControls();
			if (controller == null) {
				return;
			}
			// Starts the 200 ms progress loop, which reposts itself only while the popup is
			// showing.
			handler.post(progressUpdateTask);
			controlPopup.showAtLocation(overlayLayout, Gravity.BOTTOM, 0, 0);
			// Any pending hide is cancelled first so an earlier timer cannot close the bar early;
			// without autoHide the bar stays until something else dismisses it.
			if (autoHide) {
				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, HIDE_DELAY_MS);
			} else {
				handler.removeCallbacks(hideControlsTask);
			}
		} catch (Throwable e) {
		}
	}

	public final void hideControlsNow() {
		// Removing pending hides and then posting one runs the hide on the next loop pass instead
		// of after the delay.
		handler.removeCallbacks(hideControlsTask);
		handler.post(hideControlsTask);
	}

	public final boolean isControllerShowing() {
		if (controller != null && controlPopup != null && controlPopup.isShowing()) {
			return true;
		}
		return false;
	}

	public final void initControls() {
		// Built only once and only after the video view exists; later calls reuse the same
		// controller and popup.
		if (controller == null && mediaView != null) {
			controller = new VideoControler(AdVideoActivity.this);
			if (controller.getBackButton() != null) {
				controller.getBackButton().setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dismissControls();
						finish();
					}
				});
			}
			controller.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (controlPopup != null && controlPopup.isShowing()) {
						controlPopup.dismiss();
					}
				}
			});
			controller.setOnActionListener(new VideoControler.ActionListener() {

				public void onAction(int action) {
					handler.removeCallbacks(hideControlsTask);
					// Action 1 pauses and leaves the bar shown; any other value resumes, restores
					// full screen and restarts the hide timer.
					if (action == 1) {
						mediaView.pause();
					} else {
						mediaView.start();
						CommonUtils.applyFullScreen(AdVideoActivity.this);
						handler.postDelayed(hideControlsTask, HIDE_DELAY_MS);

					}
				}

			});

			int w = 0, h = 0;
			// getRealSize is looked up reflectively; if it is missing or fails, w stays 0 and the
			// display width and height are used instead, so the popup covers the whole screen
			// either way.
			try {
				// 通过反射获取屏幕的真实尺寸
				Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
				Method mGetRawH = Display.class.getMethod("getRealSize", Point.class);
				Point point = new Point();
				mGetRawH.setAccessible(true);
				mGetRawH.invoke(display, point);
				w = point.x;
				h = point.y;
			} catch (Exception e) {
			}
			if (w == 0) {
				w = AdVideoActivity.this.getWindowManager().getDefaultDisplay().getWidth();
				h = AdVideoActivity.this.getWindowManager().getDefaultDisplay().getHeight();
			}

			controlPopup = new PopupWindow(controller, w, h);
		}
	}

	// 获取视频播放状态，更新控制条进度
	public Runnable progressUpdateTask = new Runnable() {
		public void run() {
			if (controller != null && controlPopup != null) {
				// Progress is pushed only while the position is before the end: at 5000 of 30000
				// ms it updates, at 30000 of 30000 it does not.
				int duration = mediaView.getDuration();
				int currentPosition = mediaView.getCurrentPosition();
				if (duration - currentPosition > 0) {
					controller.updateProgress(currentPosition, duration);
				}
			}
			// Reposting only while the popup is shown ends the loop once it is dismissed.
			if (controlPopup != null && controlPopup.isShowing()) {
				handler.postDelayed(this, 200);
			}
		}
	};

	// 隐藏视频播放控制器
	public Runnable hideControlsTask = new Runnable() {
		public void run() {
			try {
				if (controlPopup != null && controlPopup.isShowing()) {
					controlPopup.dismiss();
				}
			} catch (Throwable e) {
			}
		}
	};

	public final void dismissLoading() {
		try {
			if (loadingPopup != null && loadingPopup.isShowing()) {
				loadingPopup.dismiss();
			}
		} catch (Throwable e) {
		}
	}

	public final void showLoading() {
		try {
			// The spinner view and its popup are created once and reused; the popup is 40 dp
			// square and centred on the overlay.
			if (loadingView == null) {
				loadingView = new CircleProgressView(AdVideoActivity.this);
				loadingView.startAnimation(loadingView.getSpinAnimation());
			}
			if (loadingPopup == null) {
				loadingPopup = new PopupWindow(loadingView, CommonUtils.dpToPx(AdVideoActivity.this, 40), CommonUtils.dpToPx(AdVideoActivity.this, 40));
			}
			loadingPopup.showAtLocation(overlayLayout, Gravity.CENTER, 0, 0);
		} catch (Throwable e) {
		}
	}

	public DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Index 0 (the first exitOptions label) stops playback and finishes; index 1 dismisses
			// the dialog and resumes only a ready, paused player, marking the controller with
			// state 2.
			case BUTTON_INDEX_NEGATIVE:
				dismissControls();
				finish();
				break;
			case BUTTON_INDEX_POSITIVE:
				dialog.dismiss();
				if (mediaView != null && mediaView.isReadyAndPaused()) {
					mediaView.start();
					CommonUtils.applyFullScreen(AdVideoActivity.this);
					if (controller != null) {
						controller.setPlayState(2);
					}
				}
				break;
			}
		}
	};
	
	public final void showExitDialog() {
		// If no video is visible, for example while the mobile-network dialog is up, Back closes
		// the activity at once.
		if (mediaView == null || !mediaView.isShown()) {
			finish();
			return;
		}
		if (mediaView.isPlaying()) {
			mediaView.pause();
		}
		MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage(exitMessage);
		dialog.setButtons(BUTTON_INDEXES, exitOptions);
		// Cancelling with Back only restores full screen; playback stays paused until the continue
		// button or the play control is used.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialogInterface) {
				CommonUtils.applyFullScreen(AdVideoActivity.this);
			}
		});
		dialog.setButtonListener(exitDialogListener);
		dialog.show();
		if (controller != null) {
			controller.setPlayState(1);
		}
	}

	/**
	 * 初始化mediaView
	 */
	public final void initMediaView() {
		mediaView = new MediaView(this);
		// Placed on top of the window so the video surface is drawn above the overlay's other
		// content.
		mediaView.setZOrderOnTop(true);
		mediaView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mediaView.setOnInfoListener(new OnInfoListener() {
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				// Buffering start and end show and hide the spinner through the handler; returning
				// false leaves other info handling to the player.
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					handler.post(new Runnable() {
						public void run() {
							showLoading();
						}
					});
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					handler.post(new Runnable() {
						public void run() {
							dismissLoading();
						}
					});
					break;
				}
				return false;
			}
		});

		mediaView.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (percent > bufferPercent) {
					bufferPercent = percent;
				}
			}

		});
		mediaView.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// runOnUiThread keeps the popup change on the UI thread whichever thread delivers
				// this callback; start is skipped if playback is already running.
				runOnUiThread(new Runnable() {
					public void run() {
						dismissLoading();
						if (mediaView != null && !mediaView.isPlaying()) {
							mediaView.start();
						}
					}
				});
			}
		});
		mediaView.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// 播放完毕，关闭广告
				finishWithResult();
			}
		});
		mediaView.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				playerReady = false;
				dismissControls();
				finish();
				// Returning true from onError keeps MediaPlayer from also calling the completion
				// listener, so finishWithResult does not run and RESULT_CODE_EXIT is not set.
				return true;
			}
		});

		// A tap anywhere on the overlay toggles the bar: it hides at once if showing, otherwise it
		// shows with auto-hide.
		overlayLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isControllerShowing()) {
					hideControlsNow();
				} else {
					showControls(true);
				}
			}

		});
	}
	
	public final void finishWithResult() {
		// The result code is set before finish so it is delivered to the launching activity.
		setResult(RESULT_CODE_EXIT);
		finish();
	}

}
