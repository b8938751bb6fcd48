/*
 * A file-browser activity base: readDirectory lists mCurrentDir through mFilter, sorts the entries
 * with mComparator, puts the parent directory at position 0 and hands the list to the adapter. A
 * FileWatcher on the same directory keeps that list in step with later changes. A click or
 * long-click records mSelectedID, which the menu actions (open, rename, delete, copy, cut, paste,
 * properties, set as library) later use to pick their target from the adapter. Copy, move and
 * delete run in a FileOpThread that reports progress and results as message codes to mHandler,
 * which shows a progress dialog and toasts. onPause detaches the thread's handler and stops
 * watching, and onResume reattaches it and replays the thread's state.
 */
package com.vellelor.iReader.ui.extension.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.FileBrowserFilter;
import com.vellelor.iReader.data.FileItem;
import com.vellelor.iReader.thread.FileOpThread;
import com.vellelor.iReader.ui.activity.OpenBookA;
import com.vellelor.iReader.ui.dialog.FileDetailD;
import com.vellelor.iReader.ui.dialog.FileMenuSettingD;
import com.vellelor.iReader.ui.extension.adapter.AbsFileBrowserAdapter;
import com.vellelor.iReader.ui.extension.adapter.ArrayAdapterEx;
import com.vellelor.iReader.ui.preference.GeneralPreferenceA;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AbsFileBrowser extends AbsActivity implements IFileBrowser {
	// current directory
	protected String mCurrentDir = "/sdcard";

	protected ListView mListView;
	protected FileBrowserFilter mFilter;
	protected Matcher mFilterMatcher;
	protected Comparator mComparator;

	/**
	 * Acts as the clipboard: onCopy and onCut set it and the paste methods read it. It is cleared
	 * when new-folder, rename, delete or open starts, and by the handler when an operation fails
	 * or ends.
	 */
	protected FileItem mFileItem;
	/**
	 * Selects start(0) (copy) or start(1) (move) when the paste runs.
	 */
	protected boolean mCopyOrCut; // true for copy
	protected boolean mLibraryMode;
	/**
	 * Index of the last clicked or long-clicked item, passed to adapter.getItem by every menu
	 * action. It counts the parent entry at 0 when that entry is present.
	 */
	protected int mSelectedID;
	protected TextView mTitlebar;

	protected AlertDialog mAlertDlg;
	protected ProgressDialog mProgressDlg;

	/**
	 * Only one operation is tracked: each new copy, move or delete stops a running one first, and
	 * the handler drops this reference when the operation fails or finishes.
	 */
	FileOpThread mFileOpThrd;
	protected Handler mHandler;
	/**
	 * Replaced on each successful directory read, so it always watches the folder last listed.
	 */
	FileWatcher mFileWatcher;

	/**
	 * Handler() binds to the looper of the thread that constructs the activity, so watcher and
	 * worker posts later run on that thread.
	 */
	public AbsFileBrowser() {
		newHandler();
	}

	/**
	 * The starting directory can be given here, but init still replaces it with its own argument
	 * or with the library.
	 */
	public AbsFileBrowser(String path) {
		mCurrentDir = path;
		newHandler();
	}

	/**
	 * Activity creation
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, which buildView calls later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mData.loadData(this, false);
	}

	/**
	 * Activity resumes
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Activity calling thread running, set handler and get the thread state
		if (mFileOpThrd != null && mFileOpThrd.isAlive()) {
			mFileOpThrd.setHandler(mHandler);
			mHandler.sendEmptyMessage(mFileOpThrd.getProgress());
		}
		
		// Redraws the list in case its data changed while paused; buildView must have run first,
		// because mListView is dereferenced here.
		BaseAdapter adapter = (BaseAdapter) mListView.getAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// Restarts the observer stopped in onPause; it is null until readDirectory has run once.
		startWatching();

		if (mFileOpThrd != null && mFileOpThrd.isAlive()) {
			// Thread running, get the thread state and reset handler
			mFileOpThrd.setHandler(mHandler);
			final int state = mFileOpThrd.getProgress();
			mHandler.sendEmptyMessage(state);
		}
	}

	/**
	 * Activity pauses
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		// Dialogs bound to this window are closed on pause; the progress dialog is rebuilt by the
		// next progress message.
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		if (mOptionMenuD != null) {
			mOptionMenuD.dismiss();
			mOptionMenuD = null;
		}
		// The worker keeps running but stops posting here until onResume gives it the handler
		// again.
		if (mFileOpThrd != null)
			mFileOpThrd.removeHandler();

		stopWatching();
	}

	/**
	 * Called when a child activity returns
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.gc();
		
		// Result codes 1 and 2 from a child activity are passed on, and this browser closes too;
		// other codes leave it open.
		switch(resultCode) {
		case 1:
			setResult(resultCode);
			finish();
			break;
		case 2:
			setResult(2);
			finish();
			break;			

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * KeyDown intercept
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves up one directory while a parent entry exists; otherwise the default handling
		// closes the activity.
		if (KeyEvent.KEYCODE_BACK == keyCode)
			if (onBackKeyDown()) {
				return true;
			}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * List item clicked
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ListAdapter adapter = mListView.getAdapter();
		// The row id, not the position, is used as the index into the adapter and is stored as the
		// selection.
		FileItem file = (FileItem) adapter.getItem((int) id);
		if (file != null) {
			mSelectedID = (int) id;

			if (file.isDirectory()) {
				// Directory: open & refresh
				mCurrentDir = file.getFullPath();
				readDirectory();
			} else if (file.isFile()) {
				openFile(file);
			}
		}
	}

	/**
	 * Save the current directory
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the key "Dir".
		outState.putString("Dir", mCurrentDir);
	}

	/**
	 * OptionMenu supported
	 */
	protected boolean showOptionMenu() {
		return true;
	}

	/**
	 * Open file browsed
	 */
	protected void openFile(FileItem file) {
		// de-ref book stream (open again)
		if (mData.mStream != null) {
			mData.mStream.close();
			mData.mStream = null;
		}

		// File: open
		Intent intent = new Intent(AbsFileBrowser.this, OpenBookA.class);
		int openAs = file.getViewMode();
		// In the dialog, the chosen row plus one becomes the mode, so row 0 gives mode 1 and 0 is
		// never passed on. onFileOpenAs then finds the file through mSelectedID, which the click
		// has already set.
		if (openAs == 0) { // unknown view mode: ask the user
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			int id = R.array.open_as_menu;
			ArrayAdapter<CharSequence> array = ArrayAdapter.createFromResource(
					this, id, R.layout.charsetdlg);
			builder.setTitle(R.string.open_as_title);
			builder
					.setIcon(R.drawable.ic_dlg);
			builder.setAdapter(array, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					onFileOpenAs(whichButton + 1);
				}
			});
			builder.show();
		} else {
			// A known mode goes straight to OpenBookA with the path and mode; request code 0
			// brings results back to onActivityResult.
			intent.putExtra("BookName", file.getFullPath());
			intent.putExtra("OpenAs", openAs);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Back button pressed
	 */
	protected boolean onBackKeyDown() {
		AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView
				.getAdapter();
		// mHasParent means readDirectory put the parent directory at index 0, so going back simply
		// opens item 0.
		if (adapter != null && adapter.mHasParent) {
			FileItem file = (FileItem) adapter.getItem(0);
			if (file != null) {
				mCurrentDir = file.getFullPath();
				readDirectory();
				return true;
			}
		}
		return false;
	}

	/**
	 * Option Menu: Sort by
	 */
	protected void onSort() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int id = R.array.filebrowser_sort_menu;
		// The clicked row index becomes the new sort type in onSortMenuClick, so the rows must
		// follow setSortComparator's cases: 0 name, 1 date, 2 size.
		ArrayAdapterEx<CharSequence> array = ArrayAdapterEx.createFromResource(
				this, id, R.layout.contextmenudlg,
				mData.mGeneralSettings.mFileBrowserSortType);
		builder.setAdapter(array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				onSortMenuClick(dialog, whichButton);
			}
		});
		builder.show();
	}

	/**
	 * Option Menu: Filter by
	 */
	protected void onFilter() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int id = R.array.filebrowser_filter_menu;
		// The clicked row index becomes the filter type; setFilterMatcher handles types 1 to 6,
		// and any other value means no matcher.
		ArrayAdapterEx<CharSequence> array = ArrayAdapterEx.createFromResource(
				this, id, R.layout.contextmenudlg,
				mData.mGeneralSettings.mFileBrowserFilterType);
		builder.setAdapter(array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				onFilterMenuClick(dialog, whichButton);
			}
		});
		builder.show();
	}

	/**
	 * Option Menu: SDCard Button
	 */
	protected void onSDCard() {
		// If /sdcard is missing, readDirectory shows an error and returns false, and the list is
		// left as it was.
		mCurrentDir = "/sdcard";
		readDirectory();
	}

	/**
	 * Option Menu: Library Button
	 */
	protected void onLibrary() {
		// A missing library folder triggers an offer to create it. If mkdirs fails, mCurrentDir is
		// left as it is and the current folder is just reread.
		final File file = new File(mData.mGeneralSettings.mBookLibrary);
		if (!file.exists()) {
			AlertDialog alertDlg = new AlertDialog.Builder(this).create();
			alertDlg.setTitle(R.string.create_library_title);
			alertDlg
					.setIcon(R.drawable.ic_dlg);
			alertDlg.setMessage(String.format(
					getString(R.string.create_library_msg),
					mData.mGeneralSettings.mBookLibrary));
			alertDlg.setButton(getString(R.string.ok_button),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							File file = new File(
									mData.mGeneralSettings.mBookLibrary);
							if (!file.mkdirs())
								showToastInfo(getString(R.string.create_library_error));
							else
								mCurrentDir = mData.mGeneralSettings.mBookLibrary;
							readDirectory();
						}
					});
			alertDlg.setButton2(getString(R.string.cancel_button),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDlg.show();
		} else {
			mCurrentDir = mData.mGeneralSettings.mBookLibrary;
			readDirectory();
		}
	}

	/**
	 * Option Menu: Settings Button
	 */
	protected void setSettings() {
		Intent intent = new Intent(this, GeneralPreferenceA.class);
		intent.putExtra("CanClearCache", true);
		startActivityForResult(intent, 0);
	}

	protected void onSetAsLibrary() {
		final AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView
				.getAdapter();
		// Acts on the item the context menu was opened for, and only when that item is a
		// directory.
		final FileItem fItem = (FileItem) adapter.getItem(mSelectedID);
		if (fItem != null && fItem.isDirectory())
			mData.mGeneralSettings.setBookLibrary(mData, fItem.getFullPath());
	}

	protected void onFileMenuSetting() {
		final FileMenuSettingD dlg = new FileMenuSettingD(this);
		dlg.show();
	}

	/**
	 * Option menu: Properties
	 */
	protected void onProperty() {
		AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView
				.getAdapter();
		FileItem file = (FileItem) adapter.getItem(mSelectedID);
		if (file != null) {
			FileDetailD dlg = new FileDetailD(this, file);
			dlg.show();
		}
	}

	/**
	 * Option Menu: Create directory
	 */
	protected void onCreateDir() {
		// Creating a folder discards any pending copy or cut.
		mFileItem = null;
		LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.edit2lines, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		final EditText edit = (EditText) view.findViewById(R.id.edit);
		builder.setTitle(R.string.new_folder_title);
		// Kept in mAlertDlg so that the button listeners can dismiss it themselves.
		mAlertDlg = builder.create();
		mAlertDlg
				.setIcon(R.drawable.ic_dlg);
		mAlertDlg.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(R.string.ok_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String name = ((SpannableStringBuilder)edit.getText()).toString();
						name = name.trim();
						// An empty or whitespace-only name is refused. The list is not edited
						// here: the watcher's CREATE event adds the new folder.
						if (null != name && name.length() > 0) {
							File file = new File(mCurrentDir + "/" + name);
							if (file.exists())
								showToastInfo(R.string.dirname_exist_error);
							else {
								final String error = getString(R.string.create_dir_failed);
								try {
									if (!file.mkdirs())
										showToastInfo(error);
									else {
										// The dialog closes only on success, so the user can
										// correct a name that already exists or that failed.
										mAlertDlg.dismiss();
										mAlertDlg = null;
										showToastInfo(R.string.create_dir_success);
									}
								} catch (SecurityException e) {
									showToastInfo(error + " " + e);
								}
							}
						} else {
							showToastInfo(R.string.null_dirname_error);
						}
					}
				});
		mAlertDlg.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(R.string.cancel_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mAlertDlg.dismiss();
						mAlertDlg = null;
					}
				});
		mAlertDlg.show();
	}

	/**
	 * Option Menu: Delete file Delete directory
	 */
	protected void onDelete() {
		mFileItem = null;
		final AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView.getAdapter();
		final FileItem file = (FileItem) adapter.getItem(mSelectedID);
		if (file != null) {
			AlertDialog alertDlg = new AlertDialog.Builder(this).create();
			alertDlg.setTitle(R.string.delete_file_title);
			alertDlg
					.setIcon(R.drawable.ic_dlg);
			alertDlg.setMessage(getString(R.string.delete_file_dlg_title));
			alertDlg.setButton(getString(R.string.ok_button),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A running operation is told to stop before this delete replaces it
							// in mFileOpThrd; null means there is no destination.
							if (mFileOpThrd != null && mFileOpThrd.isAlive())
								mFileOpThrd.setStop();
							
							// The item shown when the dialog opened is the one deleted.
							final File target = file.mFile;
							mFileOpThrd = new FileOpThread(target, null, mHandler);
							// Progress arrives at mHandler as code 62 and the result as 64 or -62.
							mFileOpThrd.start(2); // delete file
						}
					});
			alertDlg.setButton2(getString(R.string.cancel_button),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDlg.show();
		}
	}

	protected void onDeleteAll() {
		mFileItem = null;
		if (mCurrentDir != null) {
			AlertDialog alertDlg = new AlertDialog.Builder(this).create();
			alertDlg.setTitle(R.string.delete_file_title);
			alertDlg
					.setIcon(R.drawable.ic_dlg);
			alertDlg
					.setMessage(getString(R.string.delete_all_files_dlg_title));
			alertDlg.setButton(getString(R.string.ok_button),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mFileOpThrd != null && mFileOpThrd.isAlive())
								mFileOpThrd.setStop();
							
							// Acts on the directory being shown, whatever item is selected; the
							// watcher then removes each deleted entry from the list.
							File file = new File(mCurrentDir);
							mFileOpThrd = new FileOpThread(file, null, mHandler);
							mFileOpThrd.start(3); // delete folder contents
						}
					});
			alertDlg.setButton2(getString(R.string.cancel_button),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDlg.show();
		}
	}

	/**
	 * Option Menu: Copy file Copy directory
	 */
	protected void onCopy() {
		final AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView
				.getAdapter();
		// Only records the source; nothing is copied until a paste. If the parent entry at 0 is
		// selected, the parent directory becomes the source.
		mFileItem = (FileItem) adapter.getItem(mSelectedID);
		mCopyOrCut = true;
	}

	/**
	 * Option Menu: Cut file Cut directory
	 */
	protected void onCut() {
		final AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView
				.getAdapter();
		mFileItem = (FileItem) adapter.getItem(mSelectedID);
		mCopyOrCut = false;
	}

	/**
	 * Option Menu: Paste file Paste directory
	 */
	protected void onPaste() {
		// Needs onCopy or onCut first. Example: copying /sdcard/a.txt and pasting in /sdcard gives
		// /sdcard/a.txt, the source itself, so the target becomes /sdcard/copyof_a.txt.
		String destPath = mCurrentDir + "/" + mFileItem.mFile.getName();
		// pasting onto the source itself: use a "copyof_" name
		if (destPath.equals(mFileItem.mFile.getPath()))
			destPath = mCurrentDir + "/copyof_" + mFileItem.mFile.getName();

		if (mFileOpThrd != null && mFileOpThrd.isAlive())
			mFileOpThrd.setStop();

		File dest = new File(destPath);
		// The thread is built before asking and started only on Overwrite; Cancel leaves it
		// unstarted in mFileOpThrd.
		mFileOpThrd = new FileOpThread(mFileItem.mFile, dest, mHandler);
		if (dest.exists()) {
			AlertDialog alertDlg = new AlertDialog.Builder(this).create();
			alertDlg.setTitle(R.string.copy_file_title);
			alertDlg
					.setIcon(R.drawable.ic_dlg);
			alertDlg.setMessage(getString(R.string.filef_name_exist_error));
			alertDlg.setButton(getString(R.string.overwrite_button),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mCopyOrCut)
								mFileOpThrd.start(0); // copy
							else
								mFileOpThrd.start(1); // move
						}
					});
			alertDlg.setButton2(getString(R.string.cancel_button),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDlg.show();
		} else if (mCopyOrCut)
			mFileOpThrd.start(0);
		else
			mFileOpThrd.start(1);
	}

	/**
	 * Operation on files/folders
	 */
	protected void onPasteInFolder() {
		final AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView
				.getAdapter();
		FileItem fItem = (FileItem) adapter.getItem(mSelectedID);
		if (fItem != null && fItem.mFile.isDirectory()) {
			File dest = fItem.mFile;
			// Pasting a folder into itself is refused by an exact path comparison.
			if (mFileItem.mFile.getPath().equals(dest.getPath())) {
				showToastInfo(R.string.copy_files_error);
			} else {
				// Example: source /sdcard/books/x pasted into /sdcard/books yields the source
				// path, so the target becomes /sdcard/books/copyof_x.
				String destPath = dest.getPath() + "/" + mFileItem.mFile.getName();
				// pasting onto the source itself: use a "copyof_" name
				if (destPath.equals(mFileItem.mFile.getPath()))
					destPath = dest.getPath() + "/copyof_" + mFileItem.mFile.getName();

				dest = new File(destPath);
				if (mFileOpThrd != null && mFileOpThrd.isAlive())
					mFileOpThrd.setStop();

				mFileOpThrd = new FileOpThread(mFileItem.mFile, dest, mHandler);
				if (dest.exists()) {
					AlertDialog alertDlg = new AlertDialog.Builder(this).create();
					alertDlg.setTitle(R.string.copy_file_title);
					alertDlg
							.setIcon(R.drawable.ic_dlg);
					alertDlg.setMessage(getString(R.string.filef_name_exist_error));
					alertDlg.setButton(getString(R.string.overwrite_button),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (mCopyOrCut)
										mFileOpThrd
												.start(0);
									else
										mFileOpThrd
												.start(1);
								}
							});
					alertDlg.setButton2(getString(R.string.cancel_button),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					alertDlg.show();
					return;
				} else if (mCopyOrCut)
					mFileOpThrd.start(0);
				else
					mFileOpThrd.start(1);
			}
		}
	}

	/**
	 * Operation on files/folders
	 */
	protected void onRename() {
		mFileItem = null;
		LayoutInflater factory = LayoutInflater.from(this);
		final AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView
				.getAdapter();
		final FileItem file = (FileItem) adapter.getItem(mSelectedID);
		final View view = factory.inflate(R.layout.edit2lines, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		final EditText edit = (EditText) view.findViewById(R.id.edit);
		// BufferType.EDITABLE makes getText return an Editable, which the OK listener casts to
		// SpannableStringBuilder.
		edit.setText(file.mFile.getName(), TextView.BufferType.EDITABLE);
		builder.setTitle(R.string.rename_filef_title);
		mAlertDlg = builder.create();
		mAlertDlg
				.setIcon(R.drawable.ic_dlg);
		mAlertDlg.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(R.string.ok_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String name = ((SpannableStringBuilder) edit.getText())
								.toString();
						name = name.trim();
						if (null != name && name.length() > 0) {
							final FileItem file = (FileItem) adapter
									.getItem(mSelectedID);
							// The new name is placed in mCurrentDir. If renameTo returns false,
							// the failure toast shows; on success the watcher's MOVED_FROM and
							// MOVED_TO events update the list.
							File nFile = new File(mCurrentDir + "/" + name);
							if (nFile.exists())
								showToastInfo(R.string.filef_name_exist_error);
							else {
								final String error = getString(R.string.rename_filef_failed);
								try {
									if (!file.mFile.renameTo(nFile))
										showToastInfo(error);
									else {
										mAlertDlg.dismiss();
										mAlertDlg = null;
										showToastInfo(R.string.rename_filef_success);
									}
								} catch (SecurityException e) {
									showToastInfo(error + " " + e);
								}
							}
						} else {
							showToastInfo(R.string.null_filef_name_error);
						}
					}
				});
		mAlertDlg.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(R.string.cancel_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mAlertDlg.dismiss();
						mAlertDlg = null;
					}
				});
		mAlertDlg.show();
	}

	/**
	 * Option Menu: Open file Open directory
	 */
	protected void onOpen() {
		mFileItem = null;
		AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView
				.getAdapter();
		FileItem fItem = (FileItem) adapter.getItem(mSelectedID);
		if (fItem != null) {
			if (fItem.mFile.isDirectory()) { // Directory
				// A directory becomes the current folder; anything else goes through openFile and
				// may ask for a view mode.
				mCurrentDir = fItem.getFullPath();
				readDirectory();
			}
			else
				openFile(fItem);
		}
	}

	// Type: Open as
	protected void onFileOpenAs(int mode) {
		ListAdapter adapter = mListView.getAdapter();
		// mode is the open-as row plus one, coming from openFile's dialog.
		FileItem file = (FileItem) adapter.getItem(mSelectedID);
		if (file != null) {
			Intent intent = new Intent(this, OpenBookA.class);
			intent.putExtra("BookName", file.getFullPath());
			intent.putExtra("OpenAs", mode);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Handling messages
	 */
	@Override
	public void handleMessage(Message msg) {
	}

	/**
	 * Creating a Handler
	 */
	private void newHandler() {
		// Negative codes -60 to -62 are failures, 60 to 62 are progress with the current name in
		// obj, 63 and 64 are completion, and 207 is the list refresh from updateDirectory. Any
		// other code goes to the activity's handleMessage.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -62: // file operation failed
				case -61:
				case -60:
					if (mProgressDlg != null) {
						mProgressDlg.dismiss();
						mProgressDlg = null;
					}
					// -62 is the delete failure; -61 and -60 both report a copy failure.
					if (msg.what == -62)
						showToastInfo(R.string.delete_file_failed);
					else
						showToastInfo(R.string.copy_file_failed);
					// Failure and completion both clear the clipboard and the thread reference, so
					// every paste needs a fresh copy or cut.
					mFileItem = null;
					mFileOpThrd = null;
					break;

				case 60: // copy/move in progress
				case 61:
					// The first progress message opens the dialog, and later ones only change its
					// text.
					showProgressDlg(R.string.copy_file_status, (String) msg.obj);
					break;

				case 62: // delete in progress
					showProgressDlg(R.string.delete_file_status, (String) msg.obj);
					break;

				case 63: // file operation finished
				case 64:
					if (mProgressDlg != null) {
						mProgressDlg.dismiss();
						mProgressDlg = null;
					}
					if (msg.what == 64)
						showToastInfo(R.string.delete_file_success);
					else
						showToastInfo(R.string.copy_file_success);
					
					// Read before mFileOpThrd is cleared below. After a copy or move, a selected
					// folder rereads its contents with updateDir, and the list redraws only when
					// that call returns true.
					int op = mFileOpThrd.getOp();
					if (op == 0 || 1 == op) {
						// Copy/move: refresh the selected target folder
						AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView
								.getAdapter();
						FileItem item = (FileItem) adapter.getItem(mSelectedID);
						if (item != null && item.isDirectory()) {
							if (item.updateDir())
								adapter.notifyDataSetChanged();
						}
					}

					mFileItem = null;
					mFileOpThrd = null;
					break;

				case 207: // directory contents changed
					// The adapter can be null before the first successful directory read.
					AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView.getAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
					break;

				default:
					AbsFileBrowser.this.handleMessage(msg);
					break;
				}
			}
		};
	}

	public void buildView() {
		// Sets mListView and mTitlebar, which readDirectory and the menu actions dereference, so
		// it must run before init.
		setContentView(R.layout.filebrowser);
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setSmoothScrollbarEnabled(true);
		// A transparent cache colour hint lets the wood background show while the list scrolls.
		mListView.setCacheColorHint(0);
		mListView.setFastScrollEnabled(true);
		mListView.setBackgroundResource(R.drawable.wood_bg);
	    mListView.setDividerHeight(0);
		
		mTitlebar = (TextView) findViewById(R.id.titlebar);
	}
	
	protected final void installItemClickListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// Subclasses install this listener; the click then goes through onFileItemClick.
				onFileItemClick(position, id);
			}
		});
	}

	protected final void installItemLongClickListener() {
		// Registering the context menu means the long-press listener returns false after recording
		// mSelectedID, so the menu still opens.
		registerForContextMenu(mListView);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView parent, View view,
					int position, long id) {
				return onFileItemLongClick(position, id);
			}
		});
	}

	public void init(String path) {
		// With the LibraryMode extra the browser starts at the book library and ignores path.
		mLibraryMode = getIntent().getBooleanExtra("LibraryMode", false);
		if (mLibraryMode) // set library as root
			mCurrentDir = mData.mGeneralSettings.mBookLibrary;
		else
			mCurrentDir = path;
		setSortComparator();
		setFilterMatcher();

		// A failed read tries /sdcard, then /. Example: a missing /mnt/x is switched to /sdcard
		// inside readDirectory. If /sdcard is unreadable that read returns false, the loop sets /
		// and stops after that try.
		while (!readDirectory() && !mCurrentDir.equals("/")) { // fall back to the root
			if (mCurrentDir.equalsIgnoreCase("/sdcard"))
				mCurrentDir = "/";
			else
				mCurrentDir = "/sdcard";
		}
	}

	@Override
	public boolean readDirectory() {
		try {
			File file = new File(mCurrentDir);
			// A missing or non-directory path other than / or /sdcard is replaced by /sdcard.
			// Those two paths return false, leaving init's loop to choose the next step.
			if (!file.exists() || !file.isDirectory()) {
				Toast.makeText(this, getString(R.string.open_dir_error) + ": " + mCurrentDir,	Toast.LENGTH_SHORT).show();
				if (mCurrentDir.equals("/") || mCurrentDir.equalsIgnoreCase("/sdcard"))
					return false;
				else { // fall back to the SD card
					mCurrentDir = "/sdcard";
					file = new File(mCurrentDir);
				}
			}

			// The old observer is stopped before a new one watches the new folder, so events from
			// the previous folder no longer reach updateDirectory.
			stopWatching();
			mFileWatcher = new FileWatcher(mCurrentDir,
					FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.CREATE
							| FileObserver.DELETE | FileObserver.MOVE_SELF);
			mFileWatcher.startWatching();

			File parent = file.getParentFile();
			// listFiles returns null for an unreadable directory; files.length then throws the
			// NullPointerException caught below, which is reported as an open error.
			File[] files = file.listFiles(mFilter);
			// One extra slot is reserved for the parent entry.
			ArrayList<FileItem> array = new ArrayList<FileItem>(files.length + 1);
			for (int i = 0; i < files.length; ++i) {
				FileItem item = new FileItem(files[i]);
				array.add(item); // Add all files accepted by the filter
			}
			// Sorting happens before the parent is inserted, so the parent entry stays at index 0;
			// sort() keeps the same layout.
			if (mComparator != null)
				Collections.sort(array, mComparator);

			// The root has no parent, which gives mHasParent false and makes Back leave the
			// activity.
			if (parent != null) {
				FileItem item = new FileItem(parent);
				array.add(0, item); // Insert "../" at #0
			}

			// The adapter is created once and then reused through setData.
			AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView.getAdapter();
			if (adapter == null) {
				adapter = new AbsFileBrowserAdapter(this, array, (parent != null));
				mListView.setAdapter(adapter);
			} else {
				adapter.setData(array, (parent != null));
				adapter.notifyDataSetChanged();
			}
			mTitlebar.setText(file.getAbsolutePath());
			return true;
		} catch (NullPointerException e) {
		} catch (SecurityException e) {
		}
		Toast.makeText(this, getString(R.string.open_dir_error) + ": " + mCurrentDir, Toast.LENGTH_SHORT).show();
		return false;
	}

	protected void setSortComparator() {
		switch (mData.mGeneralSettings.mFileBrowserSortType) {
		case 0: // by name
			mComparator = new FileItem.ComparatorByName();
			break;
		case 1: // by date
			mComparator = new FileItem.ComparatorByDate();
			break;
		case 2: // by size
			mComparator = new FileItem.ComparatorBySize();
			break;
		// Unknown types leave the listFiles order, and sort() then does nothing.
		default:
			mComparator = null;
			break;
		}
	}

	protected void sort() {
		if (mComparator != null) {
			AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView
					.getAdapter();
			if (adapter != null) {
				ArrayList<FileItem> array = adapter.getData();
				FileItem item = null;
				if (adapter.mHasParent)
					item = array.remove(0); // Remove "../" at #0
				Collections.sort(array, mComparator);
				if (item != null)
					array.add(0, item); // Insert at #0
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void setFilterMatcher() {
		String pattern;

		// Each type compiles a case-insensitive end-of-name pattern; for example, type 3 matches
		// a.TXT and b.text but not c.txt.bak. Type 6 merges all the book types with the image
		// types.
		switch (mData.mGeneralSettings.mFileBrowserFilterType) {
		case 1:
			pattern = "\\.chm$";
			mFilterMatcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
					.matcher("");
			break;

		case 2:
			pattern = "\\.umd$";
			mFilterMatcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
					.matcher("");
			break;

		case 3:
			pattern = "\\.(txt|text)$";
			mFilterMatcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
					.matcher("");
			break;

		case 4:
			pattern = "\\.(prc|pdb|mobi)$";
			mFilterMatcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
					.matcher("");
			break;

		case 5:
			pattern = "\\.(htm|html)$";
			mFilterMatcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
			.matcher("");
		
			break;

		case 6:
			pattern = "\\.(chm|htm|html|txt|text|umd|prc|pdb|mobi|jpg|jpeg|bmp|gif|png)$";
			mFilterMatcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
					.matcher("");
			break;
		default:
			mFilterMatcher = null;
			break;
		}

		// The matcher, built on empty input, goes to mFilter, which readDirectory and the watcher
		// use to accept entries.
		mFilter.setFilterMatcher(mFilterMatcher);
	}

	protected final void showToastInfo(int id) {
		Toast.makeText(this, getString(id), Toast.LENGTH_SHORT).show();
	}

	protected final void showToastInfo(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showProgressDlg(int id, String msg2) {
		String msg1 = this.getResources().getString(id);
		// With a name in msg2 the dialog shows two lines: the status text, then the file.
		if (msg2 != null)
			msg1 += "\n" + msg2;

		// The dialog is created not indeterminate and cancelable; later calls only update its
		// text.
		if (mProgressDlg == null)
			mProgressDlg = ProgressDialog.show(this, null, msg1, false, true);
		else
			mProgressDlg.setMessage(msg1);
	}

	private final void stopWatching() {
		if (mFileWatcher != null)
			mFileWatcher.stopWatching();
	}

	private final void startWatching() {
		if (mFileWatcher != null)
			mFileWatcher.startWatching();
	}

	protected class FileWatcher extends FileObserver {
		String mPath;

		public FileWatcher(String path) {
			super(path);
			mPath = path;
		}

		public FileWatcher(String path, int mask) {
			super(path, mask);
			mPath = path;
		}

		/**
		 * Called on the FileObserver's own thread. Every change is posted to mHandler, so the
		 * adapter data is edited on the UI thread, and the redraw goes back through mHandler too.
		 * Events with a null path are ignored.
		 */
		public void onEvent(int event, final String path) {
			if (path != null) {
				// Clearing the top four bits removes flag bits from the event, so the switch
				// compares only the event kind.
				int e = 0xfffffff & event;
				// directories (inotify IN_ISDIR) always pass, files must match the filter
				if ((0xf0000000 & event) == 0x40000000
						|| mFilter.accept(mCurrentDir + '/' + path)) {
					final String file = path;
					switch (e) {
					// MOVED_FROM and DELETE remove the entry, while CREATE and MOVED_TO add it. A
					// rename inside the folder therefore gives one removal and one addition;
					// MOVE_SELF falls to default and is ignored.
					case FileObserver.MOVED_FROM:
					{
						Runnable thrd = new Runnable() {
							public void run() {
								updateDirectory(file, false);
							}
						};
						// Posting moves the list edit from the observer thread onto the handler's
						// thread.
						mHandler.post(thrd);
					}
						break;
					case FileObserver.CREATE:
					case FileObserver.MOVED_TO:
					{
						Runnable thrd = new Runnable() {
							public void run() {
								updateDirectory(file, true);
							}
						};
						mHandler.post(thrd);
					}
						break;
					case FileObserver.DELETE:
					{
						Runnable thrd = new Runnable() {
							public void run() {
								updateDirectory(file, false);
							}
						};
						mHandler.post(thrd);
					}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Watcher events are posted to the UI thread, so the adapter list is edited there only.
	 * A name is matched against the item's file name only, and only the
	 * first match is removed. An added item goes at the end, outside the current sort order.
	 */
	protected synchronized void updateDirectory(String file, boolean addNewFile) {
		AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView.getAdapter();
		if (null == adapter)
			return;

		ArrayList<FileItem> files = adapter.getData();
		FileItem item;
		if ( ! addNewFile) {
			for (int i = 0; i < files.size(); ++i) {
				File f = files.get(i).mFile;
				// Example: deleting a.txt removes the first entry whose file name is a.txt,
				// whatever its position.
				if (file.equals(f.getName())) {
					files.remove(i);
					break;
				}
			}
		} else {
			// Built from mCurrentDir at the time the posted runnable runs.
			File f = new File(mCurrentDir + '/' + file);
			item = new FileItem(f);
			files.add(item);
		}
		// The list is told to redraw through message 207 on the handler instead of calling
		// notifyDataSetChanged here.
		mHandler.sendEmptyMessage(207); // refresh the list on the UI thread
	}

	public void onSortMenuClick(final DialogInterface dialog, final int id) {
		// Signal only if changed
		boolean sortChanged = mData.mGeneralSettings.mFileBrowserSortType != id;
		// The setting is stored even when unchanged; only a change re-sorts the adapter's list in
		// place, without rereading the folder.
		mData.mGeneralSettings.setFileBrowserSort(mData, id);

		if (sortChanged) {
			setSortComparator();
			sort();
		}
	}
	
	public void onFilterMenuClick(final DialogInterface dialog, final int id) {
		boolean filterChanged = mData.mGeneralSettings.mFileBrowserFilterType != id;
		mData.mGeneralSettings.setFileBrowserFilter(mData, id);
		// A filter change needs a full reread, because the files it now accepts were never loaded
		// into the list.
		if (filterChanged) {
			setFilterMatcher();
			readDirectory();
		}
	}

	public boolean onFileItemLongClick(int position, long id) {
		// Returns false so the long press is not consumed and the registered context menu still
		// opens.
		mSelectedID = (int) id;
		return false;
	}

	public void onFileItemClick(int position, long id) {
		ListAdapter adapter = mListView.getAdapter();
		// The row id is the index into the adapter; a directory is opened in place, and a regular
		// file goes to openFile.
		FileItem file = (FileItem) adapter.getItem((int) id);
		if (file != null) {
			mSelectedID = (int) id;

			if (file.isDirectory()) { // Directory: open & refresh
				mCurrentDir = file.getFullPath();
				readDirectory();
			} else if (file.isFile()) { // File: open
				openFile(file);
			}
		}
	}

}
