/*
 * Receives network events for one of the activity's two book list requests and sets that request's
 * requesting flag on every event. A failure event posts a UI reset to the activity's handler, and
 * a success event passes the response text to the activity for parsing.
 */
package com.torbedor.iReader.online.ui.booklist;

import net.jalvovia.HttpEventListener2;

/**
 * 我的书单页网络请求回调
 *
 */

public class HttpEventListener implements HttpEventListener2{
	final ActivityMyBookList activity;
	final int requestType;
	public HttpEventListener(final ActivityMyBookList activity, int requestType){
		this.activity = activity;
		this.requestType = requestType;
	}
	@Override
	public void onHttpEvent(int event, Object obj) {
		// 2: 收藏书单, 1: 我的书单
		if(requestType == 2){
			activity.collectRequesting = true;
		}else if(requestType == 1){
			activity.myRequesting = true;
		}
		switch (event) {
		case 0:
			// 请求失败时显示的界面
			activity.getHandler().post(new ResultUpdateRunnable(this));
			break;
		case 5:
			// A success event without a payload is ignored, so the screen stays as it was.
			if(obj == null){
				return ;
			}
			String response = (String)obj;
			activity.parseBooklistResponse(response, requestType);
		break;
		}
	}
	
}
