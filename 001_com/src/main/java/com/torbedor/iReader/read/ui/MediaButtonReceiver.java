/*
 * Turns headset media-button and audio-becoming-noisy broadcasts into app-specific broadcasts sent
 * through the application context. Key codes pick play, next or previous, and a keyless
 * media-button broadcast uses a one-second double-arrival rule.
 */
package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;

import com.torbedor.iReader.app.APP;

/**
 * 该BroadCastReceiver主要用来拦截耳机媒体按键事件
 */
public class MediaButtonReceiver extends BroadcastReceiver
{
	/**
	 * When true, every broadcast reaching this receiver is aborted after handling, whatever its
	 * action.
	 */
	public static boolean abortEnabled;
	/**
	 * Static, so the timing survives between separate receiver instances.
	 */
	public static long lastPlayPressTime = 0; 
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			String action = intent.getAction();
			if (Intent.ACTION_MEDIA_BUTTON.equals(action))
			{
				KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				// Only key releases are handled, so one press sends one broadcast.
				if (event != null && event.getAction() == KeyEvent.ACTION_UP) 
				{
					int keyCode = event.getKeyCode();
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_HEADSETHOOK:
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					case KeyEvent.KEYCODE_MEDIA_PLAY:
					case KeyEvent.KEYCODE_MEDIA_PAUSE:
						APP.getAppContext().sendBroadcast(new Intent("com.torbedor.iReader.mediabutton.playmedia"));
						break;
					case KeyEvent.KEYCODE_MEDIA_NEXT:
						APP.getAppContext().sendBroadcast(new Intent("com.torbedor.iReader.mediabutton.nextmedia"));
						break;	
					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
						APP.getAppContext().sendBroadcast(new Intent("com.torbedor.iReader.mediabutton.prevmedia"));
						break;
					default:
						break;
					}
				} else if(event == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.R){//无按键事件时，1秒内连续两次广播视为播放键
					long nowTime = System.currentTimeMillis();
					// Example: arrivals at 5000 and 5700 ms give 700 < 1000, so play is sent; a
					// third at 6900 ms gives 1200 and sends nothing.
					if (nowTime - lastPlayPressTime < 1000) {
						APP.getAppContext().sendBroadcast(new Intent("com.torbedor.iReader.mediabutton.playmedia"));
					}
					// Updated even after sending, so arrivals at 0, 500 and 900 ms send play
					// twice.
					lastPlayPressTime = nowTime;
				}
			}
			else if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action))
			{
				APP.getAppContext().sendBroadcast(new Intent("com.torbedor.iReader.mediabutton.unpluged"));
			}
			
			if(abortEnabled)
			{
				abortBroadcast();
			}
		}
		catch(Exception ex)
		{
			// Errors are printed and swallowed, so the receiver never throws.
			ex.printStackTrace();
		}
	}
}
