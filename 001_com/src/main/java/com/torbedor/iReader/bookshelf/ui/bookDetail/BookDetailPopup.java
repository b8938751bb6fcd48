/*
 * Builds a paged book-detail window over the shelf's cached book list. The list is copied, its
 * missing shelf orders are filled in per class, and it is sorted; then the gallery layout is
 * inflated and a looping ViewPager is wired up, whose page-change listener maps raw pager
 * positions back into the list by modulo. updateButtons reloads the selected book from the
 * database into currentBook and selectedPath and enables or dims the location button.
 * actionClickListener reads those two fields to open the cover editor or the local file browser,
 * then calls the dismiss listener. The constructor runs initView, so every field is set before any
 * click.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ActivityUpdateCover;
import com.torbedor.iReader.bookshelf.ui.ShelfCache;
import w8.CartoonBookUtil;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import app.cartoon.order.ChapterOrderComparator;
import app.permission.PermissionUtils;
import shelfholder.BookHolder;
import app.stat.EventTracker;

public class BookDetailPopup {
    public ViewGroup root;
    public Context context;
    public BookItem currentBook;
    public BookDetailPagerAdapter.DismissListener dismissListener;
    public ZYViewPager viewPager;
    /**
     * Parent folder of currentBook's file, set by updateButtons and cleared after the file browser
     * opens, so a repeated location click only dismisses until another page is selected.
     */
    public String selectedPath;
    public View changeCoverView;
    public View locationView;
    public ImageView locationIcon;
    public TextView locationText;


    /**
     * Placeholder first element of the page text; initView overwrites it before it is shown.
     */
    public static final String DEFAULT_FLAG = "1";
    public ArrayList<BookHolder> bookList;
    /**
     * Makes the "check_more_detail" event fire at most once per popup, on the first page selected
     * other than the initial one.
     */
    public boolean checkedMore;

    public ViewGroup getRoot() {
        if (root == null) {
            return null;
        }
        return root;
    }

    public View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (PluginRely.inQuickClick()) {
                return;
            }
            if (context == null) {
                return;
            }
            // No book loaded yet (for example, the database had no row for the first page): retry
            // from the pager's current position folded into the list by modulo.
            if (currentBook == null) {
                updateButtons(viewPager.getCurrentItem() % bookList.size());
            }
            if (currentBook == null) {
                return;
            }
            if (v == changeCoverView) {
                EventTracker.click_bookshelf_event("change_cover", currentBook.mBookID + "", currentBook.mName, "window", "详情弹窗", "edit");

                Intent intent = new Intent(context, ActivityUpdateCover.class);
                intent.putExtra("BookPath", currentBook.mFile);
                context.startActivity(intent);
                Util.overridePendingTransition(APP.getCurrActivity(),
                        R.anim.pop_in_bottom,
                        R.anim.slide_out_bottom);
            } else if (v == locationView) {
                // Proceeds only with a known folder, an Activity context and a true result from
                // the storage permission request; the cast below further needs the context to be
                // an ActivityBookShelf.
                if(!TextUtils.isEmpty(selectedPath) &&  context instanceof Activity && PermissionUtils.requestStoragePermission((Activity) context)){
                    EventTracker.click_bookshelf_event("check_place", currentBook.mBookID + "", currentBook.mName, "window", "详情弹窗", "edit");

                    Bundle bundle = new Bundle();
                    bundle.putInt("tab", 1);
                    bundle.putString("Path", selectedPath);
                    bundle.putString("BookName", FILE.getName(currentBook.mFile));
                    ((ActivityBookShelf) context).getCoverFragmentManager().startFragment(new LocalBookFragment(), bundle);
                    selectedPath = null;
                }
            }
            // Runs after either button, even when the location branch was skipped.
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    };

    public void setDismissListener(BookDetailPagerAdapter.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public BookDetailPopup(Context context) {
        this.context = context;
        initView(context);
    }

    public BookDetailPagerAdapter.DismissListener pagerDismissListener = new BookDetailPagerAdapter.DismissListener() {
        @Override
        public void onDismiss() {
            // Forwards dismissals from the pager adapter to the listener given through
            // setDismissListener.
            dismissListener.onDismiss();
        }
    };

    /**
     * Returns the index whose holder id matches ShelfCache's active book id; no active id (-1) or
     * no match picks the last index, and a null list gives 0. Example: ids [5, 9, 12] with active
     * 9 gives 1, with active 40 gives 2.
     */
    public final int findCurrentIndex(ArrayList<BookHolder> books) {
        long currentEditBookId = ShelfCache.getInstance().getActiveBookId();
        int result = 0;
        if (books == null) {
            return result;
        }
        if (currentEditBookId == -1) {
            return books.size() - 1;
        }
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).id == currentEditBookId) {
                return i;
            }
        }
        return books.size() - 1;
    }

    public final void initView(Context context) {
        // Holds {current 1-based position, total count}; it is an array so the page listener below
        // can update it.
        final String[] pageText = new String[2];
        pageText[0] = DEFAULT_FLAG;
        LinkedList<BookHolder> bookList = ShelfCache.getInstance().getBookList();
        this.bookList = new ArrayList<>();
        this.bookList.addAll(bookList);
        // books without a stored shelf order take their class's order, looked up once per class
        ArrayMap<String, Long> temp = new ArrayMap<>();
        for (BookHolder info2 : this.bookList) {
            // Only entries whose shelfOrder is -1 or 100000000 get filled in; all others keep
            // their stored order.
            if (info2 == null || !(info2.shelfOrder == -1 || info2.shelfOrder == 100000000)) {
                continue;
            }
            if (!temp.containsKey(info2.bookClass)) {
                info2.shelfOrder = DBAdapter.getInstance().queryShelfOrderByClass(info2.bookClass);
                temp.put(info2.bookClass, info2.shelfOrder);
            } else {
                info2.shelfOrder = temp.get(info2.bookClass);
            }
        }

        // Sorting comes after the fill-in so the looked-up orders take part in it.
        Collections.sort(this.bookList, new ChapterOrderComparator());
        LinearLayout rootContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.book_detail_gallary_view, null);
        viewPager = (ZYViewPager) rootContainer.findViewById(R.id.book_detail_view_pager);
        PagerTextView pagerTextView = (PagerTextView) rootContainer.findViewById(R.id.pagerTextView);
        changeCoverView = rootContainer.findViewById(R.id.change_cover);
        locationView = rootContainer.findViewById(R.id.location_sdcard);
        locationIcon = (ImageView) rootContainer.findViewById(R.id.location_sdcard_icon);
        locationText = (TextView) rootContainer.findViewById(R.id.location_sdcard_text);
        viewPager.setBackgroundColor(APP.getResources().getColor(R.color.color_fffcfcfc));
        pagerTextView.setBackgroundColor(APP.getResources().getColor(R.color.color_fffcfcfc));

        this.root = rootContainer;
        // Computed on the sorted list, so it indexes the same order the adapter shows.
        final int initialIndex = findCurrentIndex(this.bookList);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions run far past the list size, so modulo folds them back. Example:
                // size 3 and position 1073741821 give index 1, shown as "2".
                int actualPosition = position % BookDetailPopup.this.bookList.size();
                pageText[0] = (actualPosition + 1) + "";
                pagerTextView.setPagerText(pageText);
                pagerTextView.postInvalidate();

                if (actualPosition != initialIndex && !checkedMore) {
                    BEvent.event("check_more_detail");
                    checkedMore = true;
                }
                updateButtons(actualPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        BookDetailPagerAdapter pagerAdapter = new BookDetailPagerAdapter(context, this.bookList);
        pagerAdapter.setDismissListener(pagerDismissListener);
        viewPager.setAdapter(pagerAdapter);
        changeCoverView.setOnClickListener(actionClickListener);
        locationView.setOnClickListener(actionClickListener);
        pageText[0] = (initialIndex + 1) + "";
        pageText[1] = this.bookList.size() + "";
        pagerTextView.setPagerText(pageText);
        if (this.bookList.size() > 0) {
            // start near the middle so the looping pager can be swiped both ways
            int startPos = (Integer.MAX_VALUE / 2 - initialIndex) / this.bookList.size() * this.bookList.size() + initialIndex;
            viewPager.setCurrentItem(startPos);
        } else {
            viewPager.setCurrentItem(initialIndex);
        }
        // Sets currentBook and the location button for the first page so clicks work before any
        // swipe.
        updateButtons(initialIndex);

    }

    /**
     * Ignores out-of-range indexes, reloads the BookItem by the holder's id, and takes the parent
     * directory of its file as selectedPath. Location is disabled and dimmed to 0.35 alpha when
     * there is no parent, when CartoonBookUtil.isDownloadComplete is true, or for types 26 and 27.
     */
    public final void updateButtons(int index) {
        if (bookList == null || index < 0 || bookList.size() <= index) return;
        BookHolder itemAt = bookList.get(index);
        if (itemAt == null) return;
        // A missing row leaves currentBook null and returns, which makes the click listener retry
        // the lookup.
        currentBook = DBAdapter.getInstance().queryBook(itemAt.id);
        if (currentBook == null) return;
        if (currentBook == null) return;
        File file = new File(currentBook.mFile);
        selectedPath = file.getParent();
        boolean disEnable = TextUtils.isEmpty(selectedPath) || CartoonBookUtil.isDownloadComplete(currentBook) || currentBook != null && (currentBook.mType == 26 || currentBook.mType == 27);
        if (disEnable) {
            locationView.setEnabled(false);
            locationIcon.setAlpha(0.35f);
            locationText.setAlpha(0.35f);
        } else {
            locationView.setEnabled(true);
            locationIcon.setAlpha(1f);
            locationText.setAlpha(1f);
        }
    }

}
