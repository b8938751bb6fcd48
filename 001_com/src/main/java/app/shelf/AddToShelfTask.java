/*
 * Background task that imports the selected entries of a FileItem list into the bookshelf and
 * reports to a Handler. run posts 809 with a tip text, then imports each selected item through
 * BookImporter. It then posts 805 with the number imported and, when notifyShelf is set, sends
 * 3002 through APP.
 */
package app.shelf;

import android.os.Handler;
import android.os.Message;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;

import app.filebrowser.BookImporter;

/**
 * 添加书籍到书架任务
 */
public class AddToShelfTask extends BookFileTask {

	/**
	 * Only the three-argument constructor can set this; the two-argument one leaves it false.
	 */
	public boolean notifyShelf;
	public AddToShelfTask(ArrayList<FileItem> items,
			Handler	  handler) {
		super(handler);
		notifyShelf = false;
		this.items = items;
	}
	
	public AddToShelfTask(ArrayList<FileItem> items,
			Handler	  handler,boolean notify) 
	{
		super(handler);
		this.items = items;
		this.notifyShelf = notify;
	}
	
	@Override
	public void run() {
		long start = System.currentTimeMillis();
		LOG.I("LOG", "---------Thread Local File Add 2 Shelf---------------");
		Message msg1 = handler.obtainMessage();
		msg1.arg1 = 5;
		msg1.obj = APP.getString(R.string.tip_add_book);
		msg1.what = 809;
		handler.sendMessage(msg1);

		BookImporter importer = new BookImporter();
		if (this.items != null && this.items.size() > 0)
		{
			final int count = items.size();
			// cancelled is checked before each item, so a cancel stops after the current import
			// and still sends the final messages.
			for (int i = 0; i < count && !cancelled; i++)
			{
				FileItem item = items.get(i);
				if (item!=null&&item.mSelected) //选中的，增加书籍
				{
					// Successful imports are unselected and marked mImport; failed ones stay
					// selected and are not counted.
					if (importer.importFileItem(item,false,false)) {
						item.mSelected=false;
						item.mImport=true;
						processedCount++;
					}
				}
			}
		}

		LOG.I("LOG", "---------Thread Local File Add 2 Shelf-  end --"+(System.currentTimeMillis()-start));
		
		Message msg = handler.obtainMessage();
		msg.what = 805;
		msg.arg1 = processedCount;
		handler.sendMessage(msg);
		
		if (notifyShelf)
		{
			Message msg2 = new Message();
			msg2.what = 3002;
			msg2.obj = 0;
			APP.sendMessage(msg2);
		}
	}


}
