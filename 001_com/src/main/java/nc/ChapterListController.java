/*
 * Builds and drives the reader's contents popup, a paged window whose tabs hold the chapter list,
 * the bookmarks and, in the three-tab variant, highlight notes. showChapList and
 * showCatalogAndBookmarks create the window, its pager views and their adapters only while
 * chapListWindow is null, and keep them in fields; later calls reuse them and only refresh the
 * catalog or show the window again. Each tab forwards taps and long presses on its items to the
 * ItemActionListener, and keeps its scroll position in static fields of WindowUIChapList so a
 * rebuilt list opens where it was left. The popup menus route deletions to the database, the cloud
 * sync keys and the adapters, and tabSwitchListener starts note export or chapter download.
 */
package nc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.IShareEdit;
import com.torbedor.iReader.Platform.Share.UIShareEdit;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import com.torbedor.read.R;

import app.cloud.CloudManager;
import app.cloud.CloudSyncUtils;

import app.book.BaseBook;
import dc.BookMark;
import dc.DownloadableBook;

import i9.ChapterDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import jd.PlaceholderUtil;

import app.util2.StringUtil;

import z6.ChapterNode;

public final class ChapterListController {
    /**
     * Created by the first show call. While it is non-null, later show calls reuse the existing
     * pagers and adapters instead of building new ones.
     */
    public WindowUIChapList chapListWindow;
    /**
     * Book whose chapters, bookmarks and highlights are listed. Each show call reassigns it, and
     * every delete, sync, export and download step reads it.
     */
    public BaseBook bookBase;
    public BookmarkAdapter bookmarkAdapter;
    public NoteAdapter noteAdapter;
    /**
     * Receives taps and long presses from all three lists. Each call site checks it for null, so
     * with no listener a tap only closes the window.
     */
    public ItemActionListener controller;
    /**
     * Set only by showChapList. For book types other than 3, 4 and 12, the tab setup methods read
     * its font color, so it must be set before any tab is built for such a book.
     */
    public RenderConfig renderConfig;
    /**
     * Holds the most recent popup menu. The delete, clear and edit paths dismiss it before they
     * act.
     */
    public ZYMenuPopWindow menuWindow;
    /**
     * Catalog adapter: an ExpandableChapterAdapter for type 3 books, otherwise a
     * ChapterListAdapter. Sorting, the catalog refresh and the empty check all work on it.
     */
    public BaseListAdapter currentAdapter;
    public ExpandableChapterAdapter treeAdapter;
    public ListenerWindowStatus statusListener;
    /**
     * Index of the first chapter that needed caching when the last download began.
     * onDownloadProgress subtracts it so the percentage covers only the chapters being fetched,
     * and it is reset to 0 when the download finishes.
     */
    public int downloadStart;
    /**
     * Tab pages, inflated once per window. notePager stays null in the two-tab window built by
     * showCatalogAndBookmarks.
     */
    public ViewGroup catalogPager;
    public ViewGroup bookmarkPager;
    public ViewGroup notePager;
    /**
     * HTML fragment that is repeated once for each highlight in the HTML export. PlaceholderUtil
     * finds the $$chaptername$$, $$time$$, $$source$$ and $$note$$ markers and fills them from the
     * highlight.
     */
    public String noteTemplate = "<div style=\"font-size:10pt;padding:0 1em;\">"
            + "<div style=\"border-bottom:1px dotted #ebebeb; padding:0.6em 0\">"
            + "<div style=\"color:#999; font-size:9pt; margin-left:-11px; margin-bottom:5px; position:relative\">"
            + "<em style=\"color:#e8554d; font-style:normal; margin-right:3px; font-size:9pt\">●</em>$$chaptername$$"
            + "<span class=\"time\" style=\"position:absolute; right:0; top:2px;font-size:9pt\">$$time$$</span>"
            + "</div>" + "<div>"
            + "<div style=\"display:table-cell; padding:5px 0; vertical-align:top\">"
            + "<span style=\"width:3em; color:#999;\">原文：</span>$$source$$"
            + "</div>" + "</div>" + "<div>"
            + "<div style=\"display:table-cell; padding:5px 0; vertical-align:top\">"
            + "<span style=\"width:3em; color:#999;\">笔记：</span>$$note$$"
            + "</div>" + "</div>" + "</div>" + "</div>";
    /**
     * Keeps the bookmark list's scroll listener from saving a position while the new adapter and
     * the posted restore are still settling. It is false during setup and becomes true once the
     * restore has run.
     */
    public boolean scrollReady = false;

    public void setWish(int value) {
        wishValue = value;
    }

    public int wishValue;

    public void setItemActionListener(ItemActionListener listener) {
        controller = listener;
    }

    public void setListenerWindowStatus(ListenerWindowStatus listener) {
        statusListener = listener;
    }

    /**
     * Keeps only chapters whose level is 0 and preserves their order; the two-tab window lists
     * just these. An empty input gives an empty list, and a null input throws in the loop.
     */
    private ArrayList<ChapterItem> filterTopLevel(
            ArrayList<ChapterItem> chapters) {
        ArrayList<ChapterItem> result = new ArrayList<>();
        for (ChapterItem chapter : chapters) {
            if (chapter.mLevel == 0) {
                result.add(chapter);
            }
        }
        return result;
    }

    /**
     * Wires the bookmark list: its adapter, tap and long-press forwarding, scroll tracking into
     * WindowUIChapList.pendingSlot and pendingFlag, and a posted restore of that position. Book
     * types 3, 4 and 12 use the default hint color instead of the render config's font color.
     */
    private void setupBookmarkTab(BaseBook bookBase,
                                  ArrayList<BookMark> bookmarks, ViewGroup pager) {
        int fontColor = (bookBase.getBookItem().mType == 3
                || bookBase.getBookItem().mType == 4
                || bookBase.getBookItem().mType == 12)
                ? APP.getResources().getColor(R.color.color_font_default_hint)
                : renderConfig.getFontColor();
        bookmarkAdapter = new BookmarkAdapter(bookmarks, fontColor);
        final ListView view = (ListView) pager.findViewById(R.id.list_id);
        view.setAdapter(bookmarkAdapter);
        bookmarkAdapter.notifyDataSetChanged();
        pager.setTag(bookmarkAdapter);
        // Reset before the listeners are attached, so scroll events fired while the adapter
        // settles cannot overwrite the saved position before it is restored.
        scrollReady = false;

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the window first and then hands on the item, which is fetched from the
                // adapter by its position.
                chapListWindow.close();
                if (controller != null) {
                    controller.onItemClick(bookmarkAdapter.getItem(position), bookmarkAdapter, position);
                }
            }
        });
        view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (controller != null) {
                    controller.onItemLongClick(view, bookmarkAdapter.getItem(position), bookmarkAdapter, position);
                }
                // Returning true consumes the long press, so no ordinary tap follows it.
                return true;
            }
        });
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (view == null || view.getChildCount() == 0) {
                    return;
                }
                // Saves the first visible row and its pixel offset from the top, the pair that
                // setSelectionFromTop needs. For example, row 12 scrolled 30px up stores 12 and
                // -30.
                if (scrollReady) {
                    WindowUIChapList.pendingSlot = firstVisibleItem;
                    WindowUIChapList.pendingFlag = view.getChildAt(0).getTop();
                }
            }
        });
        // Posted so that the restore runs after the list has taken the new adapter. Only then is
        // scrollReady set, so user scrolls after that point are recorded.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                view.setSelectionFromTop(WindowUIChapList.pendingSlot, WindowUIChapList.pendingFlag);
                scrollReady = true;
            }
        });
        updateEmptyState(bookmarkAdapter, pager);
    }

    /**
     * Shows either the list or the empty-state scroll view, depending on whether the adapter has
     * items, and picks the empty icon by adapter class, tinted with the read font color at 0.7. It
     * ends by calling refreshPagers, so chapListWindow must exist before any tab is set up.
     */
    private void updateEmptyState(BaseListAdapter adapter, ViewGroup pager) {
        ImageView emptyImage = (ImageView) pager
                .findViewById(R.id.list_null_show_img_id);
        if (adapter.getCount() == 0) {
            pager.findViewById(R.id.list_id).setVisibility(View.GONE);
            pager.findViewById(R.id.list_scrooll).setVisibility(View.VISIBLE);
            // An adapter of any other class keeps whatever image the empty view already shows.
            if (adapter instanceof BookmarkAdapter) {
                emptyImage.setImageResource(R.drawable.bookmarks_empty_icon);
            } else if (adapter instanceof NoteAdapter) {
                emptyImage.setImageResource(R.drawable.book_description_empty_icon);
            } else if (adapter instanceof ChapterListAdapter) {
                emptyImage.setImageResource(R.drawable.book_directory_empty_icon);
            }
            emptyImage.setImageTintList(ColorStateList.valueOf(ConfigMgr
                    .getInstance().getReadConfig().getFontColorWithTrans(0.7f)));
        } else {
            pager.findViewById(R.id.list_id).setVisibility(View.VISIBLE);
            pager.findViewById(R.id.list_scrooll).setVisibility(View.GONE);
        }
        chapListWindow.refreshPagers();
    }

    /**
     * Wires the highlight list the same way as the bookmark list, but uses 0 as the font color for
     * types 3, 4 and 12. Its scroll position lives in pendingIndex and pendingLimit and is
     * restored at once, with no posted step and no scrollReady guard.
     */
    private void setupNoteTab(BaseBook bookBase,
                              ArrayList<BookHighLight> notes, ViewGroup pager) {
        int fontColor = (bookBase.getBookItem().mType == 3
                || bookBase.getBookItem().mType == 4
                || bookBase.getBookItem().mType == 12)
                ? 0
                : renderConfig.getFontColor();
        noteAdapter = new NoteAdapter(bookBase, notes, fontColor);
        final ListView view = (ListView) pager.findViewById(R.id.list_id);
        view.setAdapter(noteAdapter);
        // Restores the saved first row and its offset before any scroll event can overwrite them.
        view.setSelectionFromTop(WindowUIChapList.pendingIndex, WindowUIChapList.pendingLimit);
        noteAdapter.notifyDataSetChanged();
        pager.setTag(noteAdapter);

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chapListWindow.close();
                if (controller != null) {
                    controller.onItemClick(noteAdapter.getItem(position), noteAdapter, position);
                }
            }
        });
        view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (controller != null) {
                    controller.onItemLongClick(view, noteAdapter.getItem(position), noteAdapter, position);
                }
                return true;
            }
        });
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (view == null || view.getChildCount() == 0) {
                    return;
                }
                WindowUIChapList.pendingIndex = firstVisibleItem;
                WindowUIChapList.pendingLimit = view.getChildAt(0).getTop();
            }
        });
        updateEmptyState(noteAdapter, pager);
    }

    /**
     * Popup for a long-pressed bookmark. Delete removes that one bookmark; clear asks for
     * confirmation and then removes every bookmark of the book. Each call replaces menuWindow with
     * a new popup.
     */
    public void showMarkMenu(final Activity activity, final Object item, View anchor) {
        menuWindow = new ZYMenuPopWindow(activity, new int[0]);
        menuWindow.setMenus(IMenu.initMenuMark());
        menuWindow.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu item ids are the menu's string resources.
                if (id == R.string.mark_delete) {
                    deleteItem(item);
                } else if (id == R.string.mark_clear) {
                    confirmDeleteAll(item, APP.getString(R.string.tanks_tip_all_delete_mark));
                }
            }
        });
        menuWindow.show(anchor);
    }

    /**
     * Popup for a long-pressed highlight, offering edit, delete and clear. Edit and delete also
     * send the uc0102 event with set 1 or 2 after doing their work.
     */
    public void showNoteMenu(final Activity activity, final Object item, View anchor) {
        menuWindow = new ZYMenuPopWindow(activity, new int[0]);
        Util.setContentDesc(menuWindow.contentView, "notes_menu_items");
        menuWindow.setMenus(IMenu.initMenuNote());
        menuWindow.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id == R.string.notes_rename) {
                    editHighlightNote(activity, item);
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("set", "1");
                    BEvent.event("uc0102", eventParams);
                } else if (id == R.string.notes_delete) {
                    deleteItem(item);
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("set", "2");
                    BEvent.event("uc0102", eventParams);
                } else if (id == R.string.notes_clear) {
                    confirmDeleteAll(item, APP.getString(R.string.tanks_tip_all_delete_note));
                }
            }
        });
        menuWindow.show(anchor);
    }

    /**
     * Opens the share-edit dialog filled with the highlight's summary and its remark, with a blank
     * remark shown as empty. On save, the new remark is written to the book, to this object and to
     * its database row, then the note list redraws and message 300 is sent. A null item returns
     * once the menu has been dismissed.
     */
    private void editHighlightNote(Activity activity, Object item) {
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        final BookHighLight bookHighlight = (BookHighLight) item;
        if (bookHighlight == null) {
            return;
        }
        String summary = bookHighlight.summary;
        if (ConfigMgr.getInstance().getReadConfig().mLanguage
                && !TextUtils.isEmpty(summary)) {
            core.convertStrFanJian(summary, 1);
        }
        Bundle bundle = UIShareEdit.initBundle(APP.getString(R.string.read_bz), "",
                bookHighlight.summary, "", "",
                StringUtil.isBlank(bookHighlight.remark) ? "" : bookHighlight.remark, false);
        final UIShareEdit shareEdit = new UIShareEdit(APP.getCurrActivity(),
                R.array.alert_btn_light_note, new IShareEdit() {
            @Override
            public void onEdit(String remark, String extra) {
                // Writes the remark to the book first, then to the highlight in the list, then to
                // the database row, so all three hold the same text.
                bookBase.updateRemark(bookHighlight, remark);
                bookHighlight.remark = remark;
                DBAdapter.getInstance().updateHighLight(bookHighlight);
                noteAdapter.notifyDataSetChanged();
                APP.sendEmptyMessage(300);
            }
        }, bundle);
        shareEdit.setIconSummaryText(APP.getString(R.string.note_edit_content_title));
        shareEdit.show();
        setEditContentDesc(shareEdit);
    }

    /**
     * Gives accessibility descriptions to the dialog title, the back icon and the first two
     * buttons. The button tags are skipped when the row has fewer than two children, so getChildAt
     * never reads past the end.
     */
    private void setEditContentDesc(UIShareEdit shareEdit) {
        Util.setContentDesc(shareEdit.getTitleBar().getTitleView(), "notes_title");
        Util.setContentDesc(shareEdit.getTitleBar().getLeftIconView(), "back_button");
        if (shareEdit.getGroupButtonUnSelected().getLayout().getChildCount() >= 2) {
            Util.setContentDesc(shareEdit.getGroupButtonUnSelected().getLayout()
                    .getChildAt(0), "cancel_button");
            Util.setContentDesc(shareEdit.getGroupButtonUnSelected().getLayout()
                    .getChildAt(1), "save_button");
        }
    }

    /**
     * Removes one bookmark or highlight. The cloud key is queued first, then the database row is
     * deleted, the item leaves the adapter and the empty state is checked again. Bookmarks also
     * send message 309. Message 300 is sent afterwards for any item, including one of neither
     * type.
     */
    private void deleteItem(Object item) {
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        if (item instanceof BookMark) {
            BookMark bookMark = (BookMark) item;
            syncBookmark(bookMark);
            DBAdapter.getInstance().deleteBookMark(bookMark.markId);
            bookmarkAdapter.removeItem(item);
            bookmarkAdapter.notifyDataSetChanged();
            updateEmptyState(bookmarkAdapter, bookmarkPager);
            APP.sendEmptyMessage(309);
        } else if (item instanceof BookHighLight) {
            BookHighLight highlight = (BookHighLight) item;
            syncHighlight(highlight);
            DBAdapter.getInstance().deleteHighLight(highlight.id);
            // A highlight is also removed from the book object itself, not only from the list and
            // the database.
            bookBase.removeHighlight(highlight);
            noteAdapter.removeItem(item);
            noteAdapter.notifyDataSetChanged();
            updateEmptyState(noteAdapter, notePager);
        }
        APP.sendEmptyMessage(300);
    }

    /**
     * Asks for confirmation, then clears every bookmark or every highlight of the book, chosen by
     * the class of the long-pressed item. The full key list is sent to the cloud before the rows
     * are deleted, because exportBookmarks and exportHighlights read those keys from the same
     * rows.
     */
    private void confirmDeleteAll(final Object item, String message) {
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        APP.showDialog_custom(APP.getString(R.string.tanks_tip), message,
                R.array.alert_btn_d, new ListenerDialogEvent() {
                    @Override
                    public void onEvent(int which, Object data1, Object data2, int page_index) {
                        // data1 carries the user's choice; false leaves everything untouched.
                        if (!((Boolean) data1)) {
                            return;
                        }
                        if (item instanceof BookMark) {
                            BookMark bookMark = (BookMark) item;
                            exportBookmarks();
                            // This call passes bookMark.id, while the single delete passes markId.
                            DBAdapter.getInstance().deleteBookMarkByBookId(bookMark.id);
                            bookmarkAdapter.clearItems();
                            bookmarkAdapter.notifyDataSetChanged();
                            updateEmptyState(bookmarkAdapter, bookmarkPager);
                            HashMap<String, String> eventParams = new HashMap<>();
                            eventParams.put("set", "3");
                            BEvent.event("uc0102", eventParams);
                            APP.sendEmptyMessage(309);
                        } else if (item instanceof BookHighLight) {
                            BookHighLight highlight = (BookHighLight) item;
                            exportHighlights();
                            DBAdapter.getInstance().deleteHighLightByBookId(highlight.bookId);
                            bookBase.clearHighLights();
                            noteAdapter.clearItems();
                            noteAdapter.notifyDataSetChanged();
                            updateEmptyState(noteAdapter, notePager);
                        }
                        APP.sendEmptyMessage(300);
                    }
                }, false, null);
    }

    /**
     * Sends a single highlight key to the cloud, built from the book key and the highlight's start
     * and end positions, through syncData(2, bookKey, keys). Nothing is sent for book types 3 and
     * 4 or when no book key can be built.
     */
    private void syncHighlight(BookHighLight highlight) {
        if (bookBase.getBookItem().mType == 3
                || bookBase.getBookItem().mType == 4) {
            return;
        }
        String bookKey = CloudSyncUtils.getBookKey(bookBase.getBookItem());
        if (StringUtil.isEmpty(bookKey)) {
            return;
        }
        String key = CloudSyncUtils.getHighlightKey(bookKey,
                highlight.positionS, highlight.positionE);
        ArrayList<String> keys = new ArrayList<>();
        keys.add(key);
        CloudManager.getInstance().syncData(2, bookKey, keys);
    }

    /**
     * Bookmark counterpart of syncHighlight. The key comes from the book key and the bookmark's
     * position and is sent through syncData(1, bookKey, keys), with the same type 3 and 4 and
     * empty-key exits.
     */
    private void syncBookmark(BookMark bookMark) {
        if (bookBase.getBookItem().mType == 3
                || bookBase.getBookItem().mType == 4) {
            return;
        }
        String bookKey = CloudSyncUtils.getBookKey(bookBase.getBookItem());
        if (StringUtil.isEmpty(bookKey)) {
            return;
        }
        String key = CloudSyncUtils.getBookmarkKey(bookKey, bookMark.position);
        ArrayList<String> keys = new ArrayList<>();
        keys.add(key);
        CloudManager.getInstance().syncData(1, bookKey, keys);
    }

    /**
     * Builds keys for every highlight stored for the book in the database, not only those in the
     * adapter, and sends them through the syncData overload that takes the book key first. A null
     * query result sends an empty key list.
     */
    private void exportHighlights() {
        if (bookBase.getBookItem().mType == 3
                || bookBase.getBookItem().mType == 4) {
            return;
        }
        String bookKey = CloudSyncUtils.getBookKey(bookBase.getBookItem());
        if (StringUtil.isEmpty(bookKey)) {
            return;
        }
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<BookHighLight> highlights = DBAdapter.getInstance().queryHighLightsList(bookBase.getBookItem().mID);
        int count = highlights == null ? 0 : highlights.size();
        for (int i = 0; i < count; i++) {
            BookHighLight highlight = highlights.get(i);
            String key = CloudSyncUtils.getHighlightKey(bookKey, highlight.positionS, highlight.positionE);
            keys.add(key);
        }
        CloudManager.getInstance().syncData(bookKey, 2, keys);
    }

    /**
     * Does for bookmarks what exportHighlights does for highlights: one key per stored bookmark
     * position, sent with 1 in place of 2.
     */
    private void exportBookmarks() {
        if (bookBase.getBookItem().mType == 3
                || bookBase.getBookItem().mType == 4) {
            return;
        }
        String bookKey = CloudSyncUtils.getBookKey(bookBase.getBookItem());
        if (StringUtil.isEmpty(bookKey)) {
            return;
        }
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<BookMark> bookmarks = DBAdapter.getInstance().queryBookMarksA(bookBase.getBookItem().mID);
        int count = bookmarks == null ? 0 : bookmarks.size();
        for (int i = 0; i < count; i++) {
            BookMark bookMark = bookmarks.get(i);
            String key = CloudSyncUtils.getBookmarkKey(bookKey, bookMark.position);
            keys.add(key);
        }
        CloudManager.getInstance().syncData(bookKey, 1, keys);
    }

    /**
     * Logs the bkmu090101 event with the book's id and name, shows a toast and stops if the note
     * list is empty, and otherwise opens a context menu. Entry 5 writes a text file, entry 6
     * shares plain text through the system chooser, and entry 7 builds the HTML note and passes it
     * with a title to checkExportPrecondition.
     */
    private void showExportMenu() {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("bid", String.valueOf(bookBase.getBookItem().mBookID));
        eventParams.put("name", bookBase.getBookItem().mName);
        BEvent.event("bkmu090101", eventParams);

        // This check comes after the event is logged, so the event is sent even when there is
        // nothing to export.
        if (noteAdapter.getCount() <= 0) {
            APP.showToast(R.string.export_note_null);
            return;
        }
        final ZYContextMenu contextMenu = new ZYContextMenu(APP.getCurrActivity());
        contextMenu.build(IMenu.initAliquotDAOCHUByCloud(), 19,
                new ListenerSlideText() {
                    @Override
                    public void onSlideClick(View view) {
                        contextMenu.dismiss();
                        HashMap<String, String> eventMap = new HashMap<>();
                        // Each entry's view carries its Aliquot as its tag. Ids other than 5, 6
                        // and 7 only dismiss the menu.
                        Aliquot aliquot = (Aliquot) view.getTag();
                        switch (aliquot.mAliquotId) {
                            case 5:
                                eventMap.put("set", "1");
                                BEvent.event("uc0103", eventMap);
                                writeNoteFile(buildSharePlainText());
                                break;
                            case 6:
                                eventMap.put("set", "2");
                                BEvent.event("uc0103", eventMap);
                                String subject = bookBase.getBookItem().mName + "-" + APP.getString(R.string.read_bz);
                                shareText(subject, buildSharePlainText());
                                break;
                            case 7:
                                eventMap.put("set", "3");
                                BEvent.event("uc0103", eventMap);
                                String title = bookBase.getBookItem().mName + "-" + APP.getString(R.string.read_bz);
                                checkExportPrecondition(title, buildYoudaoNote());
                                break;
                        }
                    }
                });
    }

    /**
     * Writes the text as UTF-8 to a .txt file in PATH.getNoteBook(), creating the folder if
     * needed. The file is named after the book file without its extension plus the note label, and
     * a success dialog follows the write. The name is appended straight onto the folder path, so
     * that path must end in a separator. A file that already exists is truncated and overwritten.
     * Failures are only printed, and finally closes the stream.
     */
    private void writeNoteFile(String content) {
        FileOutputStream outputStream = null;
        try {
            if (noteAdapter.getCount() == 0 || StringUtil.isEmpty(content)) {
                return;
            }
            String notePath = PATH.getNoteBook();
            if (!FILE.isDirExist(notePath)) {
                FILE.createDir(notePath);
            }
            String noteName = FILE.getNameNoPostfix(bookBase.getBookItem().mFile) + "-"
                    + APP.getString(R.string.read_bz);
            notePath = notePath + noteName + ".txt";
            File noteFile = new File(notePath);
            noteFile.createNewFile();
            outputStream = new FileOutputStream(noteFile);
            outputStream.write(content.getBytes("UTF-8"));
            String displayPath = "iReaderOversea/NoteBook/" + noteName;
            String message = String.format(
                    APP.getString(R.string.cloud_my_notebook_Export_SUC),
                    displayPath);
            APP.showDialog_OK(
                    APP.getString(R.string.cloud_my_notebook_edit_daochu),
                    message, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            FILE.close(outputStream);
        }
    }

    /**
     * Sends the text as text/plain with ACTION_SEND, puts the subject in EXTRA_SUBJECT, and uses
     * the same subject as the chooser title. Empty text does nothing, and a failure to start the
     * activity is only printed.
     */
    private void shareText(String subject, String content) {
        if (StringUtil.isEmpty(content)) {
            return;
        }
        try {
            android.content.Intent intent = new android.content.Intent(
                    android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
            android.content.Intent chooser = android.content.Intent
                    .createChooser(intent, subject);
            if (chooser == null) {
                return;
            }
            APP.getCurrActivity().startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the plain-text export from the note adapter's items, last first, so items A, B come
     * out as B's block then A's. Each block holds a yyyy-MM-dd date made from highlight.style, the
     * content title with the summary, the remark title with the remark, and a blank line, all
     * separated by CRLF. Any exception ends the loop and returns what was built so far.
     */
    private String buildSharePlainText() {
        StringBuilder builder = new StringBuilder();
        try {
            List list = noteAdapter.getItems();
            for (int i = noteAdapter.getCount() - 1; i >= 0; i--) {
                BookHighLight highlight = (BookHighLight) list.get(i);
                // Highlights with no start position are skipped; the HTML export uses the same
                // test.
                if (StringUtil.isEmpty(highlight.positionS)) {
                    continue;
                }
                builder.append((String) DateFormat.format("yyyy-MM-dd",
                        highlight.style));
                builder.append("\r\n");
                builder.append(APP.getAppContext().getString(
                        R.string.note_edit_content_title));
                builder.append(highlight.summary);
                builder.append("\r\n");
                builder.append(APP.getAppContext().getString(
                        R.string.cloud_book_remark_title));
                builder.append(StringUtil.isEmpty(highlight.remark) ? ""
                        : highlight.remark);
                builder.append("\r\n");
                builder.append("\r\n");
            }
        } catch (Exception ignored) {
        }
        return builder.toString();
    }

    /**
     * Builds the HTML export in two passes. First, each highlight with a start position, last item
     * first, fills noteTemplate with its chapter name, date, summary and remark. Then the joined
     * fragments fill the content placeholder of a raw template resource, together with the cleaned
     * book name and the author. Returns null if the resource stream is null or reading it throws.
     */
    private String buildYoudaoNote() {
        // The placeholder set is found once and reused for every fragment.
        Set<String> keys = PlaceholderUtil.findPlaceholders(noteTemplate, "$$");
        List list = noteAdapter.getItems();
        int count = noteAdapter.getCount();
        HashMap<String, String> data = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        for (int i = count - 1; i >= 0; i--) {
            // Cleared for each item, so one highlight's values never carry into the next.
            data.clear();
            BookHighLight highlight = (BookHighLight) list.get(i);
            if (StringUtil.isEmpty(highlight.positionS)) {
                continue;
            }
            data.put("chaptername", bookBase.getChapterName(highlight.positionS));
            data.put("time", (String) DateFormat.format("yyyy-MM-dd", highlight.style));
            data.put("source", highlight.summary);
            data.put("note", highlight.remark);
            builder.append(PlaceholderUtil.fillTemplate(noteTemplate, data, keys));
        }
        String content = builder.toString();
        InputStream inputStream = APP.getAppContext().getResources()
                .openRawResource(R.raw.youdaonote_templete);
        if (inputStream == null) {
            return null;
        }
        try {
            String template = Util.readString(inputStream);
            // The same map is reused for the outer template. It is cleared and given the three
            // page values only when the template text is not empty.
            if (!TextUtils.isEmpty(template)) {
                data.clear();
                data.put("bookname", Util.getClearBookName(bookBase.getBookItem().mName));
                data.put("author", bookBase.getBookItem().mAuthor);
                data.put("content", content);
            }
            String note = PlaceholderUtil.fillTemplate(template, data);
            return note;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns quietly when there is no current activity. Shows a network-error toast when
     * Device.getNetworkType returns -1, and an export-failure toast when the title or content is
     * empty, which covers the null result the HTML builder can return.
     */
    private void checkExportPrecondition(String title, String content) {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }
        if (Device.getNetworkType(activity) == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            APP.showToast(R.string.export_fail);
        }
    }

    /**
     * Finds where to start caching chapters. It shows a toast while this file is already
     * downloading, does nothing for books that are not DownloadableBook, and scans from the
     * current chapter for the first one that needsCache. That index is both the start passed to
     * ChapterDownloadManager and downloadStart for the progress math; if no chapter needs caching,
     * a success toast is shown instead.
     */
    private void downloadNextChapter() {
        BookItem bookItem = bookBase.getBookItem();
        int bookId = bookItem.mBookID;
        // Checked first, so a second request while this file is downloading only shows a toast.
        if (ChapterDownloadManager.getInstance().isDownloading(bookItem.mFile)) {
            APP.showToast(R.string.chap_download_ing);
            return;
        }
        String position = bookBase.getPosition();
        if (!(bookBase instanceof DownloadableBook)) {
            return;
        }
        // A blank position starts the scan at chapter 0. Example: the position maps to chapter 4,
        // and chapters 4 and 5 are cached but 6 is not; chapterIndex and downloadStart both become
        // 6.
        int chapterIndex = StringUtil.isBlank(position) ? 0 : core.getPositionChapIndex(position);
        boolean found = false;
        for (int i = chapterIndex; i < bookBase.getChapterCount(); i++) {
            if (((DownloadableBook) bookBase).needsCache(i)) {
                chapterIndex = i;
                downloadStart = i;
                found = true;
                break;
            }
        }
        if (!found) {
            // Reached when every chapter from the current one to the end is already cached.
            APP.showToast(R.string.chap_download_success);
            return;
        }
        ChapterDownloadManager.getInstance().startDownload(bookId, chapterIndex, bookItem.mFile, bookBase.getChapterCount());
    }

    /**
     * Refreshes each visible catalog row whose holder has a chapter, so download marks update
     * without a new adapter. It requires catalogPager to exist and every child of its list to
     * carry a ChapterListAdapter.ChapterViewHolder tag.
     */
    public WindowUIChapList.ChapterDownloadListener downloadListener = new WindowUIChapList.ChapterDownloadListener() {
        @Override
        public void onProgress(final int total, final int current) {
            final ListView listView = (ListView) catalogPager.findViewById(R.id.list_id);
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                ChapterListAdapter.ChapterViewHolder holder =
                        ((ChapterListAdapter.ChapterViewHolder) (listView.getChildAt(i)).getTag());
                if (holder.chapter != null) {
                    holder.refresh();
                }
            }
        }
    };

    public ChapterListController() {
    }

    /**
     * Two-tab variant with catalog and bookmarks. It lists only top-level chapters and uses
     * currentNode as the current entry. Pagers and adapters are built only on the first call;
     * later calls just update the status listener and show the window.
     */
    public synchronized void showCatalogAndBookmarks(final WindowControl windowControl,
                                                     final BaseBook bookBase, final ChapterNode currentNode) {
        this.bookBase = bookBase;
        LayoutInflater inflater = (LayoutInflater) APP
                .getAppContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        if (chapListWindow == null) {
            chapListWindow = new WindowUIChapList(APP.getAppContext(), bookBase);
            catalogPager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
            bookmarkPager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
            List<View> pagers = new ArrayList<>();
            pagers.add(catalogPager);
            pagers.add(bookmarkPager);
            ArrayList<ChapterItem> chapters = filterTopLevel(bookBase.getChapters(true));
            setupCatalogTab(bookBase, currentNode, chapters, catalogPager);
            setupBookmarkTab(bookBase, bookBase.getBookmarks(), bookmarkPager);
            chapListWindow.setPagers(pagers);
            // Uses fixed resource colors and no title line; showChapList takes these from the
            // render config instead.
            chapListWindow.setDisplayOptions(APP.getResources().getColor(R.color.color_list_bg),
                    APP.getResources().getColor(R.color.color_font_default_hint), "");
            chapListWindow.setTabTitles(new int[]{R.string.catalog, R.string.bookmark});
            chapListWindow.setBookName(bookBase.getBookItem().mName);
            chapListWindow.setBookAuthorName(bookBase.getBookItem().mAuthor);
        }
        chapListWindow.setListenerWindowStatus(statusListener);
        // Returns early if window 900000008 is already showing, so repeated calls don't show it
        // again.
        if (windowControl.isShowing(900000008)) {
            return;
        }
        windowControl.show(900000008, chapListWindow);
    }

    /**
     * Three-tab variant. On the first call it builds the window, with the _ext layout for the
     * catalog; sets up catalog, notes and bookmarks in that order; applies render-config colors
     * and the title when shown; shows the window; and registers the tab and download listeners. On
     * later calls it only reselects the current chapter, reloads the catalog items and checks the
     * empty state again.
     */
    public synchronized void showChapList(final WindowControl windowControl,
                                          final BaseBook bookBase, core jniCore, final RenderConfig renderConfig) {
        this.bookBase = bookBase;
        this.renderConfig = renderConfig;
        LayoutInflater inflater = (LayoutInflater) APP
                .getAppContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        ArrayList<ChapterItem> chapters = bookBase.getChapters(true);
        // The render core's current catalog item marks the row to highlight and scroll to.
        ChapterItem currentItem = (ChapterItem) jniCore
                .getCatalogItemCur();
        if (chapListWindow == null) {
            int bookType = bookBase.getBookItem().mType;
            chapListWindow = new WindowUIChapList(APP.getAppContext(), bookBase);
            List<View> pagers = new ArrayList<>();
            catalogPager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager_ext, null);
            bookmarkPager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
            notePager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
            pagers.add(catalogPager);
            pagers.add(bookmarkPager);
            pagers.add(notePager);
            setupCatalogTab(bookBase, currentItem, chapters, catalogPager);
            setupNoteTab(bookBase, bookBase.getHighlights(), notePager);
            setupBookmarkTab(bookBase, bookBase.getBookmarks(), bookmarkPager);
            chapListWindow.setPagers(pagers);
            chapListWindow.setDisplayOptions(renderConfig.getSelection(),
                    renderConfig.getFontColor(),
                    renderConfig.isShowBookTitle()
                            ? renderConfig.getBookTitle() : "");
            chapListWindow.setTabTitles(new int[]{R.string.catalog,
                    R.string.bookmark, R.string.note});
            chapListWindow.setBookName(bookBase.getBookItem().mName);
            chapListWindow.setBookAuthorName(bookBase.getBookItem().mAuthor);
            windowControl.show(900000008, chapListWindow);
            chapListWindow.setListeners(tabSwitchListener, downloadListener);
        } else {
            ListView list = (ListView) catalogPager.findViewById(R.id.list_id);
            BaseListAdapter adapter = (BaseListAdapter) list.getAdapter();
            // Only a ChapterListAdapter catalog is reselected and reloaded. For the expandable
            // adapter, only the empty state is checked again.
            if (adapter instanceof ChapterListAdapter) {
                int index = findCurrentIndex(currentItem, chapters);
                list.setSelection(index);
                currentAdapter.setItems(chapters);
                currentAdapter.notifyDataSetChanged();
            }
            updateEmptyState(currentAdapter, catalogPager);
        }
        chapListWindow.setListenerWindowStatus(statusListener);
        if (windowControl.isShowing(900000008)) {
            return;
        }
        windowControl.show(900000008, chapListWindow);
    }

    /**
     * Builds the catalog adapter. Type 3 books get an ExpandableChapterAdapter; other types get a
     * ChapterListAdapter and a sort view that shows the chapter count and flips the order on each
     * tap. Type 10 books get a copy of the list, while other types pass the list itself. In the
     * expandable list, a tap on a node whose isResolved is true leaves the window open; every
     * other tap closes it, and every tap is then forwarded.
     */
    private void setupCatalogTab(BaseBook bookBase,
                                 ChapterItem currentItem, ArrayList<ChapterItem> chapters,
                                 ViewGroup pager) {
        ArrayList<ChapterItem> displayChapters;
        if (bookBase.getBookItem().mType == 10) {
            displayChapters = new ArrayList<>();
            if (chapters != null) {
                displayChapters.addAll(chapters);
            }
        } else {
            displayChapters = chapters;
        }
        if (bookBase.getBookItem().mType == 3) {
            currentAdapter = new ExpandableChapterAdapter(displayChapters, currentItem);
        } else {
            int fontColor = (bookBase.getBookItem().mType == 3
                    || bookBase.getBookItem().mType == 4
                    || bookBase.getBookItem().mType == 12) ? 0
                    : renderConfig.getFontColor();
            currentAdapter = new ChapterListAdapter(displayChapters, currentItem, fontColor, this.bookBase);
            final TextView sortView = (TextView) catalogPager.findViewById(R.id.sort_id);
            sortView.setTextColor(ConfigMgr.getInstance().getReadConfig()
                    .getFontColorWithTrans(0.7f));
            // Applies the order saved in WindowUIChapList.autoShowEnabled before the count is
            // shown. This may reverse the adapter's list in place.
            applySortOrder(sortView, WindowUIChapList.autoShowEnabled);
            if (chapters != null && chapters.size() > 0) {
                sortView.setVisibility(View.VISIBLE);
                if (sortView != null) {
                    sortView.setText(displayChapters.size() + " "
                            + APP.getString(R.string.chapters));
                    // Each tap flips the static flag, so the chosen order carries over to the next
                    // catalog built.
                    sortView.setOnClickListener(v -> {
                        applySortOrder(sortView, !WindowUIChapList.autoShowEnabled);
                        currentAdapter.notifyDataSetChanged();
                    });
                }
            } else {
                sortView.setVisibility(View.GONE);
            }
        }
        ListView list = (ListView) pager.findViewById(R.id.list_id);
        list.setAdapter(currentAdapter);
        currentAdapter.notifyDataSetChanged();
        pager.setTag(currentAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentAdapter instanceof ExpandableChapterAdapter) {
                    ChapterNode node = (ChapterNode) currentAdapter.getItem(position);
                    if (!node.isResolved()) {
                        chapListWindow.close();
                    }
                } else {
                    chapListWindow.close();
                }
                if (controller != null) {
                    controller.onItemClick(currentAdapter.getItem(position), currentAdapter, position);
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (controller != null) {
                    controller.onItemLongClick(view, currentAdapter.getItem(position), currentAdapter, position);
                }
                return true;
            }
        });
        // The index is looked up in chapters as passed in, not in displayChapters.
        list.setSelection(findCurrentIndex(currentItem, chapters));
        updateEmptyState(currentAdapter, pager);
    }

    /**
     * Finds the row to select for the current chapter. For ChapterNode items it matches on
     * getLocal and returns the index of the last node at or before the match whose isResolved is
     * true. Example: nodes 0 resolved, 1 and 2 not, match at 2, result 0; if node 2 were resolved,
     * the result would be 2. Plain items match on getId. No match or a null argument gives 0.
     */
    private int findCurrentIndex(ChapterItem current, ArrayList<ChapterItem> chapters) {
        if (current == null || chapters == null) {
            return 0;
        }
        int fallback = 0;
        int size = chapters.size();
        for (int i = 0; i < size; i++) {
            if (current instanceof ChapterNode) {
                ChapterNode cur = (ChapterNode) current;
                // When current is a ChapterNode, every element of the list must be one too, or
                // this cast throws.
                ChapterNode item = (ChapterNode) chapters.get(i);
                if (item.isResolved()) {
                    fallback = i;
                }
                if (item.getLocal() != null && item.getLocal().equals(cur.getLocal())) {
                    return fallback;
                }
            } else {
                ChapterItem item = chapters.get(i);
                if (item != null && item.getId() == current.getId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Saves the flag, then reverses the adapter's list in place depending on its first item. With
     * true, the list is reversed unless the first id is 0; with false, it is reversed when the
     * first id is 0. For ids 0 to 9, true leaves 0..9 and false gives 9..0. It also places an 18dp
     * arrow, tinted at 0.7 of the font color, at the right end of the sort view. A null or empty
     * list only updates the flag.
     */
    private void applySortOrder(TextView sortView, boolean desc) {
        WindowUIChapList.autoShowEnabled = desc;
        List list = currentAdapter.getItems();
        if (list == null || list.size() <= 0) {
            return;
        }
        if (WindowUIChapList.autoShowEnabled) {
            if (list.get(0) instanceof ChapterItem && ((ChapterItem) list.get(0)).getId() != 0) {
                Collections.reverse(list);
            }
            currentAdapter.setItems(list);
            Drawable drawable = ContextCompat.getDrawable(APP.getUiContext(), R.drawable.chapter_sort_down);
            if (drawable != null) {
                drawable.setBounds(0, 0, Util.dipToPixel(APP.getAppContext(), 18), Util.dipToPixel(APP.getAppContext(), 18));
                drawable.setTint(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f));
                sortView.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            if (list.get(0) instanceof ChapterItem && ((ChapterItem) list.get(0)).getId() == 0) {
                Collections.reverse(list);
            }
            currentAdapter.setItems(list);
            Drawable drawable = ContextCompat.getDrawable(APP.getUiContext(), R.drawable.chapter_sort_up);
            if (drawable != null) {
                drawable.setBounds(0, 0, Util.dipToPixel(APP.getAppContext(), 18), Util.dipToPixel(APP.getAppContext(), 18));
                drawable.setTint(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f));
                sortView.setCompoundDrawables(null, null, drawable, null);
            }
            currentAdapter.setItems(list);
        }
    }

    /**
     * Posts its work to the UI thread, and acts only while the window is on tab 0. When current
     * reaches the chapter count, it shows a success toast, calls updateExportNotes and resets
     * downloadStart. Otherwise it shows the progress row with a percentage measured from
     * downloadStart. In both cases the visible rows are then refreshed through downloadListener.
     */
    public void onDownloadProgress(final int total, final int current) {
        if (downloadListener != null && bookBase != null && chapListWindow != null) {
            APP.postOnUiThread(() -> {
                        if (chapListWindow.currentTabIndex == 0) {
                            if (current >= bookBase.getChapterCount()) {
                                APP.showToast(R.string.chap_download_success);
                                chapListWindow.updateExportNotes();
                                downloadStart = 0;
                            } else {
                                LinearLayout layout = chapListWindow.exportNotesLayout;
                                if (layout != null) {
                                    layout.setVisibility(View.VISIBLE);
                                    // The progress text is the second child of exportNotesLayout.
                                    TextView progressView = (TextView) layout.getChildAt(1);
                                    String template = APP.getString(R.string.chap_download_progress);
                                    int totalCount = bookBase.getChapterCount();
                                    int start = downloadStart;
                                    // Example: 200 chapters, download started at 150, current 175
                                    // gives calcPercent(50, 25), and the result is shown with a
                                    // percent sign.
                                    String percent = StringUtil.calcPercent(totalCount - start, current - start) + "%";
                                    progressView.setText(String.format(template, percent));
                                }
                            }
                            downloadListener.onProgress(total, current);
                        }
                    }
            );
        }
    }

    /**
     * Runs the action for the index the window reports. 2 opens the export menu, 1 starts a
     * chapter download, and any other index does nothing.
     */
    public TabSwitchCallback tabSwitchListener = tabIndex -> {
        switch (tabIndex) {
            case 2:
                showExportMenu();
                break;
            case 1:
                downloadNextChapter();
                break;
        }
    };
}
