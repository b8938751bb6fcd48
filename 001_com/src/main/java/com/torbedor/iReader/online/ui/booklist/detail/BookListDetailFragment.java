package com.torbedor.iReader.online.ui.booklist.detail;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import presenter.BookListDetailPresenter;
import yb.BookListDetailAdapter;
import yb.BooklistApi;
import yb.BooklistInfo;
import yb.CommentParser;

/**
 * Book list detail shown inside the cover fragment stack (the fragment form of ActivityDetail):
 * loads the list by id, shows its books, and hands the list back to the hosting activity.
 */
public class BookListDetailFragment extends BaseFragment<BookListDetailPresenter> {
    private String bookListId;
    private BooklistInfo bookList;
    private ListView listView;
    private ProgressBar progressBar;
    private String pendingUrl;
    private boolean pendingBlur;
    private boolean pendingRefresh;

    public BookListDetailFragment() {
        setPresenter(new BookListDetailPresenter(this));
    }

    public static BookListDetailFragment newInstance(String bookListId) {
        BookListDetailFragment fragment = new BookListDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookListId", bookListId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public BooklistInfo getBookList() {
        return bookList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        listView = new ListView(getActivity());
        root.addView(listView);
        progressBar = new ProgressBar(getActivity());
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bookListId = getArguments() == null ? null : getArguments().getString("bookListId");
        load(false);
        return root;
    }

    private void load(boolean refresh) {
        final FragmentHttpListener listener = new FragmentHttpListener(this, refresh);
        new BooklistApi().getBooklistInfo(bookListId, "false", new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest source, int msg, Object obj) {
                listener.onHttpEvent(msg, obj);
            }
        });
    }

    /** Parses the pending response and shows its books; a refresh runs deferred after an animation. */
    private void refreshPage(boolean deferred) {
        if (pendingUrl == null || listView == null) {
            return;
        }
        setViewVisible(progressBar, false);
        try {
            JSONObject json = new JSONObject(pendingUrl);
            if (!"OK".equalsIgnoreCase(json.optString("msg"))) {
                return;
            }
            JSONObject body = json.getJSONObject("body");
            BooklistInfo info = CommentParser.parseBooklist(body);
            if (info == null) {
                return;
            }
            info.books = CommentParser.parseBooks(body.getJSONArray("books"));
            bookList = info;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (bookList.books != null && getActivity() != null) {
            BookListDetailAdapter adapter = new BookListDetailAdapter(bookList.books, getActivity(), false, bookListId);
            adapter.setDisplayMode(bookList.type);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onAnimation(boolean isAnima) {
        super.onAnimation(isAnima);
        if (!isAnima && pendingRefresh) {
            pendingRefresh = false;
            refreshPage(true);
        }
    }

    private static void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setViewVisibleStatic(BookListDetailFragment owner, View view, boolean visible) {
        setViewVisible(view, visible);
    }

    public static ProgressBar getProgressBar(BookListDetailFragment owner) {
        return owner.progressBar;
    }

    public static void setPendingUrlStatic(BookListDetailFragment owner, String url) {
        owner.pendingUrl = url;
    }

    public static void setPendingBlurStatic(BookListDetailFragment owner, boolean blur) {
        owner.pendingBlur = blur;
    }

    public static void setPendingRefreshStatic(BookListDetailFragment owner, boolean refresh) {
        owner.pendingRefresh = refresh;
    }

    public static boolean getPendingRefresh(BookListDetailFragment owner) {
        return owner.pendingRefresh;
    }

    public static void refreshPageStatic(BookListDetailFragment owner, boolean deferred) {
        owner.refreshPage(deferred);
    }
}
