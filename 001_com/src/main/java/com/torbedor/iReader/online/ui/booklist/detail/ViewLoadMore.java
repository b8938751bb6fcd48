/*
 * A list view that asks its LoadMoreListener for more rows in two cases: when a scroll comes to
 * rest with the last row in view, or when its footer is clicked after a failed load. It registers
 * itself as its own scroll listener, so callers use setIOnScrollListener and
 * setIOnScrollIdleListener rather than replacing it. The footer shows progress, a failure message
 * or an end marker through onLoadFailed, showEnd and hideFooterViews.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.read.R;

/**
 * 滑到底部时自动加载更多的ListView
 */
public class ViewLoadMore extends ListView implements AbsListView.OnScrollListener
{
	public View footerView;
	public View progressView;
	public TextView footerText;
	public int lastVisibleIndex;
	public LoadMoreListener loadMoreListener;
	public ScrollIdleListener scrollIdleListener;
	public ScrollListener scrollListener;

	public boolean hasAddBooks;


	public void setIOnScrollListener(ScrollListener l)
	{
		scrollListener = l;
	}

	public void setHasAddBooksFootView(boolean has)
	{
		this.hasAddBooks = has;
	}

	public void loadMore()
	{
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	public void setILoadMoreListener(LoadMoreListener listener)
	{
		this.loadMoreListener = listener;
	}

	public void setIOnScrollIdleListener(ScrollIdleListener listener)
	{
		this.scrollIdleListener = listener;
	}

	private void initFooter()
	{
		footerView = View.inflate(getContext(), R.layout.booklist_channel_footerview, null);
		progressView = footerView.findViewById(R.id.load_more_progress);
		((AnimationDrawable) progressView.getBackground()).start();
		footerText = (TextView) footerView.findViewById(R.id.load_more_text);
		// Disabled so clicks do nothing while loading. onLoadFailed enables it for a retry, and a
		// click disables it again before loading.
		footerView.setEnabled(false);
		footerView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				footerView.setEnabled(false);
				progressView.setVisibility(VISIBLE);
				footerText.setText(getResources().getString(R.string.dealing_tip));
				loadMore();
			}
		});
		addFooterView(footerView);
	}

	public void initView(Context context)
	{
		initFooter();
		setOnScrollListener(this);
	}

	public void onLoadFailed()
	{
		footerView.setEnabled(true);
		progressView.setVisibility(GONE);
		footerText.setText(getResources().getString(R.string.cloud_note_error));
	}

	public ViewLoadMore(Context context)
	{
		super(context);
		initView(context);
	}

	public ViewLoadMore(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public ViewLoadMore(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Positions include the footer, because a list with footers returns a wrapping adapter
		// from getAdapter whose count includes them.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		if (scrollListener != null) {
			scrollListener.onScrolled();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Called when a scroll starts by touch or fling, not when it stops.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
			scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			if (scrollIdleListener != null) {
				scrollIdleListener.onScrollIdle();
			}
		}
		// Example: 20 rows plus the footer give a count of 21; with first visible 12 and 9
		// visible, the last index is 20, so coming to rest there loads more.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getAdapter() != null &&
			lastVisibleIndex == getAdapter().getCount() - 1) {
			// After removeFooter no footer is left, so automatic loading stops.
			if (getFooterViewsCount() > 0) {
				loadMore();
			}
		}
	}

	public void hideFooterViews()
	{
		// The footer stays in the list, so scrolling to it still triggers loading.
		progressView.setVisibility(GONE);
		footerText.setVisibility(GONE);
	}

	public void removeFooter()
	{
		removeFooterView(footerView);
	}

	public void showEnd()
	{
		progressView.setVisibility(GONE);
		// Only the progress is hidden and the text replaced; the footer stays in place.
		footerText.setText("END");
	}

	public interface ScrollIdleListener
	{
		void onScrollIdle();
	}

	public interface LoadMoreListener
	{
		void onLoadMore();
	}

	public interface ScrollListener
	{
		void onScrolled();
	}
}
