/*
 * Lets the user browse to a folder, then backs up or restores the app's settings and database
 * there; the isBackup intent extra picks the mode. A menu choice starts run on a new thread. run
 * posts 80 to show a progress dialog, copies the files, then posts 81 on success, -81 when a
 * restore finds no data, -80 on a save or copy failure and -82 on a SecurityException.
 * handleMessage turns each end code into a toast, dismisses the dialog and clears mThread.
 * mCurrentDir is shared by the browser and the worker, and is stored as the backup path on pause
 * and when a backup starts.
 */
package com.vellelor.iReader.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.FileItem;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.stream.TextStream;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsFileBrowser;
import com.vellelor.iReader.ui.extension.adapter.AbsFileBrowserAdapter;
import com.vellelor.iReader.utility.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class BackupRestoreA extends AbsFileBrowser implements Runnable
{
	Thread	mThread;

	boolean mIsBackup = true;
	String mTitle;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.filebrowser);
		mIsSupportFullScreen = this.getIntent().getBooleanExtra("FullScreen", false);
		buildView();
		installItemClickListener();
		installItemLongClickListener();

		mTitlebar = (TextView) findViewById(R.id.titlebar);

		mIsBackup = getIntent().getBooleanExtra("isBackup", true);
		if (mIsBackup)
			mTitle = getString(R.string.backup_title) + ": ";
		else
			mTitle = getString(R.string.restore_title) + ": ";
		
		// Starts from the saved backup path; a restored instance state overrides it with its Dir
		// value.
		mCurrentDir = mData.mGeneralSettings.mBackupPath;
		if (savedInstanceState != null)
			mCurrentDir = savedInstanceState.getString("Dir");

		readDirectory();
	}

	/**
	 * Lists only folders and the known backup file names, sorts them, then inserts the parent
	 * entry at index 0 so sorting cannot move it. If listFiles returns null for an unreadable
	 * path, the NullPointerException is caught, a toast is shown and false is returned.
	 */
	public boolean readDirectory()
	{
		boolean result = false;
		
		try
		{
			File dir = new File(mCurrentDir);
	
			File parent = dir.getParentFile();
			File[] files = dir.listFiles();
	
			// One extra slot is reserved for the parent entry.
			ArrayList<FileItem> items = new ArrayList<FileItem>(files.length + 1);
			for (int i = 0; i < files.length; i++)
			{					
				String name = files[i].getName();
				if (files[i].isDirectory() 
						|| name.equals("com.vellelor.iReader_preferences.xml")
						|| name.equals("com.vellelor.iReaderFree.ui_preferences.xml")
						|| name.equals("com.vellelor.iReaderFree_preferences.xml")
						|| name.equals("iReader_prefs.xml")
						|| name.equals("iReader"))
				{
					FileItem item = new FileItem(files[i]);
					items.add(item);
				}
			}
			
			if (mComparator != null) 
				Collections.sort(items, mComparator);
			
			if (parent != null)
			{
				FileItem item = new FileItem(parent);
				items.add(0, item);
			}		
	
			AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView.getAdapter();
			if (adapter == null)
			{
				// The hasParent flag tells the adapter that row 0 is the up entry; it is false at
				// the root, where getParentFile returns null.
				adapter = new AbsFileBrowserAdapter(this, items, parent != null);
				mListView.setAdapter(adapter);
			}
			else
			{
				adapter.setData(items, parent != null);
				adapter.notifyDataSetChanged();		
			}
	
			mTitlebar.setText(mTitle + dir.getAbsolutePath());			
			result = true;
		}
		catch (NullPointerException e)
		{
			Toast.makeText(this, getString(R.string.open_dir_error) + ": " + mCurrentDir, Toast.LENGTH_SHORT).show();
		}
		catch (SecurityException e)
		{
			Toast.makeText(this, getString(R.string.open_dir_error) + ": " + mCurrentDir, Toast.LENGTH_SHORT).show();
		}
		
		return result;
	}
	
	/**
	 * The menu is built once and reused; it offers backup or restore according to mIsBackup, plus
	 * close.
	 */
	protected boolean showOptionMenu()
	{
		if (mOptionMenuD == null)
		{
			mOptionMenuD = new OptionMenuD(this, this);
			if (mIsBackup)
			{
				mOptionMenuD.addMenu(60, mData.mBackupId, getString(R.string.backup_menu));
			}
			else
			{
				mOptionMenuD.addMenu(61, mData.mRestoreId, getString(R.string.restore_menu));
			}
			mOptionMenuD.addMenu(10, mData.mCloseWinId, getString(R.string.close_menu));
		}

		mOptionMenuD.show();
		return true;
	}

	public boolean onOptionMenuSelected(int menuID)
	{
		boolean ret = true;
		switch (menuID)
		{
		case 10:
			finish();
			break;

		case 60:
			onBackup();
			break;

		case 61:
			onRestore();
			break;

		default:
			ret = false;
			break;
		}
		return ret;
	}

	protected void onBackup()
	{
		mThread = new Thread(this);
		mThread.start();
		
		// run reads mCurrentDir itself, so storing the path here does not wait for the backup to
		// finish.
		mData.mGeneralSettings.setBackupPath(mData, mCurrentDir);
	}
	
	protected void onRestore()
	{
		mThread = new Thread(this);
		mThread.start();
	}

	protected void onResume()
	{
		super.onResume();
		// Posts 80 again while the worker is alive, so the progress dialog comes back after the
		// activity resumes.
		if (mThread != null && mThread.isAlive())
			mHandler.sendEmptyMessage(80);
	}

	protected void onPause()
	{
		super.onPause();
		mData.mGeneralSettings.setBackupPath(mData, mCurrentDir);
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter) mListView.getAdapter();
		FileItem item = (FileItem)adapter.getItem(mSelectedID);		
		// When a parent entry exists it is row 0, so delete and rename are disabled for it.
		boolean selItem = (adapter.mHasParent && mSelectedID == 0) ? false : true;		

		menu.add(0, 30, 0, R.string.create_dir_menu);
		menu.add(0, 22, 0, R.string.delete_menu).setEnabled(selItem);
		menu.add(0, 34, 0, R.string.rename_menu).setEnabled(selItem);
	}

	public boolean onContextItemSelected(MenuItem item)
	{
		mListView.getSelectedItemPosition();
		switch (item.getItemId())
		{
		case 23:
			onDeleteAll();
			return true;

		case 22:
			onDelete();
			return true;

		case 31:
			onCopy();
			return true;

		case 32:
			onPaste();
			return true;

		case 33:
			onPasteInFolder();
			return true;

		case 30:
			onCreateDir();
			return true;

		case 34:
			onRename();
			return true;

		case 36:
			onCut();
			return true;

		default:
			return false;
		}
	}
	
	/**
	 * Synchronized on the activity, so a second backup or restore thread waits until the first one
	 * returns.
	 */
	public synchronized void run()
	{		
		mHandler.sendEmptyMessage(80);

		try
		{
			FileUtils fileUtils = new FileUtils();

			if (mIsBackup)
			{			
				File srcFile;
				File desFile;
				
				// Older preference files are removed from the target folder. A later restore
				// prefers them, so removing them makes it fall through to the iReader_prefs.xml
				// written below.
				srcFile = new File(mCurrentDir + "/com.vellelor.iReader_preferences.xml");
				if (srcFile.exists())
					srcFile.delete();

				srcFile = new File(mCurrentDir + "/com.vellelor.iReader.ui_preferences.xml");
				if (srcFile.exists())
					srcFile.delete();
				
				// A failed settings save or a failed database copy aborts with -80.
				if (!mData.saveSettings(mCurrentDir + "/iReader_prefs.xml"))
				{
					mHandler.sendEmptyMessage(-80);
					return; 
				}

				srcFile = new File(UserData.gDataDir + "/databases/iReader");
				desFile = new File(mCurrentDir + "/iReader");
				if (!fileUtils.copyFile(srcFile, desFile))
				{
					mHandler.sendEmptyMessage(-80);
					return; 
				}

				srcFile = new File(UserData.gDataDir + "/" + "decryptpid.dat");
				desFile = new File(mCurrentDir + "/iReader_pid.dat");							
				// The result of this copy is not checked, so the backup still reports success if
				// it fails.
				fileUtils.copyFile(srcFile, desFile);
			}
			else
			{			
				File s0 = new File(mCurrentDir + "/com.vellelor.iReader_preferences.xml");
				File s1 = new File(mCurrentDir + "/com.vellelor.iReader.ui_preferences.xml");
				File s2 = new File(mCurrentDir + "/iReader_prefs.xml");

				// Picks the first non-empty file of s0, s1, s2. For example, if s0 is missing and
				// s1 is empty, the first test yields s1, and the second test finds it empty and
				// falls through to s2.
				File srcFile = s0.exists() && s0.length() > 0 ? s0 : s1;
				srcFile = srcFile.exists() && srcFile.length() > 0 ? srcFile : s2;
				
				File srcFile2 = new File(mCurrentDir + "/iReader");
				// Both the preferences and the database must exist and be non-empty; otherwise -81
				// is posted and nothing is copied.
				if (!srcFile.exists() || srcFile.length() <= 0 || !srcFile2.exists() || srcFile2.length() <= 0)
				{
					mHandler.sendEmptyMessage(-81);
					return;
				}				
				
				// Whichever source was picked is written under the one fixed preference file name.
				File desFile = new File(UserData.gDataDir + "/shared_prefs/com.vellelor.iReader_preferences.xml");
				if (!fileUtils.copyFile(srcFile, desFile))
				{
					mHandler.sendEmptyMessage(-80);
					return; 
				}

				desFile = new File(UserData.gDataDir + "/databases/iReader");
				if (!fileUtils.copyFile(srcFile2, desFile))
				{
					mHandler.sendEmptyMessage(-80);
					return; 
				}

				srcFile = new File(mCurrentDir + "/iReader_pid.dat");
				// The pid file is optional and is copied only when it is present and non-empty.
				if (srcFile.exists() && srcFile.length() > 0)
				{
					desFile = new File(UserData.gDataDir + "/" + "decryptpid.dat");
					fileUtils.copyFile(srcFile, desFile);
				}
				// Reloads data from the restored files and flags the recent list for a refresh.
				// Result code 9 is returned to the launching activity.
				mData.loadData(this, true);
				mData.mRefreshRecentList = true;
				this.setResult(9);
				
				if (mData.mStream != null && mData.mStream instanceof TextStream)
				{
					TextStream st = (TextStream)mData.mStream;
				}				
			}
			
			mHandler.sendEmptyMessage(81);
		}
		catch (SecurityException e)
		{
			mHandler.sendEmptyMessage(-82);
		}
	}

	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 80:
			// The thread may already have finished when 80 arrives, and then no dialog is shown.
			if (mThread != null && mThread.isAlive())
				showProgressDlg(mIsBackup ? R.string.backup_start_status : R.string.restore_start_status, null);
			break;

		case 81:

			if (mProgressDlg != null)
			{
				mProgressDlg.dismiss();
				mProgressDlg = null;
			}

			showToastInfo(mIsBackup ? R.string.backup_success_status : R.string.restore_success_status);
			// Only a backup rereads the folder, so the list shows the files just written.
			if (mIsBackup)
				readDirectory();
			// Clearing mThread stops onResume from posting 80 again.
			mThread = null;
			break;
			
		case -80:
		case -82:
			if (mProgressDlg != null)
			{
				mProgressDlg.dismiss();
				mProgressDlg = null;
			}

			showToastInfo(mIsBackup ? R.string.backup_failed_status : R.string.restore_failed_status);
			mThread = null;
			break;
			
		case -81:			
			if (mProgressDlg != null)
			{
				mProgressDlg.dismiss();
				mProgressDlg = null;
			}

			showToastInfo(R.string.restore_no_data_status);
			mThread = null;
			break;
		}
	}
}
