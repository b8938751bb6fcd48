/*
 * Shows the chapter list of the open UMD book in a titled list dialog and turns a tapped chapter
 * into a location path for an OnDirectoryItemClickListener. The book comes from the shared
 * UserData stream, read in onCreate. A Handler built in the constructor takes status codes: 0
 * closes any progress dialog and refreshes the list, 1 shows a reading progress dialog, and any
 * other code logs the UMD error, shows a toast and closes this dialog. onStop closes the progress
 * dialog and clears the stream's handler.
 */
package com.vellelor.iReader.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import vellelor.book.chm.Logger;
import vellelor.book.umd.UmdChapter;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.listener.OnDirectoryItemClickListener;
import com.vellelor.iReader.stream.UmdStream;
import com.vellelor.iReader.ui.adapter.UmdDirListAdapter;

import java.util.logging.Level;

public class UmdDirectoryD extends Dialog {
	ListView mView;
	OnDirectoryItemClickListener mItemClickListener;
	UmdChapter mSelectedItem;
	/**
	 * Chapter and list position of the last tap; mIndex stays -1 until an item is chosen.
	 */
	int mIndex;
	
	Handler mHandler;
	ProgressDialog mProgressDlg;
	Context mContext;
	TextView mTitle;
	UmdStream mUmdStream;
	UserData mData;
	
	public UmdDirectoryD(Context context) {
		super(context);
		mContext = context;
		// A Handler made this way attaches to the Looper of the thread running the constructor, so
		// messages run on that thread, which must be the UI thread for the view changes in
		// handleMessage.
		newHandler();
		mIndex = -1;
	}
	
	public UmdDirectoryD(Context context, int theme) {
		super(context, theme);
		mContext = context;
		newHandler();
		mIndex = -1;
	}
	
	public final void setItemClickListener(OnDirectoryItemClickListener listener) {
		mItemClickListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlglist);
		mData = UserData.getInstance();
    	// Assumes the shared stream is a UmdStream; any other stream type fails this cast with a
    	// ClassCastException.
    	mUmdStream = (UmdStream) mData.mStream;
    	
		mView = (ListView) findViewById(R.id.list);
		
		mView.setLongClickable(false);
		mView.setSmoothScrollbarEnabled(true);
		mView.setDividerHeight(1);
		mView.setCacheColorHint(0);
		mView.setOnItemClickListener(mListItemClick);
		
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(mContext.getString(R.string.content_title));
	}
	
	@Override
	protected void onStart() {
	}
	
	@Override
	protected void onStop() {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		// Relies on onCreate having run, since mUmdStream is only set there.
		mUmdStream.setHandler(null);
	}
	
	AdapterView.OnItemClickListener mListItemClick = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			UmdDirListAdapter adapter = (UmdDirListAdapter)mView.getAdapter();
			// The row id is used as the adapter index, so ids must match positions in
			// UmdDirListAdapter.
			mSelectedItem = (UmdChapter) adapter.getItem((int) id);
			mIndex = (int) id;
			// Nothing is sent when the adapter returns null for the id or no listener is set,
			// though mIndex still records the tap.
			if (mSelectedItem != null && mItemClickListener != null) {
				// 类型为2的umd按章节编号定位，其它按字节偏移定位
				String path;
				// For example, index 3 in a type-2 book gives "/UMD_c3_i0"; in other books a
				// chapter at offset 1024 gives "/UMD_byte_1024".
				if(2 == UmdStream.gUmd.getUmdType()) {
					path = "/UMD_c" + mIndex + "_i0";
				} else {
					path = "/UMD_byte_" + mSelectedItem.getOffset();
				}
				mItemClickListener.onClick(path, mIndex);
			}
		}
	};
	
	protected void processParseEnd() {
		UmdDirListAdapter adapter = (UmdDirListAdapter) mView.getAdapter();
		if (adapter == null) {
			mView.setAdapter(adapter);
		} else {
			// The existing adapter redraws after parsing ends, so newly parsed chapters appear.
			adapter.notifyDataSetChanged();
		}
	}
	
	protected void onOpenBookFailed() {
		Toast.makeText(mContext, mContext.getString(R.string.open_book_error), Toast.LENGTH_SHORT).show();
	}
	
	protected void showProgressDlg(int id) {
		String msg = mContext.getResources().getString(id);
		if(mProgressDlg == null) {
			// Created once, not indeterminate and cancelable; later calls only change its message,
			// so repeated status 1 messages reuse one dialog.
			mProgressDlg = ProgressDialog.show(mContext, null, msg, false, true);
		} else {
			mProgressDlg.setMessage(msg);
		}
	}
	
	private void newHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (mProgressDlg != null) {
						mProgressDlg.dismiss();
						mProgressDlg = null;
					}
					processParseEnd();
					break;
				case 1:
					showProgressDlg(R.string.read_book_status);
					break;
				default:
					if (mProgressDlg != null) {
						mProgressDlg.dismiss();
						mProgressDlg = null;
					}
					// Logs the Logger instance's text as a warning before the toast and dismiss,
					// so the failure detail is kept after the dialog closes.
					UserData.getInstance().log(Level.WARNING, "Umd Error:" + Logger.getInstance().toString());
					onOpenBookFailed();
					dismiss();
					break;
				}
			}
		};
	}
}
