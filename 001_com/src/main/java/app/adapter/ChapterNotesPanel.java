/*
 * Builds and drives a chapter-notes list that shows the book's own notes from the host, followed
 * by a section of shared notes fetched page by page from a server for eligible books. The
 * constructor takes colours and listeners from the controller, inflates the views, and then loads
 * the local notes, starting a server fetch when the book qualifies. Server replies and cached
 * replies are parsed into note objects, and the results are applied to the adapter on the main
 * thread. Taps switch between local-only and combined modes, and the chosen mode is stored per
 * book in shared preferences by saveState. The requesting, released, page and cacheUsed fields
 * coordinate overlapping requests and late callbacks.
 */
package app.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.ExtendInfo;
import com.torbedor.iReader.idea.bean.Note;
import com.torbedor.iReader.idea.bean.NoteCircle;
import com.torbedor.iReader.idea.bean.NotePageInfo;
import com.torbedor.iReader.idea.bean.Quotation;
import com.torbedor.iReader.idea.bean.User;
import com.torbedor.iReader.idea.bean.WonderfulNoteInfo;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.chap.NotesAdapter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;
import com.torbedor.iReader.ui.view.EmptyViewGroup;
import com.torbedor.iReader.ui.view.widget.SuperRecyclerView;
import com.torbedor.iReader.ui.window.WindowUIChapList;

import app.book.BaseBook;
import callback.NoteClickListener;
import idea.HasUiType;
import idea.NoteSection;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterNotesPanel implements SuperRecyclerView.OnLoadMoreListener {
    /**
     * Vertical padding, in dp, above and below the "no local notes" header text.
     */
    public static final int EMPTY_PADDING_DP = 40;
    public static final int EMPTY_TEXT_SIZE = 12;
    /**
     * Sent as pageSize with each server request for shared notes.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Preferences file holding one boolean per book under the key "Book_" plus the book id, which
     * records whether local-only mode was last chosen.
     */
    public static final String PREFS_NAME = "wonderful_notes_switch";

    public Activity activity;
    public BaseBook host;
    public NotesAdapter adapter;
    public WindowUIChapList chapterWindow;
    public OnItemActionListener selectListener;
    public EmptyViewGroup emptyView;
    public SuperRecyclerView recyclerView;
    public TextView noLocalNoteView;
    
    public ViewGroup rootView;
    public TextView loadErrorView;
    public View noMoreView;
    public View footerView;
    public BallProgressBar loadingBar;
    
    public int fontColor;
    public int bgColor;
    public SharedPreferences prefs;
    /**
     * The host's own notes, filled once in loadInitialNotes and shrunk by refreshLocalNotes and
     * onItemRemoved.
     */
    public List<HasUiType> notes;
    /**
     * The server notes currently handed to the adapter, so that showLocalNotes can take exactly
     * those rows out again. Each first-page load replaces the contents, and each later page
     * appends to them.
     */
    public List<HasUiType> cachedItems = new LinkedList<>();
    /**
     * Every result handler posts its view changes through this handler, so they run on the main
     * looper whatever thread delivers the HTTP callback.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set while a server request is in flight, so that fetchWonderfulNotes ignores further calls.
     * It is cleared by onFetchSucceeded or onFetchFailed, but only while the panel is not
     * released.
     */
    public boolean requesting = false;
    /**
     * Set by saveState. Once true, result handlers return early, so no view work is posted after
     * the panel is closed.
     */
    public boolean released = false;
    public boolean localMode;
    /**
     * Records that a cached reply was shown. A later failed first-page fetch then leaves that list
     * on screen instead of falling back to the empty state or local notes.
     */
    public boolean cacheUsed = false;
    /**
     * The next server page to request. It is reset to 1 on each first-page result and by
     * switchToWonderful, and it is advanced in onFetchSucceeded.
     */
    public int page = 1;

    // Event handlers
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == loadErrorView) {
                loadMore();
            }
        }
    };

    public BaseBook getHost() {
        return host;
    }

    /** The reading text colour the list follows; 0 when the reader has none. */
    public int getFontColor2() {
        return fontColor;
    }

    /**
     * Row tap handling by UI type. Types 2 and 3 open the tapped note, type 6 toggles between
     * local-only and combined modes, and all other types are ignored.
     */
    public NoteClickListener itemListener = new NoteClickListener() {
        @Override
        public void onClick(int position) {
            HasUiType item = adapter.getNote(position);
            if (item != null) {
                switch (item.getUIType()) {
                    case 3:
                    case 2:
                        notifyNoteSelected(position);
                        break;
                    case 6:
                        toggleMode();
                        break;
                }
            }
        }

        // A long press reports the note only for UI types 2 and 3, and only when both a select
        // listener and an adapter exist.
        @Override
        public void onLongClick(int position) {
            if (selectListener != null && adapter != null) {
                HasUiType item = adapter.getNote(position);
                if (item != null && (2 == item.getUIType() || 3 == item.getUIType())) {
                    selectListener.onItemChanged(adapter.getNote(position), adapter, position);
                }
            }
        }
    };

    /**
     * The chapter window is closed before the listener is told, so the selection is handled with
     * the catalog dismissed.
     */
    public final void notifyNoteSelected(int position) {
        if (chapterWindow != null) {
            chapterWindow.close();
        }
        if (selectListener != null && adapter != null) {
            selectListener.onItemSelected(adapter.getNote(position), adapter, position);
        }
    }

    /**
     * In local mode this refetches the first server page. Otherwise it strips the server rows that
     * are already shown.
     */
    public final void toggleMode() {
        if (isLocalMode()) {
            switchToWonderful();
        } else {
            showLocalNotes();
        }
    }

    public ChapterNotesPanel(Activity activity, BaseBook host, NoteCatalogController controller) {
        this.activity = activity;
        this.host = host;
        
        // Without a controller there is no window or listener, and both colours stay 0, which the
        // theming code treats as "use defaults".
        if (controller != null) {
            chapterWindow = controller.getCatalogWindow();
            selectListener = controller.getListener();
            fontColor = controller.getRenderConfig() == null ? 0 : controller.getRenderConfig().getFontColor();
            bgColor = controller.getRenderConfig() == null ? 0 : controller.getRenderConfig().getBgColor();
        }
        
        notes = new LinkedList<HasUiType>();
        // This is read in loadInitialNotes for the saved per-book mode, and written back in
        // saveState.
        prefs = APP.getAppContext().getSharedPreferences(PREFS_NAME, APP.getPreferenceMode());
        
        // With a null activity or host nothing is inflated, so the view fields stay null, and the
        // methods that touch them must not be called.
        if (activity != null && host != null) {
            initViews();
            loadInitialNotes();
        }
    }

    public final void loadInitialNotes() {
        // The local notes always come first. Server notes are added after them in
        // onFetchSucceeded.
        notes.addAll(host.getIdeaList());
        BookItem book = host.getBookItem();
        
        // Books with no positive id, or of type 1, 3, 4 or 12, never query the server and show
        // only local notes or the empty state.
        if (book.mBookID <= 0 || book.mType == 3 || book.mType == 4 || book.mType == 12 || book.mType == 1) {
            if (notes.isEmpty()) {
                showEmptyState();
            } else {
                emptyView.setState(0, "");
                adapter.setNotes(notes);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            // The saved mode defaults to false, so the first visit to a book shows server notes
            // alongside local ones.
            localMode = prefs.getBoolean("Book_" + book.mBookID, false);
            fetchWonderfulNotes(false);
        }
    }

    /**
     * With loadMore false the result rebuilds the whole list, and with true it appends a page. A
     * call made while another request is running is dropped without any callback.
     */
    public final void fetchWonderfulNotes(final boolean loadMore) {
        if (!requesting) {
            requesting = true;
            String url = URL.URL_WONDERFUL_NOTES + "&bookId=" + host.getBookItem().mBookID + "&page=" + page + "&pageSize=" + PAGE_SIZE;
            // The first argument is the negation of loadMore, so first-page requests and page
            // appends call the helper differently. The second listener may deliver a cached reply
            // before the network one.
            PluginRely.getUrlString(!loadMore, PluginRely.appendURLParam(url), new PluginRely.IPluginHttpListener() {
                @Override
                public <T> void onHttpEvent(int event, Object data, Object... extra) {
                    // Event 0 counts as a failure, and event 5 carries the response text. Every
                    // other event is ignored and leaves requesting set.
                    switch (event) {
                        case 0:
                            onFetchFailed(loadMore);
                            return;
                        case 5:
                            if (data != null && data instanceof String && !TextUtils.isEmpty((String) data)) {
                                try {
                                    JSONObject json = new JSONObject((String) data);
                                    // Success needs code 0 and at least one parsed note. A valid
                                    // reply with an empty list, or with only non-"normal" entries,
                                    // therefore goes through the failure path.
                                    if (json.optInt("code") == 0) {
                                        JSONObject body = json.optJSONObject("body");
                                        WonderfulNoteInfo result = parseWonderfulNotes(body);
                                        if (result != null && result.getList() != null && result.getList().size() > 0) {
                                            onFetchSucceeded(result, loadMore, false);
                                            return;
                                        }
                                    }
                                } catch (Exception ex) {
                                    onFetchFailed(loadMore);
                                    return;
                                }
                            }
                            onFetchFailed(loadMore);
                            return;
                        default:
                            return;
                    }
                }
            }, new PluginRely.IPluginHttpCacheListener() {
                @Override
                public <T> boolean isCacheAvailable(String response, Object... extra) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("code") == 0) {
                                JSONObject body = json.optJSONObject("body");
                                WonderfulNoteInfo result = parseWonderfulNotes(body);
                                if (result != null && result.getList() != null && result.getList().size() > 0) {
                                    onFetchSucceeded(result, loadMore, true);
                                    return true;
                                }
                                return false;
                            }
                            return false;
                        } catch (Exception ex) {
                            return false;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * For a first-page load this shows local notes or the empty state, unless a cached list is
     * already on screen. For a page append it shows the retry footer.
     */
    public final void onFetchFailed(final boolean isLoadMore) {
        if (!released) {
            requesting = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setState(0, "");
                    if (!isLoadMore) {
                        if (!cacheUsed) {
                            // When local notes exist they are shown and the loading state is
                            // stopped, so a failed server fetch still leaves the book's own notes
                            // visible.
                            if (notes.isEmpty()) {
                                showEmptyState();
                            } else {
                                adapter.setNotes(notes);
                                recyclerView.getAdapter().notifyDataSetChanged();
                                recyclerView.setLoading(false);
                                setLoadMoreEnabled(true);
                            }
                        }
                    } else {
                        showLoadError();
                    }
                }
            });
        }
    }

    /**
     * Applies a parsed page either as a fresh list (local notes, a section row, then server notes)
     * or as an append. It then advances the page counter based on the load-more flag that it set
     * itself.
     */
    public final void onFetchSucceeded(final WonderfulNoteInfo info, final boolean isLoadMore, final boolean fromCache) {
        if (!released) {
            requesting = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (fromCache) {
                        cacheUsed = true;
                    }
                    emptyView.setState(0, "");
                    
                    NotePageInfo pageInfo = info.getPageInfo();
                    // A missing page info, or a current page at or past the total, counts as the
                    // last page. The load-more flag is set true and the "no more" footer is shown.
                    // If pages remain, the flag is set false instead.
                    if (pageInfo == null || pageInfo.getCurrentPage() >= pageInfo.getTotalPage()) {
                        setLoadMoreEnabled(true);
                        showNoMoreData();
                    } else {
                        setLoadMoreEnabled(false);
                    }
                    
                    if (!isLoadMore) {
                        List<HasUiType> displayList = new LinkedList();
                        displayList.addAll(notes);
                        // With no local notes, the header row that says there are none becomes
                        // visible above the section.
                        if (displayList.isEmpty()) {
                            noLocalNoteView.setVisibility(View.VISIBLE);
                        }
                        
                        NoteSection section = new NoteSection();
                        // The section row takes its text from the circle code of the first server
                        // note, or an empty string when that note has no circle. The success check
                        // guarantees that at least one note exists.
                        Note firstNote = info.getList().get(0);
                        String code = firstNote.getCircle() != null ? 
                            firstNote.getCircle().getCode() : "";
                        section.setText(code);
                        displayList.add(section);
                        
                        // In local mode only the section row follows the local notes. The fetched
                        // notes are not shown, and cachedItems keeps its previous contents.
                        if (isLocalMode()) {
                            recyclerView.setLoading(false);
                            setLoadMoreEnabled(true);
                            footerView.setVisibility(View.INVISIBLE);
                        } else {
                            displayList.addAll(info.getList());
                            cachedItems.clear();
                            cachedItems.addAll(info.getList());
                        }
                        
                        adapter.setNotes(displayList);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        page = 1;
                    } else {
                        // Later pages go straight into the adapter and into cachedItems, so that a
                        // switch to local mode can remove them.
                        adapter.addNotes(info.getList());
                        recyclerView.setLoadComplete(true);
                        cachedItems.addAll(info.getList());
                    }
                    
                    // The page counter advances only when the flag set above is false, which means
                    // the server reported more pages. For example, current_page 1 of total_page 3
                    // sets the flag false, and page becomes 2. Page 3 of 3 sets it true, and page
                    // stays where it was.
                    if (!canLoadMore()) {
                        page = page + 1;
                    }
                }
            });
        }
    }

    /**
     * Returns null only for a null body. A body without a non-empty "list" still yields an object,
     * but with no list and no page info, which the callers treat as a failure.
     */
    public final WonderfulNoteInfo parseWonderfulNotes(JSONObject json) {
        if (json != null) {
            ExtendInfo extendInfo;
            Quotation quotation;
            NotePageInfo pageInfo;
            NoteCircle noteCircle;
            User user;
            WonderfulNoteInfo info = new WonderfulNoteInfo();
            JSONArray array = json.optJSONArray("list");
            
            if (array != null && array.length() > 0) {
                LinkedList<Note> notesList = new LinkedList<>();
                
                for (int i = 0; i < array.length(); i++) {
                    JSONObject noteJson = array.optJSONObject(i);
                    // Entries whose status is anything other than "normal" are skipped. This can
                    // leave the list empty even when the array is not.
                    if (TextUtils.equals(noteJson.optString("status"), "normal")) {
                        Note note = new Note();
                        note.setNoteId(noteJson.optInt("id"));
                        note.setLiked(noteJson.optBoolean("liked"));
                        note.setReplyNum(noteJson.optInt("reply_num"));
                        note.setLikeNum(noteJson.optInt("like_num"));
                        note.setIsAuthor(noteJson.optInt("is_author"));
                        note.setName(noteJson.optString("name"));
                        note.setTs(noteJson.optString("ts"));
                        note.setContent(noteJson.optString("content"));
                        note.setRel(noteJson.optString("rel"));
                        
                        // Circle, user and extension objects are attached only when present.
                        // Missing ones leave the matching field on the note unset.
                        JSONObject circleJson = noteJson.optJSONObject("circle");
                        if (circleJson != null) {
                            noteCircle = new NoteCircle();
                            noteCircle.setImage(circleJson.optString("image"));
                            noteCircle.setType(circleJson.optString("circle_type"));
                            noteCircle.setDesc(circleJson.optString("circle_desc"));
                            noteCircle.setName(circleJson.optString("circle_name"));
                            noteCircle.setCode(circleJson.optString("circle_code"));
                            note.setCircle(noteCircle);
                        }
                        
                        JSONObject userJson = noteJson.optJSONObject("user");
                        if (userJson != null) {
                            user = new User();
                            user.setName(userJson.optString("name"));
                            user.setNick(userJson.optString("nick"));
                            user.setLevel(userJson.optInt("level"));
                            user.setVip(userJson.optBoolean("is_vip"));
                            user.setAvatar(userJson.optString("avatar"));
                            user.setAvatarFrame(userJson.optString("avatarFrame"));
                            note.setUser(user);
                        }
                        
                        JSONObject extJson = noteJson.optJSONObject("ext");
                        if (extJson != null) {
                            extendInfo = new ExtendInfo();
                            // An "ext" object without a "note" object still produces an empty
                            // extension on the note.
                            JSONObject noteExtJson = extJson.optJSONObject("note");
                            if (noteExtJson != null) {
                                quotation = new Quotation();
                                quotation.setChapter(noteExtJson.optInt("chapter"));
                                quotation.setBook(noteExtJson.optInt("book"));
                                quotation.setChapterName(noteExtJson.optString("chapter_name"));
                                quotation.setSummary(noteExtJson.optString("summary"));
                                quotation.setMakeTime(noteExtJson.optString("makeTime"));
                                extendInfo.setNote(quotation);
                            }
                            note.setExt(extendInfo);
                        }
                        
                        notesList.add(note);
                    }
                }
                
                info.setList(notesList);
                // The count, rel and page info are read only when the list array was non-empty.
                info.setNoteCount(json.optInt("noteCount"));
                info.setRel(json.optString("rel"));
                
                JSONObject pageJson = json.optJSONObject("pageInfo");
                if (pageJson != null) {
                    pageInfo = new NotePageInfo();
                    pageInfo.setCurrentPage(pageJson.optInt("current_page"));
                    pageInfo.setPageSize(pageJson.optInt("page_size"));
                    pageInfo.setTotalPage(pageJson.optInt("total_page"));
                    pageInfo.setTotalRecord(pageJson.optInt("total_record"));
                    info.setPageInfo(pageInfo);
                }
            }
            return info;
        }
        return null;
    }

    /**
     * The header is added before the footer and the adapter, and the adapter gets this panel so it
     * can read colours and the local note list.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        rootView = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_notes_layout, null);
        emptyView = (EmptyViewGroup) rootView.findViewById(R.id.empty_and_loading_view);
        recyclerView = (SuperRecyclerView) rootView.findViewById(R.id.content_recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLoadMoreListener(this);
        recyclerView.addHeaderView(createNoLocalNoteView());
        recyclerView.addFooterView(createFooterView());
        adapter = new NotesAdapter(activity, this);
        adapter.setListener(itemListener);
        recyclerView.setAdapter(adapter);
    }

    public final View createNoLocalNoteView() {
        if (noLocalNoteView == null) {
            noLocalNoteView = new TextView(activity);
            noLocalNoteView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // For example, 40 dp becomes 80 px on a screen with a density of 2.
            int paddingPx = Util.dipToPixel(activity, EMPTY_PADDING_DP);
            noLocalNoteView.setPadding(0, paddingPx, 0, paddingPx);
            noLocalNoteView.setGravity(Gravity.CENTER_HORIZONTAL);
            // In sp, so the size scales with the user's font
            // setting.
            noLocalNoteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, EMPTY_TEXT_SIZE);
            noLocalNoteView.setText(activity.getResources().getString(R.string.pop_chap_list_no_local_note_txt));
            if (fontColor != 0) {
                // font color with its alpha scaled to 70%
                int alpha = (int) ((fontColor >>> 24) * 0.7f);
                int color = (alpha << 24) + (fontColor & 0x00FFFFFF);
                noLocalNoteView.setTextColor(color);
            } else {
                noLocalNoteView.setTextColor(activity.getResources().getColor(R.color.color_59222222));
            }
            // The header starts hidden. It is shown only when no local notes remain, after a first
            // page arrives or after local notes are removed.
            noLocalNoteView.setVisibility(View.GONE);
        }
        return noLocalNoteView;
    }

    /**
     * Shows only the retry text in the footer and ends the list's loading state, so another
     * load-more can be triggered.
     */
    public void showLoadError() {
        loadErrorView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        loadingBar.stopBallAnimation();
        noMoreView.setVisibility(View.INVISIBLE);
        footerView.setVisibility(View.VISIBLE);
        recyclerView.setLoading(false);
    }

    /**
     * The footer views are checked for null here, unlike in the other footer methods, so this
     * stays tolerant of a footer that has not been built yet.
     */
    public void showNoMoreData() {
        if (loadErrorView != null) {
            loadErrorView.setVisibility(View.INVISIBLE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(View.INVISIBLE);
            loadingBar.stopBallAnimation();
        }
        if (noMoreView != null) {
            noMoreView.setVisibility(View.VISIBLE);
        }
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Removes only the server rows held in cachedItems. The local notes and the section row stay
     * in the adapter, and the footer is hidden.
     */
    public final void showLocalNotes() {
        recyclerView.setLoading(false);
        setLoadMoreEnabled(true);
        footerView.setVisibility(View.INVISIBLE);
        loadErrorView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        loadingBar.stopBallAnimation();
        adapter.removeNotes(cachedItems);
        recyclerView.getAdapter().notifyDataSetChanged();
        localMode = true;
    }

    /**
     * cacheUsed is cleared so that a failed refetch falls back to local notes instead of keeping
     * the stale cached list.
     */
    public final void switchToWonderful() {
        localMode = false;
        cacheUsed = false;
        page = 1;
        fetchWonderfulNotes(false);
    }

    /**
     * Called by the list when the user scrolls to the end, and by the retry text. It does nothing
     * for books without a positive id.
     */
    @Override
    public void loadMore() {
        if (host != null && host.getBookItem() != null && host.getBookItem().mBookID > 0) {
            // The spinner is shown before the fetch, even if a request is already running and this
            // fetch is dropped.
            footerView.setVisibility(View.VISIBLE);
            loadErrorView.setVisibility(View.INVISIBLE);
            noMoreView.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.startBallAnimation();
            fetchWonderfulNotes(true);
        }
    }

    /**
     * Removes every local note from the adapter and from the list. Server rows stay, and the "no
     * local notes" header appears if any rows remain.
     */
    public void refreshLocalNotes() {
        adapter.removeNotes(notes);
        notes.clear();
        if (adapter.getItemCount() <= 0) {
            showEmptyState();
        } else {
            noLocalNoteView.setVisibility(View.VISIBLE);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Marks the panel released before saving, so that pending result callbacks stop touching the
     * views. The mode is written synchronously under the same key that loadInitialNotes reads.
     */
    public void saveState() {
        released = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("Book_" + host.getBookItem().mBookID, localMode);
        editor.commit();
    }

    /**
     * Derives the footer colours from the reading colour's alpha, keeping the RGB part unchanged.
     * This does nothing when no reading colour is set or the footer is not built yet.
     */
    public final void applyThemeColor() {
        if (fontColor != 0 && footerView != null) {
            TextView textView = (TextView) footerView.findViewById(R.id.no_more_data_txt);
            View line1 = footerView.findViewById(R.id.left_divider);
            View line2 = footerView.findViewById(R.id.right_divider);
            
            // For a colour with alpha 0xFF, the factor 0.3 gives 76 (0x4C) for the dividers, 0.7
            // gives 178 (0xB2) for the text, and 0.1 gives 25 (0x19) for the background.
            int divideralpha = (int) ((fontColor >>> 24) * 0.3f);
            int dividerColor = (divideralpha << 24) + (fontColor & 0x00FFFFFF);
            line1.setBackgroundColor(dividerColor);
            line2.setBackgroundColor(dividerColor);
            
            int textAlpha = (int) ((fontColor >>> 24) * 0.7f);
            int textColor = (textAlpha << 24) + (fontColor & 0x00FFFFFF);
            textView.setTextColor(textColor);
            
            int bgAlpha = (int) ((fontColor >>> 24) * 0.1f);
            int bgColor = (bgAlpha << 24) + (fontColor & 0x00FFFFFF);
            noMoreView.setBackgroundColor(bgColor);
            
            loadErrorView.setTextColor(fontColor);
        }
    }

    /**
     * Non-note objects are ignored. The removal notice is sent before the adapter and the local
     * list drop the item.
     */
    public void onItemRemoved(Object obj, int position) {
        if (obj instanceof HasUiType) {
            recyclerView.getAdapter().notifyItemRemoved(position);
            adapter.removeNote((HasUiType) obj);
            notes.remove(obj);
            // When nothing is left, the empty state replaces the list. Otherwise rows from the
            // removed position on are rebound, and the header is shown once the last local note is
            // gone.
            if (adapter.getItemCount() <= 0) {
                showEmptyState();
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                if (notes.isEmpty()) {
                    noLocalNoteView.setVisibility(View.VISIBLE);
                }
                recyclerView.getAdapter().notifyItemRangeChanged(position, adapter.getItemCount());
            }
        }
    }

    /**
     * Built once, and lazily. The theme is applied only after every footer view has been looked
     * up, because applyThemeColor reads them.
     */
    public final View createFooterView() {
        if (footerView == null) {
            footerView = View.inflate(activity, R.layout.pop_read_chap_notes_footer_layout, null);
            loadErrorView = (TextView) footerView.findViewById(R.id.loading_error);
            loadErrorView.setOnClickListener(retryClickListener);
            loadingBar = (BallProgressBar) footerView.findViewById(R.id.loading_progress_bar);
            loadingBar.setMaxRadius(5.0F);
            loadingBar.setMinRadius(2.0F);
            loadingBar.setmDistance(6);
            noMoreView = footerView.findViewById(R.id.no_more_view);
            applyThemeColor();
            footerView.setVisibility(View.INVISIBLE);
        }
        return footerView;
    }

    public List<HasUiType> getNoteList() {
        return notes;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Returns the recycler's load-more flag as it stands. onFetchSucceeded uses it to decide
     * whether to advance the page.
     */
    public boolean canLoadMore() {
        return recyclerView.isLoadMoreEnabled();
    }

    public boolean isLocalMode() {
        return localMode;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setLoadMoreEnabled(enabled);
    }

    /**
     * State 2 shows the "no notes" message in the empty view. The other paths pass state 0 with an
     * empty string.
     */
    public final void showEmptyState() {
        emptyView.setState(2, activity.getResources().getString(R.string.pop_chap_list_no_notes));
    }

    public void notifyDataChanged() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
