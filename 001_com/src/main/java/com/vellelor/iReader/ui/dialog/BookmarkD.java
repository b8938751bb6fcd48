/*
 * Lists the current stream's bookmarks in a dialog and lets the user open, rename or delete them.
 * loadBookmarks fills the list from mStream and must be called after onCreate, which assigns mView
 * and mStream. A short tap passes the chosen item and its index to the listener set with
 * setItemClickListener. A long press stores the row id in mSelectedID and opens a context menu
 * that runs edit, delete or delete-all. Each change is written to the database first, and the
 * in-memory list and adapter are updated only when that write succeeds.
 */
package com.vellelor.iReader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.BookmarkItem;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.stream.Stream;
import com.vellelor.iReader.ui.adapter.BookmarkAdapter;

public class BookmarkD extends Dialog {
	/**
	 * Receives the tapped bookmark and the index it was read from.
	 */
	public interface OnBookmarkClickListener {
		void onClick(BookmarkItem item, int index);
	}
	/**
	 * Positions of the entries in R.array.bookmark_cmenu; the menu reports the tapped position, so
	 * these values must follow the array's order.
	 */
	private static final int EDIT_MENU = 0;
	private static final int DELETE_MENU = 1;
	private static final int DELETE_ALL_MENU = 2;
	Context mContext;
	ListView mView;
	TextView mTitle;
	UserData mData;
	Handler mHandler;

	Stream mStream;
	/**
	 * Index of the last tapped bookmark, -1 until one is tapped.
	 */
	int mIndex;
	/**
	 * Row id of the long-pressed bookmark, used as the list index by the context menu actions.
	 */
	long mSelectedID;
	BookmarkItem mSelectedItem;
	OnBookmarkClickListener mItemClickListener;
	AdapterView.OnItemClickListener mListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				final long id) {
			BookmarkAdapter adapter = (BookmarkAdapter) mView.getAdapter();
			// The row id, cast to int, serves as both the adapter position and the index passed
			// on.
			mSelectedItem = (BookmarkItem) adapter.getItem((int) id);
			mIndex = (int) id;
			// A tap with no listener set only records the selection.
			if (null != mSelectedItem && null != mItemClickListener) {
				mItemClickListener.onClick(mSelectedItem, mIndex);
			}
		}
	};

	private AdapterView.OnItemLongClickListener mListItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView l, View v, int position,
				long id) {
			mSelectedID = id;
			onContextMenu();
			// Returning true consumes the long click.
			return true;
		}
	};

	private DialogInterface.OnClickListener mContextMenuClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			switch (whichButton) {
			case EDIT_MENU:
				onEditBookmark();
				break;
			case DELETE_MENU:
				onDeleteBookmark();
				break;
			case DELETE_ALL_MENU:
				onDeleteAllBookmarks();
				break;
			}
		}
	};

	public BookmarkD(Context context) {
		super(context);
		mContext = context;
		mIndex = -1;
	}

	public BookmarkD(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mIndex = -1;
	}

	public final void setItemClickListener(OnBookmarkClickListener listener) {
		mItemClickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlglist);
		mData = UserData.getInstance();
		mStream = mData.mStream;
		mView = (ListView) findViewById(R.id.list);
		mView.setOnItemLongClickListener(mListItemLongClickListener);
		mView.setLongClickable(true);
		mView.setSmoothScrollbarEnabled(true);
		mView.setCacheColorHint(0);
		mView.setOnItemClickListener(mListItemClick);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(mContext.getString(R.string.bookmark));
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Reuses an existing adapter by swapping in the current list, or creates one on the first
	 * call.
	 */
	public void loadBookmarks() {
		BookmarkAdapter adapter = (BookmarkAdapter) mView.getAdapter();
		if (null != adapter) {
			adapter.setData(mStream.getBookmarkList());
			adapter.notifyDataSetChanged();
		} else {
			adapter = new BookmarkAdapter(mContext, mStream.getBookmarkList());
			mView.setAdapter(adapter);
		}
	}

	@Override
	protected void onStart() {
	}

	@Override
	protected void onStop() {
	}

	/**
	 * Shows the edit, delete and delete-all choices as a list dialog; the choice goes to
	 * mContextMenuClickListener.
	 */
	protected void onContextMenu() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		int array = R.array.bookmark_cmenu;

		ArrayAdapter<CharSequence> array_adapter = ArrayAdapter
				.createFromResource(mContext, array,
						R.layout.contextmenudlg);
		builder.setAdapter(array_adapter, mContextMenuClickListener);
		builder.show();
	}

	protected void onDeleteBookmark() {
		// Nothing happens if no bookmark exists at the stored index.
		BookmarkItem bookmark = mStream.getBookmark((int) mSelectedID);
		if (null == bookmark) {
			return;
		}

		// The row is deleted from the database by the bookmark's own ID first, and the in-memory
		// entry is dropped only if that succeeds, so a failed delete leaves the list and the
		// database matching.
		mData.mDBAdapter.open();
		boolean ret = mData.mDBAdapter.deleteBookmark(bookmark.mID);
		mData.mDBAdapter.close();
		if (!ret) {
			Toast.makeText(mContext, R.string.delete_bookmark_error, Toast.LENGTH_SHORT).show();
		} else {
			mStream.deleteBookmark((int) mSelectedID);
			BookmarkAdapter adapter = (BookmarkAdapter) mView.getAdapter();
			adapter.notifyDataSetChanged();
		}
	}

	protected void onDeleteAllBookmarks() {
		mData.mDBAdapter.open();
		// Deletes every bookmark tied to the current book's ID, and clears the in-memory list only
		// on success.
		boolean ret = mData.mDBAdapter.deleteBookmarks(mStream.mBookItem.mID);
		mData.mDBAdapter.close();
		if (!ret) {
			Toast.makeText(mContext, R.string.delete_bookmark_error, Toast.LENGTH_SHORT).show();
		} else {
			mStream.clearBookmarkList();
			BookmarkAdapter adapter = (BookmarkAdapter) mView.getAdapter();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens a rename dialog prefilled with the bookmark's name; OK with non-empty trimmed text
	 * writes the new name to the database.
	 */
	protected void onEditBookmark() {
		final BookmarkItem bookmark = mStream.getBookmark((int) mSelectedID);
		if (null == bookmark) {
			return;
		}

		LayoutInflater factory = LayoutInflater.from(mContext);
		final View bookmarkView = factory.inflate(R.layout.bookmarkdlg, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setView(bookmarkView);
		final EditText edit = (EditText) bookmarkView.findViewById(R.id.edit);
		edit.setText(bookmark.mName, TextView.BufferType.EDITABLE);

		builder.setTitle(R.string.bookmark_edit_title);
		builder.setNegativeButton(R.string.cancel_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		final AlertDialog dlg = builder.create();
		dlg.setIcon(R.drawable.ic_dlg);
		// The OK button is created with an empty Message so that it exists; its real listener is
		// attached after show(), when getButton can return it.
		dlg.setButton(DialogInterface.BUTTON_POSITIVE, mContext
				.getString(R.string.ok_button), new Message());
		dlg.show();

		// replace the default listener so the dialog stays open on empty input or failure
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SpannableStringBuilder ssb = (SpannableStringBuilder) edit
								.getText();
						String name = ssb.toString();
						name = name.trim();
						if ((null == name) || (0 >= name.length())) {
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(
									mContext);
							alertDialog
									.setTitle(R.string.bookmark_edit_title);
							alertDialog.setIcon(R.drawable.ic_dlg);
							alertDialog.setMessage(R.string.null_bookmark_error);
							alertDialog.setPositiveButton(R.string.ok_button,
									new 
									DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});
							alertDialog.show();
						} else {
							// The bookmark is fetched again by mSelectedID at click time.
							BookmarkItem item = mStream
									.getBookmark((int) mSelectedID);
							String oldName = item.mName;
							// The new name is set on the item before the update because
							// updateBookmark receives the item itself; on failure the old name is
							// restored and the dialog stays open for another try.
							item.mName = name;
							mData.mDBAdapter.open();
							boolean ret = mData.mDBAdapter
									.updateBookmark(item);
							mData.mDBAdapter.close();
							if (!ret) {
								Toast
										.makeText(
												mContext,
												mContext
														.getString(R.string.update_bookmark_error),
												Toast.LENGTH_SHORT).show();
								item.mName = oldName;
							} else {
								dlg.dismiss();
								updateBookmarkList();
							}
						}
					}
				});
	}

	/**
	 * Redraws the list after a rename; the renamed item was changed in place, so no new data is
	 * set.
	 */
	protected final void updateBookmarkList() {
		BookmarkAdapter adapter = (BookmarkAdapter) mView.getAdapter();
		adapter.notifyDataSetChanged();
	}
}
