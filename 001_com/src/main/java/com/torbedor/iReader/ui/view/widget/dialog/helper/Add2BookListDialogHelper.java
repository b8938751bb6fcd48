/*
 * Builds and shows a bottom dialog that lists the user's book lists, so the given book ids can be
 * added to one of them; a header row opens a separate name-entry dialog for creating a new list.
 * The constructor stores the first items and the paging state, builds the views, then creates and
 * shows the dialog at once. More lists load page by page: reaching the end of the list calls
 * reload, which starts the footer spinner and fetches the next batch. The fetch callbacks post to
 * handler before they touch bookLists, the flags or the views. Picking a row either opens a list
 * that already holds the books or asks BookListManager to add them, and the outcome is reported to
 * the AddBookListListener.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.ArrayList;
import java.util.HashMap;

import app.navigation.BookListLauncher;

import app.booklist.BookListManager;
import app.booklist.PagedResult;
import app.booklist.IdResult;

import bookdialog.AddBookListListener;
import booklists.BookListItem;

public class Add2BookListDialogHelper {

    /**
     * Ids of the books to add; the header click reads bookIds[0] for its event, and the create and
     * add requests send the whole array.
     */
    public String[] bookIds;
    /**
     * Bound to the context's main looper in the constructor, so fetch results change state and
     * views only on that thread.
     */
    public Handler handler;
    public Context context;

    public ZYDialog dialog;

    /**
     * Rows shown by adapter, in load order: first the items passed to the constructor, then each
     * fetched page appended at the end.
     */
    public ArrayList<BookListItem> bookLists = new ArrayList<>();
    public ListView listView;
    public View headerView = null;
    /**
     * Footer view holding both the spinner row and reconnectView; it is added only while hasMore
     * is true and removed once the last page arrives.
     */
    public View loadingView = null;
    public LinearLayout reconnectView;
    public View tipView;
    public View contentView = null;
    public AnimationDrawable loadingAnimation = null;

    /**
     * True from the start of a fetch until its callback runs on the main thread, which keeps
     * onScroll from sending a second request meanwhile.
     */
    public boolean loading = false;
    public boolean hasMore = false;
    public boolean showTips = false;
    /**
     * Offset passed to fetchMyBookList, advanced by 10 per page to match the page size of 10. It
     * starts at 1 and becomes 11 when the constructor is told more remain, so the first fetch
     * sends 11.
     */
    public int pageIndex = 1;

    public final AddBookListListener listener;

    /**
     * Counts only bookLists; the ListView wraps this adapter with the header and footer, so list
     * positions are shifted by one against the indexes used here.
     */
    public BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return bookLists.size();
        }

        @Override
        public Object getItem(int i) {
            // An out-of-range index yields null, which onItemClick treats as nothing to do.
            if (i >= bookLists.size()) {
                return null;
            } else {
                return bookLists.get(i);
            }
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so onItemClick looks items up by position, not by id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are recycled: a view is inflated only when none is passed in, and both the
            // title and the mark are set on every call so a reused row shows no stale state.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.book_list__add2_book_list_dialog__book_list_item_view,
                        viewGroup,
                        false);
            }

            TextView titleText = (TextView) view.findViewById(R.ViewId.book_list__book_list_item_view__title);
            titleText.setText(bookLists.get(i).name);

            TextView select = (TextView) view.findViewById(R.ViewId.book_list_item_select);
            select.setVisibility(bookLists.get(i).contained ? View.VISIBLE : View.GONE);

            return view;
        }
    };

    public View.OnClickListener reconnectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only clicks on reconnectView itself retry the fetch.
            if (v == reconnectView) {
                reload();
            }
        }
    };

    public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when the last row, header and footer included, is in view and the list is not
            // empty.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                if (hasMore && !loading) {
                    // While the retry row is showing after an error, scrolling does not refetch;
                    // only a tap on reconnectView does.
                    if (reconnectView.getVisibility() == View.GONE) {
                        listView.setSelection(listView.getLastVisiblePosition());
                        reload();
                    }
                }
            }
        }
    };

    public View.OnClickListener headerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The event map carries the first book id under "bid", or stays empty when no ids were
            // passed.
            HashMap<String, String> rMap = new HashMap<>();
            if (bookIds.length > 0) {
                rMap.put("bid", bookIds[0]);
            }
            BEvent.event("bklistCreate0", rMap);
            // Opens the create dialog with tips off and the same listener, then closes this
            // dialog; context must be an ActivityBase or the cast throws.
            showBookListDialog((ActivityBase) context, bookIds, false, listener);
            dismissDialog();
        }
    };

    /**
     * Returns null until initViews has inflated contentView.
     */
    public ViewGroup getContentView() {
        if (contentView != null) {
            return (ViewGroup) contentView;
        }

        return null;
    }

    /**
     * showTips and hasMore must be stored before initViews, which reads them for the tip's
     * visibility and for whether the footer is added. The dialog is created after initViews
     * because it takes contentView as its content. A null bookLists_ leaves the list empty.
     */
    public Add2BookListDialogHelper(Context context, boolean showTips, BookListItem[] bookLists_, String[] ids, boolean hasMore, AddBookListListener listener) {
        this.listener = listener;
        this.hasMore = hasMore;
        this.showTips = showTips;
        if (this.hasMore) {
            pageIndex += 10;
        }
        this.context = context;
        this.bookIds = ids;
        handler = new Handler(context.getMainLooper());

        if (bookLists_ != null) {
            for (BookListItem item : bookLists_) {
                this.bookLists.add(item);
            }
        }

        initViews();

        dialog = ZYDialog.newDialog(context)
                         .setGravity(Gravity.BOTTOM)
                         .setContent(getContentView())
                         .create();
        showDialog();
    }

    public final void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Needs initViews to have run, since it uses loadingAnimation, loadingView and reconnectView;
     * it swaps the retry row for the spinner row.
     */
    public final void showLoading() {
        loadingAnimation.start();
        loadingView.findViewById(R.ViewId.loadMore).setVisibility(View.VISIBLE);
        reconnectView.setVisibility(View.GONE);
    }

    public final void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Sets loading before the request so onScroll cannot start another; both callbacks clear it
     * only inside the posted Runnable.
     */
    public final void fetchMyBookLists() {
        loading = true;
        BookListManager.getInstance().fetchMyBookList(3, pageIndex, 10, "", new BookListManager.MyBookListListener() {
            @Override
            public void onFetchMyBookListError(int errCode, String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        showLoadError();
                    }
                });

            }

            @Override
            public void onFetchMyBookListSuccess(final PagedResult<BookListItem[]> results) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        loadingAnimation.stop();

                        // A null result or an empty page counts as a failure and shows the retry
                        // row; hasMore and pageIndex stay unchanged, so a retry asks for the same
                        // offset.
                        if (results == null || results.data.length == 0) {
                            showLoadError();
                            return;
                        }

                        for (BookListItem bookListItem : results.data) {
                            bookLists.add(bookListItem);
                        }
                        // Worked example: pageIndex 11 and totalRecord 25 give 21 > 25, which is
                        // false, so hasMore stays true and pageIndex becomes 21; on the next page
                        // 31 > 25 turns hasMore false and the footer is removed.
                        hasMore = pageIndex + 10 > results.totalRecord ? false : true;
                        pageIndex += 10;

                        if (!hasMore) {
                            listView.removeFooterView(loadingView);
                        }

                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Posts its view changes, so it can be called from either thread; the spinner stops and the
     * retry row replaces the loading row.
     */
    public final void showLoadError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingAnimation.stop();
                loadingView.findViewById(R.ViewId.loadMore).setVisibility(View.GONE);
                reconnectView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Entry point for the next page, shared by the scroll-end check and the retry tap.
     */
    public final void reload() {
        showLoading();
        fetchMyBookLists();
    }

    /**
     * Builds the footer, the header and the dialog body and wires their listeners; the header and
     * footer are added to listView before setAdapter.
     */
    @SuppressLint("InflateParams")
    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.online_loading_prompt_view, null);
        loadingAnimation = (AnimationDrawable) loadingView.findViewById(R.ViewId.online_loading_prompt_view__image)
                                                          .getBackground();
        reconnectView = (LinearLayout) loadingView.findViewById(R.ViewId.reConnection);
        reconnectView.setOnClickListener(reconnectListener);

        headerView = inflater.inflate(R.layout.book_list__add2_book_list_dialog__book_list_header, null);
        tipView = headerView.findViewById(R.ViewId.tv_add_book_list_tips);
        tipView.setVisibility(showTips ? View.VISIBLE : View.GONE);
        headerView.setOnClickListener(headerListener);

        contentView = LayoutInflater.from(context).inflate(R.layout.book_list__add_to_book_list_dialog, null, false);
        listView = (ListView) contentView.findViewById(R.ViewId.book_list__add_to_book_list_dialog__list);
        contentView.findViewById(com.torbedor.read.R.id.book_list__add_to_book_list_dialog__close).setOnClickListener(v -> dismissDialog());
        listView.addHeaderView(headerView);
        if (hasMore) {
            listView.addFooterView(loadingView);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getAdapter returns the list's header-aware wrapper, so the position is mapped
                // past the header; header and footer rows give null and are skipped.
                BookListItem bookListItem = (BookListItem) adapterView.getAdapter().getItem(position);
                if (bookListItem == null) {
                    return;
                }

                // A list already holding the books is opened instead of receiving the books again.
                if (bookListItem.contained) {
                    String listId = bookListItem.id;
                    BookListLauncher.openBookList(APP.getCurrActivity(), listId);
                    dismissDialog();
                    return;
                }

                // The id must parse as a decimal integer, or Integer.valueOf throws
                // NumberFormatException.
                final int bookListId = Integer.valueOf(bookListItem.id);

                BookListManager.getInstance().addBooks(bookListId, bookIds, new BookListManager.AddBookListener() {
                    @Override
                    public void onAddBookError(final int errCode, final String msg) {
                        // Results are posted to the main looper before the dialog is touched or a
                        // toast is shown.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Error 31206 closes the dialog and shows the repetition toast;
                                // any other code keeps the dialog open and shows the server
                                // message. The listener gets onError in both cases.
                                if (31206 == errCode) {
                                    dismissDialog();
                                    APP.showToast(R.string.book_list__general__add_book_repetition_toast);
                                } else {
                                    APP.showToast(msg);
                                }

                                if (listener != null) {
                                    listener.onError();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAddBookSuccess() {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // On success the dialog closes and the listener receives the
                                // numeric list id.
                                dismissDialog();
                                APP.showToast(R.string.book_list__general__add_book_success_toast);

                                if (listener != null) {
                                    listener.onSuccess(bookListId);
                                }
                            }
                        });
                    }
                });
            }
        });
        // The scroll listener is registered through APP rather than set directly on listView.
        APP.setPauseOnScrollListener(listView, onScrollListener);
    }

    /**
     * Shows a name-entry dialog through the activity's AlertDialogController and creates a list
     * holding bookIds under the trimmed name. The footer callback first hides the keyboard; a
     * which of 1 just returns, 11 checks the name and sends the request, and other values do
     * nothing. With showTips a tip layout is stacked above the input.
     */
    public static void showBookListDialog(final ActivityBase activity, final String[] bookIds, boolean isShowTips, final AddBookListListener listener) {
        final AlertDialogController controller = activity.getAlertDialogController();
        // One-element array so the anonymous listeners can change it; it stays true while a create
        // request is in flight, so repeated taps send only one request. Only the error path resets
        // it, since success dismisses the dialog.
        final boolean[] showToast = {false};
        boolean showTips = isShowTips;
        // The input accepts at most 15 characters.
        final EditText input = EditDialogHelper.getView(activity,
                APP.getString(R.string.book_list__general__input_hint),
                15);
        controller.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object msg) {
                UiUtil.hideVirtualKeyboard(activity, input);
                if (which == 1) {
                    return;
                } else if (which == 11) {
                    String text = input.getText().toString().trim();
                    // A blank or whitespace-only name gets a toast and no request.
                    if (TextUtils.isEmpty(text)) {
                        APP.showToast(R.string.book_list_general__input_null);
                    } else {
                        if (showToast[0]) {
                            return;
                        }
                        showToast[0] = true;
                        BookListManager.getInstance().createBookList(
                                1,
                                text,
                                "",
                                bookIds,
                                new BookListManager.CreateBookListListener() {
                                    @Override
                                    public void onCreateError(int errCode, final String msg) {
                                        showToast[0] = false;
                                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Codes 31213 through 31220 go to listener.onError
                                                // with no toast; any other failure shows msg and
                                                // does not call the listener.
                                                if (errCode >= 31213 && errCode <= 31220) {
                                                    if (listener != null) {
                                                        listener.onError();
                                                    }
                                                } else {
                                                    APP.showToast(msg);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCreateSuccess(final IdResult<Integer> result) {
                                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                UiUtil.hideVirtualKeyboard(APP.getAppContext(), input);
                                                controller.dismiss();
                                                // A times value of 0 or 1 gives the plain success
                                                // toast; a larger value, for example 3, is formatted
                                                // into the divide-parts message.
                                                if (result.times == 1 || result.times == 0) {
                                                    APP.showToast(R.string.booklist_create_success);
                                                } else {
                                                    APP.showToast(String.format(APP.getString(R.string.booklist_create_divide_parts),
                                                            result.times));
                                                }

                                                if (listener != null) {
                                                    listener.onSuccess(result.id);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                }
            }
        });
        if (showTips) {
            LinearLayout tipView = (LinearLayout) LayoutInflater.from(activity)
                                                                     .inflate(R.layout.book_list__add_to_book_list_dialog_tip,
                                                                             null);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            content.addView(tipView, lp);
            content.addView(input, lp);
            Util.applyAlertDialogCenterMargin(content);
            controller.showDialog(activity, content, APP.getString(R.string.book_list_add_to_book_list_dialog__create_new));
        } else {
            controller.showDialog(activity, input, APP.getString(R.string.book_list_add_to_book_list_dialog__create_new));
        }
        // Posted so that setting the cursor and requesting the keyboard run after showDialog has
        // returned.
        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                input.setSelection(0);
                UiUtil.requestVirtualKeyboard(activity, input);
            }
        });
    }

}
