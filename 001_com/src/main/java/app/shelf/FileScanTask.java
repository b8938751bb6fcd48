/*
 * Background task that lists book files under a path and hands the sorted result to a Handler. run
 * posts 809, then 807 with the path, and scans either one directory through listDirectory or the
 * whole tree through scanRecursive. It sorts with the comparator from the sort type and posts 802
 * with the items. FileTypeFilter.accept acts as the visit step: items are collected while
 * listFiles runs, and the listener sees each one with the running count. listDirectory also starts
 * a PathWatcher that posts 803 and 804.
 */
package app.shelf;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;

import app.filebrowser.FileTypeFilter;
import app.filebrowser.ItemListener;

/**
 * 遍历文件任务
 */
public class FileScanTask extends BookFileTask {
	/**
	 * Replaced on each listDirectory call; the previous one is stopped first.
	 */
	public PathWatcher  watcher;
	public Matcher 	 nameMatcher;
	public ItemListener listener;
	/**
	 * Counts only items whose canImport is true, so it can be lower than the number of items
	 * returned.
	 */
	public int			 fileCount;
	public String 		 path;
	public boolean  recursive;
	public String[] extensions;
	
	public FileScanTask(String path, Handler handler,String[] exts,boolean recursive) {
		super(handler);
		this.path = path;
		this.recursive = recursive;
		this.extensions = exts;
		
		// The saved fileSortType picks the comparator, with 2 when nothing is saved; start(int)
		// sets it again.
		int sortType = SPHelper.getInstance().getInt("fileSortType", 2);
		setSortType(sortType);
	}
	
	public void setListener(ItemListener listener) {
		this.listener = listener;
	}
	
	
	public final ArrayList<FileItem> listDirectory() 
	{
		try {
			fileCount = 0;
			File path = new File(this.path);
			// A missing or non-directory path falls back to the root and rewrites this.path to
			// "/", so the watcher observes "/"; if the path already is "/", the result is null.
			if (!path.exists() || !path.isDirectory()) {
				if (this.path.equals("/")) 
					return null;
				else
					path = new File(this.path = "/");
			}
			// 观察目录
			stopWatcher();
			watcher = new PathWatcher(this.path, FileObserver.MOVED_FROM | FileObserver.MOVED_TO
					| FileObserver.CREATE | FileObserver.DELETE | FileObserver.MOVE_SELF);
			watcher.startWatching();
			final ArrayList<FileItem> items = new ArrayList<FileItem>();
			try {
				// The array returned by listFiles is ignored; results come from items filled
				// inside accept.
				path.listFiles(new FileTypeFilter(extensions,true) {
					@Override
					public boolean accept(File dir, String name) {
						if (cancelled) return false;
						boolean accepted = super.accept(dir, name);
						if (accepted) {
							if (cancelled) return false;
							// Files the filter accepted are still dropped when they cannot be
							// read.
							if (!currentFile.canRead()) return false;

							FileItem item = new FileItem(currentFile);
							if(item.canImport())	fileCount++;
							items.add(item);
							
							if (listener!=null) {
								listener.onItemAction(item, fileCount);
							}
						}
						return accepted;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return items;
		}catch (NullPointerException e) {
			LOG.e(e);
		}catch (SecurityException e) {
			LOG.e(e);
		} 
		// Null means the path was unusable, or a NullPointerException or SecurityException
		// escaped; run then sends a null list.
		return null;
	}
	

	
	/**
	 * Recurses into every directory the filter rejects. Only importable files are kept, each
	 * unselected, and cancelled is checked at each entry so a cancel cuts the walk short.
	 */
	public final void scanRecursive(File path, final ArrayList<FileItem> items)
	{
		if (cancelled) return;
		try {
			path.listFiles(new FileTypeFilter(extensions,false) {
				@Override
				public boolean accept(File dir, String name) {
					if (cancelled) return false;
					boolean accepted = super.accept(dir, name);
					if (accepted) 
					{
						FileItem item = new FileItem(currentFile);
						if(item.canImport())
						{
							if (cancelled) return false;
							fileCount++;
							item.mSelected=false;
							items.add(item);
							if (listener!=null) {
								listener.onItemAction(item, fileCount);
							}
						}
					}
					else if (currentFile.isDirectory())
						scanRecursive(currentFile, items);
					return accepted;
				}
			});
		} catch (Throwable e) {
			LOG.e(e);
		}
	}
	
	public final void notifyPath() {
		Message msg = handler.obtainMessage();
		msg.what = 807;
		msg.obj = path;
		handler.sendMessage(msg);
	}
	
	public final void stopWatcher() {
		if (watcher != null)
			watcher.stopWatching();
	}
	
	@Override
	public void run() {
		this.fileCount = 0;
		if (cancelled) return;
		Message msg=handler.obtainMessage();
		msg.what=809;
		msg.arg1 = recursive?1:0;
		msg.obj=(APP.getString(R.string.file_come_frist));
		handler.sendMessage(msg);

		// Trailing slash is removed before use; "/" itself is kept as is.
		if (path.endsWith("/") && path.length() > 1)
			path = path.substring(0, path.length() - 1);
		notifyPath();
		ArrayList<FileItem> items = new ArrayList<FileItem>();
		if (recursive)
			scanRecursive(new File(path), items);
		else
			items = listDirectory();
		
		// A sorting failure is logged and the unsorted list is still sent.
		if (items != null && !items.isEmpty() && comparator != null) //排序
		{
			try {
				Collections.sort(items, comparator);
			} catch (Throwable e) {
				LOG.e(e);
			}
		}
		
		// Removes any 809 still queued so it is not handled after the 802 result.
		handler.removeMessages(809);
		msg = handler.obtainMessage();
		msg.what = 802;
		msg.obj = items;
		msg.arg1 = sortType;
		msg.arg2 = fileCount;
		handler.sendMessage(msg);
	}

	
	/**
	 * Posts to the enclosing task's handler from the thread FileObserver delivers events on.
	 */
	public class PathWatcher extends FileObserver
	{
		public String path;

		public PathWatcher(String pathname) {
			super(pathname);
			this.path = pathname;
		}

		public PathWatcher(String path, int mask) {
			super(path, mask);
			this.path = path;
		}
		@Override
		public void onEvent(int event, String path) {
			Message message=new Message();
			// 仅处理目录事件（高位标志只含 0x40000000）
			if (path != null && (event & 0xF0000000) == 0x40000000) {
				message.obj=path;
				// Clearing the top four bits leaves the event type, e.g. 0x40000100 becomes 0x100,
				// which is FileObserver.CREATE.
				event = event & 0x0FFFFFFF;
				switch (event) {
				// Only CREATE and DELETE post 803 and 804 with the entry name; the move events in
				// the mask are ignored here.
				case FileObserver.CREATE:
					message.what=803;
					handler.sendMessage(message);
					break;
					case FileObserver.DELETE:
					message.what=804;
					handler.sendMessage(message);
					break;
	
				default:
					break;
				}
			}
		}
	}
}
