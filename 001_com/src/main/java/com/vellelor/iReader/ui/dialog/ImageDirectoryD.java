/*
 * Lists thumbnails of the images in the current image stream and reports which one the user picks.
 * onCreate takes the ImagesStream from UserData and starts a background thread that runs run(),
 * which builds a 60x60 thumbnail for each non-null file item. That thread signals the UI through
 * mHandler: message 1 shows a progress dialog and message 0 installs the list adapter. A click
 * hands the chosen index to the listener set with setItemClickListener.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import vellelor.book.chm.Logger;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.FileItem;
import com.vellelor.iReader.data.ThumbnailItem;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.listener.OnDirectoryItemClickListener;
import com.vellelor.iReader.stream.ImagesStream;
import com.vellelor.iReader.ui.adapter.ImageDirListAdapter;

import java.util.ArrayList;
import java.util.logging.Level;

public class ImageDirectoryD extends Dialog implements Runnable 
{
	Context mContext;
	UserData mData;
	ImagesStream mImgStream;
	
	ListView mView;
	ArrayList<ThumbnailItem> mThumbnails;
	ProgressDialog mProgressDlg;	
	OnDirectoryItemClickListener mItemClickListener;
	ThumbnailItem mSelectedItem;
	int mIndex;
	TextView mHeader;
	/**
	 * Both constructors create the handler, so the dialog must be built on a thread with a Looper,
	 * where the messages are then handled. mIndex stays -1 until an item is clicked.
	 */
	public ImageDirectoryD(Context context) {
		super(context);
		mContext = context;
		newHandler();
		mIndex = -1;
		mThumbnails = new ArrayList<ThumbnailItem>();
	}
	public ImageDirectoryD(Context context, int theme) {
		super(context, theme);
		mContext = context;
		newHandler();
		mIndex = -1;
		mThumbnails = new ArrayList<ThumbnailItem>();
	}
	
	final public void setItemClickListener(OnDirectoryItemClickListener listener) {
		mItemClickListener = listener;
	}
	
	AdapterView.OnItemClickListener mListItemClick = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			ImageDirListAdapter adapt = (ImageDirListAdapter)mView.getAdapter();
			// The row id from the adapter is used as the list index, and the listener receives a
			// null view with that index. Nothing is reported if the adapter returns null for it.
			mSelectedItem = (ThumbnailItem)adapt.getItem((int)id);
			mIndex = (int)id;
			if (mSelectedItem != null && mItemClickListener != null) {
				mItemClickListener.onClick(null, mIndex);
			}
		}
	};
	
	/**
	 * Runs off the UI thread and leaves UI work to mHandler. Message 1 is sent before the loop and
	 * 0 after it, so the progress dialog appears first and closes once every thumbnail is loaded.
	 */
	public void run() {
		mHandler.sendEmptyMessage(1);
		for (int i = 0; i < mImgStream.mImagesList.size(); ++i) {
			FileItem item = mImgStream.mImagesList.get(i);
			if (item != null) {
				ThumbnailItem thumb = new ThumbnailItem(item, 60, 60);
				thumb.loadThumbnail();
				mThumbnails.add(thumb);
			}
		}
		
		mHandler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlglist);
		mData = UserData.getInstance();
		// mData.mStream must be an ImagesStream when this dialog opens; any other stream type
		// fails the cast with ClassCastException.
		mImgStream = (ImagesStream) mData.mStream;
		
		mView = (ListView)findViewById(R.id.list);
		mView.setLongClickable(false);
		mView.setSmoothScrollbarEnabled(true);
		mView.setDividerHeight(1);
		mView.setCacheColorHint(0);
		mView.setOnItemClickListener(mListItemClick);
		
		Thread t = new Thread(this);
		t.start();
	}
	
	@Override
	protected void onStart() {
		
	}
	
	@Override
	protected void onStop() {
		// Dismissing here keeps the progress dialog from outliving this dialog when it closes
		// while thumbnails are still loading.
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
	}
	
	protected void onGetThumbnailEnd() {
		// With no thumbnails no adapter is set, so the list stays empty.
		if (mThumbnails.size() > 0) {
			BaseAdapter l = new ImageDirListAdapter(mContext, mThumbnails);
			mView.setAdapter(l);
		}
	}
	
	protected void onOpenBookFailed() {
		Toast.makeText(mContext, mContext.getString(R.string.open_book_error), Toast.LENGTH_SHORT).show();
	}
	
	protected void showProgressDlg(int strId) {
		String str = mContext.getResources().getString(strId);
		if (mProgressDlg == null) {
			// Creates a cancelable progress dialog the first time, and on later calls only
			// replaces its message.
			mProgressDlg = ProgressDialog.show(mContext, null, str, false, true);	
		}
		else {
			mProgressDlg.setMessage(str);
		}
	}
	
	// new the handler object
	private void newHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message what) {
				switch (what.what) {
					case 0:
						if (mProgressDlg != null) {
							mProgressDlg.dismiss();
							mProgressDlg = null;
						}
						onGetThumbnailEnd();
						break;
						
					case 1:
						showProgressDlg(R.string.read_images_list_status);
						break;
						
					// Any message other than 0 or 1 is handled as a failure: progress is closed,
					// the logger state is logged as a warning, a toast is shown and the dialog is
					// dismissed.
					default:
						if (mProgressDlg != null) {
							mProgressDlg.dismiss();
							mProgressDlg = null;
						}
						UserData.getInstance().log(Level.WARNING, "Image directory Error:" + Logger.getInstance().toString());
						onOpenBookFailed();
						dismiss();
				}
			}
		};
	}
	
	Handler mHandler;
}
