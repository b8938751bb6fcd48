/*
 * Shows a paged chapter list for the story whose id arrives in the "tid" argument, with a title
 * bar, an optional status-bar spacer and an error panel. onCreateView builds the presenter and
 * views, and onViewCreated then reads the id and starts the first load. Every reload, retry,
 * load-more and error-panel tap calls presenter.loadChapterList with the same tid. The presenter
 * reports back through showChapters, showLoadError and hideNetError. Each of these posts its UI
 * work to the application's main handler and drops it if the activity is no longer valid.
 */
package com.torbedor.iReader.ChatStory.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReader.ChatStory.R;
import com.torbedor.iReader.ChatStory.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.ChatStory.adapter.ChapterListRecyclerAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

import java.util.List;

import model.ChapterBean;

import com.torbedor.iReader.ChatStory.presenter.ChapterListPresenter;

import util.ResourceUtil;

public class ChatChapterListFragment extends BaseLoadingView {
    
    public static final String ARG_TID  = "tid";
    
    /**
     * Set only in onViewCreated, and only when arguments exist; until then it is null and every
     * load call passes null.
     */
    public String tid;
    
    public ChapterListPresenter  presenter;
    
    public ChapterListRecyclerAdapter adapter;
    
    public RecyclerView recyclerView;
    
    public ZYTitleBar titleBar;
    
    public View netErrorContainer;
    public TextView netErrorText;
    public ImageView netErrorImage;
    
    public View topStatusBarView;
    /**
     * Attached to the error text only in the errorCode == 1 branch of showLoadError, so tapping
     * that message re-requests the list.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            presenter.loadChapterList(tid);
        }
    };
    
    @Override
    public void reload() {
        presenter.loadChapterList(tid);        
    }
    
    @Override
    public void initPageName() {
        this.pageName = "ChatChapterListFragment";
    }
    
    public void initViews() {
        titleBar = (ZYTitleBar) findView(R.id.chat_chapter_list_title);
        topStatusBarView = findView(R.id.v_top_status_bar_view);

        // isInMultiWindowMode exists only from API 24 (N), so older devices always hide the
        // spacer; onMultiWindowModeChanged keeps this in step later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity() != null
                && getActivity().isInMultiWindowMode()) {
            topStatusBarView.setVisibility(View.VISIBLE);
        } else {
            topStatusBarView.setVisibility(View.GONE);
        }
        recyclerView = (RecyclerView) findView(R.id.chat_chapter_list_recyclerview);
        netErrorContainer = findView(R.id.net_error_container);
        netErrorText = (TextView) findView(R.id.net_error_tv);
        netErrorImage = (ImageView) findView(R.id.net_error_iv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        
        // The adapter is created here, before onViewCreated runs, which is why onViewCreated can
        // hand it the tid.
        adapter = new ChapterListRecyclerAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        if (getActivity() != null) {
            titleBar.setTitleText(getActivity().getResources().getString(R.string.chat_story_list_title_text));
        }

        // Both paging and the adapter's own retry go through the same presenter call; the fragment
        // passes no page number, so the paging position is left to the presenter.
        adapter.setOnLoadMoreListener(new BaseRVLoadMoreAdapter.OnLoadMoreListener() {
            
            @Override
            public void onLoadMore() {
                presenter.loadChapterList(tid);
            }
            
            @Override
            public void onRetry() {
                presenter.loadChapterList(tid);                
            }
        });

        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFragment();
            }
        });
        
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter must exist before initViews, because the listeners installed there call
        // presenter.loadChapterList.
        setUseGesture(false);
        rootView = inflater.inflate(R.layout.fragment_chapter_list_layout, null);
        presenter = new ChapterListPresenter(this);
        
        initViews();
        
        return rootView;
    }
    
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        topStatusBarView.setVisibility(isInMultiWindowMode ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The tid is copied into the adapter before the first load, so the adapter's rows
            // already carry the story id when the first results arrive.
            tid = bundle.getString(ARG_TID);
            if (adapter != null) {
                adapter.tid = tid;
                
            }
            presenter.loadChapterList(tid);
        }
    }
    
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // A back key only logs an analytics event tagged with the tid; the key still goes to the
        // base class for the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            BEvent.gaEvent("ChatStory", "cover_content_back", "cover_" + tid, null);
        return super.handleKeyEvent(keyCode, event);
    }
    
    public void showLoadError(final int errorCode) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                // Error code 1 replaces the page with the full error panel and a tappable retry
                // text. Any other code keeps the list, marks the adapter's footer as failed and
                // shows a toast.
                if (errorCode == 1) {
                    netErrorContainer.setVisibility(View.VISIBLE);
                    // Clearing the container's listener leaves only the text as the retry target.
                    netErrorContainer.setOnClickListener(null);
                    String errorTips = APP.getString(ResourceUtil.getIdentifier("cartoon_chapter_load_error", "string"));
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(errorTips);
                    spannableString.setSpan(new ForegroundColorSpan(getResources()
                            .getColor(R.color.plugin_top_bg)),
                            errorTips.indexOf('\uff0c') + 1,
                            errorTips.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    netErrorText.setText(spannableString);
                    netErrorText.setOnClickListener(retryClickListener);
                    netErrorImage.setVisibility(View.VISIBLE);
                } else {
                    adapter.setLoadFailed();
                    APP.showToast( ResourceUtil.getIdentifier("net_error_toast", "string"));
                }
            }
        });
    }

    public void hideNetError() {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                netErrorContainer.setVisibility(View.GONE);
            }
        });
    }

    public void showChapters(final boolean hasMore, final boolean refresh,
            final List<ChapterBean> chapters) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                // The empty-state text appears only when refresh is false and no chapters came
                // back. An empty result with refresh true changes nothing except, possibly, the
                // no-more footer.
                if (!refresh && (chapters == null || chapters.size() == 0)) {
                    netErrorContainer.setVisibility(View.VISIBLE);
                    netErrorImage.setVisibility(View.GONE);
                    netErrorText.setText(R.string.chat_story_no_chapter);
                }
                if (chapters != null && chapters.size() > 0) {
                    // refresh true hands the list to refreshData; otherwise it is appended with
                    // addData.
                    if (refresh) {
                        adapter.refreshData(chapters);
                    } else 
                        adapter.addData(chapters);
                }
                // The no-more flag is applied even when this batch was empty, so the adapter stops
                // asking for more once the presenter says there is none.
                if (!hasMore) {
                   adapter.setNoMore();
                }
            }
        });
    }

}
