/*
 * Builds and drives the reader's catalog overlay, a paged window with a bookmark list, an optional
 * note panel and a chapter list, all filled from a book source and shown through a window
 * controller under one window id. Row clicks close the window and go to an OnItemActionListener.
 * Long presses open menus that delete, clear or edit bookmarks and notes; these update the
 * database, the adapters and the cloud-sync queues, then post app messages. The toolbar starts
 * chapter downloads or exports notes as text to a file or a share sheet. A show method must run
 * first, because it sets the book source, window and adapters that the other methods read.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.ebk3.EBK3ChapDownloadKey;
import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexFeeInfo;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginRelyVivo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowUIChapList;

import export.ExportListener;
import nc.BaseListAdapter;
import nc.BookMarkAdapter;
import nc.ChapterListAdapter;
import nc.ChapterTreeAdapter;

import app.book.BaseBook;
import app.book.Ebk3Book;
import app.book.SerializedEpubReadControl;
import app.ixbebex.IxbeBexDownloadTask;
import app.ixbebex.ReadOrderDispatcher;
import app.ixbebex.TaskManager;
import app.chm.ChmChapterItem;
import app.aldaRel.AlreBexUtil;
import app.aldaRel.CloudSyncManager;
import app.idea.IdeaDialog;
import app.idea.IdeaManager;
import app.idea2.PercentIdeaDao;
import app.reader.detainment.ReadNoteTracker;
import app.stat.EventTracker;
import app.task2.Notifier;
import app.task2.StateObserver;
import app.util2.StringUtil;
import app.util5.TemplateRenderer;

import app.drm.DrmKeyUtil;
import idea.HasUiType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance owns at most one catalog window. It is built on the first show call and reused
 * later, so pages, adapters and listeners survive between openings.
 */
public final class NoteCatalogController {

    private final boolean windowFlag;
    
    /**
     * Receives selection and long-press events from both the bookmark and chapter lists. When it
     * is null, a click only closes the window.
     */
    private OnItemActionListener listener;
    /**
     * Created by the first show call. Whether it exists decides if showCatalog builds the pages or
     * only refreshes the chapter list. updateEmptyView and the row clicks dereference it without a
     * null check.
     */
    private WindowUIChapList catalogWindow;
    /**
     * Created lazily by getChapDownloadListener, so every download dispatch gets the same
     * instance.
     */
    private IxbeBexDownloadTask.ProgressListener chapDownloadListener;
    /**
     * Created lazily by getPackDownloadListener, so every download dispatch gets the same
     * instance.
     */
    private StateObserver packDownloadListener;
    /**
     * Holds the most recent menu dialog, so deleteItem, confirmDelete and showNoteEditor can
     * dismiss it before acting.
     */
    private AlertDialog dialog;
    private ListenerWindowStatus windowStatusListener;
    /**
     * Set only by showCatalog. Both bind methods read its font color for book types other than 3,
     * 4 and 12.
     */
    private RenderConfig renderConfig;

    /**
     * The pager pages. ideaPage is the note panel's root view and is only created by showCatalog.
     */
    private ViewGroup catalogPage, markPage, ideaPage;
    /**
     * Note panel helper. Only showCatalog creates it, so every use is null-checked or sits in a
     * note-only path.
     */
    private ChapterNotesPanel ideaManager;
    private BaseBook bookSource;
    /**
     * Replaced by each menu or export dialog, so onConfigChanged can only dismiss the latest one.
     */
    private ListDialogHelper listDialog;
    private final Activity activity;
    /**
     * Set from outside. When it is null, a note edit skips the save and sync steps, and a
     * clear-all skips reloading.
     */
    private IdeaManager noteCallback;
    /**
     * Row template for the HTML export, with $$-delimited placeholders chaptername, time, source
     * and note. buildNoteHtml fills it once per note.
     */
    private String noteTemplate = "<div style=\"font-size:10pt;padding:0 1em;\"><div style=\"border-bottom:1px dotted #ebebeb; padding:0.6em 0\"><div style=\"color:#999; font-size:9pt; margin-left:-11px; margin-bottom:5px; position:relative\"><em style=\"color:#e8554d; font-style:normal; margin-right:3px; font-size:9pt\">●</em>$$chaptername$$<span class=\"time\" style=\"position:absolute; right:0; top:2px;font-size:9pt\">$$time$$</span></div><div><div style=\"display:table-cell; padding:5px 0; vertical-align:top\"><span style=\"width:3em; color:#999;\">原文：</span>$$source$$</div></div><div><div style=\"display:table-cell; padding:5px 0; vertical-align:top\"><span style=\"width:3em; color:#999;\">想法：</span>$$note$$</div></div></div></div>";
    /**
     * False while the bookmark list waits for its posted position restore. onScroll saves the
     * scroll position only once this is true, so scroll events fired before the restore do not
     * overwrite the saved values.
     */
    private boolean  selectionRestored = false;
    /**
     * Last scroll state reported by either list. refreshNotesIfIdle reads it to avoid refreshing
     * in mid-scroll.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;//0空闲状态
    /**
     * Passed unchanged into every catalog tracking event.
     */
    private boolean ignoreUpdate = false;
    /**
     * Chapter adapter, either a tree or a flat list depending on book type. bindCatalogList
     * replaces it, and downloadChapters and showCatalog refresh it.
     */
    BaseListAdapter listAdapter;
    private BookMarkAdapter bookmarkAdapter;
    private ChapterTreeAdapter treeAdapter;

    /**
     * Only stores the activity. No view exists until a show method runs.
     */
    public NoteCatalogController(Activity context, boolean windowFlag) {
        this.activity = context;
        this.windowFlag = windowFlag;
    }

    /**
     * Called when chapter download progress changes. It touches only the row views that currently
     * exist. For serial EPUB chapters it refreshes only the row whose id plus one equals chapId,
     * so chapId 8 refreshes the row with id 7; for other types it refreshes every visible row.
     */
    private WindowUIChapList.ChapDownloadListener cacheProgressListener = new WindowUIChapList.ChapDownloadListener() {

        public void onDownloadChanged(int chapId, int endChapterId) {
            // Assumes showCatalog has already inflated catalogPage and that its adapter is a
            // ChapterListAdapter, whose holders are cast below.
            ListView listView = (ListView) catalogPage.findViewById(R.ViewId.list_id);

            int visibleChildCount = listView.getChildCount();
            boolean isSerialEpub = false;
            int counts = -1;
            for (int i = 0; i < visibleChildCount; i++) {
                View view = listView.getChildAt(i);
                ChapterListAdapter.ViewHolder holder = (ChapterListAdapter.ViewHolder) view.getTag();

                ChapterItem item = holder.chapter;
                if (item == null) {
                    continue;
                }

                // -1 means the chapter type has not been checked yet. The first non-null row sets
                // it to 1, so the instanceof test runs once per pass.
                if (counts == -1) {
                    isSerialEpub = (item instanceof SerialEpubChapterItem);
                    counts = 1;
                }

                if (isSerialEpub) {
                    if (item.getId() + 1 == chapId) {
                        holder.updateState();
                    }
                } else {
                    holder.updateState();
                }
            }
        }
    };

    /**
     * Toolbar callback: index 1 starts a chapter download, 2 opens the note export choices, and
     * any other index is ignored.
     */
    private ExportListener tabListener = new ExportListener() {

        @Override
        public void onExport(int idx) {
            switch (idx) {
                case 1:
                    downloadChapters();
                    break;
                case 2:
                    showExportDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Logs the book id and name, then stops with a toast if the note panel has an empty note list.
     * If the panel or its list is null, the dialog still opens. Options are keyed 5 and 6.
     */
    private void showExportDialog() {
        if (activity == null || activity.isFinishing()) return;
        HashMap<String, String> hash = new HashMap<>();
        hash.put("bid", String.valueOf(bookSource.getBookItem().mBookID));
        hash.put("name", bookSource.getBookItem().mName);
        BEvent.event("bkmu090101", hash);
        if (ideaManager != null && ideaManager.getNoteList() != null) {
            if (ideaManager.getNoteList().size() <= 0) {
                APP.showToast(R.string.export_note_null);
                return;
            }
        }
        // The keys 5 and 6 come back as the item id, which is why the click switch tests id rather
        // than position.
        Map<Integer,String> map = new ArrayMap<>();
        map.put(5, APP.getString(R.string.cloud_my_notebook_daochu_local));
        map.put(6, APP.getString(R.string.cloud_my_notebook_daochu_other));
        listDialog = new ListDialogHelper(activity, map);
        OnZYItemClickListener listener = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
                listDialog.updateView(position);
                switch ((int) id) {
                    case 5:
                        // Both actions build the text at click time, so it matches the notes as
                        // they are when the option is chosen.
                        exportNotesToFile(buildNotesText());
                        break;
                    case 6:
                        shareText(bookSource.getBookItem().mName + "-" + APP.getString(R.string.read_bz), buildNotesText());
                        break;
                }
            }
        };
        // Built on the app's current activity rather than the one passed to the constructor.
        listDialog.buildDialogSys(APP.getCurrActivity(), listener).show();
    }

    /**
     * Dismisses only the latest list dialog. Menu dialogs and editors opened elsewhere are left
     * alone.
     */
    public void onConfigChanged(Configuration newConfig) {
        if (listDialog != null) listDialog.tryDimissAlertDialog();
    }

    /**
     * Delegates to the panel's saveState. Does nothing when the note panel was never created.
     */
    public void refreshIdeas() {
        if (ideaManager != null) {
            ideaManager.saveState();
        }
    }

    /**
     * Refreshes only when the panel exists, its list is non-empty and no list is scrolling, so
     * rows are not rebuilt during a fling.
     */
    public void refreshNotesIfIdle() {
        if (ideaManager == null) return;
        if (ideaManager.getNoteList() != null) {
            if (ideaManager.getNoteList().size() > 0) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    ideaManager.notifyDataChanged();
                }
            }
        }
    }

    /**
     * Option 1 deletes this bookmark; position 0 is passed because the bookmark path of deleteItem
     * ignores it. Option 2 clears every bookmark of the book after a confirmation. The dialog is
     * kept in the dialog field so the follow-up step can dismiss it.
     */
    public void showBookmarkMenu(Activity activity, final Object item) {
        Map<Integer, String> map = new ArrayMap<>();
        map.put(1, APP.getString(R.string.mark_delete));
        map.put(2, APP.getString(R.string.mark_clear));
        listDialog = new ListDialogHelper(activity, map);
        OnZYItemClickListener listener = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
                listDialog.updateView(position);
                switch ((int) id) {
                    case 1:
                        deleteItem(item, 0);
                        break;
                    case 2:
                        confirmDelete(APP.getString(R.string.mark_clear), item, APP.getString(R.string.tanks_tip_all_delete_mark));
                        break;
                }
            }
        };
        dialog = listDialog.buildDialogSys(activity, listener);
        dialog.show();
        //针对平板和折叠屏幕进行样式适配
        if (PluginRelyVivo.isPadOrFoldScreen(activity)) {
            //重置弹框宽度
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.format = PixelFormat.TRANSLUCENT;
            attributes.gravity = Gravity.CENTER;
            // On tablet and fold screens the dialog is centered at 0.675 of the display width, for
            // example 1600 px gives 1080 px.
            attributes.width = (int) (PluginRely.getDisplayWidth() * 0.675);
            dialog.getWindow().setAttributes(attributes);
        }
    }

    /**
     * Menu rows appear in insertion order: rename (3), delete (1), clear (2). Rename is allowed
     * only for private notes or notes with an empty remark. Otherwise the first row is disabled,
     * and case 3 checks again. Delete and rename each log the same event with a different set
     * value.
     */
    public void showIdeaMenu(Activity activity, final Object item, int pos) {
        final LocalIdeaBean idea = (LocalIdeaBean) item;
        if (idea == null) return;
        // For example, a public note with remark "ok" gives canEdit false, and a public note with
        // an empty remark gives true.
        boolean canEdit = idea.isPrivate() || TextUtils.isEmpty(idea.remark);
        Map<Integer, String> map = new LinkedHashMap<>();
        map.put(3, APP.getString(R.string.notes_rename));
        map.put(1, APP.getString(R.string.notes_delete));
        map.put(2, APP.getString(R.string.notes_clear));
        listDialog = new ListDialogHelper(activity, map);
        OnZYItemClickListener listener = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
                listDialog.updateView(position);
                switch ((int) id) {
                    case 1: {
                        // pos is passed so the panel can remove the matching row.
                        deleteItem(item, pos);
                        HashMap<String,String> hash = new HashMap<>();
                        hash.put("set", "2");
                        BEvent.event("uc0102",hash);
                        break;
                    }
                    case 2:
                        confirmDelete(APP.getString(R.string.notes_clear), item, APP.getString(R.string.tanks_tip_all_delete_note));
                        break;
                    case 3:
                        if (canEdit) {
                            showNoteEditor(activity, item);
                            HashMap<String,String> hash = new HashMap<>();
                            hash.put("set", "1");
                            BEvent.event("uc0102",hash);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        if (!canEdit) {
            // Position 0 is the rename row because the LinkedHashMap keeps the insertion order
            // used above.
            listDialog.setUnEnbalePosition(0);
        }
        dialog = listDialog.buildDialogSys(activity, listener);
        dialog.show();
        //针对平板和折叠屏幕进行样式适配
        if (PluginRelyVivo.isPadOrFoldScreen(activity)) {
            //重置弹框宽度
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.format = PixelFormat.TRANSLUCENT;
            attributes.gravity = Gravity.CENTER;
            attributes.width = (int) (PluginRely.getDisplayWidth() * 0.675);
            dialog.getWindow().setAttributes(attributes);
        }
    }

    /**
     * Returns with a toast if a download for this book is already pending. Only Ebk3Book and
     * SerializedEpubReadControl sources go on. From the current chapter, it finds the first
     * chapter that is absent (type 24) or uncached and requests downloads starting one index past
     * it.
     */
    private void downloadChapters() {
        BookItem bookItem = bookSource.getBookItem();
        int bid = bookItem.mBookID;
        
        /* 点击目录下载到本地, 埋点 */
        ReadNoteTracker.trackCatalogDownload(String.valueOf(bid));
        
        boolean isDownloading = false;
        // Type 24 books can be registered under either of two task keys, so both are checked
        // before treating the book as idle.
        if (bookItem.mType == 24) {

            String key = DrmKeyUtil.buildIxbeBexKey("" + bid);
            isDownloading = TaskManager.getShared().containsTask(key);
            if(!isDownloading) {
            	key = DrmKeyUtil.buildAltIxbeBexKey("" + bid);
            	isDownloading = TaskManager.getShared().containsTask(key);
            }
        } else {

            String key = bookItem.mFile;
            isDownloading = EBK3ChapDownloadKey.getInstance().isPending(key);
        }
        if (isDownloading) {
            APP.showToast(R.string.chap_download_ing);
            return;
        }

        // The casts inside the scan loop rely on this check.
        if (!(bookSource instanceof Ebk3Book || bookSource instanceof SerializedEpubReadControl)) {
            return;
        }

        // For example, current index 4 with chapters 4 and 5 present and 6 missing stops at 6, so
        // the start index becomes 7. If nothing is missing, the loop ends at getChapterCount and
        // the start is count plus one.
        int chapterIdx = bookSource.getChapIndexCur();
        for (; chapterIdx < bookSource.getChapterCount(); chapterIdx++) {
            if (bookItem.mType == 24) {
                if(((SerializedEpubReadControl) bookSource).isCatalogChapterAbsent(chapterIdx)) {
                    break;
                }
            } else {
                if (((Ebk3Book) bookSource).isChapterUncached(chapterIdx)) {
                    break;
                }
            }
        }
        chapterIdx += 1;
        if (bookItem.mType == 24) {


            // Redraws the chapter list before the download is posted.
            listAdapter.notifyDataSetChanged();

            IxbeBexFeeInfo ixbeBexInfo = new IxbeBexFeeInfo();
            ixbeBexInfo.bookId = bid;
            ixbeBexInfo.bookName = bookItem.mName;
            ixbeBexInfo.startIndex = chapterIdx;

            // The book id is appended to the key-download URL, then common parameters are added by
            // appendURLParam.
            String url = URL.URL_EBK3_KEY_DOWNLOAD + bid;
            url = URL.appendURLParam(url);

            // Passes the shared listeners: a failed pack shows a toast, and chapter progress
            // updates the catalog window.
            ReadOrderDispatcher.getInstance().postIxbeBexDownloadByName(
                1, url, ixbeBexInfo,
                getPackDownloadListener(), getChapDownloadListener());
        } else {

            // Other types download from the start index up to the chapter count, keyed by the book
            // file so the pending check above can find it.
            EBK3ChapDownloadKey.getInstance()
                    .startDownload(bid, chapterIdx, bookItem.mFile, bookSource.getChapterCount());
        }
    }

    /**
     * Forwards progress to the catalog window, passing currentIndex minus one, so progress at
     * index 12 reports 11. Events are dropped while no window exists.
     */
    public IxbeBexDownloadTask.ProgressListener getChapDownloadListener() {
        if (chapDownloadListener == null) {

            chapDownloadListener = new IxbeBexDownloadTask.ProgressListener() {

                @Override
                public void onEventProgress(IxbeBexDownloadTask.Progress progress, boolean isFirst) {

                    if (catalogWindow != null) {

                        catalogWindow.updateChapDownloadProgress(isFirst,
                            progress.endIndex, progress.startIndex, progress.currentIndex - 1);
                    }
                }
            };
        }
        return chapDownloadListener;
    }

    /**
     * On failure it hides the progress dialog and shows a toast. A success result does nothing
     * here.
     */
    public StateObserver getPackDownloadListener() {
        if (packDownloadListener == null) {
            packDownloadListener = new StateObserver() {


                @Override
                public void onResult(Notifier notifier, boolean result, Object obj) {
                    if (!result) {
                        APP.hideProgressDialog();
                        APP.showToast(APP.getString(R.string.pack_accept_fail));
                    }
                }
            };
        }
        return packDownloadListener;
    }

    /**
     * Walks the note list from last to first and includes notes with a start position or percent
     * notes. Each note gives a date line, a source-text line and a note line with only emoticon
     * HTML handled, followed by a blank line, using CRLF. Any exception, such as a null panel,
     * ends the walk and returns the text gathered so far.
     */
    private String buildNotesText() {
        StringBuilder sb = new StringBuilder();
        try {
            List<HasUiType> list = ideaManager.getNoteList();
            for (int i = ideaManager.getNoteList().size() - 1; i >= 0; i--) {
                LocalIdeaBean idea = (LocalIdeaBean) list.get(i);
                if (!StringUtil.isEmpty(idea.positionS) || idea.isPercent()) {
                    // The note's style value is what gets formatted as the yyyy-MM-dd date.
                    String time = (String) DateFormat.format("yyyy-MM-dd", idea.style);
                    sb.append(time).append("\r\n");
                    sb.append("原文：").append(idea.summary).append("\r\n");
                    sb.append("想法：").append(StringUtil.isEmpty(idea.remark) ? "" : ZyEditorHelper.fromHtmlOnlyHandleEmot(idea.remark)).append("\r\n").append("\r\n");
                }
            }
        } catch (Exception ignored) {
        }
        return sb.toString();
    }

    /**
     * HTML export: each note with a start position is rendered into noteTemplate, and the rows are
     * wrapped in the raw page template. Null is returned when the activity is gone or
     * reading/rendering fails. Every list entry must be a LocalIdeaBean, or the cast throws
     * outside the try.
     */
    public String buildNoteHtml() {
        if (activity == null || activity.isFinishing()) return null;
        // The placeholder set is extracted once and reused for every row.
        Set<String> st = TemplateRenderer.extractPlaceholders(noteTemplate, "$$");
        List<HasUiType> list = ideaManager.getNoteList();
        int len = ideaManager.getNoteList().size();
        HashMap<String, String> map = new HashMap<>();
        StringBuilder noteBuilder = new StringBuilder();
        // Reverse order, matching the plain-text export.
        for (int i = len - 1; i >= 0; i--) {
            map.clear();
            LocalIdeaBean light = ((LocalIdeaBean) list.get(i));
            // Unlike the text export, percent notes without a start position are left out here.
            if (!StringUtil.isEmpty(light.positionS)) {
                map.put("chaptername", bookSource.getChapterName(light.positionS));
                CharSequence time = DateFormat.format("yyyy-MM-dd", light.style);
                map.put("time", (String) time);
                map.put("source", light.summary);
                map.put("note", light.remark);
                noteBuilder.append(TemplateRenderer.fillRow(noteTemplate, map, st));
            }
        }
        String rowNotes = noteBuilder.toString();
        // The page template comes from a raw resource and receives the cleaned book name, author
        // and the joined rows.
        InputStream is = activity.getResources().openRawResource(R.raw.youdaonote_templete);
        if (is != null) {
            try {
                String template = Util.readString(is);
                if (!TextUtils.isEmpty(template)) {
                    map.clear();
                    map.put("bookname", Util.getClearBookName(bookSource.getBookItem().mName));
                    map.put("author", bookSource.getBookItem().mAuthor);
                    map.put("content", rowNotes);
                }
                return TemplateRenderer.render(template, map);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Dismisses the menu first. For a bookmark: queues a cloud delete, removes the database row
     * and adapter entry, updates the empty view and posts message 309. For a note: queues a cloud
     * delete, removes it from the book and tells the panel. Message 300 is posted in every case.
     */
    private void deleteItem(Object item, int position) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (item instanceof BookMark) {
            BookMark mark = ((BookMark) item);
            syncDeletedBookmark(mark);
            DBAdapter.getInstance().deleteBookMark(mark.mID);
            // The adapter is changed and refreshed before updateEmptyView, because that method
            // reads the adapter count.
            bookmarkAdapter.removeItem(item);
            bookmarkAdapter.notifyDataSetChanged();
            updateEmptyView(bookmarkAdapter, markPage);
            APP.sendEmptyMessage(309);
        } else if (item instanceof LocalIdeaBean) {
            LocalIdeaBean idea = (LocalIdeaBean) item;
            syncDeletedIdea(idea);
            bookSource.deleteIdea(idea);
            if (ideaManager != null) {
                ideaManager.onItemRemoved(item, position);
            }
        }
        APP.sendEmptyMessage(300);
    }

    /**
     * Button 11 confirms. For bookmarks, syncBookmarks reads the current rows from the database,
     * so it must run before they are deleted by book id. For notes, syncHighlights reads both
     * highlights and percent notes first, then both stores are cleared by book id, the book drops
     * its highlights and the panel reloads.
     */
    private void confirmDelete(String title, final Object item, String message) {
        if (dialog != null) dialog.dismiss();
        APP.showDialog_custom(title, message, R.array.alert_btn_d, new IDefaultFooterListener() {

            @Override
            public void onEvent(int which, Object data) {
                if (which == 11) {
                    if (item instanceof BookMark) {
                        BookMark mark = (BookMark) item;
                        syncBookmarks();
                        DBAdapter.getInstance().deleteBookMarkByBookId(mark.mBookID);
                        bookmarkAdapter.clearItems();
                        bookmarkAdapter.notifyDataSetChanged();
                        updateEmptyView(bookmarkAdapter, markPage);
                        HashMap<String, String> hash = new HashMap<>();
                        hash.put("set", "3");
                        BEvent.event("uc0102", hash);
                        // Message 309 is only posted for bookmarks. Both branches then post 300.
                        APP.sendEmptyMessage(309);
                    } else if (item instanceof LocalIdeaBean) {
                        long bookId = ((LocalIdeaBean) item).bookId;
                        if (noteCallback != null) {
                            noteCallback.reloadIdeas(bookSource.getIdeaList());
                        }
                        syncHighlights();
                        PercentIdeaDao.getInstance().deleteByBookId(bookId);
                        DBAdapter.getInstance().deleteHighLightByBookId(bookId);
                        bookSource.clearHighlights();
                        if (ideaManager != null) ideaManager.refreshLocalNotes();
                    }
                    APP.sendEmptyMessage(300);
                }
            }
        }, false, null);
    }

    /**
     * Non-CHM items match on chapter id and return that row. For CHM items it tracks the last
     * directory row seen and returns it when an entry path matches, so an entry at row 9 under a
     * directory at row 6 returns 6. No match, or null input, gives 0.
     */
    private int findChapterIndex(ChapterItem currentItem, ArrayList<ChapterItem> list) {
        if (currentItem != null && list != null) {
            int len = list.size();
            int result = 0;
            for (int i = 0; i < len; i++) {
                if (!(currentItem instanceof ChmChapterItem)) {
                    if (list.get(i).getId() == currentItem.getId()) return i;
                    continue;
                }
                ChmChapterItem chmItem = (ChmChapterItem) list.get(i);
                ChmChapterItem oldItem = (ChmChapterItem) currentItem;
                if (chmItem.isDirectory()) {
                    result = i;
                }
                if (chmItem.getEntryPath() != null && chmItem.getEntryPath().equals(oldItem.getEntryPath())) {
                    return result;
                }
            }
        }
        return 0;
    }

    /**
     * Keeps only non-null level-0 chapters, in order. The simple catalog uses it to show top-level
     * entries only.
     */
    private ArrayList<ChapterItem> filterTopLevel(ArrayList<ChapterItem> list) {
        ArrayList<ChapterItem> updateList = new ArrayList<>();
        for (ChapterItem item : list) {
            if (item != null) {
                if (item.mLevel == 0) {
                    updateList.add(item);
                }
            }
        }
        return updateList;
    }

    /**
     * Type 10 books get a copied list, and null gives an empty one. Type 3 uses the tree adapter,
     * other types the flat one. Clicks close the window, except on tree directory rows, then
     * notify the listener and log the 1-based position. Long presses notify and are consumed. The
     * initial selection is posted using the original items list.
     */
    private void bindCatalogList(final BaseBook book, final ChapterItem currentItem, final ArrayList items, ViewGroup view) {
        int font = 0;
        ArrayList<ChapterItem> datalist = items;
        if (book.getBookItem().mType == 10) {
            datalist = new ArrayList<ChapterItem>();
            if (items != null) {
                datalist.addAll(items);
            }
        }

        if (book.getBookItem().mType == 3) {
            listAdapter = new ChapterTreeAdapter(datalist, currentItem);
        } else {

            // The type 3 test is always true here, so only types 4 and 12 leave the font color at
            // 0.
            if (book.getBookItem().mType != 3 && book.getBookItem().mType != 4 && book.getBookItem().mType != 12)
                font = renderConfig.getFontColor();
            listAdapter = new ChapterListAdapter(datalist, currentItem, font, bookSource);
        }

        final ListView listView = (ListView) view.findViewById(R.ViewId.list_id);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        // The adapter is stored as the page's tag as well as on the list.
        view.setTag(listAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listAdapter instanceof ChapterTreeAdapter) {
                    ChmChapterItem treeItem = (ChmChapterItem) listAdapter.getItem(position);
                    // Directory rows in the tree leave the window open. The listener still
                    // receives the click.
                    if (!treeItem.isDirectory()) {
                        catalogWindow.close();
                    }
                } else {
                    catalogWindow.close();
                }
                if (listener != null) {
                    listener.onItemSelected(listAdapter.getItem(position), listAdapter, position);
                }
                EventTracker.trackCatalogEvent("click_catalog_content", "1363", book, String.valueOf(position + 1), isIgnoreUpdate());
            }
        });

        listView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemChanged(listAdapter.getItem(position), listAdapter, position);
                }
                // Returning true consumes the long press.
                return true;
            }
        });

        listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                NoteCatalogController.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {

            }
        });
        // Posted so the selection is applied after the list has processed its new adapter.
        listView.post(new Runnable() {
            @Override
            public void run() {
                int index = findChapterIndex(currentItem, items);
                listView.setSelection(index);
            }
        });

        updateEmptyView(listAdapter, view);
    }

    /**
     * The font color comes from the render config, except for types 3, 4 and 12, which use the
     * secondary text color. The last scroll position is kept in static fields on WindowUIChapList,
     * so it persists across windows. It is restored in a posted task and saved on scroll after
     * that.
     */
    private void bindBookmarkList(final BaseBook book, ArrayList items, ViewGroup view) {

        int font = 0;
        if (book.getBookItem().mType != 3 &&
                book.getBookItem().mType != 4 &&
                book.getBookItem().mType != 12) {
            font = renderConfig.getFontColor();

        } else {
            font = APP.getResources().getColor(R.color.color_common_text_secondary);
        }
        bookmarkAdapter = new BookMarkAdapter(items, font);
        final ListView listView = (ListView) view.findViewById(R.ViewId.list_id);
        listView.setAdapter(bookmarkAdapter);
        bookmarkAdapter.notifyDataSetChanged();
        view.setTag(bookmarkAdapter);
        selectionRestored = false;
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                catalogWindow.close();
                if (listener != null) {
                    listener.onItemSelected(bookmarkAdapter.getItem(position), bookmarkAdapter, position);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemChanged(bookmarkAdapter.getItem(position), bookmarkAdapter, position);
                }
                return true;
            }
        });
        listView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // An empty list has no first child to measure.
                if (view == null || view.getChildCount() == 0) {
                    return;
                }
                if (selectionRestored) {
                    // save current index and top position
                    WindowUIChapList.gMarkLastIndex = firstVisibleItem;
                    View v = view.getChildAt(0);
                    // The saved offset is the first row's top. A row scrolled half out could be
                    // -40, which setSelectionFromTop later reproduces.
                    WindowUIChapList.gMarkLastOffset = (v == null) ? 0 : v.getTop();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                NoteCatalogController.this.scrollState = scrollState;
            }


        });

        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listView.setSelectionFromTop(WindowUIChapList.gMarkLastIndex,
                        WindowUIChapList.gMarkLastOffset);
                // Set only after the restore, so scroll events from the initial layout do not
                // overwrite the saved position.
                selectionRestored = true;
            }
        });
        updateEmptyView(bookmarkAdapter, view);
    }

    /**
     * A count of 0 hides the list and shows the placeholder. Image and text are set for bookmark
     * and flat chapter adapters only, and tree adapters keep whatever is there. Night mode tints
     * the image. The pager is refreshed every time.
     */
    private void updateEmptyView(BaseListAdapter adapter, ViewGroup view) {
        TextView tvNull = (TextView) view.findViewById(R.ViewId.list_null_show_content_id);
        ImageView ivNil = (ImageView) view.findViewById(R.ViewId.list_null_show_img_id);
        if (adapter.getCount() == 0) {
            view.findViewById(R.ViewId.list_id).setVisibility(View.GONE);
            view.findViewById(R.ViewId.list_scrooll).setVisibility(View.VISIBLE);
            if (adapter instanceof BookMarkAdapter) {
                ivNil.setImageResource(R.drawable.bookmarks_empty_icon);
                if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                    ivNil.setColorFilter(Util.getNightShadowColor());
                }
                tvNull.setText(R.string.tip_book_no_mark);
            } else if (adapter instanceof ChapterListAdapter) {
                ivNil.setImageResource(R.drawable.book_directory_empty_icon);
                if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                    ivNil.setColorFilter(Util.getNightShadowColor());
                }
                tvNull.setText(R.string.tip_book_no_chap);
            }
        } else {
            view.findViewById(R.ViewId.list_id).setVisibility(View.VISIBLE);
            view.findViewById(R.ViewId.list_scrooll).setVisibility(View.GONE);
        }
        // Needs catalogWindow, so this can only run after a show method created it.
        catalogWindow.refreshPagers();
    }

    /**
     * The first call builds a two-page window, bookmarks then top-level chapters, with
     * night-adjusted list colors and no background image. Later calls reuse it. Each call resets
     * the status listener and paddings, returns early if the window is already showing, and logs
     * entry events only when it actually shows.
     */
    @SuppressLint("InflateParams")
    public void showCatalogSimple(WindowControl windowControl, BaseBook baseBook, ChmChapterItem currentItem, int screenWidth, int screenHeight, boolean sideShow) {
        if (activity == null || activity.isFinishing()) return;
        bookSource = baseBook;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (catalogWindow == null) {
            catalogWindow = new WindowUIChapList(activity, baseBook);
            catalogPage = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
            markPage = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
            List<View> list = new ArrayList<View>();
            list.add(markPage);
            list.add(catalogPage);

            // The page event is logged only when the window is first built.
            EventTracker.trackCatalogEvent("get_catalog_page", "1361", null, "", isIgnoreUpdate());

            ArrayList<ChapterItem> items = baseBook.getCatalogChapters(true);
            
            bindCatalogList(baseBook, currentItem, filterTopLevel(items), catalogPage);

            bindBookmarkList(baseBook, baseBook.getBookMarks(), markPage);

            catalogWindow.setPagers(list);

            int bgColor = Util.getNightColor(APP.getResources().getColor(R.color.menu_color_list_bg));
            int textColor = Util.getNightColor(APP.getResources().getColor(R.color.color_common_text_secondary));
            String bgPath = "";

            catalogWindow.setColors(bgColor, textColor, bgPath);
            int[] titles = {R.string.read_mark, R.string.read_chap};
            // The titles match the page order added above.
            catalogWindow.setTabIndexes(titles);
            catalogWindow.setBookName(baseBook.getBookItem().mName);
        }
       catalogWindow.setListenerWindowStatus(windowStatusListener);
       catalogWindow.noPaddingTop = true;
       catalogWindow.noPaddingBottom = true;

        if (windowControl.isShowing(900000008)) {
            return;
        }
        windowControl.show(900000008, catalogWindow);

        EventTracker.trackCatalogEvent("enter_catalog_page", "1360", null, "", isIgnoreUpdate());
        EventTracker.trackCatalogEvent("get_catalog_content", "1362", baseBook, "", isIgnoreUpdate());
    }

    /**
     * Falls back to the first chapter when the core reports none. The first call builds the note
     * panel and pages, binds the lists, applies the config colors and shows the window with a
     * bottom margin of offY. Later calls only reload the chapter list, its current item, the
     * selection and the empty view.
     */
    @SuppressLint("InflateParams")
    public void showCatalog(WindowControl windowControl, BaseBook baseBook, core coreEngine, RenderConfig config, int screenWidth, int screenHeight, int offY) {
        if (activity == null || activity.isFinishing()) return;
        bookSource = baseBook;
        renderConfig = config;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//加载布局管理器
        EventTracker.trackCatalogEvent("get_catalog_page", "1361", null, "", isIgnoreUpdate());
        ArrayList<ChapterItem> chapItems = baseBook.getCatalogChapters(true);//获取目录章节列表
        ChapterItem currentItem = (ChapterItem) coreEngine.getCatalogItemCur();//获取当前阅读章节
        if (currentItem == null && chapItems != null && chapItems.size() > 0) {//获取当前章节失败，默认为第一章
            currentItem = chapItems.get(0);
        }
        if (catalogWindow == null) {
            int bookType = baseBook.getBookItem().mType;
            catalogWindow = new WindowUIChapList(activity, baseBook);//布局
            ideaManager = new ChapterNotesPanel(activity, baseBook, this);//我的笔记协助类
            List<View> list = new ArrayList<>();//布局列表
            catalogPage = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager_ext, null);//章节列表布局
            markPage = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);//书签列表布局
            ideaPage = ideaManager.getRootView();//我的笔记面板
            list.add(markPage);
            // The page list and the tab titles must match in order and count, so teenager mode
            // drops the notes page here and its title below.
            if(!Account.getInstance().isTeenagerMode()){
            	list.add(ideaPage);
            }
            list.add(catalogPage);
            bindBookmarkList(baseBook, baseBook.getBookMarks(), markPage);//绑定书签
            bindCatalogList(baseBook, currentItem, chapItems, catalogPage);//绑定章节列表
            catalogWindow.setPagers(list);
            catalogWindow.setColors(config.getBgColor(), config.getFontColor(),
                    config.isUseBgImgPath() ? config.getBgImgPath() : "");
            if (Account.getInstance().isTeenagerMode()) {
                catalogWindow.setTabIndexes(new int[]{R.string.read_mark, R.string.read_chap});// 青少年模式不显示笔记
            } else {
                catalogWindow.setTabIndexes(new int[]{R.string.read_mark, R.string.read_idea, R.string.read_chap});//显示笔记
            }
            catalogWindow.setBookName(baseBook.getBookItem().mName);//设置书籍名字
            catalogWindow.noPaddingTop = true;
            catalogWindow.noPaddingBottom = true;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            		ViewGroup.LayoutParams.MATCH_PARENT);
            params.bottomMargin = offY;
            windowControl.show(900000008, catalogWindow, params);//显示布局
            // Connects the toolbar to tabListener and cacheProgressListener.
            catalogWindow.setExportListeners(tabListener, cacheProgressListener);//工具栏
            EventTracker.trackCatalogEvent("enter_catalog_page", "1360", null, "", isIgnoreUpdate());
            EventTracker.trackCatalogEvent("get_catalog_content", "1362", baseBook, "", isIgnoreUpdate());
        } else {
            ListView listView = (ListView) catalogPage.findViewById(R.ViewId.list_id);
            BaseListAdapter listAdapter = (BaseListAdapter) listView.getAdapter();
            if (listAdapter instanceof ChapterListAdapter) {
                // Reloads the field adapter with the freshly read chapters. The selection is
                // computed from the same list, for example a current chapter at index 12 scrolls
                // to 12.
                this.listAdapter.setItems(chapItems);
                ((ChapterListAdapter) listAdapter).currentChapter = currentItem;
                int position = findChapterIndex(currentItem, chapItems);
                listView.setSelection(position);
                this.listAdapter.notifyDataSetChanged();
            }
            updateEmptyView(this.listAdapter, catalogPage);
        }
        catalogWindow.setListenerWindowStatus(windowStatusListener);
        // An already showing window is only refreshed, not shown again.
        if (windowControl.isShowing(900000008)) return;

        windowControl.show(900000008, catalogWindow);
        EventTracker.trackCatalogEvent("enter_catalog_page", "1360", null, "", isIgnoreUpdate());
        EventTracker.trackCatalogEvent("get_catalog_content", "1362", baseBook, "", isIgnoreUpdate());
    }

    /**
     * Stops when there are no notes or the text is empty. It creates the notebook directory if
     * needed and writes UTF-8 text to the book file name without extension plus a label and .txt.
     * It then shows a dialog with a relative path. Errors are logged, and the stream is closed in
     * finally.
     */
    private void exportNotesToFile(String notes) {
        FileOutputStream os = null;
        try {
            if (ideaManager.getNoteList().size() == 0 || StringUtil.isEmpty(notes)) {
                return;
            }
            String noteBook = PATH.getNoteBook();
            if (!FILE.isDirExist(noteBook)) {
                FILE.createDir(noteBook);
            }
            String noteName = FILE.getNameNoPostfix(bookSource.getBookItem().mFile) + "-" + APP.getString(R.string.read_bz);
            String filePath = noteBook + noteName + ".txt";
            File file = new File(filePath);
            // createNewFile keeps an existing file. The FileOutputStream opened next truncates it,
            // so a second export replaces the first.
            file.createNewFile();
            os = new FileOutputStream(file);
            os.write(notes.getBytes("UTF-8"));
            // The dialog path is relative and omits the .txt suffix.
            String dirPath = "iReader/NoteBook/" + noteName;
            String dialogContent = String.format(APP.getString(R.string.cloud_my_notebook_Export_SUC), dirPath);
            String dialogTitle = APP.getString(R.string.cloud_my_notebook_edit_daochu);
            APP.showDialog_OK(dialogTitle, dialogContent, null, null);
        } catch (Exception e) {
            LOG.e(e);
        } finally {

            FILE.close(os);
        }
    }

    /**
     * Sends plain text through a system chooser on the current activity. The subject is added only
     * when a title is given. Failures, such as no activity being able to start, are logged.
     */
    private void shareText(String title, String notes) {
        if (StringUtil.isEmpty(notes)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, notes);
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        try {
            APP.getCurrActivity().startActivity(Intent.createChooser(intent, APP.getString(R.string.choose_title)));
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Converts the summary with convertStrFanJian when the read-config language flag is set. The
     * original privacy and remark emptiness are captured before the dialog, because onSubmit
     * compares them with the new choice to decide what to save and sync.
     */
    private void showNoteEditor(final Activity context, final Object item) {
        if (dialog != null) dialog.dismiss();
        final LocalIdeaBean idea = (LocalIdeaBean) item;
        if (idea == null) return;
        final String summary;
        if (ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(idea.summary)) {
            summary = core.convertStrFanJian(idea.summary, 1);
        } else {
            summary = idea.summary;
        }
        final boolean isPublic = !idea.isPrivate();
        final boolean isEmptyRemark = TextUtils.isEmpty(idea.getRemark());
        // The last argument is true only when the book has a positive id.
        final Bundle args = IdeaDialog.createArgs(summary, idea.getRemark(), !isPublic, bookSource != null && bookSource.getBookItem() != null && bookSource.getBookItem().mBookID > 0);
        if (bookSource != null && bookSource.getBookItem() != null) {
            IdeaDialog.putBookInfo(args, String.valueOf(bookSource.getBookItem().mBookID), bookSource.getBookItem().mName);
        }

        new IdeaDialog(context, new IdeaDialog.OnSubmitListener() {

            // The summary parameter here is the dialog's edited text and shadows the outer
            // summary. It is what editIdeaRemark stores.
            public void onSubmit(String summary, String remark, final boolean isPrivate) {

                // Only notes with a positive chapter id get noteType: 1 for private, 2 for public.
                if (idea.getChapterId() > 0) {
                    int noteType = isPrivate ? 1 : 2;
                    if (idea instanceof PercentIdeaBean) {
                        ((PercentIdeaBean) idea).noteType = noteType;
                    } else if (idea instanceof BookHighLight && ((BookHighLight) idea).mIdea != null) {
                        ((BookHighLight) idea).mIdea.noteType = noteType;
                    }
                }
                bookSource.editIdeaRemark(idea, summary);
                ideaManager.notifyDataChanged();

                boolean summaryEmpty = TextUtils.isEmpty(summary);
                if (noteCallback == null) {
                    return;
                }
                if (idea instanceof BookHighLight) {
                    // A highlight is removed from the note manager before it is saved again below.
                    noteCallback.removeHighlight((BookHighLight) idea);
                }
                // Private before and private after: only the local edit above is kept.
                if (!isPublic && isPrivate) {//当前为私有笔记，点击保存也为私有

                } else {
                    if (!isPrivate) {///当前为公开或者不公开，点击保存为公开，交给notemgr 处理是否需要同步
                        // For example, a public note with remark "a" edited to "b" syncs. A public
                        // note with an empty remark given new text does not. A previously private
                        // note never syncs here.
                        boolean needSync = (!isEmptyRemark || summaryEmpty) && isPublic;
                        noteCallback.saveIdea(idea, needSync, null);
                        if ((idea instanceof PercentIdeaBean) && !isPublic) {
                            noteCallback.savePercentIdea((PercentIdeaBean) idea, 1);
                        }
                    } else {//当前为公开或不公开，点击保存为私有
                        noteCallback.saveIdea(idea, true, null);
                        // Syncs with false only when the old remark and the new text are both
                        // non-empty.
                        if (!isEmptyRemark && !summaryEmpty) {
                            noteCallback.syncIdea(idea, false);
                        }
                        if (idea instanceof PercentIdeaBean) {
                            noteCallback.savePercentIdea((PercentIdeaBean) idea, 2);
                        }
                    }
                }

                // Posted only when a note callback exists, since the method returns earlier
                // otherwise.
                APP.sendEmptyMessage(300);
            }
        }, args).show();
    }

    /**
     * Skips types 3 and 4 and books without a unique id. It queues one key per stored bookmark
     * position under category 1.
     */
    private void syncBookmarks() {
        if (bookSource.getBookItem().mType == 3
                || bookSource.getBookItem().mType == 4) {
            return;
        }
        String bid = AlreBexUtil.getBookUnique(bookSource.getBookItem());
        if (StringUtil.isEmpty(bid)) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        ArrayList<BookMark> marks = AlreBexUtil.toBookMarks(DBAdapter.getInstance().queryBookMarksA(bookSource.getBookItem().mID));
        int len = marks == null ? 0 : marks.size();
        for (int i = 0; i < len; i++) {
            list.add(AlreBexUtil.buildUniqueKey(bid, marks.get(i).mPositon));
        }
        // Argument order here is (bid, category, keys). The delete queue below takes (category,
        // bid, keys).
        CloudSyncManager.getInstance().queuePending(bid, 1, list);
    }

    /**
     * Same rules as syncBookmarks, under category 2. Highlight keys join the start and end
     * positions, and percent notes add their stored unique key.
     */
    private void syncHighlights() {
        if (bookSource.getBookItem().mType == 3
                || bookSource.getBookItem().mType == 4) {
            return;
        }
        String bid = AlreBexUtil.getBookUnique(bookSource.getBookItem());
        if (StringUtil.isEmpty(bid)) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        ArrayList<BookHighLight> highlights = DBAdapter.getInstance().queryHighLightsList(bookSource.getBookItem().mID);
        int len = highlights == null ? 0 : highlights.size();
        for (int i = 0; i < len; i++) {
            LocalIdeaBean idea = highlights.get(i);
            list.add(AlreBexUtil.joinUniqueKey(bid, idea.positionS, idea.positionE));
        }
        ArrayList<PercentIdeaBean> ideas = PercentIdeaDao.getInstance().getByBookId(bookSource.getBookItem().mID);
        len = ideas == null ? 0 : ideas.size();
        for (int i = 0; i < len; i++) {
            list.add(ideas.get(i).unique);
        }
        CloudSyncManager.getInstance().queuePending(bid, 2, list);
    }

    /**
     * Queues a single bookmark key for deletion, built the same way as in syncBookmarks.
     */
    private void syncDeletedBookmark(BookMark item) {
        if (bookSource.getBookItem().mType == 3
                || bookSource.getBookItem().mType == 4) {
            return;
        }
        String bid = AlreBexUtil.getBookUnique(bookSource.getBookItem());
        if (StringUtil.isEmpty(bid)) {
            return;
        }
        String unique = AlreBexUtil.buildUniqueKey(bid, item.mPositon);
        ArrayList<String> list = new ArrayList<>();
        list.add(unique);
        CloudSyncManager.getInstance().queuePendingDeletes(1, bid, list);
    }

    /**
     * Queues a single note key for deletion. Percent notes use their stored unique key, others
     * join positions, matching syncHighlights.
     */
    private void syncDeletedIdea(LocalIdeaBean item) {
        if (bookSource.getBookItem().mType == 3
                || bookSource.getBookItem().mType == 4) {
            return;
        }
        String bid = AlreBexUtil.getBookUnique(bookSource.getBookItem());
        if (StringUtil.isEmpty(bid)) {
            return;
        }
        String unique = item.isPercent() ? item.unique : AlreBexUtil.joinUniqueKey(bid, item.positionS, item.positionE);
        ArrayList<String> list = new ArrayList<>();
        list.add(unique);
        CloudSyncManager.getInstance().queuePendingDeletes(2, bid, list);
    }

    public OnItemActionListener getListener() {
        return listener;
    }

    /**
     * Without this callback, note edits and clear-all skip the manager steps.
     */
    public void setNoteCallback(IdeaManager noteCallback) {
        this.noteCallback = noteCallback;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public boolean isIgnoreUpdate() {
        return ignoreUpdate;
    }

    /**
     * The value only feeds the tracking events.
     */
    public void setIgnoreUpdate(boolean ignoreUpdate) {
        this.ignoreUpdate = ignoreUpdate;
    }

    public void setWindowStatusListener(ListenerWindowStatus windowStatusListener) {
        this.windowStatusListener = windowStatusListener;
    }

    public RenderConfig getRenderConfig() {
        return renderConfig;
    }

    public WindowUIChapList getCatalogWindow() {
        return catalogWindow;
    }
}
