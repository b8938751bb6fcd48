/*
 * Shows a dialog listing a book's chapters in groups of pageSize out of totalCount and reports
 * which group the user taps. create copies the listener and counts onto a new manager, then calls
 * showDialog. showDialog sizes the dialog, builds the list and its adapter, shows the dialog, and
 * posts the adapter update. The inner adapter reads the manager's recyclerView and dialog, so it
 * only works after showDialog has set them. Group numbers going in and coming out count from 1.
 */
package com.torbedor.iReader.nativeBookStore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import nd.CustomDialog;

/**
 * 目录分组选择弹框
 */

public class BookDetailChapterSelectManager {

    public int pageSize;//每页数据量
    public int currentChapter;//当前选中的分组序号，从1开始

    public RecyclerView recyclerView;
    public BookDetailChapterSelectAdapger adapter;
    public CustomDialog dialog;
    public ChapterSelectListener listener;
    /**
     * Only the value 2 changes anything: the adapter then uses the cartoon label string instead of
     * the book one.
     */
    public int bookType;
    public int totalCount;//总数据量

    /**
     * All fields are set before showDialog because the posted update copies bookType, totalCount,
     * pageSize and currentChapter from this manager; the manager returned already has its dialog
     * on screen.
     */
    public static BookDetailChapterSelectManager create(Context context, ChapterSelectListener listener, int bookType, int totalCount, int pageSize, int currentChapter) {
        BookDetailChapterSelectManager manager = new BookDetailChapterSelectManager();
        manager.setListener(listener);
        manager.totalCount = totalCount;
        manager.pageSize = pageSize;
        manager.currentChapter = currentChapter;
        manager.bookType = bookType;
        manager.showDialog(context);
        return manager;
    }

    private void setListener(ChapterSelectListener listener) {
        this.listener = listener;
    }

    public void showDialog(Context context) {
        dialog = new CustomDialog(context, R.style.DialogYesDimEnabled);
        View view = LayoutInflater.from(context).inflate(R.layout.book_detail_chapter_select_layout, null);
        // Width is the screen width less 50dp in pixels; height is three fifths of the screen, so
        // a 2000 px tall display gives 1200 px.
        dialog.setSize((DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 50)), DeviceInfor.DisplayHeight() * 3 / 5);

        dialog.setContentView(view);

        recyclerView = view.findViewById(R.id.book_detail_chapter_select_recyclerview);
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(APP.getCurrActivity(), LinearLayout.VERTICAL, false));
        adapter = new BookDetailChapterSelectAdapger();
        // The adapter gets the caller's listener directly, so taps reach the caller without
        // passing through the manager.
        adapter.listener = listener;
        recyclerView.setAdapter(adapter);

        dialog.show();

        // The update is queued on the RecyclerView, so data and scroll position are applied only
        // after dialog.show() has returned.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.update(bookType, totalCount, pageSize, currentChapter);
            }
        });
    }

    public class BookDetailChapterSelectAdapger extends RecyclerView.Adapter<BaseRVHolder> {
        public ChapterSelectListener listener;
        public int pageSize;
        public int totalCount;
        public int currentChapter;
        public int bookType;

        public void update(int bookType, int totalCount, int pageSize, int currentChapter) {
            this.totalCount = totalCount;
            this.pageSize = pageSize;
            this.currentChapter = currentChapter;
            this.bookType = bookType;
            notifyDataSetChanged();

            // currentChapter counts from 1 and positions from 0, so group 3 scrolls to position 2.
            recyclerView.scrollToPosition(currentChapter - 1);
        }

        @Override
        public int getItemCount() {
            // Rounds up so a partial last group still gets a row: 95 chapters with pageSize 20
            // give ceil(4.75) = 5 rows. Without the zero check, the double division would give
            // Infinity and the cast would turn it into a huge count.
            if (pageSize != 0) {
                return (int) Math.ceil((double) totalCount / pageSize);
            } else {
                return 0;
            }
        }

        @Override
        public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(APP.getCurrActivity(), R.layout.book_detail_chapter_select_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    APP.getCurrActivity().getResources().getDimensionPixelOffset(R.dimen.bd_chapter_item_height)));

            return BaseRVHolder.create(APP.getCurrActivity(), view);
        }

        @Override
        public void onBindViewHolder(BaseRVHolder holder, final int position) {
            TextView nameTv = holder.itemView.findViewById(R.id.book_detail_chapter_select_name);
            ImageView selectImg = holder.itemView.findViewById(R.id.book_detail_chapter_select_img);
            // Row p covers chapters p*pageSize+1 to (p+1)*pageSize, capped at totalCount; with
            // pageSize 20 and totalCount 95, row 4 shows 81 to 95.
            int min = position * pageSize + 1, max = (position + 1) * pageSize > totalCount ? totalCount : (position + 1) * pageSize;
            if (bookType == 2) {
                nameTv.setText(String.format(APP.getString(R.string.fee_detail_chapter_cartoon), min, max));
            } else {
                nameTv.setText(String.format(APP.getString(R.string.fee_detail_chapter_book), min, max));
            }
            // Both visibility states are set because holders are recycled; INVISIBLE keeps the
            // image's space so rows stay aligned.
            if (position + 1 == currentChapter) {
                selectImg.setVisibility(View.VISIBLE);
            } else {
                selectImg.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, and the listener gets the
                    // 1-based group number.
                    dialog.dismiss();
                    listener.onSelect(position + 1);
                }
            });
        }
    }

    public interface ChapterSelectListener {
        void onSelect(int chapterNo);
    }
}
