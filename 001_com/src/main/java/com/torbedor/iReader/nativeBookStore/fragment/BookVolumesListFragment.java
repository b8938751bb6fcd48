/*
 * Shows the volumes of one book, given by the bookId argument, as a list of single-line rows
 * loaded through BookVolumesPresenter. The presenter reports back through setVolumesBusy and
 * showVolumes. Their work is posted to the application handler and skipped once the fragment is
 * unavailable. Tapping a volume opens its book detail page and logs an analytics event. The nested
 * adapter builds its rows in code, and the nested decoration draws a thin grey line under each
 * row.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.model.BookVolumesItemBean;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import fb.VolumesListener;

import presenter.BookVolumesPresenter;

import java.util.List;

public class BookVolumesListFragment extends BookStoreFragmentBase implements VolumesListener {
    public View errorView;
    public RecyclerView recyclerView;
    public ViewStub errorStub;
    public VolumesAdapter adapter;
    public String bookId;
    public BookVolumesPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        bookId = arguments.getString("bookId");
        // An empty bookId pops this page, but the method still goes on to build the view and start
        // loading.
        if(TextUtils.isEmpty(bookId)){
            BookStoreFragmentManager.getInstance().popFragment();
        }
        View view = inflater.inflate(R.layout.book_voulumes_list_layout, null);
        // initViews and the return value read rootView rather than view, so rootView must hold the
        // inflated layout once attachGesture returns.
        attachGesture(view);
        initViews();
        presenter = new BookVolumesPresenter(this, bookId);
        presenter.load();
        return rootView;
    }
    
    private void initViews(){
        ZYTitleBar titleBar = rootView.findViewById(R.id.book_volumes_list_titlebar);
        titleBar.setTitleRes(R.string.kr_book_volumes_list_title);
        titleBar.adjustForStatusBar();
        errorStub = rootView.findViewById(R.id.store_loading_error);
        recyclerView = rootView.findViewById(R.id.book_volumes_list_recyclerview);
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new VolumesDividerDecoration());
        adapter = new VolumesAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.LoadMoreListener(){

            @Override
            public void onLoadMore() {
                // Load more and retry make the same call, with no page argument.
                presenter.load();
            }

            @Override
            public void onRetry() {
                presenter.load();
            }

            @Override
            public void onItemClick(View item) {
                // Each row carries its BookVolumesItemBean as its tag, which is set in
                // onBindItemViewHolder.
                BookVolumesItemBean bean = (BookVolumesItemBean) item.getTag();
                BookStoreFragmentManager.getInstance().openBookDetail(bean.bookId, "", bean.bookName, bean.author, bean.isKrForbid, null);
                BEvent.gaEvent("KORdetails", "KORdetails_morebooks", null, null);
            }
        });
        adapter.restoreLoadMore();
    }
    
    private void showLoadError(){
        // The error stub is inflated and styled once; later errors only change its visibility.
        if(errorView == null){
            errorView = errorStub.inflate();
            errorView.setBackgroundColor(APP.getResources().getColor(R.color.public_white));
            TextView errorText = errorView.findViewById(R.id.online_error_btn_retry);
            String errorString = APP.getString(R.string.cartoon_chapter_load_error);
            SpannableStringBuilder spannableErrorString = new SpannableStringBuilder(errorString);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.md_text_color));
            // The text after the first full-width comma gets the darker colour. If there is no
            // such comma, indexOf returns -1, so the span starts at 0 and covers the whole string.
            int commaIndex = errorString.indexOf('，');
            errorText.setTextColor(getResources().getColor(R.color.cartoon_bookmark_page));
            spannableErrorString.setSpan(colorSpan, commaIndex + 1, errorString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            errorText.setText(spannableErrorString);
            errorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads and switches back to the list at once, before the result
                    // arrives.
                    presenter.load();
                    errorView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
        recyclerView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVolumesBusy(boolean isError) {
        // The work is posted to the application handler. The fragment may become unavailable
        // before the message runs, so the runnable checks for that first.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(isUnavailable()){
                    return;
                }
                if(isError){
                    showLoadError();
                }else{
                    adapter.setLoading();
                }
            }
        });
    }

    @Override
    public void showVolumes(boolean empty, boolean hasMore, List<BookVolumesItemBean> volumesBeans) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(isUnavailable()){
                    return;
                }
                // When empty is true, the items are replaced; otherwise they are appended. When
                // hasMore is false, the adapter is told that loading has ended.
                if (empty) {
                    adapter.replaceItems(volumesBeans);
                } else {
                    adapter.addItems(volumesBeans);
                }
                if (!hasMore) {
                    adapter.markLoadEnd();
                }
                
            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The adapter is dropped on detach, and posted callbacks check isUnavailable before using
        // it.
        adapter = null;
    }

    /**
     * Adapter for volume rows with a single view type. Rows are plain TextViews, and clicks are
     * passed on to the load-more listener's onItemClick.
     */
    public static class VolumesAdapter extends BaseRVLoadMoreAdapter<BookVolumesItemBean> {
        
        public VolumesAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public int getItemType(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            // The count is the size of items alone.
            return items.size();
        }

        @Override
        public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code: a 60dp tall TextView with 15sp text, 16dp left padding,
            // vertical centring and a ripple background.
            TextView volumesNameView = new TextView(parent.getContext());
            volumesNameView.setGravity(Gravity.CENTER_VERTICAL);
            volumesNameView.setTextSize(15);
            volumesNameView.setTextColor(APP.getResources().getColor(R.color.book_list__general__333333));
            volumesNameView.setPadding(Util.dipToPixel(APP.getAppContext(),16), 0, 0, 0);
            volumesNameView.setBackgroundResource(R.drawable.ripple_rect_bg);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, Util.dipToPixel(APP.getAppContext(),60));
            volumesNameView.setLayoutParams(params);
            return BaseRVHolder.create(parent.getContext(), volumesNameView);
        }

        @Override
        public BookVolumesItemBean createLoadMoreBean() {
            BookVolumesItemBean itemBean = new BookVolumesItemBean();
            // The load-more placeholder bean starts with load status 0.
            itemBean.mLoadStatus = 0;
            return itemBean;
        }

        @Override
        public void onBindItemViewHolder(BaseRVHolder holder, int position) {
            BookVolumesItemBean itemBean = items.get(position);
            ((TextView) holder.itemView).setText(itemBean.bookName);
            holder.itemView.setTag(itemBean);
            // One listener serves every row. It reads loadMoreListener at click time, so a click
            // before a listener is set does nothing.
            holder.itemView.setOnClickListener(itemClickListener);
        }

        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreListener != null) {
                    loadMoreListener.onItemClick(v);
                }
            }
        };
    }
    
    
    /**
     * Reserves a gap below every row and paints it grey, so the rows are separated by a thin line.
     */
    public static class VolumesDividerDecoration extends RecyclerView.ItemDecoration {

        public Paint paint;
        /**
         * 0.5dp, converted to pixels for the current display.
         */
        public int dividerHeight = Util.dipToPixel(APP.getAppContext(),0.5f);

        public VolumesDividerDecoration(){
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#eeeeee"));
        }
        
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets the gap at its bottom, including the last one.
            outRect.set(0,0,0, dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            // The loop stops one short of the child count, so the last attached child gets a gap
            // but no drawn line. For example, with 5 children, lines are drawn under children 0 to
            // 3.
            for(int i=0; i < childCount -1 ;i++){
                View view = parent.getChildAt(i);
                // The rectangle spans the full list width, from the child's bottom down through
                // the reserved gap. Because it is drawn in onDraw, it sits under the children.
                c.drawRect(0,view.getBottom(),parent.getMeasuredWidth(), view.getBottom() + dividerHeight,paint);
            }
        }
    } 
}
