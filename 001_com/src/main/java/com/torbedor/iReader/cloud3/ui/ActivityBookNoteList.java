/*
 * Shows the cloud-saved notes of one book, lets the user edit, delete or share single notes, and
 * exports or shares all of them as plain text. onCreate takes either a serialized NoteBook or only
 * a book id from the intent, builds the list, and fetches the backup through CloudSyncManager
 * after an 800 ms delay. loadListener adds date separator rows, then on the main handler stores
 * the data, builds a NoteBook when none was passed in, and fills the adapter. Edited notes come
 * back through onActivityResult and are uploaded. A delete goes through the cloud and ends in row
 * animations that drop the note and lower the note count. finish returns the NoteBook, or the bare
 * id, to the caller with result code 5.
 */
package com.torbedor.iReader.cloud3.ui;


import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import c9.NoteDeleteCallback;
import c9.NoteListAdapter;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.statistic.model.ClickMyNoteBookContent;
import com.torbedor.read.kt.statistic.model.EnterMyNoteBookPage;

import notebook.NoteActionListener;
import com.torbedor.iReader.cloud3.vo.NoteBook;
import sync.BookNotes;
import sync.IdeaCallback;
import app.aldaRel.CloudSyncManager;
import app.aldaRel.CloudTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import pg.EventTracker;

import app.aldaRel.AlreBexUtil;

import app.util2.StringUtil;

/** @noinspection unchecked*/
public class ActivityBookNoteList extends ActivityBase {
    public static final int MAX_NOTE_COUNT = 300;
    /**
     * Null until it arrives in the intent or loadNoteBook builds it from fetched data. The action
     * listener, the delete dialog and decrementNoteCount all read it.
     */
    public NoteBook noteBook = null;
    public String bookUuid = "";
    public BookNotes noteBookData;
    public NoteListAdapter noteAdapter;
    /**
     * Adapter position of the note sent to ActivityEditNote. It is reused when the edited note
     * comes back.
     */
    public int selectedIndex;

    public NoteListView noteListView;
    public ZYTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // 优先采用intent直接传递的笔记本信息
            NoteBook book = (NoteBook) intent.getSerializableExtra("NoteBook");
            if (book != null) {
                noteBook = book;
                // When a NoteBook is passed in, it supplies the id, and loadListener later skips
                // loadNoteBook.
                bookUuid = book.mUnique;
            } else {
                bookUuid = intent.getStringExtra("BookUuid");
            }
        }

        setContentView(R.layout.cloud_note_book_list);
        noteListView = findViewById(R.id.cloudNoteBookList);
        titleBar = findViewById(R.id.cloud_titleBar);
        // 设置返回按钮的无障碍描述
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
        titleBar.setTitleRes(R.string.cloud_my_notebook_item)
                .addRightIcon(R.id.title_tv_export, R.drawable.notebook_export, v -> showNoteMenu(noteBookData));
        // The fetch starts 800 ms later, but setupListView runs at once: it shows the loading
        // dialog and creates the adapter before any data is posted to it.
        mHandler.postDelayed(loadNotesTask, 800);
        setupListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.trackEvent(new EnterMyNoteBookPage());
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        if (noteBook != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("NoteBook", noteBook);
            intent.putExtras(bundle);
        } else {
            intent.putExtra("BookUuid", bookUuid);
        }
        // Result code 5 carries the notebook back to the caller. The same number is also the
        // request code for ActivityEditNote and the result code expected from it.
        setResult(5, intent);
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5 with a HighLight extra counts as a finished edit. Anything else
        // leaves the list untouched.
        if (resultCode == 5 && data != null && data.getExtras() != null) {
            BookHighLight note = (BookHighLight) data.getExtras().getSerializable("HighLight");
            if (note == null) {
                return;
            }

            // 刷新笔记
            noteAdapter.updateRemark(selectedIndex, note);
            noteAdapter.notifyDataSetChanged();
            // The edited row is updated at selectedIndex and scrolled into view. The note is then
            // backed up, with brand plus model as the device label.
            noteListView.setSelection(selectedIndex);
            // 上传修改后的笔记
            CloudSyncManager.getInstance().backupNote(noteBook, note, DeviceInfor.brand + DeviceInfor.model);
        }
    }

    public CloudTask loadTask;

    /**
     * Keeps the returned task in loadTask, so cancelLoad can stop the fetch when the loading
     * dialog is dismissed.
     */
    public Runnable loadNotesTask = () -> loadTask = CloudSyncManager.getInstance().fetchBackup(bookUuid, this.loadListener);

    public IdeaCallback loadListener = new IdeaCallback() {
        @Override
        public void onLoaded(ArrayList data) {
            final ArrayList temp = data;
            // Date separators are inserted into the list before it reaches the adapter; data must
            // hold a BookNotes at index 0.
            insertDateSeparators((BookNotes) temp.get(0));

            APP.hideProgressDialog();

            // 更新主线程UI需要添加主线程Handler处理
            mHandler.post(() -> {
                // 通知适配器刷新数据
                noteBookData = (BookNotes) temp.get(0);
                // A NoteBook is built from the fetched data only when the intent carried none.
                if (noteBook == null) {
                    // 更新笔记本信息
                    loadNoteBook(noteBookData);
                }
                noteAdapter.setNoteData(noteBookData);
                noteAdapter.notifyDataSetChanged();
            });
        }

        @Override
        public void onError(int status) {
            APP.showToast(R.string.tip_net_error);
            APP.hideProgressDialog();
        }
    };

    public NoteActionListener actionListener = new NoteActionListener() {
        @Override
        public void onNoteAction(BookHighLight note, int actionId) {
            String trackActionType = "";
            HashMap<String, String> eventMap = new HashMap<>();
            // Event fields come from noteBook's id and name. Action ids are 1 delete, 2 edit and 3
            // share. Any other id reaches only the final tracking call, with an empty action type.
            eventMap.put("bid", noteBook.mUnique);
            eventMap.put("name", noteBook.mBookName);
            switch (actionId) {
                case 1: // 删除笔记
                    trackActionType = "delete";
                    BEvent.event("uc010101", eventMap);
                    confirmDeleteNote(note);
                    break;
                case 2: // 编辑笔记
                    trackActionType = "edit";
                    BEvent.event("uc010102", eventMap);
                    // The position is remembered so onActivityResult can update and reselect this
                    // row after editing.
                    selectedIndex = noteAdapter.findIndex(note);
                    Intent intent = new Intent(ActivityBookNoteList.this, ActivityEditNote.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("HighLight", note);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 5);
                    Util.overridePendingTransition(ActivityBookNoteList.this, R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case 3: // 分享笔记
                    trackActionType = "share";
                    BEvent.event("uc010103", eventMap);
                    // Cover image path built from the book name and used as the share icon.
                    String path = PATH.getCoverDir() + noteBook.mBookName + ".jpg";
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pos", ShareUtil.getPosCloudnote());
                        BEvent.event("share", jsonObject.toString());
                    } catch (Exception e) {
                    }

                    MessageReqNote messageReqNote = new MessageReqNote(getString(R.string.share_note_remark), note.summary, note.remark, ShareUtil.getPosCloudnote(), ShareUtil.getTypeNote(), "");
                    messageReqNote.mIconPath = path;
                    messageReqNote.isHideEdit = false;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", String.valueOf(noteBook.mUnique));
                        // The extra only says whether the note has a remark. It never carries the
                        // remark text.
                        jsonObject.put("remark", StringUtil.isEmpty(note.remark) ? false : true);
                        messageReqNote.add(jsonObject.toString());
                    } catch (Exception e) {
                    }


                    Share.getInstance().onShare(ActivityBookNoteList.this, ShareEnum.NONE, messageReqNote, new ShareStatus());
                    break;
            }
            // Tracked after every action id, with the type set above and 0 as the last argument.
            EventTracker.trackEvent(new ClickMyNoteBookContent(trackActionType,noteBook.mUnique,0));
        }
    };

    /**
     * 弹出菜单
     *
     */
    private void showNoteMenu(final BookNotes noteBookData) {
        // With no highlights there is nothing to export or share, so a toast is shown instead of
        // the menu.
        if (noteBookData == null || noteBookData.highlights == null || noteBookData.highlights.size() == 0) {
            APP.showToast(R.string.cloud_tip_note_none);
            return;
        }
        final ZYContextMenu notemenu = new ZYContextMenu(this);
        notemenu.build(IMenu.initAliquotDAOCHUByCloud(), Gravity.START | Gravity.CENTER_VERTICAL, v -> {
            notemenu.dismiss();
            Aliquot aliquot = (Aliquot) v.getTag();
            // Menu ids 5 and 6 pick export and text share. Any other entry only dismisses the
            // menu.
            if (aliquot.mAliquotId == 5) { // 导出笔记
                BEvent.event("uc0103", 1);
                exportNotesToFile(noteBookData);
            } else if (aliquot.mAliquotId == 6) { // 分享笔记
                BEvent.event("uc0103", 2);
                shareNotesAsText(noteBookData);
            }
        });
    }

    private void setupListView() {
        // Dismissing the loading dialog cancels the pending fetch through cancelLoad.
        APP.showLoadingDialog(getString(R.string.cloud_load_my_notebook), dialog -> cancelLoad(), null);

        // Created with no data. loadListener fills it later through setNoteData.
        noteAdapter = new NoteListAdapter(getApplicationContext(), null);
        noteListView.setAdapter(noteAdapter);
        noteAdapter.setActionListener(actionListener);
    }

    private void exportNotesToFile(BookNotes noteBookData) {
        FileOutputStream fos = null;
        try {
            if (noteBookData != null) {
                if (noteBookData.highlights == null || noteBookData.highlights.isEmpty()) {
                    return;
                }
                String path = PATH.getNoteBook();
                if (!FILE.isDirExist(path)) {
                    FILE.createDir(path);
                }

                // The file name is the bookId, a dash and the read_bz label, with .txt added, in
                // PATH.getNoteBook. createNewFile keeps an existing file, but FileOutputStream
                // truncates it, so a repeat export overwrites the earlier text.
                String bookName = noteBookData.bookId + "-" + APP.getString(R.string.read_bz);
                String filePath = path + bookName + ".txt";
                File file = new File(filePath);
                file.createNewFile();
                fos = new FileOutputStream(file);
                // 导出笔记内容到文件
                fos.write(buildNoteText(noteBookData).getBytes("UTF-8"));

                String showPath = "iReaderOversea/NoteBook/" + bookName;
                String msg = String.format(APP.getString(R.string.cloud_my_notebook_Export_SUC), showPath);
                APP.showDialog_OK(APP.getString(R.string.cloud_my_notebook_edit_daochu), msg, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream whether the write succeeded or threw. All errors
            // here are only printed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    private void shareNotesAsText(BookNotes noteBookData) {
        // Uses the same title as the export file name and the same text as buildNoteText.
        startShareIntent(noteBookData.bookId + "-" + APP.getString(R.string.read_bz), buildNoteText(noteBookData));
    }

    /**
     * Walks the highlights in order. Before each note whose day differs from the previous note's
     * day, it inserts a separator entry that carries only that note's style value. Example: notes
     * on days A, A and B become sep(A), n1, n2, sep(B), n3.
     */
    private void insertDateSeparators(BookNotes noteBookData) {
        // 插入日期分隔条目
        if (noteBookData == null || noteBookData.highlights == null) {
            return;
        }

        int lastDate = 0;
        for (int i = 0; i < noteBookData.highlights.size(); i++) {
            BookHighLight note = noteBookData.highlights.get(i);
            // style is passed to getyyyyMMdd as the note's time. Because lastDate starts at 0, the
            // first note normally opens a separator.
            int date = Util.getyyyyMMdd(note.style);
            if (lastDate == date) {
                continue;
            }
            lastDate = date;

            BookHighLight tag = new BookHighLight();
            tag.style = note.style;
            noteBookData.highlights.add(i, tag);
            // After add(i, tag) the note sits at i+1. This increment plus the loop's own step
            // moves past both entries, and the size check sees the grown list.
            i++;
        }
    }

    private void loadNoteBook(BookNotes noteBookData) {
        noteBook = new NoteBook();
        noteBook.mUnique = bookUuid;
        noteBook.mBookName = noteBookData.bookId;
        noteBook.mBookType = noteBookData.type;
        noteBook.mLastUpdateTime = noteBookData.readTime;

        // The mark count comes from bookMarks, and is zero when that list is null.
        noteBook.mMarknums = noteBookData.bookMarks == null ? 0 : noteBookData.bookMarks.size();
        if (noteBookData.highlights == null || noteBookData.highlights.size() <= 0) {
            noteBook.mNotenums = 0;

        } else {
            int count = 0;
            for (BookHighLight h : noteBookData.highlights) {
                // Only entries with a non-blank start position count as notes. The separator
                // entries added by insertDateSeparators set only style.
                if (!StringUtil.isBlank(h.positionS)) {
                    count++;
                }
            }
            noteBook.mNotenums = count;
        }

        noteBook.mReadpercent = noteBookData.readPercent;
        noteBook.mReadpostion = noteBookData.bookName;
    }


    private void confirmDeleteNote(final BookHighLight note) {
        // The delete key joins the book's file path with the note's start and end positions. It is
        // sent as a one-element list.
        final String positionKey = AlreBexUtil.joinUniqueKey(noteBookData.filePath, note.positionS, note.positionE);
        final ArrayList<String> positionKeyList = new ArrayList<>();
        positionKeyList.add(positionKey);

        APP.showConfirmDialog(APP.getString(R.string.public_remove), APP.getString(R.string.cloud_my_notebook_delete), (which, isChecked, extra, tag) -> {
            // A negative which value ends the callback with no action. Otherwise a true isChecked
            // starts the cloud delete with a NoteDeleteCallback, and false cancels any running
            // task.
            if (which < 0) {
                return;
            }
            if ((Boolean)isChecked) {
                loadTask = CloudSyncManager.getInstance().deleteItems(2, noteBook.mUnique,
                    positionKeyList, new NoteDeleteCallback(this, note));
            } else {
                cancelLoad();
            }
        });
    }

    private void cancelLoad() {
        if (loadTask != null) {
            // Clearing the field after cancel2 makes a second call do nothing.
            loadTask.cancel2();
            loadTask = null;
        }
    }

    // 动画移除指定笔记
    public static void removeNoteWithAnimation(ActivityBookNoteList activity, BookHighLight note) {
        // Lets code outside the class start the row removal for a note on a given instance of this
        // activity.
        activity.animateRemoveNote(note);
    }

    private void animateRemoveNote(final BookHighLight note) {
        // Posted to the main handler because it reads and animates list child views.
        mHandler.post(() -> {
            View itemView1 = null;
            View itemView2 = null;
            int index = 0;
            // 根据note，遍历查找指定的条目，进行动画移除
            int count = noteListView.getChildCount();
            // Only visible children are searched. A match needs equals plus equal start and end
            // positions. If no row matches, index stays 0 and the first visible row is animated.
            for (int i = 0; i < count; i++) {
                View itemView = noteListView.getChildAt(i);
                Object holder = itemView.getTag();
                if (holder instanceof NoteListAdapter.NoteViewHolder) {
                    NoteListAdapter.NoteViewHolder noteViewHolder = (NoteListAdapter.NoteViewHolder) holder;
                    if (noteViewHolder.note.equals(note)
                            && noteViewHolder.note.positionS.equals(note.positionS)
                            && noteViewHolder.note.positionE.equals(note.positionE)) {
                        index = i;
                        break;
                    }
                }
            }
            itemView1 = noteListView.getChildAt(index);
            itemView2 = noteListView.getChildAt(index + 1);

            // 要删除的是最后一个
            boolean last = itemView2 == null;
            slideOutItem(itemView1, last, note);
            if (last) {
                return;
            }

            // 上滑的时候根据下一条是否是label
            if (itemView2.getTag() instanceof NoteListAdapter.LabelViewHolder) {
                View itemView3 = noteListView.getChildAt(index + 2);
                slideUpItems(itemView3 != null ? itemView3 : itemView2, itemView3 != null ? itemView2 : null, itemView1.getMeasuredHeight(), note);

            } else {
                slideUpItems(itemView2, null, itemView1.getMeasuredHeight(), note);
            }
        });
    }

    /**
     * Moves rows up by the removed row's measured height over 300 ms. Only itemView1's animation
     * has a listener, so the note is removed exactly once.
     */
    private void slideUpItems(final View itemView1, View itemView2, int distance, final BookHighLight note) {
        if (itemView1 == null) {
            return;
        }

        if (itemView2 != null) {
            TranslateAnimation anim2 = new TranslateAnimation(0, 0, 0, -distance);
            anim2.setInterpolator(getApplicationContext(), R.anim.interpolator_decelerate);
            anim2.setDuration(300);
            itemView2.startAnimation(anim2);
        }

        TranslateAnimation anim1 = new TranslateAnimation(0, 0, 0, -distance);
        anim1.setInterpolator(getApplicationContext(), R.anim.interpolator_decelerate);
        anim1.setDuration(300);
        itemView1.startAnimation(anim1);
        anim1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The adapter and the note count change only after the slide ends, so rows do not
                // jump while they are moving.
                noteAdapter.removeNote(note);
                decrementNoteCount();

                // If the list is empty after removal, the screen closes and finish returns the
                // updated notebook.
                if (noteAdapter.getCount() == 0) {
                    finish();
                } else {
                    noteAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void slideOutItem(View view, boolean last, final BookHighLight note) {
        if (view != null) {
            // Slides the row right by its own measured width over 300 ms.
            TranslateAnimation anim = new TranslateAnimation(0, view.getMeasuredWidth(), 0, 0);
            anim.setInterpolator(getApplicationContext(), R.anim.interpolator_decelerate);
            anim.setDuration(300);
            view.startAnimation(anim);
            // 要删除的是最后一个
            if (last) {
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        noteAdapter.removeNote(note);
                        decrementNoteCount();
                        noteAdapter.notifyDataSetChanged();
                        if (noteAdapter.getCount() == 0) {
                            // Waits 500 ms after the refresh before finishing when no rows remain.
                            APP.getCurrHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds text from the last highlight back to the first, skipping entries with a blank start
     * position, which covers the separator rows. Each note gives a date line, a summary line, a
     * remark line (empty when the remark is blank) and a blank line, all ending in CRLF. An
     * exception returns whatever text was built so far.
     */
    private String buildNoteText(BookNotes noteBookData) {
        StringBuilder txt = new StringBuilder();

        try {
            if (noteBookData == null || noteBookData.highlights == null || noteBookData.highlights.isEmpty()) {
                return txt.toString();
            }
            for (int i = noteBookData.highlights.size() - 1; i >= 0; i--) {
                BookHighLight note = noteBookData.highlights.get(i);
                if (!StringUtil.isBlank(note.positionS)) {
                    txt.append((String) android.text.format.DateFormat.format("yyyy-MM-dd", note.style)).append("\r\n");
                    txt.append(String.format(APP.getString(R.string.cloud_note_summary), note.summary)).append("\r\n");
                    txt.append(String.format(APP.getString(R.string.cloud_note_remark), StringUtil.isBlank(note.remark)?"":note.remark)).append("\r\n").append("\r\n");
                }
            }
        } catch (Exception e) {
        }

        return txt.toString();
    }

    private void startShareIntent(String title, String sb) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            Intent chooserIntent = Intent.createChooser(intent, title);
            // A null chooser ends the share quietly.
            if (chooserIntent == null) {
                return;
            }
            // Launched from APP's current activity, and any failure is only printed.
            APP.getCurrActivity().startActivity(chooserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void decrementNoteCount() {
        // Lowered once per removed note and held at zero, so repeated removals never make it
        // negative.
        noteBook.mNotenums--;
        if (noteBook.mNotenums < 0) {
            noteBook.mNotenums = 0;
        }
    }
}
