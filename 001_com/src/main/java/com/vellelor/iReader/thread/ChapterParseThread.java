/*
 * Runs chapter parsing off the caller's thread. run posts message 8, passes the list, handler,
 * keys, level and index to the listener, then posts message 9. The handler can be swapped or
 * cleared while it runs, because each post goes through the synchronized sendMessage.
 */
package com.vellelor.iReader.thread;

import android.os.Handler;

import vellelor.book.chapter.AbsChapter;
import vellelor.book.chapter.OnParseChapterListener;

import java.util.ArrayList;

public class ChapterParseThread extends Thread
{	
	int mLevel;
	int mIndex;
	Handler mHandler;
	String mParseKeys;	
	ArrayList<AbsChapter> mList;
	OnParseChapterListener mListener; 

	public ChapterParseThread(ArrayList<AbsChapter> list, OnParseChapterListener listener, Handler handler, String parseKeys, int level, int index)
	{
		mList = list;
		mLevel = level;
		mIndex = index;
		mHandler = handler;
		mListener = listener;
		mParseKeys = parseKeys;
	}

	/**
	 * Level and index are read once, when run calls the listener, so changes after that point are
	 * not seen.
	 */
	public void setLevelIndex(int level, int index)
	{
		mLevel = level;
		mIndex = index;
	}
	
	public synchronized void setHandler(Handler handler)
	{
		mHandler = handler;
	}
	
	public synchronized void removeHandler(Handler handler)
	{
		mHandler = null;
	}

	/**
	 * The message is dropped if no handler is set; the null check and the post share the lock with
	 * the handler setters.
	 */
	protected synchronized void sendMessage(int msgType)
	{
		if (mHandler != null)
			mHandler.sendEmptyMessage(msgType);
	}

	public void run()
	{	
		sendMessage(8);

		if (mListener != null)
			mListener.onParseChapter(mList, mHandler, mParseKeys, mLevel, mIndex);
			
		sendMessage(9);
	}
}
