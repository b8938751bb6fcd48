/*
 * Shows the price-reminder list screen. onCreateView builds the screen once: the hint header, the
 * title bar with an audio menu, the recycler with its adapter, and the error view. The presenter
 * created in the constructor supplies books through updateBooks. Download messages 121 and 122
 * arrive through handleMessage: the first only logs progress, and the second marks a finished book
 * as owned. Retry and request code 28672 ask PriceRemindManager to rebuild the reminder pages.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.online.OnlineHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.EmptyViewGroup;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.SuperRecyclerView;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import java.io.Serializable;

import app.dorsara.PriceRemindPresenter;
import app.bookshelf.PriceRemindManager;

public class PriceRemindFragment extends BaseFragment<PriceRemindPresenter> {

    public View rootView;
    public TitleBar titleBar;
    public PriceRemindAdapter adapter;
    public EmptyViewGroup emptyView;
    public SuperRecyclerView recyclerView;

    /**
     * 列表顶部的提示文字
     */
    public TextView hintView;

    public Menu<PlayTrendsView> trendsMenu;

    public PriceRemindFragment() {
        super();
        // The presenter exists from construction, so mPresenter is set before initViews hands it
        // to the adapter.
        setPresenter(new PriceRemindPresenter(this));
    }

    /**
     * emptyView must already be found by initErrorView; calling this before onCreateView would
     * fail on the null view.
     */
    public void showError(){
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewGroup.STATE_ERROR, getResources().getString(R.string.network_general_error));
        if (null != recyclerView) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void showList(){
        emptyView.setVisibility(View.GONE);
        if (null != recyclerView) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public final void initErrorView() {
        // Guarded so the second call from onCreateView after initViews does not look up or wire
        // the view again.
        if (emptyView == null) {
            emptyView = rootView.findViewById(R.id.error_view);
            emptyView.setVisibility(View.GONE);
            emptyView.setOnRetryListener(new EmptyViewGroup.OnRetryListener() {
                @Override
                public void onRetry() {
                    if(PluginRely.inQuickClick()){
                        return;
                    }
                    // Retry does not reload here directly; the manager rebuilds the pages.
                    PriceRemindManager.getInstance().buildRemindPages();
                }
            });
        }
    }

    public final void initHintView(){
        // Built once and kept across view recreation; its layout params are assigned later in
        // initViews.
        if(hintView == null){
            hintView = new TextView(getActivity());
            hintView.setText(R.string.price_remind_hint);
            hintView.setTextColor(0x59222222);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            hintView.setLines(1);
            hintView.setEllipsize(TextUtils.TruncateAt.END);
            hintView.setGravity(Gravity.CENTER);
            hintView.setPadding(Util.dipToPixel(getActivity(), 20), 0, Util.dipToPixel(getActivity(), 20), 0);
            hintView.setBackgroundColor(0xFFF5F5F5);
        }
    }

    public final void initViews() {
        titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.price_remind_title);
        titleBar.setNavigationIconDefault();
        titleBar.setImmersive(getIsImmersive());
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // True only on the first initViews, so the menu is added to the title bar and the audio
        // entry registered once even when the view is rebuilt.
        boolean menuCreated = trendsMenu == null;
        if (menuCreated) {
            trendsMenu = new Menu<PlayTrendsView>() {
                @Override
                public PlayTrendsView getMenuView() {
                    // Reuses the cached view while its context is alive, builds it lazily on first
                    // request, and drops the cache once the context is gone.
                    if (mContextRef != null) {
                        Context context = mContextRef.get();
                        if (context != null) {
                            if (mView != null) {
                                return mView;
                            }
                            mView = new PlayTrendsView(context);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            mView.setLayoutParams(params);
                            mView.setDefaultPadding();
                            return mView;
                        } else if (mView != null) {
                            mView = null;
                        }
                    }
                    return mView;
                }
            };
            titleBar.addMenu(trendsMenu);
        }
        titleBar.onThemeChanged(true);
        Util.setActionBarBackground(titleBar.getNavigationView(), getActivity());
        if (menuCreated) {
            updateAudioEntry(false);
        }
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // The hint row is a fixed 34dp high across the full width.
        RecyclerView.LayoutParams searchLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, Util.dipToPixel(getActivity(), 34));

        hintView.setLayoutParams(searchLayoutParams);
        // rootView and its recycler are reused, so the header is added only if none is present
        // yet.
        if (recyclerView.getHeaderCount() == 0) {
            recyclerView.addHeaderView(hintView);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A fresh adapter is made on each initViews and starts empty until updateBooks runs.
        adapter = new PriceRemindAdapter(getActivity(), this.mPresenter);
        recyclerView.setAdapter(adapter);
        initErrorView();
    }

    public void updateBooks() {
        // A no-op before initViews; otherwise it copies the presenter's current books and redraws
        // every row.
        if (adapter != null) {
            adapter.setBooks(mPresenter.getPriceRemindBooks());
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 121:
                // Messages flagged with fromSerializedEpub equal to 1 are ignored; others only log
                // progress, which is -1 when the info is unusable.
                boolean fromSerializedEpub = msg.getData() != null && msg.getData().getInt("fromSerializedEpub") == 1;
                if (!fromSerializedEpub) {
                    LOG.D("handleMessage", "progress = "+getDownloadProgress(msg.getData().getSerializable("downloadInfo")));
                }

                break;
            case 122:
                //下载结束后，将对应的书标记为已拥有
                LOG.D("handleMessage", "data = " + msg.getData());
                fromSerializedEpub = msg.getData() != null && msg.getData().getInt("fromSerializedEpub") == 1;
                if (!fromSerializedEpub) {
                    // A null obj becomes an empty string, which markBookAsOwned ignores.
                    String ids= msg.obj == null ? "" : String.valueOf(msg.obj);
                    markBookAsOwned(ids);
                }
                break;
            default:
                break;
        }

        // The base class handles every message after the local cases.
        return super.handleMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 28672 rebuilds the pages, whatever the result code, as long
        // as a presenter exists.
        if (requestCode == 28672
                && mPresenter != null) {
            PriceRemindManager.getInstance().buildRemindPages();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once with no parent and kept, so returning to the fragment reuses the same
        // views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bookshelf_price_remind, null);
        }
        // The order matters: initHintView must precede initViews, which sets the hint's layout
        // params.
        initHintView();
        initViews();
        initErrorView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the audio entry that the first initViews registered.
        updateAudioEntry(true);
    }

    @Override
    public void onPause() {
        PriceRemindManager.getInstance().removeSignTip();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PluginRely.startCurrDownloadTask();
    }

    /**
     * 标记降价提醒的书已下载
     *
     * @param books 下载完成消息中的书籍信息
     */
    public final void markBookAsOwned(String books) {
        // Matching is by substring, so books "A,B" matches an entry named "B". Only the first
        // matching entry is marked owned, followed by one refresh.
        if (null != adapter && null != adapter.getBooks() && !TextUtils.isEmpty(books)) {
            for (int i = 0; i < adapter.getBooks().size(); i++) {
                if (null != adapter.getBooks().get(i).bookName
                        && books.contains(adapter.getBooks().get(i).bookName)) {
                    adapter.getBooks().get(i).isAsset = true;
                    recyclerView.getAdapter().notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * 解析下载的信息，如果下载成功，把取得的下载进度计算。
     */
    public final int getDownloadProgress(Serializable extraInfo){
        // Expects three elements: a String name, a Boolean failed flag and a Double progress. For
        // example 42.7 with a valid name and no failure returns 42, while a bad shape, failure, or
        // progress 0 or below returns -1.
        Object[] dInfo = PluginRely.getDownloadInfo(extraInfo);
        if (dInfo != null && dInfo.length == 3 && String.class.isInstance(dInfo[0]) // bookName
                && Boolean.class.isInstance(dInfo[1]) // downloadFailed
                && Double.class.isInstance(dInfo[2])//progress
                ){
            if (isBookNameValid((String) dInfo[0]) && !(Boolean) dInfo[1]) {
                double progress = (Double) dInfo[2];
                if (progress > 0) {
                    return (int) progress;
                }
            }
        }
        return -1;
    }


    /**
     * 书名非空且presenter存在时返回true
     */
    public final boolean isBookNameValid(String bookName) {
        // The presenter check makes a name count as valid only while a presenter exists.
        return !TextUtils.isEmpty(bookName) && mPresenter != null;
    }

    /**
     * 更新音频入口
     * @param destroyed 是否应该销毁
     */
    public void updateAudioEntry(boolean destroyed){
        // Does nothing if the menu was never created; getMenuView may build the view at this point
        // if the context is still alive.
        if (null != trendsMenu) {
            if (destroyed) {
                PluginRely.removeViewAudioPlayEntry(trendsMenu.getMenuView());
            } else {
                PluginRely.addViewAudioPlayEntry(trendsMenu.getMenuView());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public HandlerMessageHelper onCreateHandlerMessager() {
        return new OnlineHelper(getActivity(), null, this, this);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
