/*
 * Shows one book's highlights and percent-position ideas in a list, and lets the user share, edit
 * or delete each one or export them all as text. The presenter holds the book data: noteBook,
 * bookInfo, bookUuid and bookName. The fragment fills NoteListAdapter through showNotes, and each
 * row action comes back through noteActionListener. An edit opens a comment page and records
 * selectedPosition, and applyCommentResult later writes the returned remark into that row, the
 * database and cloud backup. A deletion animates the matching visible rows away, then removes the
 * item, lowers the counts and closes the page once the list is empty.
 */
package com.torbedor.iReader.cloud3.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.UIShareCard;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.ParagraphIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginRelyVivo;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import app.aldaRel.AlreBexUtil;
import app.aldaRel.CloudSyncManager;
import app.idea2.PercentIdeaDao;
import app.navigation.PageRouter;
import app.ui.BookNoteListPresenter;
import app.util2.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import sync.BookNotes;
import sync.IdeaOperationListener;

import org.json.JSONObject;

/**
 * 查看笔记Fragment
 */
public class BookNoteListFragment extends BaseFragment<BookNoteListPresenter> {
    public ListView listView;
    public NoteListAdapter adapter;
    public View rootView;
    public final static int ANIM_DURATION = 300;//300 ms

    public static final String PAGE_TYPE = "page_type";
    public static final String PAGE_NAME = "page_name";
    public static final String PAGE_KEY = "page_key";
    public static final String NOTE_LIST = "note_list";

    public static final String CLI_RES_TYPE = "cli_res_type";
    public static final String CLI_RES_ID = "cli_res_id";

    /**
     * These strings are passed as the resType argument of reportClick so each click event names
     * the row action.
     */
    public final static String OPEN_ACTION = "open"; //打开笔记
    public final static String BOOK_ACTION = "bk"; //打开详情页
    public final static String DELETE_ACTION = "delete"; //删除笔记
    public final static String EDIT_ACTION = "edit"; //编辑笔记
    public final static String SHARE_ACTION = "share"; //分享笔记


    public BookNoteListFragment() {
        setPresenter(new BookNoteListPresenter(this));
    }

    /**
     * PAGE_TYPE is put even when pageType is null, while each other key is added only when its
     * value is non-null, so events carry just the fields the caller supplied.
     */
    public static void reportClick(String pageType, String pageName, String pageKey, String resType, String resId) {
        ArrayMap<String, String> maps = new ArrayMap<>();
        maps.put(PAGE_TYPE, pageType);
        if (pageName != null) {
            maps.put(PAGE_NAME, pageName);
        }
        if (pageKey != null) {
            maps.put(PAGE_KEY, pageKey);
        }
        if (resType != null) {
            maps.put(CLI_RES_TYPE, resType);
        }
        if (resId != null) {
            maps.put(CLI_RES_ID, resId);
        }
        PluginRely.clickEvent(maps, true, null);
    }

    /**
     * Receives row actions from the adapter: 3 shares, 2 edits and 1 deletes, as the action
     * constants passed to reportClick show, and any other value is ignored.
     */
    public IdeaOperationListener noteActionListener = new IdeaOperationListener() {
        @Override
        public void onIdeaOperated(LocalIdeaBean idea, int action) {
            SimpleArrayMap<String, String> params = new ArrayMap<>();
            params.put("bid", mPresenter.noteBook.mUnique);
            params.put("name", mPresenter.noteBook.mBookName);
            // Highlights are keyed by the book file path joined with their start and end
            // positions, while other ideas use their own unique value. The result is only sent as
            // the reported resource id.
            String uniqueKey = idea instanceof BookHighLight ? AlreBexUtil.joinUniqueKey(mPresenter.bookInfo.filePath, idea.positionS, idea.positionE) : idea.getUnique();
            switch (action) {
                case 3:
                    // A net type of -1 ends the share with a toast before any event is logged or
                    // share card built.
                    if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
                        APP.showToast(R.string.share_note_network_disconnect_tips);
                        return;
                    }
                    // The icon path is built from the cover directory plus the book name plus
                    // ".jpg".
                    String iconPath = PATH.getCoverDir() + mPresenter.noteBook.mBookName + ".jpg";
                    // Failures while logging the share event are swallowed so they cannot stop the
                    // share itself.
                    try {
                        JSONObject pointObj = new JSONObject();
                        pointObj.put("pos", ShareUtil.getPosCloudnote());
                        BEvent.event("share", pointObj.toString());
                    } catch (Exception e) {
                    }
                    MessageReqNote messageReqNote = new MessageReqNote(getString(R.string.share_note_remark),
                            idea.summary,
                            idea.remark,
                            ShareUtil.getPosCloudnote(),
                            ShareUtil.getTypeNote(), "");
                    messageReqNote.mIconPath = iconPath;
                    messageReqNote.isHideEdit = false;
                    // 云笔记Fragment
                    messageReqNote.mShareType = UIShareCard.ShareContentType.SHARE_TYPE_IDEA;
                    messageReqNote.mBookName = mPresenter.noteBook.mBookName;
                    messageReqNote.mBookID = mPresenter.bookUuid;

                    // Only highlights carry a paragraph idea whose noteType is copied; percent
                    // ideas keep the message's default note type.
                    if (idea instanceof BookHighLight) {
                        final ParagraphIdeaBean mIdea = ((BookHighLight) idea).mIdea;
                        if (mIdea != null) {
                            messageReqNote.mNoteType = mIdea.noteType;
                        }
                    }

                    try {
                        JSONObject pointObj = new JSONObject();
                        pointObj.put("id", String.valueOf(mPresenter.noteBook.mUnique));
                        pointObj.put("remark", !StringUtil.isBlank(idea.remark));
                        messageReqNote.add(pointObj.toString());
                    } catch (Exception e) {
                    }
                    Share.getInstance().onShare(getActivity(), ShareEnum.NOTE, messageReqNote, new ShareStatus());
                    reportClick(NOTE_LIST, mPresenter.noteBook.mBookName, mPresenter.noteBook.mUnique, SHARE_ACTION, uniqueKey);
                    break;
                case 2:
                    // The row position is recorded before the comment page opens, because
                    // applyCommentResult reads selectedPosition to find the row the returned
                    // remark belongs to.
                    setSelectedPosition(getAdapter().positionOf(idea));
                    final Bundle bundle = new Bundle();
                    bundle.putInt("supportEntrance", 4);
                    bundle.putInt("maxCount", 500);
                    bundle.putCharSequence("remark", idea.remarkFormat);
                    bundle.putString("unique", idea.unique);
                    String commentFragment = PageRouter.buildPluginUrl("pluginwebdiff_bookdetail") + "/BookCommentFragmentNew";
                    // 8455 is passed as the request code here and is the same number
                    // applyCommentResult checks as the result code.
                    PageRouter.openWithNewActivity(getActivity(), commentFragment, bundle, 8455, false);
                    reportClick(NOTE_LIST, mPresenter.noteBook.mBookName, mPresenter.noteBook.mUnique, EDIT_ACTION, uniqueKey);
                    break;
                case 1:
                    mPresenter.deleteNote(idea);
                    reportClick(NOTE_LIST, mPresenter.noteBook.mBookName, mPresenter.noteBook.mUnique, DELETE_ACTION, uniqueKey);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the export text, returning an empty string for a null book, a book with no highlights
     * and no ideas, or any exception. In the last case the text built so far is returned.
     */
    public final String buildNoteText(BookNotes bookNote) {
        StringBuilder s = new StringBuilder();

        try {
            if (bookNote == null) {
                return s.toString();
            }
            // 无划线无想法不导出。
            ArrayList<BookHighLight> highLights = bookNote.highlights;
            ArrayList<PercentIdeaBean> ideas = bookNote.ideas;
            if ((highLights == null || highLights.size() == 0) &&
                    (ideas == null || ideas.size() == 0)) {
                return s.toString();
            }
            // 组合数据，排序
            ArrayList<LocalIdeaBean> notes = new ArrayList<>();
            if (highLights != null) {
                notes.addAll(highLights);
            }
            if (ideas != null) {
                notes.addAll(ideas);
            }
            // Equal styles compare as 0. It sorts newest first.
            Collections.sort(notes, new Comparator<LocalIdeaBean>() {
                @Override
                public int compare(LocalIdeaBean o1, LocalIdeaBean o2) {
                    // Sorts by style in descending order. The loop below walks the list from its
                    // end, so entries come out in ascending style order: styles 300, 100, 200 sort
                    // to 300, 200, 100 and are written as 100, 200, 300.
                    return o1.style > o2.style ? -1 : (o1.style == o2.style ? 0 : 1);
                }
            });

            for (int i = notes.size() - 1; i >= 0; i--) {
                LocalIdeaBean idea = notes.get(i);
                String remark = ZyEditorHelper.fromHtmlOnlyHandleEmot(idea.remark);
                // Entries with an empty start position are left out of the text.
                if (StringUtil.isEmpty(idea.positionS)) {
                    continue;
                }

                // style is used as a millisecond timestamp, which applyCommentResult sets to the
                // current time on edit. Each entry is a date line, the quoted summary, the remark
                // and a blank line, all ending in CRLF.
                s.append(DateFormat.format("yyyy-MM-dd", idea.style));
                s.append("\r\n");
                s.append("原文：");
                s.append(idea.summary);
                s.append("\r\n");
                s.append("想法：");
                s.append(StringUtil.isEmpty(remark) ? "" : remark);
                s.append("\r\n");
                s.append("\r\n");
            }
        } catch (Exception e) {
        }

        return s.toString();
    }

    //===================== 生命周期 ====================
    @Override
    public void assembleToolbar() {
        // The title falls back to a fixed string resource when the presenter has no book name.
        ZYTitleBar titleBar = rootView.findViewById(R.ViewId.cloud_titleBar);
        if (TextUtils.isEmpty(mPresenter.bookName)) {
            titleBar.setTitleRes(R.string.high_line_note);
        } else {
            titleBar.setTitleText(mPresenter.bookName);
        }
        // The back icon closes this page only, not the activity under it.
        titleBar.setIconOnClickListener(this::onNavigationClick);
        // The right-hand export icon opens the same dialog as onToolMenuItemClick, using the
        // presenter's bookInfo.
        titleBar.addRightImage(com.torbedor.read.R.drawable.notebook_export, v -> showExportDialog(mPresenter.bookInfo));
    }

    @Override
    public void onDestroy() {
        // finish and onDestroy both call finishWithResult, so it runs whether the page is closed
        // explicitly or torn down.
        mPresenter.finishWithResult();
        super.onDestroy();
    }

    @Override
    public void finish() {
        mPresenter.finishWithResult();
        super.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, and the fragment returns it
        // itself.
        rootView = inflater.inflate(R.layout.cloud_note_book_list, container, false);
        // The page covers the screen under it.
        rootView.setBackgroundResource(android.R.color.white);
        listView = rootView.findViewById(R.id.cloudNoteBookList);
        View topShadowView = rootView.findViewById(R.id.top_shadow_view);
        topShadowView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.cloud_slid_bar_layer));
        // The top shadow takes its drawable and its height from the current theme rather than from
        // the layout.
        int height = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shadow_up_height);
        topShadowView.getLayoutParams().height = height;
        // initAdapter needs listView, so it has to run after the lookup above.
        initAdapter();
        // The layout's bar is a ZYTitleBar, which initToolbar does not bind.
        assembleToolbar();
        return rootView;
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent intent) {
        super.onFragmentResult(requestCode, resultCode, intent);
        // Both result paths funnel here, so a result delivered through either route updates the
        // edited row.
        applyCommentResult(resultCode, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        applyCommentResult(resultCode, intent);
    }

    /**
     * Acts only on result code 8455 with extras and a non-empty remark. An empty remark leaves the
     * row, the database and the backup untouched.
     */
    public final void applyCommentResult(int resultCode, Intent intent) {
        if (resultCode == 8455) {
            if (intent != null && intent.getExtras() != null) {
                String note = intent.getExtras().getString("remark");
                // The boolean extra read as "noteType" becomes note type 1 when true and 2 when
                // false.
                boolean isHideEdit = intent.getExtras().getBoolean("noteType");
                if (!TextUtils.isEmpty(note)) {
                    // The row is taken from selectedPosition, which the edit action set before the
                    // comment page opened.
                    LocalIdeaBean idea = (LocalIdeaBean) getAdapter().getItem(selectedPosition);
                    if (idea instanceof BookHighLight) {
                        final ParagraphIdeaBean mIdea = ((BookHighLight) idea).mIdea;
                        if (mIdea != null) {
                            mIdea.noteType = isHideEdit ? 1 : 2;
                        }
                    } else if (idea instanceof PercentIdeaBean) {
                        ((PercentIdeaBean) idea).noteType = isHideEdit ? 1 : 2;
                    }
                    // Stamping the current time makes the edited note carry the newest style,
                    // which buildNoteText sorts on and prints as its date.
                    idea.style = System.currentTimeMillis();
                    idea.remark = note;
                    getAdapter().updateRemark(selectedPosition, idea);
                    getAdapter().notifyDataSetChanged();
                    listView.setSelection(selectedPosition);
                    if (idea instanceof BookHighLight) {
                        BookHighLight bookHighLight = (BookHighLight) idea;
                        if (bookHighLight.mIdea != null) {
                            // The stored note id is refreshed from the database by start and end
                            // position before the highlight row is rewritten by position.
                            bookHighLight.mIdea.notesId = DBAdapter.getInstance().queryNoteIdByUnique(bookHighLight.positionS, bookHighLight.positionE);
                        }
                        DBAdapter.getInstance().updateHighLightByPostion(bookHighLight);
                    } else {
                        // Any row that is not a highlight is treated as a PercentIdeaBean here.
                        PercentIdeaDao.getInstance().update((PercentIdeaBean) idea);
                    }
                    // The device id sent with the cloud backup is the brand and model strings
                    // joined with no separator.
                    String devId = DeviceInfor.brand + DeviceInfor.model;
                    CloudSyncManager.getInstance().backupNote(mPresenter.noteBook, idea, devId);
                }
            }
        }
    }

    public final void initAdapter() {
        // The adapter starts with no data, and showNotes fills it once the presenter has the book.
        adapter = new NoteListAdapter(getContext(), null);
        listView.setAdapter(adapter);
        getAdapter().setListener(noteActionListener);
    }

    public void showNotes(BookNotes book) {
        getAdapter().setData(book);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Lowers the highlight count for highlights and the percent-idea count for everything else.
     * Only the total is clamped at 0.
     */
    public final void updateNoteCounts(LocalIdeaBean note) {
        if (note instanceof BookHighLight) {
            mPresenter.noteBook.mNotenums--;
        } else {
            mPresenter.noteBook.mScaleNotenums--;
        }
        mPresenter.noteBook.mTotalNoteNum --;
        if (mPresenter.noteBook.mTotalNoteNum < 0) {
            mPresenter.noteBook.mTotalNoteNum = 0;
        }
    }

    /**
     * Slides a row right by its measured width. Only when it is the last visible row does this
     * animation's end remove the item, update counts and close an empty page. Otherwise
     * slideOutItemPair's listener does that, so removal happens once.
     */
    public final void animateItemOut(View note, final boolean isLast, final LocalIdeaBean idea) {
        if (note == null) {
            return;
        }
        // 向右滑动淡出动画
        final Animation animation = new TranslateAnimation(0, note.getMeasuredWidth(), 0, 0);
        animation.setInterpolator(getContext(), R.anim.interpolator_decelerate);
        animation.setDuration(ANIM_DURATION);
        note.startAnimation(animation);
        if (isLast) {
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getAdapter().removeItem(idea);
                    updateNoteCounts(idea);
                    getAdapter().notifyDataSetChanged();
                    // An emptied list closes the page after the adapter is notified.
                    if (getAdapter().getCount() == 0) {
                        BookNoteListFragment.this.finish();
                    }
                }
            });
        }
    }

    /**
     * Moves the row below the removed one up by the removed row's height, together with note2 when
     * given. Only note1's animation ends by removing the item. Example: with height 120 both rows
     * translate from 0 to -120 over 300 ms.
     */
    public final void slideOutItemPair(View note1, View note2, int noteHeight, final LocalIdeaBean idea) {
        if (note1 == null) {
            return;
        }
        if (note2 != null) {
            // 向上滑动
            final Animation animation = new TranslateAnimation(0, 0, 0, -noteHeight);
            animation.setInterpolator(getContext(), R.anim.interpolator_decelerate);
            animation.setDuration(ANIM_DURATION);
            note2.startAnimation(animation);
        }
        // 向上滑动
        final Animation animation = new TranslateAnimation(0, 0, 0, -noteHeight);
        animation.setInterpolator(getContext(), R.anim.interpolator_decelerate);
        animation.setDuration(ANIM_DURATION);
        note1.startAnimation(animation);
        // 完成动画
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getAdapter().removeItem(idea);
                updateNoteCounts(idea);
                // An emptied list finishes the page without notifying the adapter first, and
                // otherwise the adapter is refreshed.
                if (getAdapter().getCount() == 0) {
                    BookNoteListFragment.this.finish();
                } else {
                    getAdapter().notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Set by the edit action and read by applyCommentResult to locate the edited row.
     */
    public int selectedPosition;

    public final void shareNoteText(BookNotes selectedBook) {
        // The title is the book id, a dash and a string resource, the same base name
        // writeNotesFile uses for its file.
        String title = selectedBook.bookId + "-" + APP.getString(R.string.read_bz);
        String text = buildNoteText(selectedBook);
        shareText(title, text);
    }

    public final void shareText(String title, String text) {
        // Nothing is shared when the built text is empty, for example for a book with no
        // highlights or ideas.
        if (StringUtil.isEmpty(text)) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (title != null) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        String exString = "log";
        try {
            // Any failure to start the chooser is caught and only its message is logged.
            APP.getCurrActivity().startActivity(Intent.createChooser(shareIntent, APP.getString(R.string.choose_title)));
        } catch (Throwable t) {
            LOG.E(exString, t.getMessage());
        }
    }

    /**
     * A null book or one with neither highlights nor ideas gets a toast instead of a dialog.
     */
    public final void showExportDialog(final BookNotes selectedBook) {
        if (selectedBook == null) {
            APP.showToast(R.string.cloud_tip_note_none);
            return;
        }
        if (selectedBook.highlights == null || selectedBook.highlights.size() == 0) {
            if (selectedBook.ideas == null || selectedBook.ideas.size() == 0) {
                APP.showToast(R.string.cloud_tip_note_none);
                return;
            }
        }
        // A LinkedHashMap keeps insertion order, so local export is listed before sharing to other
        // apps. The click switch compares the item id with these keys, 5 and 6.
        Map<Integer, String> data = new LinkedHashMap<Integer, String>();
        data.put(5, APP.getResources().getString(R.string.cloud_my_notebook_daochu_local));
        //开放 第三方 分享
        data.put(6, APP.getResources().getString(R.string.cloud_my_notebook_daochu_other));
        mListDialogHelper = new ListDialogHelper(getActivity(), data);
        OnZYItemClickListener onZYItemClickListener = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog zyDialog, AdapterView<?> adapterView, View view, int position, long id) {
                mListDialogHelper.updateView(position);
                switch ((int) id) {
                    case 6:
                        shareNoteText(selectedBook);
                        break;
                    case 5:
                        writeNotesFile(selectedBook);
                        break;
                }
            }
        };

        Dialog dialog = mListDialogHelper.buildDialogSys(getActivity(), onZYItemClickListener);
        dialog.show();

        //适配vivo 全面屏 手机 分屏、折叠屏
        if (PluginRelyVivo.isPadOrFoldScreen(getActivity())) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.format = PixelFormat.TRANSLUCENT;
            lp.gravity = Gravity.CENTER;
            lp.width = (int) (PluginRely.getDisplayWidth() * 0.675);
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Does nothing for a null book or one with no highlights and no ideas. Every exception while
     * writing is swallowed, and then no success dialog appears because it follows the write.
     */
    public final void writeNotesFile(BookNotes bn) {
        if (bn != null) {
            FileOutputStream fos = null;
            try {
                // 无划线无想法不导出
                ArrayList<BookHighLight> highLights = bn.highlights;
                ArrayList<PercentIdeaBean> ideas = bn.ideas;
                if ((highLights == null || highLights.size() == 0) &&
                        (ideas == null || ideas.size() == 0)) {
                    return;
                }

                String dir = PATH.getNoteBook();
                if (!FILE.isDirExist(dir)) {
                    FILE.createDir(dir);
                }
                String bookName = bn.bookId + "-" + APP.getString(R.string.read_bz);
                // The file path is the notebook directory plus the book id, a dash, a string
                // resource and ".txt".
                String FullName = dir + bookName + ".txt";
                File file = new File(FullName);
                // createNewFile leaves an existing file in place, and the FileOutputStream then
                // truncates it, so a repeated export overwrites the earlier one.
                file.createNewFile();
                fos = new FileOutputStream(file);
                // The text is written as UTF-8 bytes in one call.
                fos.write(buildNoteText(bn).getBytes("UTF-8"));

                String msg = String.format(APP.getString(R.string.cloud_my_notebook_Export_SUC), FullName);

                APP.showDialog_OK(APP.getString(R.string.cloud_my_notebook_edit_daochu), msg, null, null);
            } catch (Exception e) {
            } finally {
                // The stream is closed in finally whether or not the write succeeded. A failed
                // close is only logged.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e3) {
                        String s = "log";
                        LOG.E(s, e3.getMessage());
                    }
                }
            }
        }
    }

    private NoteListAdapter getAdapter() {
        return adapter;
    }

    private ListView getListView() {
        return listView;
    }

    private void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Posted to the handler so the visible child views are looked up on a later pass of the
     * message queue rather than during the current call.
     */
    public void removeItemWithAnimation(final LocalIdeaBean idea) {
        final Handler handler = getHandler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                int index = 0;
                int len = getListView().getChildCount();
                for (int i = 0; i < len; i++) {
                    View note = getListView().getChildAt(i);
                    Object viewHolder = note.getTag();
                    if (viewHolder instanceof NoteListAdapter.NoteHolder) {
                        NoteListAdapter.NoteHolder holder = (NoteListAdapter.NoteHolder) viewHolder;
                        // A row matches when its holder's note equals the idea and has the same
                        // start and end positions. When no visible row matches, index stays 0.
                        if (holder.bookNote.equals(idea) && holder.bookNote.positionS.equals(idea.positionS) &&
                                holder.bookNote.positionE.equals(idea.positionE)) {
                            index = i;
                            break;
                        }
                    }
                }
                View note = getListView().getChildAt(index);
                View subsequence1 = getListView().getChildAt(index + 1);
                boolean isLast = false;
                // With no visible row after the note, the note's own slide-out removes the item
                // and nothing else moves.
                if (subsequence1 == null) {
                    isLast = true;
                }
                animateItemOut(note, isLast, idea);
                if (isLast) {
                    return;
                }
                Object viewHolder = subsequence1.getTag();
                // A label row after the note moves together with the row below it. In that case
                // the row after the label, or the label itself when none follows, carries the
                // removal listener.
                if (viewHolder instanceof NoteListAdapter.LabelHolder) {
                    // Example: the note at child 2, a label at child 3 and a row at child 4 gives
                    // slideOutItemPair(child4, child3, height, idea). With no child 4 the label
                    // itself is passed as the single moving row.
                    View subsequence2 = getListView().getChildAt(index + 2);
                    slideOutItemPair(subsequence2 != null ? subsequence2 : subsequence1, subsequence2 != null ? subsequence1 : null, note.getMeasuredHeight(), idea);
                } else {
                    slideOutItemPair(subsequence1, null, note.getMeasuredHeight(), idea);
                }
            }
        });
    }

    @Override
    public boolean onBackPress() {
        // finish runs first, so finishWithResult is called before the base class handles the back
        // press.
        finish();
        return super.onBackPress();
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem menuItem) {
        // Any toolbar menu item opens the export dialog for the presenter's current book.
        showExportDialog(mPresenter.bookInfo);
        return super.onToolMenuItemClick(menuItem);
    }
}
