/*
 * Provides the shared row binding for lists of cloud-shelf books, and leaves the data source and
 * label lookup to subclasses through updateData and findLabelPosition. Book rows and author-label
 * rows are built with view holders stored under R.id.tag_key, while the plain view tag carries the
 * current LocalBook so the shared click and long-click listeners can find it. A long click stores
 * the row's book in selectedBook and shows a one-item remove menu. Choosing that item starts a
 * DeleteBookTask, whose result listener reports back through a toast and an app message. Book
 * binding fills in the text, a formatted date, a status label derived from the download state, and
 * a cover loaded from the cache or the network.
 */
package c9;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cloud3.ui.ActivityCloud;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.read.R;
import com.torbedor.read.kt.statistic.model.ClickMyyhistoryContent;

import app.aldaRel.DeleteBookTask;
import filebrowser.OnLabelClickListener;
import app.util2.BitmapUtil;
import app.util2.StringUtil;

import d9.LocalBook;
import d9.ResultCallback;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.ui.view.DrawableCover;

import pg.EventTracker;

import w8.CartoonBookUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Subclasses supply the item list and BaseAdapter's count, item and view methods, and dispatch to
 * bindBookView or bindLabelView by item type, as LocalBookAdapter does.
 */
public abstract class AlreBexAdapter extends BaseAdapter {

    /**
     * Holds the latest delete request; it is replaced on each delete so that the progress dialog's
     * cancel acts on the request in flight.
     */
    public DeleteBookTask deleteRequest;
    /**
     * Holds the book of the most recently long-clicked row. It is read when the remove item is
     * chosen and again when the delete result arrives, so a later long click changes which id the
     * success message carries.
     */
    public LocalBook selectedBook;
    public ResultCallback itemClickListener;
    public ActivityCloud.BookClickListener cloudListener = null;
    public Context context;
    /**
     * The formatter and the Date below are shared by every bound row; SimpleDateFormat is not
     * thread-safe, so binding must stay on one thread.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public Date date = new Date();
    public OnLabelClickListener menuCallback;
    /**
     * Inset taken from Util.dipToPixel2(context, 10) in the constructor and applied to the left
     * and right of each book row's background.
     */
    public int padding;

    /**
     * Rid 0 shows the network error, and rid 5 confirms and posts a message with what 70000 and
     * the selected book's id; any other rid only hides the progress dialog.
     */
    public DeleteBookTask.DeleteResultListener deleteResultListener = new DeleteBookTask.DeleteResultListener() {
        @Override
        public void onDeleteResult(int rid, String ids, String rows) {
            APP.hideProgressDialog();
            switch (rid) {
                case 0:
                    APP.showToast(R.string.tip_net_error);
                    break;
                case 5:
                    APP.showToast(R.string.cloud_book_delete_success);
                    Message message = new Message();
                    message.obj = selectedBook != null ? selectedBook.bookId : null;
                    message.what = 70000;
                    APP.sendMessage(message);
                    break;
            }
        }
    };
    /**
     * Shared by label rows and status views, since both carry their LocalBook as the plain view
     * tag.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LocalBook item = (LocalBook) view.getTag();
            if (item == null) {
                return;
            }
            // view type 1 is an author label
            if (item.itemType == 1) {
                if (menuCallback != null) {
                    menuCallback.onLabelClick();
                }
            } else {
                if (itemClickListener != null) {
                    itemClickListener.onResult(item);
                }

                // Re-renders the status after the callback so that any change it made to the
                // item's downloadState shows at once. The cast holds because non-label rows attach
                // this listener only to the status TextView.
                bindStatusText((TextView) view, item);
            }
        }
    };

    public AlreBexAdapter(Context context) {
        this.context = context;
        padding = Util.dipToPixel2(context, 10);
    }

    /**
     * With a network type of -1 or no selected book, this only shows the network-error toast.
     * Otherwise it opens a cancelable progress dialog and starts a DeleteBookTask with the book id
     * as a string, and the task's result goes to deleteResultListener.
     */
    private void deleteBook() {
        if (Device.getNetworkType() == -1 || selectedBook == null) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        APP.showProgressDialog(APP.getString(R.string.cloud_book_delete), new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object data) {
                // Cancelling the dialog cancels whichever request is stored in deleteRequest at
                // that moment.
                if (deleteRequest != null) {
                    deleteRequest.cancel();
                }
            }
        }, null);
        deleteRequest = new DeleteBookTask(String.valueOf(selectedBook.bookId), "");
        deleteRequest.start(deleteResultListener);
    }

    /**
     * Reuses convertView when one is given. The holder lives under R.id.tag_key because the plain
     * tag is overwritten with the item on every bind, and clickListener reads it from there.
     */
    public View bindLabelView(LocalBook item, View convertView) {
        LabelViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new LabelViewHolder();
            convertView = View.inflate(context, R.layout.file_browser_label_layout, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.file_list_label_text);
            convertView.setBackgroundResource(R.color.public_white);
            convertView.setTag(R.id.tag_key, viewHolder);
        } else {
            viewHolder = (LabelViewHolder) convertView.getTag(R.id.tag_key);
        }
        convertView.setTag(item);
        viewHolder.textView.setText(item.author);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * Inflates a book row once, with a pressed-state background and a DrawableCover placeholder
     * that bindBook later fills. A null item returns the row unbound, without listeners or a new
     * tag.
     */
    public View bindBookView(LocalBook item, View view) {
        BookViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.cloud_store_item, null);
            view.setBackgroundDrawable(createBackground());
            holder = new BookViewHolder();
            holder.authorView = (TextView) view.findViewById(R.id.alreBexAuthor);
            holder.nameView = (TextView) view.findViewById(R.id.alreBexName);
            holder.noteView = (ImageView) view.findViewById(R.id.cloud_book_shelf__item_view__clound_note);
            holder.statusView = (TextView) view.findViewById(R.id.alreBexStatus);
            holder.timeView = (TextView) view.findViewById(R.id.alreBexTime);
            holder.coverView = (ImageView) view.findViewById(R.id.alreBexCover);
            Bitmap placeholderBmp = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);
            DrawableCover drawable = new DrawableCover(context, null, placeholderBmp, null, -1);
            holder.coverView.setImageDrawable(drawable);
            view.setTag(R.id.tag_key, holder);

        } else {
            holder = (BookViewHolder) view.getTag(R.id.tag_key);
        }
        if (item == null) {
            return view;
        }

        bindBook(holder, item);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The book is taken from the row tag rather than captured, so a recycled row
                // deletes the book it currently shows.
                selectedBook = (LocalBook) view.getTag();
                // a book that is still being downloaded can't be deleted
                try {
                    DOWNLOAD_INFO info = EBK3DownloadManager.getInstance().getDownloadInfo(selectedBook.getFilePath());
                    if (info != null) {
                        APP.showToast(R.string.cloud_book_delete_tips);
                        return true;
                    }
                } catch (NumberFormatException e) {
                }

                showDeleteMenu(view);
                return true;
            }
        });

        // This must stay after binding, because both the long-click and the status listeners read
        // the book from this tag.
        view.setTag(item);
        return view;
    }

    /**
     * Builds a fresh one-item popup on each call and anchors it to the long-clicked row at offsets
     * 68 and 70.
     */
    public void showDeleteMenu(View view) {
        ZYMenuPopWindow deleteMenuPop = new ZYMenuPopWindow();
        deleteMenuPop.setMenus(R.string.public_remove);
        deleteMenuPop.setTextColor(APP.getAppContext().getResources().getColor(R.color.color_black_87));
        deleteMenuPop.setGravity(Gravity.CENTER);
        deleteMenuPop.setItemHeight(36);
        deleteMenuPop.setListWidth(115);
        deleteMenuPop.setTextSize(16);
        deleteMenuPop.setListBackground(R.color.pop_window_background);
        deleteMenuPop.setOnItemClick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reacts only to the remove item (item ids are the menu string resources).
                if (id == R.string.public_remove) {
                    deleteBook();
                    // The tracking event is sent whenever a book is selected, whether or not
                    // deleteBook got past its network check.
                    if (selectedBook != null) {
                        EventTracker.trackEvent(new ClickMyyhistoryContent("delete", selectedBook.bookId + "", 0));
                    }
                }
            }
        });
        int x = 68;
        int y = 70;
        deleteMenuPop.show(view, x, y);

    }

    /**
     * The pressed color is added before the empty default set because StateListDrawable uses the
     * first state set that matches, and an empty set matches every state. Both layers are inset by
     * padding on the left and right.
     */
    public Drawable createBackground() {
        StateListDrawable drawable = new StateListDrawable();
        int[] pressedSet = new int[]{android.R.attr.state_pressed};
        Drawable pressed = new InsetDrawable(new ColorDrawable(context.getResources().getColor(R.color.cloud_line_v_color)), padding, 0, padding, 0);
        drawable.addState(pressedSet, pressed);

        int[] defaultSet = new int[0];
        Drawable normal = new InsetDrawable(context.getResources().getDrawable(R.drawable.coludshelf_bg), padding, 0, padding, 0);
        drawable.addState(defaultSet, normal);
        return drawable;
    }

    /**
     * The date text is the item's lastModified time formatted as yyyy-MM-dd in the default time
     * zone and substituted into the buy-time string.
     */
    public void bindBook(BookViewHolder viewHolder, LocalBook item) {

        viewHolder.authorView.setText(item.author);
        viewHolder.nameView.setText(PATH.getBookNameNoQuotation(item.getBookName()));


        String buyBookTxt = context.getResources().getString(R.string.cloud_buyBookTime);

        date.setTime(item.lastModified);
        String currDate = dateFormat.format(date);

        viewHolder.timeView.setText(String.format(buyBookTxt, currDate));

        bindStatusText(viewHolder.statusView, item);
        // coverPath doubles as the cache key, so a late network response can be matched to the row
        // that still shows this book.
        viewHolder.coverPath = PATH.getCoverPath(item.getFilePath());
        Bitmap overlay = VolleyLoader.getInstance().getCachedBitmap(viewHolder.coverPath);
        Drawable normalDrawable = viewHolder.coverView.getDrawable();
        // Covers load only while the ImageView still holds the DrawableCover installed in
        // bindBookView.
        if (normalDrawable instanceof DrawableCover) {
            final DrawableCover drawable = (DrawableCover) normalDrawable;
            // With no usable cached bitmap, the cover animation is reset and the image is fetched
            // over the network and stored under coverPath; errors leave the cover as reset.
            if (BitmapUtil.isBitmapInvalid(overlay)) {
                drawable.resetAnim(viewHolder.coverView);
                String bookId = String.valueOf(item.bookId);
                if (!StringUtil.isEmpty(bookId)) {
                    String coverUrl = "https://api.library.example/store/book/cover_pic?book_id=" + bookId;
                    coverUrl = URL.getUrl(coverUrl);
                    VolleyLoader.getInstance().get(coverUrl, viewHolder.coverPath, new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {

                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            Bitmap result = response.bitmap;
                            if (!BitmapUtil.isBitmapInvalid(result)) {
                                // ignore responses for a recycled row
                                if (response.cacheKey.equals(viewHolder.coverPath)) {
                                    drawable.setCoverAnim(response.bitmap, viewHolder.coverView);
                                    drawable.invalidateSelf();
                                }
                            }

                        }
                    });
                }


            } else {
                // On a cache hit the cover is set directly, without the animated path used for
                // network results.
                drawable.setCover(overlay);
                drawable.invalidateSelf();
            }
        }

        // The status view gets the item as its tag so that clickListener can act on it.
        viewHolder.statusView.setTag(item);
        viewHolder.statusView.setOnClickListener(clickListener);
        viewHolder.noteView.setVisibility(View.GONE);


    }

    /**
     * Resolves downloadState lazily and only when it is 0: it becomes 4 when the file exists, or
     * the download manager's status when a download is known. The result is stored on the item, so
     * later binds skip the check. A book found by CartoonBookUtil is always shown as open;
     * otherwise states 1 and 3 show downloading, 4 shows open, and anything else shows download.
     * For example, state 0 with the file present becomes 4 and shows the open text in black.
     */
    public void bindStatusText(TextView textView, LocalBook item) {
        if (item.downloadState == 0) {
            String fileName = item.getFilePath();
            if (FILE.isExist(fileName)) {
                item.downloadState = 4;
            } else {
                DOWNLOAD_INFO downloadInfo = EBK3DownloadManager.getInstance().getDownloadInfo(fileName);
                if (downloadInfo != null) {
                    item.downloadState = downloadInfo.downloadStatus;
                }
            }
        }
        String text;
        int textColor;
        if (CartoonBookUtil.queryBookById(String.valueOf(item.bookId)) != null) {
            text = APP.getString(R.string.plugin_open);
            textColor = context.getResources().getColor(R.color.black);
            Util.setContentDesc(textView, "book_status/open");
        } else {

            switch (item.downloadState) {
                case 1:
                case 3:
                    text = context.getString(R.string.cloud_down_ing);
                    textColor = context.getResources().getColor(R.color.cloud_download_color);
                    break;
                case 4:
                    text = APP.getString(R.string.plugin_open);
                    textColor = context.getResources().getColor(R.color.black);
                    Util.setContentDesc(textView, "book_status/open");
                    break;
                default:
                    text = context.getString(R.string.plugin_down);

                    textColor = context.getResources().getColor(R.color.cloud_download_color);
                    Util.setContentDesc(textView, "book_status/download");
                    break;
            }
        }

        textView.setText(text);
        textView.setTextColor(textColor);
    }

    public void setItemClickListener(ResultCallback listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replaces the adapter's data; each implementation decides whether the cursor or the list is
     * used.
     */
    public abstract void updateData(Cursor cursor, List localBooks);

    /**
     * Returns the position of the label row matching the given text; LocalBookAdapter returns -1
     * when none matches.
     */
    public abstract int findLabelPosition(String label);

    /**
     * A no-op by default, for subclasses to override.
     */
    public void refresh() {
    }

    public void setCloudListener(ActivityCloud.BookClickListener listener) {
        cloudListener = listener;
    }

    public void setMenuCallback(OnLabelClickListener callback) {
        menuCallback = callback;
    }

    public class LabelViewHolder {
        public TextView textView;
    }


    /**
     * coverPath holds the key of the cover this row currently expects.
     */
    public class BookViewHolder {
        public TextView authorView;
        public TextView nameView;
        public TextView statusView;
        public TextView timeView;
        public ImageView coverView;
        public ImageView noteView;
        public String coverPath;
    }

}
