/*
 * Lets the user browse folders for an image file, previews the chosen image as a thumbnail, and
 * returns its path to the caller. The starting path arrives in the "ImagePath" extra. init opens
 * that image and starts browsing in its folder; readDirectory fills the list with a parent entry
 * and the filtered files; and a list click either enters a folder or opens an image. The apply,
 * cancel and back paths all go through checkSetting and canApply, and only apply sets a result,
 * carrying the path under result code 10.
 */
package com.vellelor.iReader.ui.preference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.FileBrowserFilter;
import com.vellelor.iReader.data.FileItem;
import com.vellelor.iReader.ui.adapter.BgImageListAdapter;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BgImageSettingA extends AbsActivity {

	ImageView mImage;
	ImageView mCheckImage;
	ListView mListView;
	TextView mBrowserText;
	TextView mImageInfo;
	/**
	 * Path of the image opened last; it is null until an image is opened, or when the given path
	 * no longer exists.
	 */
	String mCurrentImage;
	/**
	 * Path received from the caller, used to tell whether the choice has changed.
	 */
	String mOrgImage;
	FileBrowserFilter mFilter;
	String mCurrentDir;
	/**
	 * Selects the check_on or check_off icon; imgEnableClickListener toggles it.
	 */
	boolean mEnableImg;
	/**
	 * Reused by openBitmap for the thumbnail scale and reset before each use.
	 */
	Matrix mMatrix;

	public BgImageSettingA() {
		// Case-insensitive pattern for names ending in .jpg, .jpeg, .png, .gif or .bmp; the filter
		// is handed a matcher over it.
		Pattern pattern = Pattern.compile("\\.(jpg|jpeg|png|gif|bmp)$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher("");
		mFilter = new FileBrowserFilter(matcher);
		mCurrentDir = "/";
		mMatrix = new Matrix();
		mIsSupportFullScreen = true;
	}

	@Override
	public void onCreate(Bundle icicle) {
		// The window feature must be requested before setContentView, which runs after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		// 窗口布局文件
		setContentView(R.layout.bgimgsetting);
		mData.loadData(this, false);

		Intent intent = getIntent();
		// get the extra info
		mOrgImage = intent.getStringExtra("ImagePath");

		mImage = (ImageView) this.findViewById(R.id.image0);
		mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mCheckImage = (ImageView) this.findViewById(R.id.image);

		mListView = (ListView) this.findViewById(R.id.list);
		mListView.setOnItemClickListener(listItemClickListener);
		mListView.setCacheColorHint(0);
		mListView.setHorizontalFadingEdgeEnabled(false);
		mListView.setDividerHeight(0);

		mBrowserText = (TextView) this.findViewById(R.id.text);
		mImageInfo = (TextView) this.findViewById(R.id.info);

		mBrowserText.setText(mCurrentDir);

		// init must run before readDirectory, because it moves mCurrentDir from "/" to the
		// original image's folder, which readDirectory then lists.
		init();
		readDirectory();
	}

	View.OnClickListener imgEnableClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mEnableImg = !mEnableImg;
			if (mEnableImg)
				mCheckImage.setImageResource(R.drawable.check_on);
			else
				mCheckImage.setImageResource(R.drawable.check_off);

		}
	};

	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ListAdapter adapter = mListView.getAdapter();
			int index = (int) id;
			FileItem fileItem = (FileItem) adapter.getItem(index);

			if (fileItem != null) {

				// A folder row becomes the new current folder and the list is rebuilt; an image
				// row is previewed and becomes the current choice.
				if (fileItem.isDirectory()) {
					mCurrentDir = fileItem.getFullPath();
					readDirectory();
				} else if (fileItem.isImage()) {
					openBitmap(fileItem);
				}
			}

		}
	};

	@Override
	public boolean onKeyDown(int nKeyCode, KeyEvent event) {
		boolean ret = true;
		switch (nKeyCode) {
		case KeyEvent.KEYCODE_BACK:

			onGoBack();
			break;
		default:
			ret = super.onKeyDown(nKeyCode, event);
		}

		return ret;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// IDs 20 (apply) and 21 (cancel) are shared with the custom menu built in showOptionMenu.
		menu.add(0, 20, 0, R.string.apply_menu);
		menu.add(0, 21, 0, R.string.cancel_menu);

		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem item = menu.findItem(20);
		if (item != null)
			item.setIcon(mData.mApplyId);

		item = menu.findItem(21);
		if (item != null)
			item.setIcon(mData.mCancelId);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case 20:
			// Apply closes the screen only when an image is chosen; a result is set only if the
			// choice differs from the original, and otherwise the screen just closes.
			if (checkSetting()) {
				if (canApply())
					apply();
				finish();
			}
			break;
		case 21:
			onCancel();
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	protected void onCancel() {
		// A changed choice asks for confirmation before it is discarded, and the negative button
		// only dismisses the dialog, leaving the screen open. An unchanged choice closes at once
		// with no result set.
		if (canApply()) {
			AlertDialog dlg = new AlertDialog.Builder(this).create();

			dlg.setMessage(getString(R.string.cancel_bgimg_setting));
			dlg.setButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
				// 为按钮绑定事件监听器
				public void onClick(DialogInterface dialog, int i) {
					cancel();
					finish();
				}
			});
			dlg.setButton2(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
				// 为按钮绑定事件监听器
				public void onClick(DialogInterface dialog, int i) {

				}
			});

			dlg.setTitle(R.string.image_selection_title);
			dlg.setIcon(R.drawable.ic_dlg);
			dlg.show();
		} else {
			finish();
		}
	}

	protected boolean onGoBack() {
		boolean process = false;

		// With no image chosen, checkSetting has already shown its dialog, so the screen stays
		// open and false is returned. A changed choice asks whether to save, and both answers
		// close the screen, but only OK applies.
		if (checkSetting()) {
			process = true;
			if (canApply()) {
				AlertDialog dlg = new AlertDialog.Builder(this).create();
				dlg.setTitle(R.string.image_selection_title);
				dlg.setIcon(R.drawable.ic_dlg);
				dlg.setMessage(getString(R.string.save_setting));
				dlg.setButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
					// 为按钮绑定事件监听器
					public void onClick(DialogInterface dialog, int i) {
						apply();
						finish();
					}
				});
				dlg.setButton2(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
					// 为按钮绑定事件监听器
					public void onClick(DialogInterface dialog, int i) {
						finish();
					}
				});
				dlg.setIcon(R.drawable.ic_dlg);
				dlg.show();
			} else {
				finish();
			}
		}

		return process;
	}

	protected boolean checkSetting() {
		boolean ret = true;

		// Fails only when no image is current, and shows an info dialog as a side effect, so it is
		// not a silent state check.
		if (mCurrentImage == null) {
			ret = false;

			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setTitle(R.string.image_selection_title);
			dlg.setIcon(R.drawable.ic_dlg);
			dlg.setMessage(getString(R.string.check_bgimg_setting_info));
			dlg.setButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
				// 为按钮绑定事件监听器
				public void onClick(DialogInterface dialog, int i) {

				}
			});
			dlg.setIcon(R.drawable.ic_dlg);
			dlg.show();
		}

		return ret;
	}

	final protected boolean canApply() {
		// True when an image is chosen and either there was no original or the path differs: with
		// an original of /a.jpg, a current /a.jpg gives false and /b.jpg gives true. Paths are
		// compared as exact strings.
		return mCurrentImage != null && (mOrgImage == null || !mCurrentImage.equals(mOrgImage));
	}

	protected void apply() {
		// When an image is current, this test is true for any original: a non-null original passes
		// the first branch, and a null one cannot equal the path. So the path is returned whenever
		// an image is set.
		if (mCurrentImage != null && (mOrgImage != null || !mCurrentImage.equals(mOrgImage))) {
			Intent intent = new Intent();
			intent.putExtra("ImagePath", mCurrentImage);
			this.setResult(10, intent);
		}

		System.gc();
	}

	final protected void cancel() {
		System.gc();
	}

	protected void init() {

		if (mOrgImage != null) {
			// The original path seeds both the current image and the folder, and the folder is
			// trimmed to the parent below: /sdcard/pics/a.jpg gives /sdcard/pics.
			mCurrentImage = mOrgImage;
			mCurrentDir = mOrgImage;
		}

		if (mCurrentImage != null) {
			File f = new File(mCurrentImage);
			if (f.exists()) {
				FileItem fileItem = new FileItem(f);

				openBitmap(fileItem);
			} else {
				// A path that no longer exists is dropped, so checkSetting will then require a new
				// choice.
				mCurrentImage = null;
			}
		}

		if (mCurrentDir != null) {
			// With no original, the default "/" has its slash at position 0 and stays "/".
			int pos = mCurrentDir.lastIndexOf("/");
			// With pos 0 the path such as "/a" becomes the root folder.
			if (pos >= 0) {
				mCurrentDir = mCurrentDir.substring(0, pos > 0 ? pos : 1);
			}
		} else
			mCurrentDir = "/";

		if (mEnableImg)
			mCheckImage.setImageResource(R.drawable.check_on);
		else
			mCheckImage.setImageResource(R.drawable.check_off);
	}

	protected void readDirectory() {

		try {
			File folder = new File(mCurrentDir);
			// A missing path or one that is not a folder, such as the folder of an original image
			// that was removed, falls back to /sdcard after a toast.
			if ((!folder.exists()) || (!folder.isDirectory())) {

				Toast.makeText(this, this.getString(R.string.open_dir_error) + ": " + mCurrentDir,
						Toast.LENGTH_SHORT).show();

				mCurrentDir = "/sdcard";
				folder = new File(mCurrentDir);
			}

			File parent = folder.getParentFile();

			// listFiles returns null when the folder cannot be listed; reading the length then
			// throws NullPointerException, which is caught below to show the error toast and leave
			// the old list in place.
			File[] files = folder.listFiles(mFilter);

			// The capacity leaves room for the parent entry, which is added first so it heads the
			// list; the root has no parent.
			ArrayList<FileItem> fileItems = new ArrayList<FileItem>(files.length + 1);

			if (parent != null) {
				FileItem fileItem = new FileItem(parent);
				fileItems.add(fileItem);
			}

			for (int i = 0; i < files.length; i++) {

				FileItem fileItem = new FileItem(files[i]);
				fileItems.add(fileItem);
			}

			BgImageListAdapter adapter = (BgImageListAdapter) mListView.getAdapter();

			if (adapter == null) {
				// The adapter is created once and reused after that; the flag tells it whether the
				// first item is the parent entry.
				adapter = new BgImageListAdapter(this, fileItems, (parent != null));
				mListView.setAdapter(adapter);
			} else {
				adapter.setData(fileItems, (parent != null));
				adapter.notifyDataSetChanged();
			}

			// init text.
			mBrowserText.setText(folder.getAbsolutePath());

		} catch (NullPointerException exp) {
			Toast.makeText(this, this.getString(R.string.open_dir_error) + ": " + mCurrentDir,
					Toast.LENGTH_SHORT).show();
		} catch (SecurityException ex) {
			Toast.makeText(this, this.getString(R.string.open_dir_error) + ": " + mCurrentDir,
					Toast.LENGTH_SHORT).show();
		}
	}

	protected void openBitmap(FileItem fileItem) {
		System.gc();

		// The path becomes current before decoding, so a file that fails to decode is still the
		// choice, while the preview and info text keep their earlier content.
		mCurrentImage = fileItem.getFullPath();
		Bitmap curBitmap = Utility.decodeImage(mCurrentImage);
		if (curBitmap != null) {

			int bitmap_w = curBitmap.getWidth();
			int bitmap_h = curBitmap.getHeight();

			mImageInfo.setText(fileItem.getName() + " (" + bitmap_w + "x" + bitmap_h + ")");

			mMatrix.reset();
			// 計算縮放比例
			int scale_w = 150;
			int scale_h = 120;

			float sw = (float) scale_w / bitmap_w;
			float sh = (float) scale_h / bitmap_h;

			mMatrix.postScale(sw, sh);

			Bitmap bitmap = Bitmap.createBitmap(curBitmap, 0, 0, bitmap_w, bitmap_h, mMatrix, true);

			mImage.setImageBitmap(bitmap);

			System.gc();

		}

	}

	@Override
	protected boolean showOptionMenu() {
		// The custom menu is built once, with the same IDs 20 and 21, and reused on later calls.
		if (mOptionMenuD == null) {
			mOptionMenuD = new OptionMenuD(this, this);
			mOptionMenuD.addMenu(20, mData.mApplyId, this.getString(R.string.apply_menu));
			mOptionMenuD.addMenu(21, mData.mCancelId, this.getString(R.string.cancel_menu));

		}
		mOptionMenuD.show();
		return true;
	}

	@Override
	public boolean onOptionMenuSelected(int menuID) {

		boolean ret = false;
		switch (menuID) {
		case 20:
			if (checkSetting()) {
				if (canApply())
					apply();
				finish();
			}
			ret = true;
			break;
		// Cancel from this menu closes the screen at once, without the confirmation that onCancel
		// shows.
		case 21:
			finish();
			ret = true;
			break;

		default:
		}

		return ret;
	}

}
