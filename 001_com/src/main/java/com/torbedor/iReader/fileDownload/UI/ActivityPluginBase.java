/*
 * Base screen for the download lists. It binds the title bar and its back button, reads the
 * "downloads" string array from the starting intent, and passes message 99999 to refreshItem. A
 * long press on an item opens a cancel menu for an unfinished task or a delete/uninstall menu for
 * a finished one. Those menus call the cancelDownload and deleteItem hooks, which do nothing here
 * unless a subclass overrides them.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import download.DownloadItem;
import download.SourceFetcher;

public abstract class ActivityPluginBase extends ActivityBase
{

	/**
	 * The transition is set after super.finish, so it replaces the default exit animation.
	 */
	@Override
	public void finish()
	{
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	public ZYTitleBar titleBar;
	public float density;
	public ListView listView;
	public String downloadIds[];
	public SourceFetcher helper;

	public void initTitleBar()
	{
		titleBar = (ZYTitleBar) findViewById(R.id.public_title);
		titleBar.setIconOnClickListener(backClickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initialize();
	}

	/**
	 * Sets the base layout and then binds views into it. A subclass that sets a different layout
	 * must call initViews again, or titleBar and listView keep pointing at views from the old
	 * layout.
	 */
	public void initialize()
	{
		setContentView(R.layout.plugin_list_manager);

		density = DeviceInfor.displayDensity(getApplicationContext());

		Intent i = getIntent();
		if (i != null)
		{
			downloadIds = i.getStringArrayExtra("downloads");
		}
		initViews();
	}

	public void setTitle(String title)
	{
		titleBar.setTitleText(title);
	}

	public View.OnClickListener backClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			finish();
		}
	};


	/**
	 * A message with what set to 99999 must carry a DownloadItem in obj, because obj is cast
	 * without a check.
	 */
	@Override
	public void onHandleMessage(Message msg)
	{
		super.onHandleMessage(msg);

		switch (msg.what)
		{
			// request to refresh a single download item
			case 99999:
				Object obj = msg.obj;
				if (obj != null)
					refreshItem((DownloadItem) obj);
				break;
		}
	}

	public void initViews()
	{
		initTitleBar();

		listView = (ListView) findViewById(R.id.plugin_main_list);
	}

	public void cancelDownload(View v, DownloadItem task)
	{
	}

	public abstract void refreshItem(DownloadItem task);

	public void deleteItem(View v, DownloadItem task)
	{
	}

	public void showItemMenu(View v, DownloadItem task)
	{
		if (task == null)
		{
			return;
		}

		// 4: download finished
		if (task.task.status != 4)
			showDownloadingMenu(v, task);
		else
			showFinishedMenu(v, task);
	}

	/**
	 * The entry shown depends on the item type: type 6 gets delete and type 17 gets uninstall, and
	 * any other type gets no entry set. Both entries route to deleteItem, and the subclass decides
	 * what that does for each type.
	 */
	private void showFinishedMenu(View v, final DownloadItem task)
	{
		ZYMenuPopWindow popWindow = new ZYMenuPopWindow();
		int ptype = task.type;
		switch (ptype)
		{
			case 6:
				int deleteRes = R.string.market_delete_file;
				popWindow.setMenus(deleteRes);
				break;
			case 17:
				int removeRes = R.string.plugin_uninstall;
				popWindow.setMenus(removeRes);
				break;
		}

		popWindow.setOnItemClick(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// ids of the delete and uninstall menu entries
				if (id == 2131756586L || id == R.string.plugin_uninstall)
				{
					deleteItem(view, task);
				}
			}
		});
		popWindow.show(v);
	}

	/**
	 * This menu has a single cancel entry, and choosing it reaches the subclass through
	 * cancelDownload.
	 */
	private void showDownloadingMenu(View v, final DownloadItem task)
	{
		ZYMenuPopWindow popWindow = new ZYMenuPopWindow(
				new int[]{R.string.cancel_download});
		popWindow.setOnItemClick(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// id of the cancel menu entry
				if (id == 2131755473L)
				{
					cancelDownload(view, task);
				}
			}
		});
		popWindow.show(v);
	}
}
