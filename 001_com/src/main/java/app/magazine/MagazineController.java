/*
 * Shows an overlay panel listing the magazine issues of the book open in the reader activity, fed
 * by a ChapListLoader whose listeners fill two lists on the main handler. allList keeps every
 * issue received, while displayList is what the adapter draws: either all of allList or only the
 * issues whose file exists on disk, switched by tapping the title bar. show() builds the view
 * fields that filterList and the row refresh methods dereference, so it has to run before them.
 * Tapping a cover opens a local issue in a new reader activity, starts an AccountInfo session for
 * a missing one, or toggles a running download; a long press offers to delete a local issue. Both
 * lists are kept sorted by numeric title, highest first.
 */
package app.magazine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.guide.ImageViewSelector;
import com.torbedor.iReader.guide.RotateMagazineImageView;
import com.torbedor.iReader.read.chap.ChapListLoader;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MagazineView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.book.BaseBook;
import app.jalmefen.AccountInfo;
import com.torbedor.iReader.crashcollect.CrashHandler;
import app.shelf.update.ResultItem;
import app.shelf.update.ResultListener;
import shelfholder.DownloadState;
import app.util5.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MagazineController {
    /**
     * Created in show() together with the list view; stays null until then, which is why every
     * notify call checks it.
     */
    public MagazineAdapter adapter;
    public Activity_RalvoLia_TXT activity;
    public ChapListLoader periodical;
    public LayoutCore layoutCore;
    public BaseBook bookInfo;
    public ListView listView;
    public LinearLayout emptyLayout;
    public MagazineView magazineView;
    public RotateMagazineImageView rightArrow;
    public LinearLayout titleLayout;
    public TextView titleText;
    public TextView orderText;
    /**
     * Rows the adapter reads by position; it is either a copy of allList or the subset whose file
     * exists on disk.
     */
    public ArrayList<ResultItem> displayList = new ArrayList<>();
    /**
     * Every issue received from the loader, kept so the downloaded-only filter can be rebuilt and
     * undone without reloading.
     */
    public ArrayList<ResultItem> allList = new ArrayList<>();
    /**
     * True while displayList mirrors allList; note that filterList takes the inverse meaning, so
     * filterList(true) sets this to false.
     */
    public boolean showAll = true;
    /**
     * Set once the newest-issues listener delivers items; while true, show() and the title click
     * no longer auto-scroll in the all-issues mode. resetSelection clears it.
     */
    public boolean loaded;
    /**
     * Number of downloads the manager holds for this resource id, captured in show();
     * findCurrentIndex clears the saved issue id when this is zero or less.
     */
    public int localCount;
    /**
     * Counts loader results flagged as errors; once it passes 2 it is reset and the chained fetch
     * is skipped for that result.
     */
    public int loadErrorCount = 0;// failed load count

    /**
     * The loader is only set up here when the book reports itself as a magazine; otherwise the
     * first show() sets it up.
     */
    public MagazineController(Activity_RalvoLia_TXT activity, LayoutCore layoutCore, BaseBook bookInfo) {
        this.layoutCore = layoutCore;
        this.bookInfo = bookInfo;
        this.activity = activity;

        if (layoutCore != null
                && layoutCore.getBookProperty() != null
                && layoutCore.getBookProperty().isZYMagazine()) {
            initPeriodical();
        }
    }

    /**
     * Every call re-runs initPeriodical, which installs a fresh listener and asks for another
     * preload even when the view already exists.
     */
    public void show() {
        initPeriodical();
        // With showAll false this becomes filterList(true), rebuilding the downloaded-only list
        // from allList so the panel reopens in the mode it was left in.
        if (!showAll) {
            filterList(!showAll);
        }

        if (magazineView == null) {
            magazineView = (MagazineView) View.inflate(activity, R.layout.magazine_list_view, null);
        }
        // The view is only built while detached; the touch callback removes it and nulls the
        // field, so the next show() inflates a new one and rebinds every listener.
        if (magazineView.getParent() == null) {
            LinearLayout view = (LinearLayout) magazineView.findViewById(R.ViewId.magazine_ll);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // Panel width is the shelf cover width plus 60dp, falling back to 96dp when coverWidth
            // is still -1; with a 200 px cover it is 200 px plus dipToPixel(60).
            int w = BookImageView.coverWidth == -1 ? Util.dipToPixel(activity, 96) : BookImageView.coverWidth;
            lp.width = w + Util.dipToPixel(activity, 60);
            view.setLayoutParams(lp);
            rightArrow = (RotateMagazineImageView) magazineView.findViewById(R.ViewId.rotate_right_arrow);
            titleLayout = (LinearLayout) magazineView.findViewById(R.ViewId.magazine_title_ll);
            emptyLayout = (LinearLayout) magazineView.findViewById(R.ViewId.magazine_list_null_ll);
            titleText = (TextView) magazineView.findViewById(R.ViewId.magazine_title_text);
            orderText = (TextView) magazineView.findViewById(R.ViewId.order_textview);
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the mode: while all issues are shown this calls filterList(true) and
                    // leaves showAll false, and the other way round.
                    filterList(showAll);
                    if (adapter != null) adapter.notifyDataSetChanged();
                    // In the all-issues mode the list only jumps to the current issue until new
                    // issues have loaded; in the downloaded mode it always jumps.
                    if (showAll) {
                        if (!loaded) listView.setSelection(findCurrentIndex());
                    } else {
                        listView.setSelection(findCurrentIndex());
                    }
                    if (listView != null) listView.startLayoutAnimation();
                }
            });

            orderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A net type of -1 is treated as no connection, so no session is started and
                    // only a toast is shown.
                    if (Device.getNetType() == -1) {
                        APP.showToast(R.string.tip_net_error);
                        return;
                    }
                    String url = URL.appendURLParam(URL.URL_MAGAZINE_ORDER
                            + "?Act=magazineOrder" + "&bid="
                            + bookInfo.getBookItem().mBookID + "&feeUnit=" + 10
                            + "&magaId=" + layoutCore.getBookProperty().getBookMagazineId()
                            + "&pk=" + "client_orderMoreIssues");

                    // The progress dialog is keyed by the resource name, and cancelling it cancels
                    // the AccountInfo download that this session started.
                    AccountInfo.getInstance().startSession(url, bookInfo.getBookItem().mResourceName,
                            1);
                    APP.showProgressDialog(APP.getString(R.string.dealing_tip), new APP.ProgressCancelListener() {
                        @Override
                        public void onCancel(Object obj) {
                            AccountInfo.getInstance().cancelDownload();
                        }
                    }, (bookInfo.getBookItem().mResourceName));
                }
            });
            listView = (ListView) magazineView.findViewById(R.ViewId.magazine_listview);
            adapter = new MagazineAdapter();

            listView.setAdapter(adapter);
            APP.setPauseOnScrollListener(listView);

            // Touching outside detaches the panel, drops the view so show() rebuilds it, and
            // clears the loaded and isFree marks through resetSelection.
            magazineView.setOnTouchCallBackListener(new MagazineView.IOnTouchCallBackListener() {
                @Override
                public void OnTouchCallBack() {
                    if (magazineView == null) return;
                    if (magazineView.getParent() != null) {
                        ((ViewGroup) magazineView.getParent()).removeView(magazineView);
                        magazineView = null;
                        resetSelection();
                    }
                }
            });

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(magazineView, params);
            magazineView.enter();
            // Read only when the view is built, so a later download is not counted until the panel
            // is shown again from scratch.
            localCount = EBK3DownloadManager.getInstance().countByResourceId(bookInfo.getBookItem().mResourceId);
            // The 100 ms delay lets the list lay out its rows before the jump; it is skipped if
            // the newest issues arrived in the meantime.
            IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!loaded) listView.setSelection(findCurrentIndex());
                }
            }, 100);
        }
    }

    /**
     * Only rows currently on screen are checked; a row that is off screen picks up the new state
     * the next time getView binds it.
     */
    public void refreshItem(String path) {
        if (TextUtils.isEmpty(path)) return;
        if (listView != null && listView.isShown()) {
            int childCount = listView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ViewHolder vh = (ViewHolder) listView.getChildAt(i).getTag();
                // Stops at the first row whose path matches, since each row holds one file path.
                if (updateItemState(path, vh))
                    break;
            }
        }
    }

    public void stopLoading() {
        if (periodical != null) {
            periodical.cancel();
        }
    }

    /**
     * @param show true to list only downloaded issues, false to list all issues
     */
    public void filterList(boolean show) {
        showAll = !show;
        if (show) {
            rightArrow.expand();
            titleText.setText(APP.getString(R.string.magazine_download));
            displayList.clear();

            for (ResultItem item : allList) {
                String path = DBAdapter.getInstance().queryMagazinePath(item.intro);
                if (TextUtils.isEmpty(path)) {
                    path = PATH.getBookDir() + item.author + ".epub";
                }

                if (FILE.isExist(path)) {
                    displayList.add(item);
                }
            }
        } else {
            rightArrow.collapse();
            titleText.setText(APP.getString(R.string.magazine_all));
            displayList.clear();
            displayList.addAll(allList);
        }
    }

    /**
     * Clears the isFree mark on both lists; they can share item objects, so both loops are needed
     * only for items present in one list.
     */
    public void resetSelection() {
        loaded = false;
        for (ResultItem item : displayList) item.isFree = false;
        for (ResultItem item : allList) item.isFree = false;
    }

    public void dismissView() {
        if (magazineView != null) magazineView.dismiss();
    }

    /**
     * Scans displayList for the issue to scroll to: an intro equal to the id saved under the
     * resource id key wins over an intro equal to the open book's id, whatever the order. With [A
     * with the book id, B with the saved id] it returns 1; with no match it returns -1.
     */
    public int findCurrentIndex() {
        int findIndex = -1;
        for (int i = 0; i < displayList.size(); i++) {
            ResultItem item = displayList.get(i);
            if (TextUtils.isEmpty(item.intro)) continue;
            // The saved value is reread on every pass with a default of 0, so after it is reset to
            // 0 below, later items are compared against "0".
            if (item.intro.equals(String.valueOf(SPHelper.getInstance().getInt(String.valueOf
                    (bookInfo.getBookItem().mResourceId), 0)))) {
                findIndex = i;
                // With no local downloads counted, the saved issue id is reset to 0 once it has
                // been matched.
                if (localCount <= 0) {
                    SPHelper.getInstance().setInt(String.valueOf(
                            bookInfo.getBookItem().mResourceId), 0);
                }
            } else if (item.intro.equals(String.valueOf(bookInfo.getBookItem().mBookID))) {
                if (findIndex == -1) {
                    findIndex = i;
                }
            }
        }
        return findIndex;
    }

    /**
     * Reuses one loader but replaces its listener on every call. The first listener swaps both
     * lists for the delivered array, installs the newest-issues listener, then asks fetchChapList
     * for issues after the returned item.
     */
    public final void initPeriodical() {
        if (periodical == null) {
            periodical = new ChapListLoader();
        }

        periodical.setListener(new ResultListener() {
            @Override
            public void onResult(String requestId, int sequence,
                                 ResultItem result, final ArrayList<ResultItem> array,
                                 boolean eof, String requestId1, boolean replace, boolean error) {
                if (array != null && array.size() > 0) {
                    // Lists are changed only inside runnables on the main handler, the thread
                    // where the adapter reads them.
                    IreaderApplication.getInstance().getMainHandler()
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    displayList.clear();
                                    displayList.addAll(array);
                                    allList.clear();
                                    allList.addAll(array);
                                    sortDescending(displayList);
                                    sortDescending(allList);
                                    if (adapter != null) adapter.notifyDataSetChanged();

                                }
                            });
                }
                // Posted to the same main handler after the list update, so the empty-state check
                // sees the new contents.
                updateEmptyView();


                // Registered again on every first-listener result, replacing any earlier
                // newest-issues listener.
                periodical.setNewestListener(new ResultListener() {
                    @Override
                    public void onResult(String requestId, int sequence,
                                         ResultItem result, final ArrayList<ResultItem> array,
                                         boolean eof, String requestId1,
                                         final boolean replace, boolean error) {
                        if (array != null && array.size() > 0) {
                            loaded = true;
                            IreaderApplication.getInstance().getMainHandler()
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {

                                            // A replace result discards both lists; otherwise the
                                            // items are appended and marked isFree, which shows
                                            // the extra cover mark in getView.
                                            if (replace) {
                                                displayList.clear();
                                                allList.clear();
                                            }
                                            for (int i = 0; i < array.size(); i++) {
                                                ResultItem item = array.get(i);
                                                if (!replace) item.isFree = true;
                                                displayList.add(item);
                                                allList.add(item);
                                            }
                                            sortDescending(displayList);
                                            sortDescending(allList);
                                            if (adapter != null) adapter.notifyDataSetChanged();
                                        }
                                    });
                        }
                        updateEmptyView();
                    }
                });

                // Errors are counted across results and never cleared on success; the third
                // errored result resets the count and returns before fetching.
                if (error)
                    loadErrorCount++;
                if (loadErrorCount > 2) {
                    loadErrorCount = 0;
                    return;
                }

                if (layoutCore != null
                        && layoutCore.getBookProperty() != null
                        && periodical != null) {
                    // The item's title must parse as an integer; a null result requests from 0.
                    periodical.fetchChapList(
                            layoutCore.getBookProperty().getBookMagazineId(),
                            result != null ? Integer.parseInt(result.title) : 0);
                }
            }
        });

        if (layoutCore != null
                && layoutCore.getBookProperty() != null
                && periodical != null) {
            CrashHandler.throwCustomCrash(new Throwable("mMagicOnlinePeriodical.tryLoad errorCount " + loadErrorCount));
            // Called after the listener is set, so results coming from this preload reach the
            // listener above.
            periodical.preloadChapList(layoutCore.getBookProperty()
                    .getBookMagazineId());
        }

    }

    public void notifyAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Re-reads the download state for a matching row and repaints its cover; returns true only on
     * a match so refreshItem can stop. filePath must not be null, which refreshItem ensures by
     * skipping empty paths.
     */
    public final boolean updateItemState(String filePath, ViewHolder vh) {
        boolean findTag = false;
        if (vh == null) return findTag;
        if (filePath.equals(vh.filePath)) {
            DownloadState state = DBAdapter.getInstance().initState(filePath);
            vh.coverDrawable.progress = state;
            vh.iconView.setImageDrawable(vh.coverDrawable);
            vh.iconView.postInvalidate();
            findTag = true;
        }
        return findTag;
    }

    /**
     * Reads displayList directly, so every change to that list is followed by notifyDataSetChanged
     * on the main thread.
     */
    public class MagazineAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return displayList.size();
        }

        @Override
        public Object getItem(int position) {
            return displayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            final ResultItem item = displayList.get(position);
            // A new row view gets its icon sized like a shelf cover, using 96 by 128 dp when the
            // shelf size is still -1, and one CoverDrawable that is reused whenever the row is
            // recycled.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(activity, R.layout.magazine_list_item, null);
                holder.iconView = (ImageViewSelector) view.findViewById(R.ViewId.magazine_icon);
                {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                            holder.iconView.getLayoutParams();
                    int w = BookImageView.coverWidth == -1 ? Util.dipToPixel(activity, 96) : BookImageView.coverWidth;
                    int h = BookImageView.coverHeight == -1 ? Util.dipToPixel(activity, 128) : BookImageView.coverHeight;
                    lp.width = w;
                    lp.height = h;
                    holder.iconView.setLayoutParams(lp);
                }
                holder.nameView = (TextView) view.findViewById(R.ViewId.magazine_name);
                view.setTag(holder);
                CoverDrawable drawable = new CoverDrawable(activity, item.date, BitmapUtils.getDefaultCover(5));
                drawable.setBoundsCentered(0, 0, BookImageView.coverWidth, BookImageView.coverHeight);
                holder.coverDrawable = drawable;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            {
                // An empty date becomes "" so the replace below cannot fail; the book's resource
                // name is then stripped, so "Weekly Issue 12" with resource name "Weekly" shows "
                // Issue 12".
                if (TextUtils.isEmpty(item.date))
                    item.date = "";
                String date = item.date;
                if (!TextUtils.isEmpty(bookInfo.getBookItem().mResourceName)) {
                    date = date.replace(bookInfo.getBookItem().mResourceName, "");
                }
                holder.nameView.setText(date);
            }
            {
                // Resolves the file path the same way as filterList; an existing file clears the
                // item's isFree mark.
                holder.filePath = DBAdapter.getInstance().queryMagazinePath(item.intro);
                if (TextUtils.isEmpty(holder.filePath)) {
                    holder.filePath = PATH.getBookDir() + item.author + ".epub";
                }
                holder.fileExists = FILE.isExist(holder.filePath);
                if (holder.fileExists) item.isFree = false;
                // Clearing the bitmap keeps a recycled row from showing the previous issue's cover
                // until the new one loads.
                holder.coverDrawable.setBitmap(null);
                holder.coverDrawable.text = item.date;
                holder.coverDrawable.progress = DBAdapter.getInstance().initState(holder.filePath);
                holder.coverDrawable.setShowShade(holder.fileExists);
                // The row for the open book is flagged as current, which draws the reading mark
                // and blocks deletion in the long-press handler.
                holder.current = item.intro.equals(String.valueOf(bookInfo.getBookItem().mBookID));
                holder.coverDrawable.setShowReading(holder.current);
                holder.coverDrawable.setShowCover(item.isFree);
                holder.iconView.setImageDrawable(holder.coverDrawable);
                holder.iconView.invalidate();
            }

            {
                holder.coverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(item.cover);
                VolleyLoader.getInstance().get(item.cover,
                        holder.coverPath, new ImageListener() {
                            @Override
                            public void onResponse(ImageContainer response, boolean isImmediate) {
                                // The cache key check stops a late response for an earlier item
                                // from painting a row that has since been recycled for another
                                // issue.
                                if (!BitmapUtils.isBitmapInvalid(response.mBitmap) && response.mCacheKey.equals(holder.coverPath)) {
                                    holder.coverDrawable.setBitmap(response.mBitmap);
                                    holder.iconView.postInvalidate();
                                }
                            }

                            @Override
                            public void onErrorResponse(ErrorVolley error) {

                            }
                        });
            }

            holder.iconView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {


                    // The holder is taken from the icon's parent, so the icon must stay a direct
                    // child of the inflated row that carries the tag.
                    final ViewHolder vh = (ViewHolder) ((View) v.getParent()).getTag();
                    // The current issue cannot be deleted; the long press is consumed in every
                    // case.
                    if (vh.current) return true;
                    if (vh.fileExists || EBK3DownloadManager.getInstance().contains(vh.filePath)) {
                        String text = String.format(APP.getString(R.string.magazine_delete_toast), item.date);
                        final String filePath = vh.filePath;
                        APP.showDialog_custom(APP.getString(R.string.public_remove), text,
                                R.array.alert_btn_d, new IDefaultFooterListener() {
                                    @Override
                                    public void onEvent(int event, Object bundle) {
                                        // Event 11 takes the delete path and reports tg 1; any
                                        // other event only reports tg 0 for the same issue.
                                        if (event == 11) {
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("bid", item.intro);
                                            params.put("tg", String.valueOf(1));
                                            BEvent.event("press_issue_select", params);
                                            // The issue is removed from the download manager, the
                                            // file system and the database in turn, so no record
                                            // still points at the deleted file.
                                            EBK3DownloadManager.getInstance().remove(filePath);
                                            FILE.delete(filePath);
                                            // 删除数据库中相应的条目，通知更新
                                            DBAdapter.getInstance().deleteBook(filePath);
                                            // With showAll true this calls filterList(true), which
                                            // switches the panel to the downloaded-only list and
                                            // sets showAll false; otherwise only this item is
                                            // removed from displayList.
                                            if (showAll) {
                                                // 更新所有列表
                                                filterList(showAll);
                                            } else {
                                                // 更新当前列表
                                                displayList.remove(item);
                                            }
                                            if (adapter != null) adapter.notifyDataSetChanged();
                                        } else {
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("bid", item.intro);
                                            params.put("tg", String.valueOf(0));
                                            BEvent.event("press_issue_select", params);
                                        }
                                    }
                                }, false, null);
                        return true;
                    }
                    return true;
                }
            });



            holder.iconView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewHolder vh = (ViewHolder) ((View) v.getParent()).getTag();
                    if (bookInfo == null || bookInfo.getBookItem() == null)
                        return;
                    // Guards against displayList having shrunk since this row was bound.
                    if (position >= displayList.size())
                        return;
                    // Clears the isFree mark and rebinds before deciding what the tap does.
                    displayList.get(position).isFree = false;
                    adapter.notifyDataSetChanged();

                    Book_Property prop;
                    // Tapping the open book's issue only shows a toast, unless the open book is a
                    // trial, in which case the tap goes on.
                    if (item.intro.equals(String.valueOf(
                            bookInfo.getBookItem().mBookID)) &&
                            !bookInfo.isZYEpubTrail()) {
                        APP.showToast(APP.getString(R.string.magazine_reading_toast));
                        return;
                    }

                    // Status 0 either opens the local file or starts a session for it; any other
                    // status goes to the download manager to change the running download.
                    switch (vh.coverDrawable.progress.status) {
                        case 0:
                            // A local file opens only if it exists, its property loads and is not
                            // a trial, and it is not the open book.
                            prop = LayoutCore.getFileBookProperty(vh.filePath);
                            if (vh.fileExists && prop != null && !prop.isZYEpubTrail()
                                    && !item.intro.equals(String.valueOf(
                                    bookInfo.getBookItem().mBookID))) {
                                // Without the panel or the activity nothing happens; otherwise the
                                // panel starts its dismiss before the switch.
                                if (magazineView != null && activity != null) {
                                    magazineView.dismiss();
                                } else {
                                    return;
                                }
                                final String bookName = item.intro;
                                final String filePath = vh.filePath;
                                // After 300 ms a new reader activity is started with the file path
                                // and the current one finishes, unless it is already finishing.
                                activity.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activity != null && !activity.isFinishing()) {
                                            Intent intent = new Intent(activity, Activity_RalvoLia_TXT.class);
                                            intent.putExtra("FilePath", filePath);
                                            activity.startActivity(intent);
                                            activity.finish();
                                            Util.overridePendingTransition(
                                                    activity, R.anim.anim_magazine_in, R.anim.anim_magazine_out);
                                        }
                                    }
                                }, 300);
                            } else {

                                // intro must parse as an integer to build the fee URL; the file
                                // goes to the book directory as author plus ".epub".
                                String newAuthor = item.author;
                                int aid = Integer.parseInt(item.intro);
                                String url = URL
                                        .appendURLParam(EBK3DownloadManager.getInstance().getChapFeeUrl(aid)
                                                + "&pk=" +
                                                "MAZ");

                                String path = PATH.getBookDir() + newAuthor + ".epub";
                                // An existing non-trial file at that path only gets a toast naming
                                // the issue; prop is null when no local file was read above.
                                if (FILE.isExist(path)
                                        && prop != null && !prop.isZYEpubTrail()) {
                                    APP.showToast(APP.getString(R.string.txt_tip_bookexits) + item.date);
                                    return;
                                } else if (Device.getNetType() == -1) {
                                    APP.showToast(R.string.tip_net_error);
                                    return;
                                }
                                AccountInfo.getInstance().startSession(url,
                                        path, 4);

                                APP.showProgressDialog(APP.getString(R.string.dealing_tip), new APP.ProgressCancelListener() {
                                    @Override
                                    public void onCancel(Object obj) {
                                        AccountInfo.getInstance().cancelDownload();
                                    }
                                }, (path));
                            }
                            break;
                        default:
                            // Before a paused download resumes, its intro is saved under the
                            // resource id key, so findCurrentIndex later scrolls to it.
                            if (bookInfo != null && bookInfo.getBookItem() != null) {
                                if (EBK3DownloadManager.getInstance().isPaused(vh.filePath)) {
                                    SPHelper.getInstance().setInt(String.valueOf(
                                                    bookInfo.getBookItem().mResourceId),
                                            Integer.parseInt(item.intro));
                                }
                            }

                            // The row is repainted right after the status change through
                            // refreshItem.
                            EBK3DownloadManager.getInstance().changeStatus(vh.filePath);
                            refreshItem(vh.filePath);
                            break;
                    }
                }
            });
            return view;
        }

    }

    /**
     * Sorts by title parsed as an integer, highest first, so titles "3", "12", "7" come out as 12,
     * 7, 3. If lhs fails to parse both stay 0; if only rhs fails, rhs counts as 0.
     */
    public void sortDescending(ArrayList<ResultItem> list) {
        Collections.sort(list, new Comparator<ResultItem>() {

            @Override
            public int compare(ResultItem lhs, ResultItem rhs) {
                int i = 0, j = 0;
                try {
                    i = Integer.parseInt(lhs.title);
                    j = Integer.parseInt(rhs.title);

                } catch (NumberFormatException e) {
                    LOG.e(e);
                }
                return i > j ? -1 : (i < j ? 1 : 0);
            }
        });
    }

    /**
     * Returns the live list the adapter reads, not a copy.
     */
    public ArrayList<ResultItem> getItems() {
        return displayList;
    }

    /**
     * Per-row state kept as the row's tag; the click, long-press and refresh code read it back to
     * find the row's file and drawable.
     */
    public static class ViewHolder {
        public ImageViewSelector iconView;
        public String coverPath;
        public TextView nameView;
        public String filePath;
        public boolean current;
        public boolean fileExists;
        public CoverDrawable coverDrawable;
    }

    /**
     * Posted to the main handler; it does nothing until show() has created emptyLayout and
     * listView.
     */
    public void updateEmptyView() {
        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (emptyLayout != null && listView != null) {
                    if (displayList != null && displayList.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * True only while the panel is attached to a parent, which the touch callback ends by
     * detaching it.
     */
    public boolean isViewShowing() {
        boolean isShowing = false;
        if (magazineView != null && magazineView.getParent() != null) {
            isShowing = true;
        }
        return isShowing;
    }

    /**
     * Only swaps the core used by later URL builds and fetches; it does not re-run initPeriodical.
     */
    public void setLayoutCore(LayoutCore core) {
        this.layoutCore = core;
    }

}
