/*
 * Shared base for shelf file tasks that run on their own thread and report through a Handler. The
 * constructor builds the thread around the task, and start picks the comparator and starts the
 * thread. Subclasses use cancelled, items, comparator and processedCount inside run.
 */
package app.shelf;

import android.os.Handler;

import com.torbedor.iReader.bookshelf.item.FileItem;

import java.util.ArrayList;
import java.util.Comparator;

public abstract class BookFileTask implements Runnable {
	public Thread thread;
	/**
	 * volatile so a cancel from another thread is seen by the worker's loop.
	 */
	public volatile boolean cancelled;
	public Handler   handler;

	/**文件排序*/
	public Comparator comparator;
	public int 		 sortType;
	
	public ArrayList<FileItem> items = null;
	
	public BookFileTask(Handler handler)
	{
		super();

		cancelled = false;
		this.handler = handler;
		
		// A Thread can be started only once, so each task instance can run only once.
		thread = new Thread(this);
		processedCount = 0;
	}
	
	public void setSortType(int type) {
		this.sortType = type;
		// Types other than 1, 2 and 3 leave the previous comparator in place, which is null if
		// none was set.
		switch (type)
		{
			case 1:
				this.comparator = new FileItem.LastModifiedComparator();
				break;
			case 2:
				this.comparator = new FileItem.PinyinComparator();
				break;
			case 3:
				this.comparator = new FileItem.FileSizeComparator();
				break;
		}
	}	
	
	public int processedCount = 0;
	public void start(int sort) {
		cancelled = false;
		this.sortType = sort;
		setSortType(sortType);
		if (thread != null)
			thread.start();
	}
	
	public void cancel() {
		cancelled = true;
	}
	
	
}
