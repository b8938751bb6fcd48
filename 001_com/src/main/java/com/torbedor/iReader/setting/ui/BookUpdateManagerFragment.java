/*
 * Lists book update notifications through a BookUpdatePresenter in one of two modes, chosen by the
 * isRecentDelete argument. The normal list pages with load-more and offers an entry into recently
 * deleted items, and the recently-deleted list is opened from it. The presenter owns bookList and
 * the loading, while this fragment exposes setEmptyVisible, setLoadFailVisible and refreshAdapter
 * for updating the views. The normal list opens the deleted list for a result, and when
 * RESULT_CHANGED comes back it reloads and rechecks whether the recently-deleted entry should
 * show.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.message.data.NotifyHolderBean;
import com.torbedor.iReader.setting.adapter.CommonRecyclerViewAdapter;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.SuperRecyclerView;

import app.bookshelf.data.NotifyPrefs;
import app.navigation.PageRouter;

import java.util.List;

import notify.BookUpdatePresenter;

public class BookUpdateManagerFragment extends BaseFragment<BookUpdatePresenter>
{

    /**
     * RESULT_CHANGED and REQUEST_CODE are both 1: the first marks a result that needs a reload,
     * the second tags the request sent by openRecentDelete.
     */
    public static final int RESULT_CHANGED = 1;
    public static final int REQUEST_CODE = 1;
    public SuperRecyclerView recyclerView;
    public BallProgressBar progressBar;
    public View loadFailView;
    public View emptyView;
    public boolean isRecentDelete;
    public View recentDeleteView;

    /**
     * Argument key read in onCreate and set to true by openRecentDelete.
     */
    public final String recentDeleteKey = "isRecentDelete";

    public static BookUpdateManagerFragment newInstance()
    {
        // The bundle is empty, so getBoolean yields false and the fragment opens in normal mode.
        BookUpdateManagerFragment fragment = new BookUpdateManagerFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    public BookUpdateManagerFragment()
    {
        // The presenter is set here, ahead of onCreateView, because initViews reads
        // mPresenter.bookList for the adapter.
        setPresenter(new BookUpdatePresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mRootView = inflater.inflate(R.layout.fragment_book_notify_manager, container, false);
        initViews(mRootView);
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so initViews and assembleToolbar see the mode set
        // here.
        if (getArguments() != null)
        {
            isRecentDelete = getArguments().getBoolean(recentDeleteKey);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data)
    {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CHANGED)
        {
            mPresenter.loadData();
            updateRecentDeleteVisibility();
        }
    }

    public final void initViews(View root)
    {
        loadFailView = root.findViewById(R.id.notify_loading_fail);
        emptyView = root.findViewById(R.id.notify_empty_view);

        recyclerView = (SuperRecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new CommonRecyclerViewAdapter(getContext(), mPresenter, mPresenter.bookList));
        // Only the normal list pages; the recently-deleted list gets no load-more listener.
        if (!isRecentDelete)
        {
            recyclerView.setLoadMoreListener(new SuperRecyclerView.OnLoadMoreListener()
            {
                @Override
                public void loadMore()
                {
                    mPresenter.loadMore();
                }
            });
        }
        recyclerView.setVerticalScrollBarEnabled(true);

        recentDeleteView = root.findViewById(R.id.recent_delete);
        updateRecentDeleteVisibility();
        recentDeleteView.setOnClickListener(v -> onRecentDeleteClick(v));

        loadFailView.setOnClickListener(v -> onFailRetryClick(v));

    }

    private void onRecentDeleteClick(View v)
    {
        openRecentDelete();
    }

    private void onFailRetryClick(View v)
    {
        mPresenter.loadData();
    }

    public void refreshAdapter()
    {
        if (recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }

    public final void updateRecentDeleteVisibility()
    {
        List<NotifyHolderBean> list = NotifyPrefs.getInstance().getRecentDeleteNotifies();
        // Example: in normal mode with two deleted notifications stored, the entry shows; with
        // none stored, a null list, or in recent-delete mode, it is hidden.
        boolean visible = !isRecentDelete && list != null && list.size() != 0;
        recentDeleteView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void assembleToolbar()
    {
        mToolbar.setTitle(getString(isRecentDelete ? R.string.book_notify_recent_delete_title : R.string.book_notify_fragment_title));
    }

    public boolean isRecentDelete()
    {
        return isRecentDelete;
    }

    @Override
    public void finish()
    {
        super.finish();
        // Leaving while the presenter is in delete mode and initialised reports RESULT_CHANGED to
        // the page that opened this one.
        if (mPresenter.isDeleteMode() && mPresenter.inited)
            setResult(RESULT_CHANGED);
    }

    public void setEmptyVisible(boolean visible)
    {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLoadFailVisible(boolean visible)
    {
        loadFailView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void openRecentDelete()
    {
        Bundle bundle = new Bundle();
        // The recentDeleteKey flag makes the new instance open in recent-delete mode, and its
        // result comes back through onFragmentResult.
        bundle.putBoolean("newActivity", false);
        bundle.putBoolean(recentDeleteKey, true);
        PageRouter.openForResult(getActivity(), PageRouter.buildPageUrl("BookUpdateManagerFragment"), bundle, REQUEST_CODE);
    }
}
