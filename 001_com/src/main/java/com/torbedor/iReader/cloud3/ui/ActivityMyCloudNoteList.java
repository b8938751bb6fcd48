/*
 * Shows the user's cloud notebooks as a list, with an empty state or a retryable failure state.
 * init shows a progress dialog and posts loadNotesRunnable after 800 ms. That runnable starts
 * CloudSyncManager.fetchNoteBooks and keeps the returned task in loadTask, so cancelling the
 * dialog can cancel it. The fetch callbacks pass all view changes through mHandler. Tapping a
 * notebook saves the scroll position and opens ActivityBookNoteList for a result. A returned
 * result with code 5 updates that notebook in the adapter and restores the scroll position.
 */
package com.torbedor.iReader.cloud3.ui;

import app.aldaRel.CloudSyncManager;
import app.aldaRel.CloudTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.statistic.model.ClickMyHistoryNoteContent;
import com.torbedor.read.kt.statistic.model.EnterMyHistoryNotePage;
import com.torbedor.read.kt.view.NoDataView;

import callback.Consumer;

import com.torbedor.iReader.cloud3.vo.NoteBook;
import sync.IdeaCallback;

import java.util.ArrayList;

import pg.EventTracker;

public class ActivityMyCloudNoteList extends ActivityBase {

    public ListView listView;
    public NoDataView noDataView;
    public View loadingProgress;
    public LinearLayout loadingLayout;

    public NoteBookAdapter noteBookAdapter;
    public int firstVisiblePosition;
    public CloudTask loadTask;

    /**
     * Used for the first load and for each retry from the failure view. Each run replaces loadTask
     * with the new request.
     */
    public Runnable loadNotesRunnable = new Runnable() {
        @Override
        public void run() {
            loadTask = CloudSyncManager.getInstance().fetchNoteBooks(new IdeaCallback() {
                @Override
                public void onLoaded(ArrayList noteBooks) {
                    // Both the hide and the list update are posted to mHandler, so they run in
                    // that order on the handler's thread. Message 4 is sent after success and
                    // after failure alike.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    showNotes(noteBooks);
                    mHandler.sendEmptyMessage(4);
                }

                @Override
                public void onError(int errorCode) {
                    APP.showToast(R.string.tip_net_error);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showNoData();
                        }
                    });
                    mHandler.sendEmptyMessage(4);
                }
            });
        }
    };

    public ZYTitleBar titleBar;
    public TextView headerText;

    private void init() {
        // The inline loading layout stays hidden during the first load, because the progress
        // dialog covers it.
        hideLoading();

        APP.showProgressDialog(getString(R.string.cloud_load_my_notebook),
                new Consumer() {
                    @Override
                    public void accept(Object value) {
                        // The dialog can be cancelled before the delayed runnable has set
                        // loadTask, hence the null check.
                        if (loadTask != null) {
                            loadTask.cancel2();
                        }
                    }
                }, null);

        noteBookAdapter = new NoteBookAdapter(getApplicationContext());
        listView.setAdapter(noteBookAdapter);

        noteBookAdapter.setListener(new NoteBookAdapter.OnBookClickListener() {
            @Override
            public void onBookClick(final NoteBook book) {
                // The tracked position is the book's index in the adapter's list, found with
                // indexOf.
                EventTracker.trackEvent(new ClickMyHistoryNoteContent(book.mUnique, noteBookAdapter.books.indexOf(book)));
                openNoteBook(book);
            }
        });

        // The fetch starts 800 ms after init, not at once.
        mHandler.postDelayed(loadNotesRunnable, 800);
    }

    /**
     * Shown only when a retry starts from the failure view. It hides noDataView so the progress
     * can be seen.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 5 with data is handled. The returned "NoteBook" extra replaces the
        // matching entry through updateBook.
        if (resultCode == 5 && data != null) {
            NoteBook noteBook = (NoteBook) data.getSerializableExtra("NoteBook");
            noteBookAdapter.updateBook(noteBook);
            noteBookAdapter.notifyDataSetChanged();
            // Goes back to the first visible row saved in openNoteBook before the child screen
            // opened.
            listView.setSelection(firstVisiblePosition);

            // If the adapter is empty after the update, showNotes(null) switches the screen to the
            // empty state.
            if (noteBookAdapter.getCount() == 0) {
                showNotes(null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cloud_my_note_book);

        listView = findViewById(R.id.cloudNoteBookList);
        titleBar = findViewById(R.id.cloud_titleBar);
        titleBar.setTitleRes(R.string.cloud_my_notebook);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
        noDataView = findViewById(R.id.no_data_view);
        loadingLayout = findViewById(R.id.layout_loading_anim);
        // Hides the image and text of the shared loading layout, so only loadingProgress shows
        // while loading.
        findViewById(R.id.loading_anim_image).setVisibility(View.GONE);
        findViewById(R.id.loading_anim_txt).setVisibility(View.GONE);
        loadingProgress = findViewById(R.id.loading_progress);

        init();
        BEvent.event("uc01");
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("ActivityMyCloudNoteList");
        EventTracker.trackEvent(new EnterMyHistoryNotePage());
    }

    private void openNoteBook(NoteBook noteBook) {
        BEvent.event("uc0101", noteBook.mUnique);

        // Saved so onActivityResult can scroll back to the same place.
        firstVisiblePosition = listView.getFirstVisiblePosition();

        Intent intent = new Intent(this, ActivityBookNoteList.class);
        intent.putExtra("NoteBook", noteBook);
        // The request code is 5, but onActivityResult checks only the result code.
        startActivityForResult(intent, 5);
        Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Posts to mHandler, so the fetch callback can call it from off the UI thread. A null or empty
     * list shows the "no notes yet" state. Otherwise the books go to the adapter and the list is
     * shown.
     */
    private void showNotes(final ArrayList<NoteBook> noteBooks) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int size = (noteBooks == null ? 0 : noteBooks.size());
                if (size == 0) {
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    noDataView.showState(getDrawable(R.drawable.no_data_note), APP.getString(R.string.you_dont_have_notes_yet), 0.66f, null, false, null);
                } else {
                    noDataView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    noteBookAdapter.addBooks(noteBooks);
                    noteBookAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The failure view's retry action posts the same load runnable again and turns on the inline
     * loading layout.
     */
    private void showNoData() {
        loadingLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        noDataView.showLoadFailed(view -> {
            mHandler.post(loadNotesRunnable);
            showLoading();
        });
    }
}
