/*
 * Configures the shared audio-notification base for subscription playback: it supplies the
 * notification's show, update and clear action strings, the close and play-pause broadcast names,
 * SubscribeDetailActivity as the target activity, and notification id 1.
 */
package com.torbedor.iReader.service;

import com.torbedor.iReader.ui.activity.SubscribeDetailActivity;

public class SubscribeService extends AudioNotificationServiceBase {

	public static final int NOTIFICATION_ID = 1;

	/**
	 * No resume or release action is defined here, whereas VoiceService maps these to its
	 * foreground start and stop actions.
	 */
	@Override
	public String getResumeAction() {
		return null;
	}

	@Override
	public String getReleaseAction() {
		return null;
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

	public static final String ACTION_SHOW_NOTIFICATION = "com.torbedor.ireader.subscribe.shownotification";
	public static final String ACTION_UPDATE_NOTIFICATION = "com.torbedor.ireader.subscribe.updatenotification";
	public static final String ACTION_CLEAR_NOTIFICATION = "com.torbedor.ireader.subscribe.clearnotification";

	@Override
	public Class getActivityClass() {
		return SubscribeDetailActivity.class;
	}

	@Override
	public String getCloseActionName() {
		return "com.torbedor.iReader.subscribe.media.exit";
	}

	@Override
	public String getPlayPauseAction() {
		return "com.torbedor.iReader.subscribe.media.play";
	}

	@Override
	public int getServiceId() {
		return NOTIFICATION_ID;
	}
}
