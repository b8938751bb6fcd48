/*
 * Static entry points that forward events into the app's message routing through APP. Each
 * overload packs its arguments differently. Plain ints pass straight through, strings are wrapped
 * in JNIMessageStrs, floats go into JNIMessageFloats, and a second int pair goes into
 * JNIMessageInts.
 */
package com.torbedor.iReader.JNI.reflect;

import android.os.Message;

import com.torbedor.iReader.JNI.ui.JNIMessageFloats;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.app.APP;

public class JNIHandler
{
	public static void sendMessage(int type, int x, int y)
	{
		APP.sendMessage(type, x, y);
	}

	public static void sendMessage(int type, int x, int y, String strX, String strY)
	{
		JNIMessageStrs strs = new JNIMessageStrs();

		strs.str1 = strX;
		strs.str2 = strY;
		Message message = new Message();
		message.what = type;
		message.arg1 = x;
		message.arg2 = y;
		message.obj = strs;
		APP.sendMessage(message);
	}

	public static void sendMessage(int type, float x, float y)
	{
		// The second float pair is filled with zeros, so receivers see xx=0 and yy=0.
		sendMessage(type, x, y, 0, 0);
	}

	public static void sendMessage(final int type, float x, float y, float xx, float yy)
	{
		Message message = new Message();
		JNIMessageFloats position = new JNIMessageFloats(x, y, xx, yy);
		message.what = type;
		message.obj = position;
		APP.sendMessage(message);
	}

	public static void sendMessage(final int type, int x, int y, int xx, int yy)
	{
		Message message = new Message();
		JNIMessageInts position = new JNIMessageInts();
		// The first pair travels in arg1 and arg2, while xx and yy become the object's x and y
		// fields. Receivers must read each pair from its own place.
		position.x = xx;
		position.y = yy;
		message.what = type;
		message.arg1 = x;
		message.arg2 = y;
		message.obj = position;
		APP.sendMessage(message);
	}

	public static void sendEmptyMessage(int type)
	{
		APP.sendEmptyMessage(type);
	}

}
