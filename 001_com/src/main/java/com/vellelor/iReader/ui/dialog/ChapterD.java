/*
 * Shows a book's table of contents as a list dialog and lets the user jump to, rename, delete,
 * clear or re-extract chapters. The chapter list and database adapter come from the shared
 * UserData instance. onStart fills the ListView either from the list already in memory or by
 * running run(), which loads stored chapters from the database. Progress states are reported as
 * numbered messages to mHandler, which shows or dismisses the single mProgressDlg. Long clicks
 * open an edit/delete context menu, and the Menu key opens an option menu whose ids are matched in
 * onOptionMenuSelected.
 */
package com.vellelor.iReader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import vellelor.book.chapter.AbsChapter;
import vellelor.book.chapter.ChapterItem;
import vellelor.book.chapter.Chapters;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.listener.OnChapterClickListener;
import com.vellelor.iReader.stream.BookItem;
import com.vellelor.iReader.thread.ChapterParseThread;
import com.vellelor.iReader.ui.adapter.ChapterListAdapter;

import java.util.ArrayList;

public class ChapterD extends Dialog implements Runnable, OptionMenuD.OnOptionMenuListener {
    /**
     * Both values equal the position of the matching entry in the chapter_cmenu array, because
     * mContextMenuClickListener receives that position as whichButton.
     */
    private static final int EDIT_CHAPTER_MENU = 0;
    private static final int DELETE_CHAPTER_MENU = 1;

    ListView mView;

    /* The item selected by the most recent click or long click inside the list */
    AbsChapter mSelectedItem;

    TextView mTitle;

    Context mContext;

    /**
     * Created in both constructors by newHandler(), so it exists before onStart or run() posts any
     * message to it.
     */
    Handler mHandler;

    /**
     * Null whenever no progress dialog is showing; every path that dismisses it also clears it so
     * showProgressDlg knows to create a new one.
     */
    ProgressDialog mProgressDlg;

    UserData mData;

    OnChapterClickListener mItemClickListener;

    /**
     * Bookview reference in view mode. Used to find the chapter the user is
     * reading
     */
    View mBookView;

    /**
     * Index of current reading chapter, -1 means no chapter.
     */
    int mIndex;

    /**
     * Built lazily on the first Menu key press and reused afterwards, so its three entries are
     * added only once.
     */
    OptionMenuD mOptionMenuD;

    /**
     * Parser chapter thread
     */
    ChapterParseThread mParseThread;

    /**
     * This constructor leaves mBookView null, and that null is what locateChapter receives when
     * the current chapter is looked up.
     */
    public ChapterD(Context context, int theme) {
        super(context, theme);
        mContext = context;

        newHandler();
        mIndex = -1;
        mData = UserData.getInstance();
    }

    public ChapterD(Context context, View iView) {
        super(context);
        mContext = context;

        newHandler();
        mIndex = -1;
        mBookView = iView;
        mData = UserData.getInstance();
    }

    public final void setItemClickListener(OnChapterClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlglist);

        mView = (ListView) findViewById(R.id.list);
        mView.setLongClickable(true);
        mView.setSmoothScrollbarEnabled(true);
        mView.setCacheColorHint(0);
        mView.setOnItemClickListener(mListItemClick);
        mView.setOnItemLongClickListener(mListItemLongClickListener);
        mView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mView.setVerticalFadingEdgeEnabled(false);

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(mContext.getString(R.string.content_title));
    }

    @Override
    protected void onStart() {
        // When chapters are already in memory the adapter is built directly and the list scrolls
        // to the chapter located from mBookView; the database is not touched.
        ArrayList<AbsChapter> chapterList = mData.mStream.getChapterList();
        if (null != chapterList && chapterList.size() > 0) {
            ChapterListAdapter adapter = new ChapterListAdapter(mContext, chapterList);
            int index = mData.mStream.locateChapter(mBookView);
            adapter.setCurChapter(index);
            mView.setAdapter(adapter);
            mView.setSelection(index);
            return;
        }

        // Only reached when the list is null or empty: the stream gets a fresh Chapters object
        // before loading. run() is called directly, so the loading runs on the calling thread and
        // finishes before onStart returns.
        mData.mStream.mChapters = new Chapters();
        Thread thread = new Thread(this);
        thread.run();
    }

    @Override
    protected void onStop() {
        // Dismisses any progress dialog still open so it does not outlive this dialog, then
        // detaches the stream's handler.
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }

        mData.mStream.setHandler(null);
    }

    /**
     * Empty hook invoked when the parse-finished message (0) arrives; subclasses can override it
     * to react.
     */
    protected void processParseEnd() {
    }

    protected void showProgressDlg(int stringID) {
        // Reuses the open progress dialog by changing its text, so consecutive states such as 201
        // followed by 8 share one dialog instead of stacking new ones.
        String str = mContext.getResources().getString(stringID);
        if (mProgressDlg == null)
            mProgressDlg = ProgressDialog.show(mContext, null, str, false, true);
        else
            mProgressDlg.setMessage(str);
    }

    private void newHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes 1, 8 and 201 show or retitle the progress dialog; 0, 9 and 202 dismiss it.
                // Any other code also dismisses this chapter dialog itself.
                switch (msg.what) {
                    // parsing in progress
                    case 1:
                        showProgressDlg(R.string.read_book_status);
                        break;

                    // parsing finished
                    case 0:
                        if (mProgressDlg != null) {
                            mProgressDlg.dismiss();
                            mProgressDlg = null;
                        }
                        processParseEnd();
                        break;

                    // chapter extraction started
                    case 8:
                        showProgressDlg(R.string.extracting_chapter);
                        break;

                    // chapter extraction succeeded
                    case 9:
                        if (mProgressDlg != null) {
                            mProgressDlg.dismiss();
                            mProgressDlg = null;
                        }

                        // Extraction hides this dialog, so on success it is shown again only if it
                        // is hidden.
                        if (!isShowing())
                            showDialog(true);
                        break;

                    // chapter loading started
                    case 201:
                        showProgressDlg(R.string.loading_chapters);
                        break;

                    // chapter loading finished
                    case 202:
                        if (mProgressDlg != null) {
                            mProgressDlg.dismiss();
                            mProgressDlg = null;
                        }

                        break;

                    default:
                        if (mProgressDlg != null) {
                            mProgressDlg.dismiss();
                            mProgressDlg = null;
                        }
                        dismiss();
                }
            }
        };
    }

    private void showExtractOptions() {
    }

    private void generateChapters() {
    }

    /**
     * Calls the Dialog superclass directly, bypassing any show() or hide() overrides in this
     * class.
     */
    private void showDialog(boolean isShow) {
        if (isShow) {
            super.show();
        } else {
            super.hide();
        }
    }

    public void run() {
        // Posts 201 before the database work and 202 after it, so the handler shows "loading
        // chapters" and then dismisses it in that order.
        mHandler.sendEmptyMessage(201);
        mData.mDBAdapter.open();
        ArrayList<AbsChapter> chapterList = mData.mStream.getChapterList();

        BookItem book = mData.mStream.mBookItem;
        // Only books of type 2 read their chapters from the database; for other types the adapter
        // is built from whatever list the stream already holds.
        if (2 == book.mType) {
            mData.mDBAdapter.queryChapters(chapterList, book.mID);
        }

        mData.mDBAdapter.close();

        // Builds the adapter in the same way as the in-memory branch of onStart: mark the chapter
        // located from mBookView, then scroll to it.
        ChapterListAdapter adapter = new ChapterListAdapter(mContext, chapterList);
        int index = mData.mStream.locateChapter(mBookView);
        adapter.setCurChapter(index);
        mView.setAdapter(adapter);
        mView.setSelection(index);
        mHandler.sendEmptyMessage(202);
    }

    private DialogInterface.OnClickListener mContextMenuClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            switch (whichButton) {

                case EDIT_CHAPTER_MENU:
                    onEditChapter();
                    break;

                case DELETE_CHAPTER_MENU:
                    onDeleteChapter();
                    break;
            }
        }
    };

    private DialogInterface.OnClickListener extractOptionListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }
    };

    AdapterView.OnItemClickListener mListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id, not the position, is used both to fetch the item and as the reported
            // chapter index.
            ChapterListAdapter adapter = (ChapterListAdapter) mView.getAdapter();

            /*
             * When clicked, update the user's selection
             */
            mSelectedItem = (AbsChapter) adapter.getItem((int) id);
            // Remembers the clicked row as the current reading chapter index; it stays -1 until
            // the first click.
            mIndex = (int) id;

            if (null != mSelectedItem && null != mItemClickListener)
                mItemClickListener.onClick(mSelectedItem, mIndex);
        }
    };

    private AdapterView.OnItemLongClickListener mListItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
            ChapterListAdapter adapter = (ChapterListAdapter) mView.getAdapter();

            /*
             * When clicked, update the user's selection
             */
            mSelectedItem = (AbsChapter) adapter.getItem((int) id);

            // Shows the edit/delete menu only when the chapter set allows editing. Returning true
            // in every case consumes the long click, so no normal click follows.
            if (mData.mStream.mChapters.canEditChapter())
                onContextMenu();
            return true;
        }
    };

    /**
     * On long-click, dialog a context menu for editing or deleting the selected
     * chapter.
     */
    protected void onContextMenu() {
        AlertDialog.Builder t = new AlertDialog.Builder(mContext);
        int menuID = R.array.chapter_cmenu;
        ArrayAdapter<CharSequence> array =
                ArrayAdapter.createFromResource(mContext, menuID, R.layout.contextmenudlg);
        t.setAdapter(array, mContextMenuClickListener);
        t.show();
    }

    /**
     * Ids 74, 75 and 76 must match the cases in onOptionMenuSelected. The icon ids come from
     * UserData.
     */
    protected void showOptionMenu() {
        if (mOptionMenuD == null) {
            mOptionMenuD = new OptionMenuD(mContext, this);
            mOptionMenuD
                    .addMenu(74, mData.mExtractId, mContext
                            .getString(R.string.extract_chapter_menu));
            mOptionMenuD.addMenu(75, mData.mClearId, mContext
                    .getString(R.string.clear_chapter_menu));
            mOptionMenuD.addMenu(76, mData.mBackId, mContext
                    .getString(R.string.back_menu));
        }

        mOptionMenuD.show();
    }

    /**
     * Returns true for the three known ids and false otherwise, so the caller can tell whether the
     * selection was handled.
     */
    public boolean onOptionMenuSelected(int id) {
        boolean result = true;
        switch (id) {
            // extract chapters
            case 74:
                onExtractChapters();
                break;
            // clear chapters
            case 75:
                onClearChapters();
                break;
            // back
            case 76:
                if (mOptionMenuD != null)
                    mOptionMenuD.dismiss();
                break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Menu key is consumed only when the stream can extract chapters; otherwise it falls
        // through to default and the superclass handles it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (mData.mStream.canExtractChapter()) {
                    showOptionMenu();
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Hides this dialog while ExtractChapterD is open. If extraction changed nothing, this dialog
     * stays hidden after the other one closes; if it did, the list is rebuilt from the stream's
     * current chapters and this dialog is shown again.
     */
    private void onExtractChapters() {
        hide();
        final ExtractChapterD dlg = new ExtractChapterD(mContext);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg.isChanged()) {
                    ChapterListAdapter adapter =
                            new ChapterListAdapter(mContext, mData.mStream.getChapterList());
                    int index = mData.mStream.locateChapter(mBookView);
                    adapter.setCurChapter(index);
                    mView.setAdapter(adapter);
                    mView.setSelection(index);
                    show();
                }
            }
        });
        dlg.show();
    }

    /**
     * Clears the selection first so a context-menu action cannot reach a chapter that is about to
     * be removed. An empty or null list is left alone.
     */
    private void onClearChapters() {
        BookItem bookItem = mData.mStream.mBookItem;
        ArrayList<AbsChapter> chapterList = mData.mStream.getChapterList();
        mSelectedItem = null;
        if (null != chapterList && chapterList.size() > 0) {
            mData.mDBAdapter.open();
            // Stored chapters are deleted from the database only for book types 2 and 4, but the
            // in-memory list is cleared for every type.
            if (2 == bookItem.mType
                    || 4 == bookItem.mType)
                mData.mDBAdapter.deleteChapters(bookItem.mID);

            chapterList.clear();
            ChapterListAdapter adapter = (ChapterListAdapter) mView.getAdapter();
            // With no chapters left, -1 marks that there is no current chapter, matching the
            // meaning of mIndex.
            adapter.setCurChapter(-1);
            adapter.notifyDataSetChanged();
            mView.setSelection(-1);
            mData.mDBAdapter.close();
        }
    }

    /**
     * Redraws rows after an item changed in place, such as a rename, without rebuilding the
     * adapter.
     */
    private final void refreshChapterList() {
        ChapterListAdapter adapter = (ChapterListAdapter) mView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    private void onEditChapter() {
        if (mSelectedItem == null)
            return;

        // The cast assumes every item offered for editing is a ChapterItem.
        final ChapterItem item = (ChapterItem) mSelectedItem;

        /* Get the dialog's layout */
        View v =
                (LayoutInflater.from(mContext)).inflate(R.layout.bookmarkdlg,
                        null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(v);

        /* Find the edit text box and fill it with the chapter name */
        final EditText edit = (EditText) v.findViewById(R.id.edit);
        edit.setText(item.getName(), TextView.BufferType.EDITABLE);

        builder.setTitle(R.string.edit_chapter_title);
        builder.setIcon(R.drawable.ic_dlg);

        /*
         * On click, change the chapter name and write it to the database.
         * If that fails, the old name is restored.
         */
        builder.setPositiveButton(R.string.ok_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SpannableStringBuilder ss =
                                (SpannableStringBuilder) edit.getText();
                        // Leading and trailing spaces are trimmed, so a name such as "  " becomes
                        // empty and is refused with an alert instead of being saved.
                        String name = ss.toString();
                        name = name.trim();
                        if (null == name || name.length() <= 0) {
                            AlertDialog.Builder alertDialog =
                                    new AlertDialog.Builder(mContext);
                            alertDialog.setTitle(R.string.edit_chapter_title);
                            alertDialog.setIcon(R.drawable.ic_dlg);
                            alertDialog
                                    .setMessage(R.string.null_chapter_name_error);
                            alertDialog.setPositiveButton(R.string.ok_button,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                        }
                                    });
                            alertDialog.show();
                            return;
                        }

                        // The name is changed in memory before the database update, so the old
                        // value is kept in order to undo it if updateChapter fails.
                        String oldName = item.getName();
                        item.setName(name);

                        mData.mDBAdapter.open();
                        boolean ret =
                                mData.mDBAdapter.updateChapter(item,
                                        mData.mStream.mBookItem.mID);
                        mData.mDBAdapter.close();

                        if (false == ret) {
                            Toast.makeText(
                                    mContext,
                                    mContext
                                            .getString(R.string.update_chapter_error),
                                    Toast.LENGTH_SHORT).show();
                            // Restoring the old name keeps the item in the list equal to the
                            // stored row after a failed write.
                            item.setName(oldName);
                        } else {
                            dialog.dismiss();
                            refreshChapterList();
                        }
                    }
                });

        builder.setNegativeButton(R.string.cancel_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.show();
    }

    /**
     * The database row is deleted first, and the adapter is changed only if that succeeds, so the
     * list never drops a chapter that is still stored.
     */
    private void onDeleteChapter() {
        if (mSelectedItem == null)
            return;

        mData.mDBAdapter.open();
        boolean ret = mData.mDBAdapter.deleteChapter(mSelectedItem.getID());
        mData.mDBAdapter.close();

        if (false == ret) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.delete_chapter_error),
                    Toast.LENGTH_SHORT).show();

        } else {
            ChapterListAdapter adapter = (ChapterListAdapter) mView.getAdapter();

            // Removing a row shifts the positions after it, so the current chapter is located
            // again instead of reusing the old index.
            adapter.remove(mSelectedItem);
            int index = mData.mStream.locateChapter(mBookView);
            adapter.setCurChapter(index);
            mView.setSelection(index);
            adapter.notifyDataSetChanged();
        }

        // Cleared whether or not the delete succeeded, so a later menu action cannot act on the
        // same item again.
        mSelectedItem = null;
    }

}
