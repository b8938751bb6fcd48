/*
 * Process-wide singleton that does the file browser's background work on local book files. It
 * inserts group header rows into sorted lists, starts a LocalScanTask scan, and deletes files
 * along with their book records. It also adds files to the shelf inside one database transaction,
 * and matches lists against stored books or a renamed path. Each long-running operation starts its
 * own thread and reports through the nested callback interfaces from that thread, not the
 * caller's. The public deleting and adding flags are shared with callers: clearing one stops the
 * matching loop at its next item.
 */
package app.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;

import app.book.model.BookFile;
import app.bookshelf3.StorageUtil;
import fileops.FileOps;
import app.filebrowser2.FileTypeFilter;
import fileops.ShelfAdder;

import java.io.File;
import java.util.ArrayList;

public class LocalFileManager {
	public static LocalFileManager instance;
	/**
	 * Set true when a delete thread starts. The delete loop checks it before every item, and
	 * cancelling the confirm dialog clears it.
	 */
	public boolean deleting = false;
	public boolean adding = false;

	public static LocalFileManager getInstance() {
		if (instance == null) {
			synchronized (LocalFileManager.class) {
				if (instance == null) {
					instance = new LocalFileManager();
				}
			}
		}
		return instance;
	}
	
	public void release() {
		
	}
	
	/**
	 * Assigns each item the group character that StorageUtil derives from its lastModified and the
	 * loaded time bounds. It then inserts a header FileItem with viewType 1 before each run of
	 * equal characters. The list is changed in place and must already be ordered by time for runs
	 * to be contiguous. An exception ends grouping part-way and keeps the headers inserted so far.
	 */
	public void insertPinyinGroups(ArrayList<FileItem> items){
		if(items != null && items.size() > 0){
			FileItem node = null;
			FileItem nextNode = null;			
			try {
				long[] loadTimeGroup = StorageUtil.loadTimeBounds();
				int len = items.size();
				for (int i = 0; i < len; i++) {
					node = items.get(i);
					node.initial = StorageUtil.getGroupChar(loadTimeGroup, node.lastModified);
					if (nextNode == null || node.initial != nextNode.initial) {
						nextNode = new FileItem();						
						nextNode.initial = node.initial;
					    nextNode.viewType = 1;
						items.add(i, nextNode);
						// Inserting at i shifts the current item to i+1. This increment plus the
						// loop's own moves past it, and len is refreshed because the list grew by
						// one.
						i++;
						len = items.size();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void scanLocalFiles() {
		// get scan path
		String[] scanPaths = StorageUtil.getStoragePaths();
		String[] validFormat = FileTypeFilter.bookExtensions;
		// A scan in progress makes this a no-op. Results arrive through LocalScanTask's static
		// listener, never as a return value.
		if (LocalScanTask.scanning) {
			return;
		}
		Thread scanThread = new Thread(new LocalScanTask(scanPaths,
				validFormat));
		scanThread.setName("Thread_Index_create");
		scanThread.start();	
	}

	/**
	 * Sets each item's initial to the upper-cased first pinyin character, or "#" when pinyin is
	 * empty or that character lies outside A to Z. Header rows are inserted as in
	 * insertPinyinGroups, so sorted pinyins "bao", "bei", "cat" become [B header, bao, bei, C
	 * header, cat]. Returns the same list changed in place, or null when it is null or empty.
	 */
	public ArrayList<FileItem> insertLetterGroups(final ArrayList<FileItem> icurItems) {
		ArrayList<FileItem> items = icurItems;
		if(items != null && items.size() > 0){			
			FileItem node = null;
			FileItem nextNode = null;
			try {
				int len = items.size();
				for (int i = 0; i < len; i++) {
					node = items.get(i);
					char tmpChar = '#';
					if(!TextUtils.isEmpty(node.pinyin)){
						tmpChar = Character.toUpperCase(node.pinyin.charAt(0));
						LOG.I("groupTest", "tmpChar:" + tmpChar);
						if(tmpChar < 'A' || tmpChar > 'Z'){
							tmpChar = '#';
						}
					}
					node.initial = tmpChar;
					if (nextNode == null || node.initial != nextNode.initial) {
						nextNode = new FileItem();						
						nextNode.initial = node.initial;
					    nextNode.viewType = 1;
						items.add(i, nextNode);
						i++;
						len = items.size();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return items;
		}
		return null;
	}

	/**
	 * With deleteAll, every item's file is deleted but only selected items are counted; otherwise
	 * only selected items are touched. A book record is removed only after its file deletion
	 * succeeds. onResult runs in finally, so it fires even after an exception, with whatever was
	 * deleted up to then.
	 */
	private void deleteInBackground(final ArrayList<FileItem> items,
			final ResultCallback callback, final boolean deleteAll) {
		if (items == null || items.size() <= 0) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				deleting = true;
				if (callback != null) {
					callback.onStart();
				}

				ArrayList<FileItem> deleted = new ArrayList<FileItem>();
				int count = 0;
				try {
					FileOps f = new FileOps();
					DBAdapter dba = DBAdapter.getInstance();
					
					for (int i = 0; i < items.size(); i++) {
						if (!deleting) {
							break;
						}

						FileItem item = items.get(i);
						if (deleteAll) {
							if (f.deleteFile(new File(item.path))) {
								dba.deleteBook(item.path);
								deleted.add(item);
									
								if (item.selected) {
									count++;
								}
							}
						} else if (item.selected) {
							if (f.deleteFile(new File(item.path))) {
								dba.deleteBook(item.path);
								deleted.add(item);
								count++;
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (callback != null) {
						callback.onResult(deleted, count);
					}
				}
			}
		}).start();
	}
			
	/**
	 * Runs the whole loop inside one DBAdapter transaction while holding the DBAdapter instance's
	 * lock, so other code synchronizing on that instance waits for the batch to end. addAll passes
	 * true to addFile and tries every item; otherwise only selected items are tried. Each added
	 * item is deselected and flagged folder, the same flag processScanned sets for files found in
	 * the book table.
	 */
	public void addToShelf(final ArrayList<FileItem> items,
			final ProgressCallback callback, final boolean addAll, final boolean batch) {		
		if (items == null || items.size() <= 0) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				long sTime = System.currentTimeMillis();
				LOG.I("LOG", "---------Thread Local File Add 2 Shelf---------------");
				adding = true;
				if (callback != null) {
					callback.onStart();
				}
				int count = 0;
				ArrayList<FileItem> added = new ArrayList<FileItem>();
                synchronized (DBAdapter.getInstance()) {
                    DBAdapter.getInstance().beginTransaction();
                    try {
                        ShelfAdder adder = new ShelfAdder();
                        int size = items.size();
                        for (int i = 0; i < size; i++) {
                            if (!adding) {
                                break;
                            } else if (addAll) {
                                // 试图添加选中及未选中的文件
                                FileItem item = items.get(i);
                                if (adder.addFile(item, true, batch)) {
                                    item.selected = false;
                                    item.folder = true;
                                    added.add(item);
                                    count++; // 记录添加至书架的文件数目
                                }
                            } else {
                                if (items.get(i).selected) {
                                    FileItem item = items.get(i);
                                    if (adder.addFile(item, false, batch)) {
                                        item.selected = false;
                                        item.folder = true;
                                        added.add(item);
                                        count++; // 记录添加至书架的文件数目
                                    }
                                }
                            }
                        }
						LOG.I("LOG", "---------Thread Local File Add 2 Shelf-  end --" + ( System.currentTimeMillis() - sTime ));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The transaction is marked successful even after an exception, so records
                        // written before the failure are kept. onFinished then always receives the
                        // items added so far.
                        DBAdapter.getInstance().setTransactionSuccessful();
                        DBAdapter.getInstance().endTransaction();
                        if (callback != null) {
                            callback.onFinished(added, count);
                        }
                    }
                }
			}
		}).start();
	}

	public interface ResultCallback {
		void onStart();

		void onResult(ArrayList<FileItem> items, int count);
	}
	
	public interface ProgressCallback {
		void onStart();

		void onFinished(ArrayList<FileItem> deleted, int count);
	}

	/**
	 * The activity must be an ActivityBase or the cast throws. The listener is set before the
	 * message is posted. A type 2 event clears deleting, which also halts a delete already
	 * running; any other event starts deleteInBackground when its status is Boolean true.
	 */
	public void confirmDelete(Activity activity,
			final ArrayList<FileItem> items, final ResultCallback callback,
			final boolean deleteAll) {
		if (items == null || items.size() == 0) {
			return;
		}

		//启动确认对话框
		String msg = APP.getString(R.string.public_remove_confirm);
		String title = APP.getString(R.string.file_delete);
		ActivityBase baseActivity = (ActivityBase) activity;
		ListenerDialogEvent event = new ListenerDialogEvent() {
			@Override
			public void onEvent(int type, Object status, Object data, int whichButton) {
				// 取消
				if (2 == type) {
					deleting = false;
				} else {
					boolean yes = (Boolean)status;
					if (yes) {
						deleteInBackground(items, callback, deleteAll);
					}
				}
			}
		};
		baseActivity.setDialogEventListener(event, null); 
		//启动确认对话框
		String[] dataMsg = new String[2];
		dataMsg[0] = msg;
		dataMsg[1] = title;

		// Hands message code 3100 to the activity's handler, with obj holding the message text at
		// index 0 and the title at index 1.
		Handler handler = baseActivity.getHandler();
		Message message = handler.obtainMessage();
		message.what = 3100;
		message.obj = dataMsg;
		handler.sendMessage(message);
	}
	
	public interface ScanResultListener {
		void onStart();
		
		void onFinish(ArrayList<FileItem> items);
	}
	
	public interface PathCallback {
		void onPathUpdated(FileItem oldItem, String newPath);
	}
	
	/**
	 * 查找已存在的图书
	 */
	public void findExistingBooks(final ArrayList<FileItem> fileItems,
			final ArrayList<BookFile> existingItems, final ResultCallback callback) {
		// Collects the fileItems whose path equals that of a stored book that is neither deleted
		// nor a cloud book, counting only selected ones. The search for each book stops at its
		// first matching item. When either list is null or empty, the outer thread returns and the
		// callback is not called at all.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if ((existingItems == null || existingItems.size() == 0)
						|| (fileItems == null || fileItems.size() == 0)) {
					return;
				}				
				new Thread(new Runnable() {
					@Override
					public void run() {
						ArrayList<FileItem> existing = new ArrayList<FileItem>();
						int count = 0;
						for (BookFile b : existingItems) {
							if (!b.isDeleted() && !b.isCloud()) {
								for (FileItem n : fileItems) {
									if (n.path.equals(b.getPath())) {
										// 试图抽取出查找到的项目
										existing.add(n);
										if (n.selected) {
											count++;
										}
										break;
									}
								}
							}
						}

						if (callback != null) {
							callback.onResult(existing, count);
						}
					}
				}).start();
			}
		}).start();
	}
	
	/**
	 * Splits the item's path into extension and bare name for the dialog. The callback receives
	 * the original item and the name the dialog reports; the item itself is not changed here.
	 */
	public void showRenameDialog(Context context, final FileItem item,
			final PathCallback callback) {
		if (item == null) {
			return;
		}
		String extName = item.getExtension();
		String fullPath = item.path;
		String name = FILE.getNameNoPostfix(fullPath);
		new RenameDialog(context, fullPath, extName, name,
				new RenameDialog.RenameListener() {
					@Override
					public void onRenamed(String newName) {
						if (callback != null) {
							callback.onPathUpdated(item, newName);
						}
					}
				});
	}
	
	/**
	 * 查找指定路径匹配的项目
	 * @param path 被匹配的路径
	 * @param fileItems 要搜索的项目
	 * @param callback 更新路径的回调接口，返回参数中为新路径
	 */
	public void updatePath(final String path,
			final ArrayList<FileItem> fileItems, final String newPath,
			final PathCallback callback) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		if (fileItems == null || fileItems.size() == 0) {
			return;
		}				
		// Only the first item whose path equals path is updated: setFile gets the new file and the
		// callback fires on this background thread. When no item matches, nothing is called.
		new Thread(new Runnable() {
			@Override
			public void run() {				
				for (FileItem n : fileItems) {
					if (n.path.equals(path)) {
						File file = new File(newPath);
						// 更新文件信息
						n.setFile(file);
						if (callback != null) {
							callback.onPathUpdated(n, newPath);
						}
						break;
					}
				}
			}
		}).start();
	}

}
