/*
 * Displays one book's details in a dialog and lets the user edit its name, author, publisher,
 * publish date and ISBN. onCreate fills the text views from the BookItem, resolves a readable
 * charset label and shows a shadowed cover, either decoded from the stored image or generated.
 * Each editable view's click listener records its field in mEditFieldType and then opens
 * editTemplate. The OK handler there passes trimmed, non-empty, changed text to updateBookInfo,
 * which writes it into the BookItem, refreshes the view and sets mIsChanged. onStart resets that
 * flag and onStop reads it to decide whether to save the book to the database.
 */
package com.vellelor.iReader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import vellelor.drawable.CoverDrawable;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.stream.BookItem;
import com.vellelor.iReader.stream.Stream;
import com.vellelor.iReader.utility.Utility;

/**
 * Shows a book's detail information and lets the user edit its metadata;
 * edits are written to the database when the dialog stops.
 */
public class BookDetailD extends Dialog {
	/**
	 * Field identifiers that the click listeners store in mEditFieldType and that updateBookInfo
	 * switches on.
	 */
	static final int BOOK_NAME = 0;
	static final int BOOK_AUTHOR = 1;
	static final int BOOK_TYPE = 2;
	static final int BOOK_PUBLISHER = 3;
	static final int BOOK_PUBLISHDATE = 4;
	static final int BOOK_ISBN = 5;
	static final int BOOK_CHARSET = 6;

	Context mContext;
	BookItem mBookItem;
	UserData mData;

	ImageView mCover;

	TextView mTitle;
	TextView mName;
	TextView mAuthor;
	TextView mBookType;
	TextView mLastReadDate;
	TextView mLastReadPos;
	TextView mLocation;
	TextView mCharset;
	TextView mPublisher;
	TextView mPublishDate;
	TextView mISBN;

	/**
	 * Localized text passed to the author, publisher, publish date and ISBN getters; whatever they
	 * return is both displayed and used as the edit box's starting text.
	 */
	String mStrUnknown;

	/**
	 * Reset to false in onStart and set to true only by updateBookInfo; onStop saves the book only
	 * when it is true.
	 */
	Boolean mIsChanged;
	/**
	 * Field the open edit dialog targets: set by a click listener just before editTemplate, and
	 * read by updateBookInfo when OK is pressed.
	 */
	int mEditFieldType;
	/**
	 * Name edits start from mName directly, without the unknown fallback the other fields use.
	 */
	private View.OnClickListener mNameClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mEditFieldType = BookDetailD.BOOK_NAME;
			editTemplate(
					mContext.getString(R.string.edit_book_name_title),
					mBookItem.mName);
		}
	};

	private View.OnClickListener mAuthorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mEditFieldType = BookDetailD.BOOK_AUTHOR;
			editTemplate(
					mContext.getString(R.string.edit_book_author_title),
					mBookItem.getAuthor(mStrUnknown));

		}
	};

	private View.OnClickListener mPublisherClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mEditFieldType = BookDetailD.BOOK_PUBLISHER;
			editTemplate(
					mContext.getString(R.string.edit_book_publisher_title),
					mBookItem.getPublisher(mStrUnknown));

		}
	};

	private View.OnClickListener mPublishDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mEditFieldType = BookDetailD.BOOK_PUBLISHDATE;
			editTemplate(
					mContext.getString(R.string.edit_book_publishdate_title),
					mBookItem.getPublishDate(mStrUnknown));

		}
	};

	private View.OnClickListener mISBNClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mEditFieldType = BookDetailD.BOOK_ISBN;
			editTemplate(
					mContext.getString(R.string.edit_book_isbn_title),
					mBookItem.getISBN(mStrUnknown));

		}
	};

	public BookDetailD(Context context, BookItem book) {
		super(context);
		mContext = context;
		mBookItem = book;
		mStrUnknown = mContext.getString(R.string.unknown);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Removing the title must happen before setContentView, otherwise requestFeature throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bookdetaild);

		mData = UserData.getInstance();

		mCover = (ImageView) findViewById(R.id.bookdetaild_cover);
		mTitle = (TextView) findViewById(R.id.bookdetaild_title);
		mName = (TextView) findViewById(R.id.bookdetaild_name);
		mAuthor = (TextView) findViewById(R.id.bookdetaild_author);
		mBookType = (TextView) findViewById(R.id.bookdetaild_type);
		mLastReadDate = (TextView) findViewById(R.id.bookdetaild_lastdate);
		mLastReadPos = (TextView) findViewById(R.id.bookdetaild_lastpos);
		mLocation = (TextView) findViewById(R.id.bookdetaild_location);
		mCharset = (TextView) findViewById(R.id.bookdetaild_charset);
		mPublisher = (TextView) findViewById(R.id.publisher);
		mPublishDate = (TextView) findViewById(R.id.publishdate);
		mISBN = (TextView) findViewById(R.id.isbn);

		mTitle.setText(mBookItem.mName);
		mName.setText(mContext.getString(R.string.book_title_title) + "  "
				+ mBookItem.mName);
		mAuthor.setText(mContext.getString(R.string.book_author_title) + "  "
				+ mBookItem.getAuthor(mStrUnknown));
		mBookType.setText(mContext.getString(R.string.book_type_title) + "  "
				+ mBookItem.getTypeDesc());
		mLocation.setText(mBookItem.mFile);
		mLastReadDate.setText(mContext.getString(R.string.book_last_read_date)
				+ "  " + mBookItem.getLastDateString());
		mLastReadPos.setText(mContext.getString(R.string.book_last_read_pos)
				+ mBookItem.mLastPageTitle);

		mPublisher.setText(mContext.getString(R.string.book_publisher_title)
				+ "  " + mBookItem.getPublisher(mStrUnknown));
		mPublishDate.setText(mContext
				.getString(R.string.book_publishdate_title)
				+ "  "
				+ mBookItem.getPublishDate(mStrUnknown));
		mISBN.setText(mContext.getString(R.string.book_isbn_title) + "  "
				+ mBookItem.getISBN(mStrUnknown));
		// The charset label is found by looking up the stored value in a value array and showing
		// the entry at the same index in the matching display array.
		int array = R.array.charset_array;
		int value = R.array.charset_value;
		// type 4 books use their own charset list
		if (4 == mBookItem.mType) {
			array = R.array.umd_charset_array;
			value = R.array.umd_charset_value;
		}
		String strCharset = mBookItem.mCharset;
		int count = Utility.getResArrayIndex(getContext(), value, strCharset);
		// A negative index means the stored charset is not in the list, so the raw value is shown;
		// if it matches the third value entry, index 2 picks the third display entry.
		if (count >= 0) {
			strCharset = Utility.getResArrayValue(getContext(), array, count);
		}
		mCharset.setText(mContext.getString(R.string.book_charset_title) + "  "
				+ strCharset);
		// The stored cover image is decoded first; if there is none or it cannot be decoded, one
		// is generated along with its thumbnail, and if both give null the image view keeps its
		// layout default.
		Bitmap bitmap = null;
		if (null != mBookItem.mCover) {
			bitmap = Utility.decodeImage(mBookItem.mCover);
		}
		if (null == bitmap) {
			bitmap = Stream.createCover(mBookItem);
			if (null != bitmap) {
				Stream.createThumnail(bitmap, mBookItem);
			}
		}
		if (null != bitmap) {
			Bitmap thumb = CoverDrawable.createShadow(bitmap,
					bitmap.getWidth(), bitmap.getHeight());
			mCover.setImageBitmap(thumb);
		}

		mName.setOnClickListener(mNameClickListener);
		mAuthor.setOnClickListener(mAuthorClickListener);
		mPublisher.setOnClickListener(mPublisherClickListener);
		mPublishDate.setOnClickListener(mPublishDateClickListener);
		mISBN.setOnClickListener(mISBNClickListener);
	}

	@Override
	protected void onStart() {
		// Each showing starts as unchanged, so edits already saved by an earlier onStop are not
		// saved again.
		mIsChanged = false;
	}

	@Override
	protected void onStop() {
		// The database adapter is opened only for this update and closed right after; nothing is
		// written when no field changed.
		if (mIsChanged) {
			UserData data = UserData.getInstance();
			data.mDBAdapter.open();
			data.mDBAdapter.update(mBookItem);
			data.mDBAdapter.close();
		}
		System.gc();
	}

	public final boolean isChanged() {
		return mIsChanged;
	}

	/**
	 * Opens an edit box prefilled with oldTitle and limited to two lines; on OK the trimmed text
	 * goes to updateBookInfo for the field in mEditFieldType, and Cancel does nothing.
	 */
	private void editTemplate(String title, String oldTitle) {

		LayoutInflater factory = LayoutInflater.from(mContext);
		final View bookmarkView = factory.inflate(R.layout.edit2lines, null);
		final EditText edit = (EditText) bookmarkView.findViewById(R.id.edit);
		edit.setMaxLines(2);
		edit.setText(oldTitle);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(bookmarkView);
		builder.setTitle(title);
		builder.setIcon(R.drawable.ic_dlg);
		builder.setNegativeButton(R.string.cancel_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		final String oldName = oldTitle;
		final AlertDialog dlg = builder.create();
		// The positive button is added with an empty Message so that it exists, but getButton can
		// only return it after show(), which is why show() comes before the real listener is
		// attached.
		dlg.setButton(DialogInterface.BUTTON_POSITIVE, mContext
				.getString(R.string.ok_button), new Message());
		dlg.show();

		// replace the default listener so the dialog stays open on empty input
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SpannableStringBuilder ssb = (SpannableStringBuilder) edit
								.getText();
						String name = ssb.toString();
						name = name.trim();
						// Text that is empty after trimming keeps the edit dialog open and shows
						// an error alert over it.
						if ((null == name) || (0 >= name.length())) {
							AlertDialog alertDialog = new AlertDialog.Builder(
									mContext).create();
							alertDialog
									.setMessage(mContext
											.getString(R.string.null_input_error));
							alertDialog
									.setButton(
											mContext
													.getString(R.string.ok_button),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});

							alertDialog.show();
						} else {
							// Unchanged text only closes the dialog and leaves mIsChanged as it
							// was; an old name of Foo and an input of " Foo " trim to equal
							// strings, so nothing is saved.
							if (!oldName.equals(name)) {
								updateBookInfo(name);
							}
							dlg.dismiss();
						}
					}
				});
	}

	/**
	 * Applies the input to the BookItem field chosen by mEditFieldType and to its text view, then
	 * marks the book changed and its metadata edited; an unknown field type returns before marking
	 * anything.
	 */
	private void updateBookInfo(String inputContent) {

		switch (mEditFieldType) {
		case BOOK_NAME:
			mBookItem.mName = inputContent;
			// For a book without its own cover, the generated cover and thumbnail are rebuilt
			// after the name changes and the dialog's image is replaced.
			if (!mBookItem.hasBookCover()) {
				Bitmap bitmap = Stream.createCover(mBookItem);
				if (null != bitmap) {
					Stream.createThumnail(bitmap, mBookItem);

					Bitmap thumb = CoverDrawable.createShadow(bitmap, bitmap
							.getWidth(), bitmap.getHeight());
					mCover.setImageBitmap(thumb);
				}
				System.gc();
			}
			mTitle.setText(inputContent);
			mName.setText(mContext.getString(R.string.book_title_title) + "  "
					+ inputContent);
			break;
		case BOOK_AUTHOR:
			mBookItem.mAuthor = inputContent;
			mAuthor.setText(mContext.getString(R.string.book_author_title)
					+ "  " + inputContent);
			break;
		case BOOK_PUBLISHER:
			mBookItem.mPublisher = inputContent;
			mPublisher.setText(mContext
					.getString(R.string.book_publisher_title)
					+ "  " + inputContent);
			break;
		case BOOK_PUBLISHDATE:
			mBookItem.mPublishDate = inputContent;
			mPublishDate.setText(mContext
					.getString(R.string.book_publishdate_title)
					+ "  " + inputContent);
			break;
		case BOOK_ISBN:
			mBookItem.mISBN = inputContent;
			mISBN.setText(mContext.getString(R.string.book_isbn_title) + "  "
					+ inputContent);

			break;
		default:
			return;
		}
		mIsChanged = true;
		mBookItem.mEnableSetting.isMetaDataEdited(true);
	}
}
