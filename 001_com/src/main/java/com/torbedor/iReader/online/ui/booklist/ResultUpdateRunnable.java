package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.iReaderFree.R;

/**
 * Restores the list UI after a failed request for the listener's request type, 2 for collected
 * lists and 1 for my lists.
 */
public class ResultUpdateRunnable implements Runnable{
	private HttpEventListener listener;
	public ResultUpdateRunnable(HttpEventListener listener){
		this.listener = listener;
	}
	@Override
	public void run() {
		// 2: 收藏书单, 1: 我的书单
		if(listener.requestType == 2){
			// Stops the pull refresh and re-enables the footer so the user can retry loading.
			listener.activity.getCollectRefreshLayout().setRefreshing(false);
			listener.activity
					.getCollectFooterView()
					.setEnabled(
							true);
			listener.activity.setIsCollectLoadingMore(false);
			listener.activity
					.getCollectLoadProgress()
					.setVisibility(View.GONE);
			listener.activity
					.getCollectLoadText()
					.setText(
							listener.activity
									.getResources()
									.getString(
											R.string.cloud_note_error));
			// With no data the no-network view replaces the list; with data the list stays visible
			// and only the footer text shows the error.
			if (listener.activity.getCollectList().size() == 0) {
				listener.activity
						.getCollectNoNetView().setVisibility(
								View.VISIBLE);
				listener.activity.getCollectRefreshLayout()
						.setVisibility(
								View.INVISIBLE);
			} else {
				listener.activity
						.getCollectNoNetView().setVisibility(
								View.INVISIBLE);
				listener.activity.getCollectRefreshLayout()
						.setVisibility(View.VISIBLE);
			}
			// The empty view is always hidden here, so failure never looks like an empty result.
			listener.activity
					.getCollectEmptyView().setVisibility(
							View.INVISIBLE);
		}else if(listener.requestType == 1){
			listener.activity.getMyRefreshLayout().setRefreshing(false);
			listener.activity
					.getMyFooterView()
					.setEnabled(
							true);
			listener.activity.setIsMyLoadingMore(false);
			listener.activity
					.getMyLoadProgress()
					.setVisibility(View.GONE);
			listener.activity
					.getMyLoadText()
					.setText(
							listener.activity
									.getResources()
									.getString(
											R.string.cloud_note_error));
			if (listener.activity.getMyList().size() == 0) {
				listener.activity
						  .getMyNoNetView().setVisibility(
								View.VISIBLE);
				listener.activity.getMyRefreshLayout()
						.setVisibility(
								View.INVISIBLE);
			} else {
			    listener.activity
						.getMyNoNetView().setVisibility(
								View.INVISIBLE);
				listener.activity.getMyRefreshLayout()
						.setVisibility(View.VISIBLE);
			}
            listener.activity.getMyEmptyView().setVisibility(
							View.INVISIBLE);
		}
	}
}
