/*
 * Resets one list's loading state after a failed request, running through the activity's handler.
 * It stops the refresh spinner, re-enables the footer, clears the load-more pending flag and shows
 * the error text. The listener's request type picks which set of views changes: 2 for collected
 * lists, 1 for the user's own.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.iReaderFree.R;

public class ResultUpdateRunnable implements Runnable{
	private HttpEventListener listener;
	public ResultUpdateRunnable(HttpEventListener listener){
		this.listener = listener;
	}
	@Override
	public void run() {
		// 2: 收藏书单, 1: 我的书单
		if(listener.requestType == 2){
			listener.activity.collectRefreshLayout.setRefreshing(false);
			listener.activity
					.collectFooterView
					.setEnabled(
							true);
			listener.activity.collectLoadMorePending = false;
			listener.activity
					.collectLoadProgress
					.setVisibility(View.GONE);
			listener.activity
					.collectLoadText
					.setText(
							listener.activity
									.getResources()
									.getString(
											R.string.cloud_note_error));
			// With nothing loaded yet, the no-network view replaces the whole list area. When
			// items already exist they stay visible, and only the footer shows the error.
			if (listener.activity.collectList.size() == 0) {
				listener.activity
						.collectNoNetView.setVisibility(
								View.VISIBLE);
				listener.activity.collectRefreshLayout
						.setVisibility(
								View.INVISIBLE);
			} else {
				listener.activity
						.collectNoNetView.setVisibility(
								View.INVISIBLE);
				listener.activity.collectRefreshLayout
						.setVisibility(View.VISIBLE);
			}
			// The empty view stays hidden, since a failed request is not an empty result.
			listener.activity
					.collectEmptyView.setVisibility(
							View.INVISIBLE);
		}else if(listener.requestType == 1){
			listener.activity.myRefreshLayout.setRefreshing(false);
			listener.activity
					.myFooterView
					.setEnabled(
							true);
			listener.activity.myLoadMorePending = false;
			listener.activity
					.myLoadProgress
					.setVisibility(View.GONE);
			listener.activity
					.myLoadText
					.setText(
							listener.activity
									.getResources()
									.getString(
											R.string.cloud_note_error));
			// The same rule applies to the user's own lists: with no items, the no-network view
			// replaces the refresh layout.
			if (listener.activity.myList.size() == 0) {
				listener.activity
						  .myNoNetView.setVisibility(
								View.VISIBLE);
				listener.activity.myRefreshLayout
						.setVisibility(
								View.INVISIBLE);
			} else {
			    listener.activity
						.myNoNetView.setVisibility(
								View.INVISIBLE);
				listener.activity.myRefreshLayout
						.setVisibility(View.VISIBLE);
			}
            listener.activity.myEmptyView.setVisibility(
							View.INVISIBLE);
		}
	}
}
