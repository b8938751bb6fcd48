/*
 * Presenter for a fragment that lists one book's cloud notes. onCreate takes the NoteBook, or else
 * only the book id, from the fragment arguments; onViewCreated shows a cancellable progress dialog
 * and after 800 ms asks CloudSyncManager for the book's backup. The load callback moves to the
 * view's handler, keeps the first result as bookInfo, builds a NoteBook if none was passed, and
 * has the view show the notes. deleteNote confirms, deletes a single item in the cloud and counts
 * it. finishWithResult returns the NoteBook, book id, deletion flag and count as an activity
 * result with code 5.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.ui.BookNoteListFragment;
import com.torbedor.iReader.cloud3.vo.NoteBook;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.Serializable;
import java.util.ArrayList;

import app.aldaRel.AlreBexUtil;
import app.aldaRel.CloudSyncManager;
import app.aldaRel.CloudTask;
import sync.BookNotes;
import sync.IdeaCallback;

public class BookNoteListPresenter extends FragmentPresenter<BookNoteListFragment> {

    public static final String SUPPORT_ENTRANCE_KEY = "supportEntrance";
    public static final String MAX_COUNT_KEY = "maxCount"; //最多显示条数目

    /**
     * Set from the fragment arguments or built by buildNoteBook; deleteNote reads its mUnique.
     */
    public NoteBook noteBook = null;
    public String bookUuid = "";
    /**
     * Held so a cancel from the progress dialog can stop a load already in flight.
     */
    private CloudTask loadTask;
    public BookNotes bookInfo;
    /**
     * actionDel and delCount are set only by a successful delete and are reported by
     * finishWithResult.
     */
    private boolean actionDel = false;
    private int delCount = 0;
    public String bookName;


    public BookNoteListPresenter(BookNoteListFragment fragment) {
        super(fragment);
    }

    /**
     * Does nothing once the view is detached, so no result is set in that case.
     */
    public void finishWithResult() {
        if (isViewAttached()) {
            Intent intent = new Intent();
            if (noteBook != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("NoteBook", noteBook);
                intent.putExtras(bundle);
            }
            // The id and deletion fields are always added; the NoteBook bundle only when one
            // exists.
            intent.putExtra("BookUuid", bookUuid);
            intent.putExtra("ActionDel", actionDel);
            LOG.D("YY", "" + delCount);
            intent.putExtra("DelCount", delCount);
            getView().setResult(5, intent);
        }
    }

    public void deleteNote(final LocalIdeaBean note) {

        String unique;
        // A highlight's key is joined from bookInfo.filePath and its start and end positions, so
        // bookInfo must already be loaded; other notes supply their own key.
        if(note instanceof BookHighLight) {
            unique = AlreBexUtil.joinUniqueKey(bookInfo.filePath, note.positionS, note.positionE);
        } else {
            unique = note.getUnique();
        }
        final ArrayList<String> keys = new ArrayList<>();
        keys.add(unique);
        APP.showDialog(APP.getString(R.string.notes_delete), APP.getString(R.string.cloud_my_notebook_delete),
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int action, Object msg) {
                        switch (action) {
                            // Only action 11 starts the delete; every other dialog action is
                            // ignored here.
                            case 11: {
                                int type;
                                if (note instanceof BookHighLight) {
                                    // The type passed to deleteItems is 2 for a highlight and 3
                                    // for any other note.
                                    type = 2;
                                } else {
                                    type = 3;
                                }

                                // noteBook must be non-null here, from the arguments or from
                                // buildNoteBook after a load.
                                CloudSyncManager.getInstance().deleteItems(type, noteBook.mUnique, keys, new IdeaCallback() {
                                    @Override
                                    public void onLoaded(ArrayList list) {
                                        // If the view has gone, the toast, counters and list
                                        // update are all skipped.
                                        if (!isViewAttached()) return;
                                        APP.showToast(R.string.delete_bookNote_SUCC);
                                        actionDel = true;
                                        // Each successful delete adds one, so deleting three notes
                                        // reports a DelCount of 3.
                                        delCount++;
                                        getView().removeItemWithAnimation(note);
                                        APP.hideProgressDialog();
                                    }

                                    @Override
                                    public void onError(int code) {
                                        APP.showToast(R.string.tip_net_error);
                                        APP.hideProgressDialog();
                                    }
                                });
                            }
                            break;
                        }
                    }
                },
                null);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A NoteBook argument takes priority and supplies the id and name; without it only
        // BookUuid is read, and with no arguments bookUuid stays empty.
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            Serializable net = bundle.getSerializable("NoteBook");
            if (net != null) {
                noteBook = (NoteBook) net;
                bookUuid = noteBook.mUnique;
                bookName = noteBook.mBookName;
            } else {
                bookUuid = bundle.getString("BookUuid");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load is scheduled only when the view is attached to a handler, since both the delay
        // and a cancel use that handler.
        if (getView() != null && getView().getHandler() != null) {
            APP.showProgressDialog(APP.getString(R.string.cloud_load_my_notebook), new APP.ProgressCancelListener() {
                @Override
                public void onCancel(Object obj) {
                    if (isViewAttached()) {
                        // Removing the callback stops a load that hasn't started yet; cancel2
                        // covers one already running.
                        getView().getHandler().removeCallbacks(loadRunnable);
                        if (loadTask != null) {
                            loadTask.cancel2();
                            loadTask = null;
                        }
                    }
                }
            }, null);
            // The load starts 800 ms after the progress dialog appears.
            getView().getHandler().postDelayed(loadRunnable, 800);
        }
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // The returned task is kept in loadTask so the progress dialog's cancel can reach it.
            loadTask = CloudSyncManager.getInstance().fetchBackup(bookUuid, loadCallback);
        }
    };

    private IdeaCallback loadCallback = new IdeaCallback() {
        @Override
        public void onLoaded(final ArrayList list) {

            // The progress dialog is hidden even if the view has already detached.
            APP.hideProgressDialog();

            if (isViewAttached()) {
                // Posting to the view's handler moves the result onto the UI thread before any
                // view is touched.
                getView().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the view may detach between the post and the run.
                        if (!isViewAttached()) return;

                        // A null or empty list leaves the screen without notes and bookInfo unset.
                        if (list != null && list.size() > 0) {
                            // Only the first element is used.
                            bookInfo = (BookNotes) list.get(0);

                            if (noteBook == null) {
                                buildNoteBook();
                            }
                            getView().showNotes(bookInfo);
                        }
                    }
                });
            }
        }

        @Override
        public void onError(int code) {
            APP.showToast(R.string.tip_net_error);
            APP.hideProgressDialog();
        }
    };

    /**
     * Fills a NoteBook from the loaded bookInfo when none came with the arguments, keeping the
     * current bookUuid as its id.
     */
    private void buildNoteBook() {
        noteBook = new NoteBook();
        noteBook.mUnique = bookUuid;
        noteBook.mBookName = bookInfo.bookId;
        noteBook.mBookType = bookInfo.type;
        noteBook.mLastUpdateTime = bookInfo.readTime;
        // Counts are taken from list sizes, with 0 when the list is null; for example three
        // highlights give mNotenums 3.
        noteBook.mMarknums = bookInfo.bookMarks == null ? 0 : bookInfo.bookMarks.size();
        noteBook.mNotenums = (bookInfo.highlights == null || bookInfo.highlights.size() <= 0) ? 0 : bookInfo.highlights.size();
        noteBook.mReadpercent = bookInfo.readPercent;
        noteBook.mReadpostion = bookInfo.bookName;
    }

}
