/*
 * Runs voice playback through the shared audio-notification base. onStartCommand maps each
 * incoming action to a call on the ClubPlayerController singleton, such as play, pause, stop,
 * speed or seek, then hands the intent to the base class. Starting playback lazily registers a
 * media-button receiver with AudioManager and a broadcast receiver that toggles playback. Both
 * stay registered until an unregister action or onDestroy clears them. The overrides at the end
 * give the base class this service's notification actions, ClubPlayerActivity as the target and
 * notification id 2.
 */
package com.torbedor.iReader.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.torbedor.iReader.read.ui.MediaButtonReceiver;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.ClubPlayerController;

import java.util.ArrayList;

import app.util2.StringUtil;

@VersionCode(750)
public class VoiceService extends AudioNotificationServiceBase {
	
	/**
	 * Service unique identifier
	 */
	public static final int NOTIFICATION_ID = 2;
	
	/**
	 * Show the notification
	 */
	public static final String ACTION_SHOW_NOTIFICATION = "com.torbedor.ireader.voice.shownotification";
	
	/**
	 * Update the notification to reflect the new player state.
	 */
	public static final String ACTION_UPDATE_NOTIFICATION = "com.torbedor.ireader.voice.updatenotification";
	
	/**
	 * Clears the notification.
	 */
	public static final String ACTION_CLEAR_NOTIFICATION = "com.torbedor.ireader.voice.clearnotification";
	
	/**
	 * Stops the service's foreground mode.
	 */
	public static final String ACTION_STOP_FOREGROUND = "com.torbedor.ireader.voice.stopforground";
	
	/**
	 * Starts the service's foreground mode again.
	 */
	public static final String ACTION_START_FOREGROUND = "com.torbedor.ireader.voice.startforground";
	
	/**
	 * Releases the locks held by the service.
	 */
	public static final String ACTION_RELEASE_LOCK = "com.torbedor.ireader.voice.releaselock";
	
	/**
	 * PLAY
	 */
	public static final String ACTION_PLAY = "com.torbedor.ireader.voice.play";
	
	/**
	 * PAUSE
	 */
	public static final String ACTION_PAUSE = "com.torbedor.ireader.voice.pause";
	
	/**
	 * STOP
	 */
	public static final String ACTION_STOP = "com.torbedor.ireader.voice.stop";
	
	/**
	 * SPEED
	 */
	public static final String ACTION_SPEED = "com.torbedor.ireader.voice.speed";
	
	/**
	 * SEEK BY
	 */
	public static final String ACTION_SEEK_BY = "com.torbedor.ireader.voice.seekby";
	
	/**
	 * SET PLAYLIST
	 */
	public static final String ACTION_SET_PLAYLIST = "com.torbedor.ireader.voice.setplaylist";
	
	/**
	 * UNREGISTER
	 */
	public static final String ACTION_UNREGISTER = "com.torbedor.ireader.voice.unregister";

	/**
	 * Set when the media-button receiver is registered and cleared on unregister; non-null means
	 * it is currently registered.
	 */
	public ComponentName mediaButtonReceiver;
	/**
	 * Runtime receiver that toggles playback on the play-media broadcast; null while not
	 * registered.
	 */
	public BroadcastReceiver playMediaReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			switch (action) {
			case ACTION_PAUSE:
				handlePause(intent);
				break;
			case ACTION_PLAY:
				handlePlay(intent);
				break;
			case ACTION_STOP:
				handleStop(intent);
				break;
			case ACTION_SPEED:
				handleSpeed(intent);
				break;
			case ACTION_SEEK_BY:
				handleSeekBy(intent);
				break;
			case ACTION_UNREGISTER:
				unregisterMediaReceivers();
				break;
			case ACTION_RELEASE_LOCK:
				releaseLocks();
				break;
			}
		}
		// Every intent, whether handled above or not, is also passed to the base class, whose
		// result is returned.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 停止播放
	 * 
	 * @param intent
	 */
	public final void handleStop(Intent intent) {
		ClubPlayerController.getInstance().stop();
	}

	public final void handlePause(Intent intent) {
		ClubPlayerController.getInstance().pause();
	}

	/**
	 * 开始播放
	 * 
	 * @param intent
	 */
	public final void handlePlay(Intent intent) {
		// Receivers are registered before the chapter plays, so the play-media broadcast can
		// toggle playback from the first play onward.
		registerMediaReceivers();
		ChapterBean bean = (ChapterBean) intent.getSerializableExtra("task");
		// The showDialog extra defaults to true and is stored on the controller before play is
		// called.
		boolean isDialogShowing = intent.getBooleanExtra("showDialog", true);
		ClubPlayerController.getInstance().mDialogIsShowing = isDialogShowing;
		ClubPlayerController.getInstance().play(bean);
	}

	public final void registerMediaReceivers() {
		try {
			// The null checks make registration idempotent: repeated play requests register each
			// receiver once, until unregisterMediaReceivers clears the fields.
			if (mediaButtonReceiver == null) {
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
				am.registerMediaButtonEventReceiver(mediaButtonReceiver);
			}
			if (playMediaReceiver == null) {
				playMediaReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent pIntent) {
						String action = pIntent.getAction();
						if (!StringUtil.isEmpty(action)) {
							// Any other action is ignored, and an empty action is skipped before
							// the comparison.
							if (action.equals("com.torbedor.iReader.mediabutton.playmedia")) {
								ClubPlayerController.getInstance().toogle();
							} 
						}
					}

				};
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.torbedor.iReader.mediabutton.playmedia");
				registerReceiver(playMediaReceiver, filter);
			}
		} catch (Exception e) {
			// A registration failure is only logged by its message, and handlePlay still goes on
			// to play the chapter.
			LOG.D("VoiceService", e.getMessage());
		}
	}

	/**
	 * 快进快退
	 * 
	 * @param intent
	 */
	public final void handleSeekBy(Intent intent) {
		ChapterBean bean = (ChapterBean) intent.getSerializableExtra("task");
		ClubPlayerController.getInstance().seekBy(bean);
	}

	/**
	 * 播放的段落集合
	 * 
	 * @param intent
	 */
	public final void handleSetPlaylist(Intent intent) {
		ArrayList<ChapterBean> list = (ArrayList<ChapterBean>) intent.getSerializableExtra("list");
		String task = intent.getStringExtra("name");
		ClubPlayerController.getInstance().setPlaylist(list, task);
	}

	/**
	 * 倍速
	 * 
	 * @param intent
	 */
	public final void handleSpeed(Intent intent) {
		// A missing speed extra defaults to 1.
		float speed = intent.getFloatExtra("speed", 1);
		ClubPlayerController.getInstance().setSpeed(speed);
	}
	public final void unregisterMediaReceivers() {
		try {
			if (mediaButtonReceiver != null) {
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// A new ComponentName with the same package and class identifies the receiver that
				// was registered earlier.
				am.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(), MediaButtonReceiver.class.getName()));
				mediaButtonReceiver = null;
			}
			if (playMediaReceiver != null) {
				unregisterReceiver(playMediaReceiver);
				playMediaReceiver = null;
			}
		} catch (Throwable pException) {
			LOG.D("VoiceService", pException.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Receivers are released after the base class teardown, so a destroyed service does not
		// keep them registered.
		unregisterMediaReceivers();
	}

	@Override
	public String getResumeAction() {
		// The base class's resume and release hooks map to this service's foreground start and
		// stop actions.
		return ACTION_START_FOREGROUND;
	}

	@Override
	public String getReleaseAction() {
		return ACTION_STOP_FOREGROUND;
	}

	@Override
	public String getStopAction() {
		return ACTION_CLEAR_NOTIFICATION;
	}

	@Override
	public String getStartAction() {
		return ACTION_SHOW_NOTIFICATION;
	}

	@Override
	public String getStatusAction() {
		return ACTION_UPDATE_NOTIFICATION;
	}

	@Override
	public Class getActivityClass() {
		return ClubPlayerActivity.class;
	}

	@Override
	public String getCloseActionName() {
		return "com.torbedor.iReader.voice.media.exit";
	}

	@Override
	public String getPlayPauseAction() {
		return "com.torbedor.iReader.voice.media.play";
	}

	@Override
	public int getServiceId() {
		return NOTIFICATION_ID;
	}
}
