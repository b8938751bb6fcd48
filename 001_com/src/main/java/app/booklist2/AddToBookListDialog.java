/*
 * Presents a fixed-height dialog that lists BookListRecord rows by name. Tapping a row sends that
 * record's bookId and the dialog's keywords to BookListHelper.addBooks. On the main thread it then
 * closes the dialog, shows a toast and reports to the FBCallback. When the list is scrolled to its
 * end, more rows are fetched ten at a time through loadBooklistDetail. A footer switches between a
 * loading animation and a tap-to-retry view. The scroll listener and the request callback share
 * the page counter and the hasMore and loading flags, and request results are applied through a
 * main-looper handler. A create button replaces this dialog with a CreateBookListDialog.
 */
package app.booklist2;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;

import nd.CustomDialog;
import app.booklist.BookListHelper;
import app.booklist.SingleResult;

public class AddToBookListDialog extends CustomDialog {
    /**
     * Receives add success or failure and is passed on to CreateBookListDialog; it is null-checked
     * before each direct call here.
     */
    public final FBCallback callback2;

    /**
     * Passed unchanged to addBooks and to CreateBookListDialog.
     */
    public String[] keywords;

    public View loadMoreView = null;
    /**
     * Backs the adapter: it starts with the constructor's records and grows as each page arrives.
     */
    public ArrayList<BookListRecord> items = new ArrayList<>();

    public ListView listView;
    public Handler handler;

    public AnimationDrawable loadingAnimation = null;
    public LinearLayout loadingContainer;

    /**
     * True while a page request is in flight, so scroll events cannot start a second request.
     */
    public boolean loading = false;
    public boolean hasMore = false;
    /**
     * Sent to loadBooklistDetail as the position to load from; it moves forward by 10 after each
     * successful load, matching the 10 records asked for.
     */
    public int page = 1;

    public AddToBookListDialog(Context context, BookListRecord[] records, String[] keywords, boolean hasMore, FBCallback FBCallback) {
        super(context, R.style.book_list__dialog_default);
        callback2 = FBCallback;

        // Width -1 and a 247.5dp height; initViews gives the content view the same height.
        setSize(-1, Util.dipToPixel(context, 247.5f));
        this.hasMore = hasMore;
        // When the caller reports more rows, the first request asks for 11 rather than 1.
        if (hasMore) {
            page += 10;
        }

        // Must be set before initViews, which inflates every view with this context.
        this.context = context;

        this.keywords = keywords;

        // Request callbacks post their results here before touching views.
        handler = new Handler(context.getMainLooper());

        if (records != null) {
            for (BookListRecord record : records) {
                items.add(record);
            }
        }

        // Runs last because it reads hasMore to decide whether the footer is added.
        initViews();
    }


    private void initViews() {

        // The inflated layout supplies its own close and create controls, so the dialog's title
        // bar and button row are hidden.
        titleBar.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        setWindowAnimationsRes(R.style.Animation_menuAnim);

        // build load more view
        loadMoreView = LayoutInflater.from(context).inflate(R.layout.online_loading_prompt_view, null);
        View image = loadMoreView.findViewById(R.id.online_loading_prompt_view__image);
        // The image's background must be an animation-list drawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) image.getBackground();
        loadingContainer = (LinearLayout) loadMoreView.findViewById(R.id.reConnection);
        loadingContainer.setOnClickListener(retryListener);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.book_list__add_to_book_list_dialog, null, false);
        ImageView closeBtn = (ImageView) layout.findViewById(R.id.book_list__add_to_book_list_dialog__close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView = (ListView) layout.findViewById(R.id.book_list__add_to_book_list_dialog__list);

        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        if (hasMore) {
            listView.addFooterView(loadMoreView);
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on the footer arrives with position equal to items.size(); getItem
                // returns null for it, so the click is ignored.
                final BookListRecord record = (BookListRecord) adapter.getItem(position);
                if (record == null) return;
                final int bookId = Integer.valueOf(record.bookId);
                BookListHelper.getInstance().addBooks(bookId, keywords, new BookListHelper.AddBooksCallback() {
                    @Override
                    public void onSuccess() {
                        // The addBooks callback may not run on the main thread, so dialog and
                        // toast work is posted to the main looper.
                        Handler mainHandler = new Handler(AddToBookListDialog.this.context.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                APP.showToast(R.string.book_list__general__add_book_success_toast);
                                if (callback2 != null) {
                                    callback2.onAddSuccess(bookId);
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        Handler mainHandler = new Handler(AddToBookListDialog.this.context.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Code 31206 closes the dialog and shows the repetition toast. Any
                                // other code keeps the dialog open and shows errMsg. Both branches
                                // report onAddFail.
                                if (31206 == code) {
                                    dismiss();
                                    APP.showToast(R.string.book_list__general__add_book_repetition_toast);
                                } else {
                                    APP.showToast(errMsg);
                                }
                                if (callback2 != null) {
                                    callback2.onAddFail();
                                }

                            }
                        });
                    }
                });
            }
        });

        listView.setOnScrollListener(scrollListener);

        layout.findViewById(R.id.book_list__add_to_book_list_dialog__create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the event, opens the create dialog with the same keywords and callback,
                // then closes this one.
                BEvent.event("bklistCreate0");

                CreateBookListDialog createDialog = new CreateBookListDialog(AddToBookListDialog.this.context,
                        keywords, callback2);

                createDialog.show();
                dismiss();
            }
        });

        setContentWithParams(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Util.dipToPixel(getContext(), 247.5f)));
    }


    /**
     * The count covers only items, not the footer, which the ListView manages itself. Every row
     * reports id 0.
     */
    public BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions past the data, which is how footer clicks are filtered
            // out.
            if (position >= items.size()) {
                return null;
            }

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; only its title text is reset from bookName.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.book_list__add2_book_list_dialog__book_list_item_view, parent, false
                );
            }

            TextView title = (TextView) convertView.findViewById(R.id.book_list__book_list_item_view__title);
            title.setText(items.get(position).bookName);

            return convertView;
        }
    };

    public View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the retry container triggers a reload.
            if (v == loadingContainer) {
                loadNextPage();
            }
        }
    };

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Fires when the last row, footer included, is on screen; for example, first 5 plus 6
            // visible equals a total of 11. A visible retry container blocks auto-loading, so
            // after a failure the user must tap retry.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                if (hasMore && !loading) {
                    if (loadingContainer.getVisibility() == View.GONE) {
                        // Pins the list at the current last visible row before the load begins.
                        listView.setSelection(listView.getLastVisiblePosition());
                        loadNextPage();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };

    private void loadNextPage() {
        showLoading();
        requestBooks();
    }

    /**
     * Starts the spinner and hides the retry container, which also lets scrolling trigger loads
     * again.
     */
    private void showLoading() {
        loadingAnimation.start();
        loadMoreView.findViewById(R.id.loadMore).setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
    }

    /**
     * Posted through the handler so it can be called from the request callbacks; it stops the
     * animation and shows the retry container instead of the spinner.
     */
    private void showRetryView() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                loadingAnimation.stop();
                loadMoreView.findViewById(R.id.loadMore).setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void requestBooks() {
        // Set before the request so that scroll events arriving meanwhile are ignored.
        loading = true;
        // Requests 10 records starting at page.
        BookListHelper.getInstance().loadBooklistDetail(3, page, 10, new BookListHelper.DetailCallback() {
            @Override
            public void onSuccess(SingleResult<BookListRecord[]> result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        loadingAnimation.stop();
                        // A null or empty result counts as a failure: the retry view appears and
                        // page stays unchanged.
                        if (result == null || result.value.length == 0) {
                            showRetryView();
                            return;
                        }
                        for (BookListRecord record : result.value) {
                            items.add(record);
                        }
                        // Example: page 11 with a total of 25 gives 21 <= 25, so hasMore is true
                        // and page becomes 21. On the next load, 31 <= 25 is false.
                        hasMore = (page + 10) <= result.total;
                        page += 10;
                        if (!hasMore) {
                            // Removing the footer stops any further scroll-triggered loads.
                            listView.removeFooterView(loadMoreView);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int code, String errMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        showRetryView();
                    }
                });
            }
        });

    }


}
