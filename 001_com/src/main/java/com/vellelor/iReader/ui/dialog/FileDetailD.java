/*
 * Shows a details dialog for one file or folder, with an icon, its name, path, size or entry
 * count, modified time, and read/write access. The constructors only store a FileItem; onCreate
 * binds the views, and onStart fills them each time the dialog is shown.
 */
package com.vellelor.iReader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.FileItem;
import com.vellelor.iReader.data.UserData;

import java.io.File;

public class FileDetailD extends Dialog {
	ImageView mIcon;
	TextView mTitle;
	TextView mDetail;

	Context mContext;
	FileItem mFile;
	Handler mHandler;
	UserData mData;

	public FileDetailD(Context context, FileItem item) {
		super(context);
		mContext = context;
		mFile = item;
	}

	/**
	 * The File-based constructors wrap the file in a new FileItem; the first constructor uses the
	 * given item as is.
	 */
	public FileDetailD(Context context, File file) {
		super(context);
		mContext = context;
		mFile = new FileItem(file);
	}

	public FileDetailD(Context context, int theme, File file) {
		super(context, theme);
		mContext = context;
		mFile = new FileItem(file);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filedetaild);
		mData = UserData.getInstance();
		mTitle = (TextView) findViewById(R.id.filedetaild_title);
		mDetail = (TextView) findViewById(R.id.filedetaild_detail);
		mIcon = (ImageView) findViewById(R.id.filedetaild_icon);
	}

	@Override
	protected void onStart() {
		String details;

		// With a null item the views keep whatever the layout gave them.
		if (mFile != null) {
			// Built from canRead and canWrite: both give the read label, a space and the write
			// label, only write gives the write label alone, and neither gives an empty string.
			String attr = "";

			if (mFile.mFile.canRead())
				attr += mContext.getString(R.string.read_title) + " ";
			if (mFile.mFile.canWrite())
				attr += mContext.getString(R.string.write_title);

			if (mFile.isFile()) {
				// Icon by file type
				switch (mFile.getFileType()) {
				case 2:
					mIcon.setImageResource(mData.mChmId);
					break;
				case 3:
					mIcon.setImageResource(mData.mHtmlId);
					break;
				case 4:
				case 7:
					mIcon.setImageResource(mData.mTxtId);
					break;
				case 5:
					mIcon.setImageResource(mData.mUmdId);
					break;
				case 6:
					mIcon.setImageResource(mData.mImgId);
					break;
				default:
					mIcon.setImageResource(mData.mTxtId);
					break;
				}

				// Files show their byte length from File.length(); the differing tab counts align
				// the values after labels of different lengths.
				details = String.format("%s:\t\t%s\n%s:\t%s\n%s:\t\t\t%d(bytes)\n%s:\t%s\n%s:\t%s",
						mContext.getString(R.string.name_title), mFile.getName(),
						mContext.getString(R.string.location_title), mFile.getFullPath(),
						mContext.getString(R.string.size_title), mFile.mFile.length(),
						mContext.getString(R.string.modified_title), mFile.getLastModified(),
						mContext.getString(R.string.accessed_title), attr);
			} else {
				mIcon.setImageResource(mData.mFolderId);

				// Folders show mCount with the contains label in place of a byte size.
				details = String.format("%s:\t\t%s\n%s:\t%s\n%s:\t%d\n%s:\t%s\n%s:\t%s",
						mContext.getString(R.string.name_title), mFile.getName(),
						mContext.getString(R.string.location_title), mFile.getFullPath(),
						mContext.getString(R.string.contains_title), mFile.mCount,
						mContext.getString(R.string.modified_title), mFile.getLastModified(),
						mContext.getString(R.string.accessed_title), attr);
			}

			mTitle.setText(mFile.getName());
			mDetail.setText(details);
		}
	}

	@Override
	protected void onStop() {
	}
}
