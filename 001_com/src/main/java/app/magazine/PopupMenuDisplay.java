/*
 * Shows the reading screen's "more" popup through a WindowControl and turns the item the user taps
 * into an action code passed to ListenerMenuBar.onMenuBar. One of three constructors supplies the
 * book. showMenuWithBitmap and showMenu both end in showMenuWindow, which stores the activity and
 * listener that the item handler uses later. The share item stamps the stored page bitmap with a
 * mark, saves it, and opens the share flow.
 */
package app.magazine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import w8.CartoonBookUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerSite;
import com.torbedor.iReader.ui.window.WindowReadMoreMenu;

import app.book.BaseBook;
import app.stat.EventReporter;
import app.util5.BitmapUtils;

/**
 * PopupMenuDisplay — shows the reader's "more" menu and forwards the chosen
 * items to the menu bar listener.
 */
public class PopupMenuDisplay {

	// Activity the menu was shown from
	public Activity activity;
	// Bitmap for image share
	public Bitmap shareBitmap;
	// Book reference for sharing
	public BookItem bookItem;

	// Menu bar reference for forwarding menu actions
	public ListenerMenuBar menuBar;

	/**
	 * Set only by the BaseBook constructor.
	 */
	public BaseBook readManager;

	// ==================== Constructors ====================

	public PopupMenuDisplay(BaseBook manager) {
		// With a null manager, bookItem stays null, and showMenuWindow would then fail, because it
		// reads bookItem.mBookID.
		this.readManager = manager;
		if (manager != null) {
			bookItem = manager.getBookItem();
		}
	}

	public PopupMenuDisplay(BookItem item) {
		this.bookItem = item;
	}

	public PopupMenuDisplay(int bookID) {
		// Loads the book row by id from the database.
		this.bookItem = DBAdapter.getInstance().queryBookID(bookID);
	}

	// ==================== Menu Display ====================

	public void showMenuWithBitmap(Activity activity,
			WindowControl control, ListenerMenuBar listenerMenuBar,
			boolean addBookMark, boolean ispdf, boolean show,
			boolean search, int offsetStart, int offsetEnd,
			Bitmap bitmap, boolean nightMode,
			boolean small, boolean tryListen) {
		showMenu(activity, control, listenerMenuBar, addBookMark, ispdf, show,
				search, offsetStart, offsetEnd, nightMode, small, tryListen);
		// The bitmap is stored after the menu is shown. It is read only when the share item is
		// chosen.
		shareBitmap = bitmap;
	}

	public void showMenu(Activity activity,
			WindowControl control, ListenerMenuBar listenerMenuBar,
			boolean addBookMark, boolean ispdf, boolean show, boolean search,
			int offsetStart, int offsetEnd, boolean nightMode,
			boolean small, boolean tryListen) {
		showMenuWindow(activity, control, listenerMenuBar, addBookMark, ispdf,
				show, search, offsetStart, offsetEnd,
				nightMode, false, small, tryListen);
	}

	public void showMenuWindow(Activity activity,
			final WindowControl control, ListenerMenuBar listenerMenuBar,
			boolean addBookMark, boolean ispdf, boolean show, boolean search,
			int offsetStart, int offsetEnd,
			boolean nightMode, boolean thisPDFTxt, boolean small, boolean tryListen) {

		menuBar = listenerMenuBar;
		this.activity = activity;

		// The navigation bar is closed before the popup appears.
		SystemBarUtil.closeNavigationBar(activity);

		final WindowReadMoreMenu menu = new WindowReadMoreMenu(APP.getAppContext());

		// The search flag and the two flags that follow are enabled only for books with a positive
		// id.
		menu.resetMenuStatus(addBookMark, ispdf, show, bookItem.mBookID > 0
				&& search, bookItem.mBookID > 0, bookItem.mBookID > 0,
				nightMode, getCircleRecentCount(bookItem.mBookID),
				small, tryListen);

		menu.setListenerSite(new ListenerSite() {
			@Override
			public void onSite(MenuItem item) {
				int itemID = item.mId;
				// Both window ids are dismissed and the menu is closed without animation before
				// dispatching, so the popup is gone before the action opens anything. Unknown ids
				// fall through to default and do nothing.
				control.dissmiss(900000001);
				control.dissmiss(900000000);
				menu.closeWithoutAnimation();
				switch (itemID) {
				case 16:
					menuBar.onMenuBar(0, 43, 0, 0);
					break;
				case 19:
					// Sharing runs locally, reports a click, and also forwards action 11 to the
					// menu bar.
					PopupMenuDisplay.this.shareBook2();
					if (PopupMenuDisplay.this.bookItem != null) {
						EventReporter.reportClick(
								"reading",
								PopupMenuDisplay.this.bookItem.mName,
								PopupMenuDisplay.this.bookItem.mBookID
										+ "", "share", "分享", "window",
								"查看更多弹窗", null);
					}
					menuBar.onMenuBar(0, 11, 0, 0);
					break;
				case 20:
					menuBar.onMenuBar(0, 2, 0, 0);
					break;
				case 21:
					menuBar.onMenuBar(0, 3, 0, 0);
					break;
				case 23:
					// Adding to a book list is offered only for positive book ids. An event with
					// page "2" is logged first.
					if (PopupMenuDisplay.this.bookItem.mBookID > 0) {
						ArrayMap<String, String> map = new ArrayMap<String, String>();
						map.put("page", "2");
						BEvent.event("bklistPlus_click", map);
						APP.showAdd2BookListDialog(new String[] { String
								.valueOf(PopupMenuDisplay.this.bookItem.mBookID) }, null);
					}
					break;
				case 24:
					menuBar.onMenuBar(0, 21, 0, 0);
					break;
				case 25:
					menuBar.onMenuBar(0, 12, 0, 0);
					break;
				case 26:
					menuBar.onMenuBar(0, 14, 0, 0);
					break;
				case 27:
					menuBar.onMenuBar(0, 15, 0, 0);
					break;
				case 28:
					menuBar.onMenuBar(0, 16, 0, 0);
					break;
				case 29:
					menuBar.onMenuBar(0, 17, 0, 0);
					break;
				case 30:
					menuBar.onMenuBar(0, 22, 0, 0);
					break;
				case 32:
					menuBar.onMenuBar(0, 8, 0, 0);
					break;
				case 33:
					menuBar.onMenuBar(0, 42, 0, 0);
					break;
				default:
					break;
				}
			}
		});
		// The popup is shown under id 900000001, the same id the item handler dismisses.
		control.show(900000001, menu);
	}

	private void shareBook2() {
		// Stamp the page snapshot with the share mark before sharing
		if (!BitmapUtils.isBitmapInvalid(shareBitmap)) {
			// Any previous file at the share path is deleted first, so the saved JPEG always
			// reflects this page.
			final String sharePath = CartoonBookUtil.getSharePath(bookItem.mReadPosition);
			FILE.delete(sharePath);
			int width = shareBitmap.getWidth();
			int height = shareBitmap.getHeight();
			// The composite is the page's size in RGB_565. The page is drawn at the origin and the
			// mark at the bottom-left corner, y = height minus the mark height, and the result is
			// saved at JPEG quality 50 before the composite is recycled.
			Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(b);
			Bitmap mark = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.share_mark_w);
			canvas.drawBitmap(shareBitmap, 0, 0, null);
			canvas.drawBitmap(mark, 0, height - mark.getHeight(), null);
			BitmapUtils.saveAsJpeg(b, sharePath, 50);
			b.recycle();
		}

		String bid = bookItem.mBookID + "";

		// Sharing proceeds even with no valid bitmap, using only the book id as a string.
		Share.getInstance().shareBook(activity, bid, ShareUtil.getPosReadingMenu(), null);
	}

	// ==================== Helpers ====================

	public static int getCircleRecentCount(int mBookID) {
		// Id 0 returns -1. Any other id reads a stored count, for example under key
		// "circle_recent_count1234" for id 1234, defaulting to 0.
		if (mBookID == 0) {
			return -1;
		}
		return SPHelper.getInstance().getInt("circle_recent_count" + mBookID, 0);
	}
}
