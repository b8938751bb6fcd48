/*
 * Builds and handles the "more" popup menu shown on the reading screens. show takes the default
 * items, then adjusts them by the activity type: it adds a bookmark add-or-delete item, and on the
 * HTML reader it drops the defaults altogether. It can also add a detail item, and it installs a
 * click handler that turns item ids into menu-bar callbacks or screen launches. show stores the
 * activity and listener that the click handler and shareBook use later. The screenshot overload
 * also stores the image that shareBook watermarks before sharing.
 */
package app.popup2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import app.navigation.Launcher;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.ShareStatusBook;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_HTML;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.setting.ui.ActivitySettingCHM;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerSite;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowListSite;
import com.torbedor.read.R;

import app.util2.BitmapUtil;

import app.book.BaseBook;

import java.util.ArrayList;
import java.util.HashMap;

import nd.MessageDialog;

import w8.CartoonBookUtil;

public class ReadMoreMenu {
    public BookItem bookItem;
    public BaseBook holder;
    /**
     * Created and reused only by showMessage and cleared by dismissMessage.
     */
    public MessageDialog messageDialog;
    public Activity activity;
    public ListenerMenuBar menuBarListener;
    /**
     * Set by the screenshot overload of show, and read only when the share item is clicked.
     */
    public Bitmap screenshot;
    /**
     * A boxed flag that defaults to false; it must be set before show to take effect.
     */
    public Boolean showDetail = false;

    /**
     * With a null holder, bookItem also stays null, and the menu is built without the book-list
     * item.
     */
    public ReadMoreMenu(BaseBook holder) {
        this.holder = holder;
        if (holder != null)
            bookItem = holder.getBookItem();
    }

    public ReadMoreMenu(BookItem _book) {
        bookItem = _book;
    }

    public ReadMoreMenu(int bookId) {
        bookItem = DBAdapter.getInstance().queryBookID(bookId);
    }


    /**
     * If the screenshot is usable, its watermarked copy replaces any earlier file at the path
     * derived from the read position and is saved at quality 50. Sharing and analytics follow
     * either way. Analytics are sent only from the cartoon or TXT screens.
     */
    private void shareBook() {
        if (!BitmapUtil.isBitmapInvalid(screenshot)) {
            // 将水印写到图片上
            String filePath = CartoonBookUtil.getCartoonPicPath(bookItem.mReadPosition);
            FILE.delete(filePath);

            int w = screenshot.getWidth();
            int h = screenshot.getHeight();
            // RGB_565 has no alpha, so the copy is opaque and the screenshot fully covers it
            // before the watermark is drawn on top.
            Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas canvasTemp = new Canvas(mBitmap);

            Bitmap watermark = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.share_mark_w);
            canvasTemp.drawBitmap(screenshot, 0, 0, null);
            // The watermark sits at the bottom-left corner. For a 1080x1920 screenshot and a
            // watermark 120 px tall, its top edge is at y = 1800.
            canvasTemp.drawBitmap(watermark, 0, h - watermark.getHeight(), null);

            BitmapUtil.saveBitmap(mBitmap, filePath, 50);
            // Only the composed copy is recycled; the caller's screenshot bitmap is left as it
            // was.
            mBitmap.recycle();
        }
        ShareStatusBook shareStatusBook = new ShareStatusBook();
        shareStatusBook.mIsContainInvite = true;
        shareStatusBook.mIsReadUmeng = true;
        shareStatusBook.onShareBook(bookItem,
                APP.getCurrActivity(),
                ShareUtil.getPosReadingMenu());
        if (bookItem != null) {
            if (APP.getCurrActivity() instanceof ActivityCartoon) {
                BEvent.firebaseEvent("comic_read_click",
                        "comic_more_share",
                        String.valueOf(bookItem.mBookID),
                        bookItem.mName);
            } else if (APP.getCurrActivity() instanceof Activity_RalvoLia_TXT) {
                BEvent.firebaseEvent("book_read_click",
                        "book_more_share",
                        String.valueOf(bookItem.mBookID),
                        bookItem.mName);
            }
        }
    }

    /**
     * The screenshot is stored after the menu is shown. This is early enough, because it is only
     * read once an item is clicked.
     */
    public void show(Activity activity, final WindowControl windowControl, final ListenerMenuBar l,
            boolean isTurnMode, int x, int y, int size, Bitmap screenshot) {
        show(activity, windowControl, l, isTurnMode, x, y, size);
        this.screenshot = screenshot;
    }

    public void show(final Activity activity, final WindowControl windowControl, final ListenerMenuBar l,
            boolean isTurnMode, int x, int y, int size) {
        this.menuBarListener = l;
        this.activity = activity;

        // x and y become the popup margins and size becomes its width.
        WindowListSite windowSite = new WindowListSite(APP.getAppContext());
        windowSite.setMargin(x, y);
        windowSite.setWidth(size);

        // bookItem may be null here. The int constructor may return null from the query.
        ArrayList<MenuItem> items = IMenu.initReadMoreMenu(isTurnMode, true,
                bookItem != null && bookItem.mBookID > 0);
        // On the HTML reader all default items are removed, leaving only the bookmark item, plus
        // the detail item if it is added below.
        if (activity instanceof Activity_RalvoLia_HTML) {
            boolean change = ((Activity_RalvoLia_HTML) activity).isAvailable();
            items.clear();
            // Item 32 means delete and 21 means add; the click handler forwards them as menu-bar
            // codes 20 and 3.
            if (change) {
                items.add(0, new MenuItem(APP.getString(R.string.mark_delete),
                        0, 32));
            } else {
                items.add(0, new MenuItem(APP.getString(R.string.read_mark_change),
                        0, 21));
            }

        }
        // The TXT and cartoon screens keep the default items and put the bookmark item in front of
        // them.
        if (activity instanceof Activity_RalvoLia_TXT) {
            boolean change = ((Activity_RalvoLia_TXT) activity).hasBookMark();
            if (change) {
                items.add(0, new MenuItem(APP.getString(R.string.mark_delete),
                        0, 32));
            } else {
                items.add(0, new MenuItem(APP.getString(R.string.read_mark_change),
                        0, 21));
            }
        }
        if (activity instanceof ActivityCartoon) {
            boolean change = ((ActivityCartoon) activity).isAvailable();
            if (change) {
                items.add(0, new MenuItem(APP.getString(R.string.mark_delete),
                        0, 32));
            } else {
                items.add(0, new MenuItem(APP.getString(R.string.read_mark_change),
                        0, 21));
            }
        }

        // This item is inserted at index 0 last, so it appears above the bookmark item.
        if (showDetail && !APP.isBookDetailHidden()) {
            items.add(0, new MenuItem(APP.getString(R.string.bksh_detail), 0, 33));
        }

        windowSite.setItems(items);

        windowSite.setListenerSite(new ListenerSite() {

            @Override
            public void onSite(MenuItem item) {
                // Both popup windows are closed before the action, including 900000001, which show
                // opens.
                windowControl.dissmiss(900000001);
                windowControl.dissmiss(900000000);

                switch (item.mId) {
                    case 1:
                        // The skin screen opens 300 ms later instead of immediately.
                        APP.getCurrHandler().postDelayed(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        BEvent.event("more_fonts", 2);
                                        Launcher.openSkin(activity, null,
                                                18);
                                    }
                                }, 300);

                        break;
                    case 19:
                        // The share completes first, and only then is menu-bar code 17 reported.
                        shareBook();
                        menuBarListener.onMenuBar(0, 17, 0, 0);
                        break;
                    case 25:
                        menuBarListener.onMenuBar(0, 18, 0, 0);
                        break;
                    case 20:
                        menuBarListener.onMenuBar(0, 2, 0, 0);
                        break;
                    case 21:
                        menuBarListener.onMenuBar(0, 3, 0,
                                0);
                        break;
                    case 32:
                        menuBarListener.onMenuBar(0, 20, 0, 0);
                        break;
                    // The TXT reader opens its own settings directly. The HTML reader launches the
                    // settings activity after 300 ms with a slide transition. Other screens do
                    // nothing for this item.
                    case 7:
                        if (activity instanceof Activity_RalvoLia_TXT) {
                            ((Activity_RalvoLia_TXT) activity).openReadSetting();
                        } else if (activity instanceof Activity_RalvoLia_HTML) {
                            APP.getCurrHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(activity, ActivitySettingCHM.class);
                                    activity.startActivity(intent);
                                    Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                                }
                            }, 300);

                        }
                        break;
                    case 23:
                        // This is the same valid-id check that decided whether initReadMoreMenu
                        // offered the item.
                        if (bookItem != null && bookItem.mBookID > 0) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("page", String.valueOf(2));
                            BEvent.event("bklistPlus_click", hashMap);

                            APP.showAdd2BookListDialog(new String[]{
                                    String.valueOf(
                                            bookItem.mBookID)
                            }, null);

                        }
                        break;
                    case 33:
                        // With no break, control falls into the empty default, so nothing more
                        // runs.
                        menuBarListener.onMenuBar(0, 21, 0, 0);
                    default:
                }
            }
        });
        windowControl.show(900000001, windowSite, false);
    }

    /**
     * A dialog that is still showing is reused with new text; otherwise a new one is shown that
     * cannot be dismissed by touching outside. In both cases the dismiss listener replaces any
     * earlier one.
     */
    private void showMessage(String msg,
            DialogInterface.OnDismissListener onDismissListener) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.setMessage(msg);
        } else {
            messageDialog = new MessageDialog(activity);
            messageDialog.setMessage(msg);
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.show();
        }
        messageDialog.setOnDismissListener(onDismissListener);
    }

    /**
     * The reference is dropped even if the dialog was not showing, so the next showMessage builds
     * a new dialog.
     */
    private void dismissMessage() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = null;
    }

}
