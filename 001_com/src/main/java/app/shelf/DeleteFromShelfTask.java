/*
 * Background task that deletes the selected importable books from disk and from the database,
 * reporting through a Handler. Deleted entries are taken out of the books list itself; 810 is
 * posted after each deletion and 806 when the run ends.
 */
package app.shelf;

import android.os.Handler;
import android.os.Message;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.FileItem;

import java.util.ArrayList;

import app.filebrowser.FileUtil2;

/**
 * 删除书籍任务
 */
public class DeleteFromShelfTask extends BookFileTask {

	public ArrayList<FileItem> books;
	public FileUtil2 fileDeleter;

	public DeleteFromShelfTask(ArrayList<FileItem> books,
			Handler	  handler) {
		super(handler);
		// The list is stored, not copied, so the caller's list loses the deleted entries.
		this.books = books;
		fileDeleter = new FileUtil2();
	}
	
	public DeleteFromShelfTask(FileItem book,
		Handler	  handler) 
	{
		super(handler);
		books = new ArrayList<FileItem>();
		books.add(book);
		fileDeleter = new FileUtil2();
	}



	@Override
	public void run() {
		if (this.books != null && this.books.size() > 0) {
			Message msg1=handler.obtainMessage();
			msg1.arg1=5;
			msg1.obj=APP.getResources().getString(R.string.tip_hint_book_del);
			msg1.what=809;
			handler.sendMessage(msg1);
			
			DBAdapter db = DBAdapter.getInstance();
			// i advances only when an entry stays, because books.remove(i) shifts the next entry
			// into slot i; e.g. with [A selected, B], A is removed and B is checked next at index
			// 0.
			for (int i = 0; i < this.books.size(); ) { //从文件列表中，把选中的删除
				FileItem book = books.get(i);
				if (cancelled) break;
				if (book.canImport() && book.mSelected) {
					// Dropping any pending 810 before posting a new one keeps at most one progress
					// message from this loop queued.
					handler.removeMessages(810);
					// The database row is removed only after the files are deleted; on failure the
					// book stays in the list and the database.
					if (fileDeleter.deleteAll(book.mFile)) {
						db.deleteBook(book.getFullPath());
						books.remove(i);
						processedCount++;
						handler.sendEmptyMessage(810);
					}
					else
						i++;
				}
				else
					i++;
			}
		}
		
		// Sent even when the list was empty or the run was cancelled.
		handler.sendEmptyMessage(806);
		
	}
}
