/*
 * Shows download tasks in an expandable list with a downloading group and a downloaded group, and
 * handles taps and long presses on each row. loadItems fills the adapter from FileDownloadManager
 * when the screen is created. addToGroup moves a task between groups, matching tasks by file path,
 * and refreshLists expands the non-empty groups or shows the empty view. Each row's ItemHolder is
 * stored as its view tag, so refreshVisibleItems and refreshItem reach the rows on screen and
 * redraw their progress. A row whose task reaches status 4 is moved to the downloaded group. Menu
 * choices made in the base class come back through deleteItem and cancelDownload, which remove the
 * task from both the manager and the adapter.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import app.util2.BitmapUtil;
import app.util5.PackageUtil;
import download.FileDownloadManager;
import download.DownloadItem;
import g9.DownloadInfo;

public class ActivityDownload extends ActivityPluginBase
{
	/**
	 * Both fields are assigned in onCreate, so the refresh and update methods below depend on
	 * onCreate having run first.
	 */
	public ExpandableListView expandableList;
	public DownloadAdapter adapter;

	/**
	 * One section of the list. type sets the group's place among the groups (1 sorts before 2) and
	 * is the key addToGroup uses to find a group; title is only drawn in the group header.
	 */
	public static class DownloadGroup
	{
		/**
		 * The activity passes the literals 1 and 2 to addToGroup, which line up with these two
		 * constants.
		 */
		public static final int GROUP_DOWNLOADING = 1;
		public static final int GROUP_DOWNLOADED = GROUP_DOWNLOADING + 1;
		public int type;
		public String title;
		public ArrayList<DownloadItem> items;

		public DownloadGroup(String title, int type)
		{
			this.type = type;
			this.title = title;
			items = new ArrayList<DownloadItem>();
		}

		/**
		 * Matches on the task's file path, not on object identity, so a different DownloadItem
		 * instance for the same file is still found. Only the first match is removed.
		 */
		private boolean removeItemById(DownloadItem item)
		{
			int position = -1;
			int size = items.size();
			for (int i = 0; i < size; i++)
			{
				if (items.get(i).task.filePath.equals(item.task.filePath))
				{
					position = i;
					break;
				}
			}


			if (position != -1)
			{
				if (items.remove(position) != null)
					return true;
			}

			return false;
		}


		/**
		 * Newest first: sorts descending by startTime after every add. Items with equal start
		 * times keep their relative order.
		 */
		private void insertItem(DownloadItem item)
		{
			this.items.add(item);
			if (items != null && items.size() > 1)
			{
				Collections.sort(items, new Comparator<DownloadItem>()
				{
					public int compare(DownloadItem o1, DownloadItem o2)
					{
						return o1.startTime < o2.startTime ? 1 : (o1.startTime > o2.startTime ? -1 : 0);
					}
				});
			}
		}

		public static ArrayList getItems(DownloadGroup self)
		{
			return self.items;
		}

		public static int getType(DownloadGroup self)
		{
			return self.type;
		}

		public static String getTitle(DownloadGroup self)
		{
			return self.title;
		}

		public static void addItem(DownloadGroup self, DownloadItem item)
		{
			self.insertItem(item);
		}
	}

	/**
	 * Keeps groups sorted by type, so the downloading group sits above the downloaded group. Group
	 * and child ids are plain positions, which is why hasStableIds returns false.
	 */
	public class DownloadAdapter extends BaseExpandableListAdapter
	{

		public ArrayList<DownloadGroup> groups = null;

		public DownloadAdapter()
		{
			groups = new ArrayList<DownloadGroup>();
		}

		/**
		 * Sorts the groups again after each add, so a downloaded group created before a
		 * downloading one still ends up second.
		 */
		private void addGroup(DownloadGroup me)
		{
			groups.add(me);

			Collections.sort(groups, new Comparator<DownloadGroup>()
			{
				public int compare(DownloadGroup o1, DownloadGroup o2)
				{
					return DownloadGroup.getType(o1) > DownloadGroup.getType(o2) ? 1 : -1;
				}
			});
		}

		private void removeGroup(int groupPos)
		{
			if (groupPos >= getGroupCount())
				return;

			groups.remove(groupPos);
		}

		private int findGroupIndex(int type)
		{
			int size = getGroupCount();
			int pos = -1;
			for (int i = 0; i < size; i++)
			{
				int me = DownloadGroup.getType(groups.get(i));
				if (type == me)
				{
					pos = i;
					break;
				}
			}

			return pos;
		}

		/**
		 * Takes the task out of the first group that holds its file path. It then collects the
		 * groups left with no children and drops them, so an emptied group loses its header.
		 */
		private void removeItem(DownloadItem item)
		{
			int size = getGroupCount();
			for (int i = 0; i < size; i++)
			{
				DownloadGroup group = (DownloadGroup) getGroup(i);
				if (group.removeItemById(item))
				{
					break;
				}
			}

			ArrayList<Integer> remove = new ArrayList<Integer>();
			for (int i = 0; i < size; i++)
			{
				if ((getChildrenCount(i)) == 0)
				{
					remove.add(i);
				}
			}

			int removeSize = remove.size();
			for (int i = 0; i < removeSize; i++)
			{
				removeGroup(remove.get(i));
			}

		}

		/**
		 * Removing first turns this into a move: a task that finishes while in group 1 leaves
		 * group 1 before it joins group 2. The group title is only used when no group of this type
		 * exists yet. For example, the first finished task creates group 2, and addGroup sorts it
		 * below group 1.
		 */
		private void addToGroup(int type, String group, DownloadItem item)
		{

			removeItem(item);

			int size = getGroupCount();
			DownloadGroup target = null;
			int position = -1;
			for (int i = 0; i < size; i++)
			{
				DownloadGroup me = (DownloadGroup) getGroup(i);
				int mytype = DownloadGroup.getType(me);
				if (mytype == type)
				{
					position = i;
					break;
				}
			}

			if (position == -1)
			{
				target = new DownloadGroup(group, type);
				addGroup(target);
			} else
			{
				target = (DownloadGroup) getGroup(position);
			}

			DownloadGroup.addItem(target, item);
		}

		/**
		 * Returns null for an out-of-range group or child instead of throwing; getChildView checks
		 * for null before binding.
		 */
		public Object getChild(int groupPosition, int childPosition)
		{
			Object ret = null;
			try
			{
				DownloadGroup me = groups.get(groupPosition);
				ArrayList items = DownloadGroup.getItems(me);
				if (items != null)
				{
					ret = items.get(childPosition);
				}
			} catch (IndexOutOfBoundsException e)
			{
			}

			return ret;
		}

		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		/**
		 * A recycled view already carries its holder as its tag. bindViews still runs each time
		 * and reattaches the listeners. The tag must be set before the view is returned, because
		 * refreshVisibleItems and refreshItem find rows through it.
		 */
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			ItemHolder holder = null;

			if (convertView == null)
			{
				convertView = View.inflate(getApplicationContext(), R.layout.download_list_status_item_layout, null);
				holder = new ItemHolder();
			} else
			{
				holder = (ItemHolder) convertView.getTag();
			}

			convertView.setTag(holder);
			holder.bindViews(convertView);

			DownloadItem item = (DownloadItem) getChild(groupPosition, childPosition);
			if (item != null)
				holder.bindTask(item);

			return convertView;
		}

		/**
		 * Any bad index, including the -1 that findGroupIndex returns for a missing group, yields
		 * 0 here. refreshLists depends on this when a group does not exist.
		 */
		public int getChildrenCount(int groupPosition)
		{
			int ret = 0;
			try
			{
				DownloadGroup me = groups.get(groupPosition);
				ArrayList items = DownloadGroup.getItems(me);
				if (items != null)
				{
					ret = items.size();
				}
			} catch (IndexOutOfBoundsException e)
			{
			}
			return ret;
		}

		public Object getGroup(int groupPosition)
		{
			if (groupPosition >= getGroupCount())
				return null;
			else
				return this.groups.get(groupPosition);
		}

		public int getGroupCount()
		{
			return this.groups.size();
		}

		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		/**
		 * Header views get no tag, so the tag-based refresh loops skip them.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = View.inflate(getApplicationContext(), R.layout.plugin_download_apk_list_group, null);
			}

			TextView nameText = (TextView) convertView.findViewById(R.id.apk_download_tv);

			DownloadGroup me = (DownloadGroup) getGroup(groupPosition);
			if (me != null)
			{
				String title = DownloadGroup.getTitle(me);
				nameText.setText(title);
			}

			return convertView;
		}

		public boolean hasStableIds()
		{
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
	}

	/**
	 * One holder per row view. task changes whenever the view is recycled for another item, and
	 * the listeners read task when clicked, not when bound, so they always act on the row's
	 * current item.
	 */
	public class ItemHolder
	{

		public ImageView iconView;
		public TextView nameText;
		public UIDownloadStatuTextView statusText;
		public TextView sizeText;

		public DownloadItem task;

		private void bindViews(View v)
		{
			iconView = (ImageView) v.findViewById(R.id.download_item_Icon);
			nameText = (TextView) v.findViewById(R.id.download_item_Name);
			statusText = (UIDownloadStatuTextView) v.findViewById(R.id.download_item_Status);
			sizeText = (TextView) v.findViewById(R.id.download_item_Size);
			// Resetting to the default icon first stops a recycled row from showing the previous
			// item's icon while the new icon loads.
			iconView.setBackgroundResource(R.drawable.download_defult_icon);
			iconView.setImageResource(R.drawable.download_defult_icon);

			statusText.setOnClickListener(clickListener);
			v.setOnClickListener(clickListener);
			v.setOnLongClickListener(longClickListener);
		}

		private void bindTask(DownloadItem task)
		{
			this.task = task;
			if (this.task == null)
			{
				return;
			}

			this.sizeText.setVisibility(View.VISIBLE);

			final String showMsg = this.task.showSize;
			final String iconUrl = this.task.iconUrl;
			// The same icon path serves as the save location here and as the cache key checked in
			// onResponse.
			String fileSavePath = FileDownloadConfig.getIconPath(task.fileName);

			nameText.setText(task.name);

			sizeText.setText(showMsg);

			VolleyLoader.getInstance().get(iconUrl, fileSavePath, new ImageListener()
			{
				@Override
				public void onErrorResponse(ErrorVolley error)
				{

				}

				@Override
				public void onResponse(ImageContainer container, boolean request)
				{
					// the holder may have been rebound to another task while loading
					String iconPath = FileDownloadConfig.getIconPath(ItemHolder.this.task.fileName);

					// For example, a row bound to item A and then rebound to item B may still
					// receive A's image. The cache key is then A's icon path, which does not equal
					// the path built from B's file name, so the image is dropped.
					if (!BitmapUtil.isBitmapInvalid(container.bitmap)
							&& (container.cacheKey).equals(iconPath))
					{
						iconView.setImageBitmap(container.bitmap);
						iconView.postInvalidate();
					}
				}
			});

			double percent = DownloadInfo.percentOf(task.task.totalSize, task.task.downloadedBytes);

			// Kept in a local so the display status can become 6 without changing the task's own
			// status.
			int status = task.task.status;

			// 4: download finished
			if (this.task.task.status == 4)
			{
				// Only finished tasks that carry extra package data are checked against the
				// installed packages.
				if (task.extra != null)
				{
					String pkgName = task.extra.getApkPackageName();
					int version = task.extra.getVersionCode();
					Context ctx = ActivityDownload.this.getApplicationContext();

					boolean installed = PackageUtil.isVersionInstalled(ctx, pkgName, version);
					if (installed)
					{
						// 6: already installed
						status = 6;
					}
				}
			}


			this.statusText.setDownloadState(status, percent, false);
		}

		/**
		 * Redraws only the progress, not the name or icon. When the task has finished, updateItem
		 * moves it to the downloaded group, and that path also calls refreshLists.
		 */
		private void refreshStatus()
		{
			double percent = DownloadInfo.percentOf(task.task.totalSize, task.task.downloadedBytes);
			statusText.setDownloadState(task.task.status, percent, false);
			// a finished download moves to the downloaded group
			if (task.task.status == 4)
			{
				updateItem(task);
			}
		}

		/**
		 * Logs the press and then lets the base class choose the downloading or finished menu from
		 * the task's status.
		 */
		public View.OnLongClickListener longClickListener = new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				HashMap<String, String> all = new HashMap<String, String>();
				all.put("app_name", ItemHolder.this.task.name);
				all.put("pos", "下载管理/游戏中心");
				BEvent.event("press_app", all);

				showItemMenu(v, task);
				return true;
			}
		};


		/**
		 * For an unfinished task the same startTask call serves both states; only the logged event
		 * name depends on whether the status is 1. For a finished task with extra data, the click
		 * opens the app if it is installed, or launches the saved file if the archive is valid.
		 * Otherwise the click clears the task, removes it from the manager and shows an error
		 * toast. A finished task without extra data does nothing.
		 */
		public View.OnClickListener clickListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (task.task.status != 4)
				{
					String event_name = "continue_down_app";
					// 1: currently downloading
					if (task.task.status == 1)
					{
						event_name = "suspend_down_app";
					}
					FileDownloadManager.getInstance().startTask(task.task.filePath);

					HashMap<String, String> all = new HashMap<String, String>();
					all.put("app_name", task.name);
					all.put("pos", "下载管理/游戏中心");
					BEvent.event(event_name, all);
				} else
				{
					Context ctx = getApplicationContext();
					if (task.extra != null)
					{
						String pkgName = task.extra.getApkPackageName();
						boolean isInstalled = PackageUtil.isVersionInstalled(ctx, pkgName, task.extra.getVersionCode());
						if (isInstalled)
						{
							HashMap<String, String> all = new HashMap<String, String>();
							all.put("app_name", task.name);
							all.put("pos", "下载管理/游戏中心");
							BEvent.event("open_app", all);

							PackageUtil.openApp(ctx, pkgName);
						} else
						{
							if (PackageUtil.isArchiveValid(ActivityDownload.this.getApplicationContext(), task.task.filePath))
							{
								HashMap<String, String> all = new HashMap<String, String>();
								all.put("app_name", task.name);
								all.put("pos", "下载管理/游戏中心");
								BEvent.event("install_app", all);

								PackageUtil.launchApp(ActivityDownload.this.getApplicationContext(), task.task.filePath);
							} else //安装包可能已经被删除
							{
								// updateItem then files the item by whatever status clear leaves,
								// and notifyDataSetChanged redraws the list, because the branch of
								// updateItem for unfinished tasks does not refresh.
								task.task.clear();
								FileDownloadManager.getInstance().removeTask(task.task.filePath);

								updateItem(task);
								adapter.notifyDataSetChanged();
								APP.showToast(R.string.market_install_file_error);
							}

						}
					}
				}
			}
		};
	}


	/**
	 * A finished item goes to group 2, followed by refreshLists so that the group expands and the
	 * empty view updates. Any other status goes to group 1 with no refresh, so callers on that
	 * path must notify the adapter themselves.
	 */
	private void updateItem(DownloadItem item)
	{
		if (item == null)
			return;
		else if (item.task.status == 4)
		{
			adapter.addToGroup(2,
					getString(R.string.download_text_downloaded), item);
			refreshLists();
		} else
		{
			adapter.addToGroup(1,
					getString(R.string.download_text_downloading), item);
		}
	}

	/**
	 * Asks the manager for the items of type 6, the same type that deleteItem acts on, and treats
	 * a null result as empty. refreshLists runs once, after all the items are filed.
	 */
	private void loadItems()
	{
		int type = 6;
		ArrayList<DownloadItem> unfinishedItems = FileDownloadManager.getInstance()
				.getUnfinishedInfosByType(type);
		int size = unfinishedItems == null ? 0 : unfinishedItems.size();
		for (int i = 0; i < size; i++)
		{
			DownloadItem item = unfinishedItems.get(i);

			if (item.task.status == 4)
			{
				adapter.addToGroup(2,
						getString(R.string.download_text_downloaded), item);
			} else
			{
				adapter.addToGroup(1, getString(R.string.download_text_downloading), item);
			}
		}
		refreshLists();
	}

	/**
	 * For example, 2 downloading items and 0 finished items expand only the downloading group and
	 * show the list. When both counts are 0, the empty view replaces the list. A missing group
	 * reports 0 children, so expandGroup is never called with -1.
	 */
	private void refreshLists()
	{
		final int finishGroupIndex = adapter
				.findGroupIndex(DownloadGroup.GROUP_DOWNLOADED);
		final int downloadingGroupIndex = adapter
				.findGroupIndex(DownloadGroup.GROUP_DOWNLOADING);

		final int finishChildSize = adapter.getChildrenCount(finishGroupIndex);
		final int downloadingChildSize = adapter
				.getChildrenCount(downloadingGroupIndex);

		if (downloadingChildSize != 0)
		{
			if (finishChildSize != 0)
			{
				expandableList.expandGroup(downloadingGroupIndex);
				expandableList.expandGroup(finishGroupIndex);
			} else
			{
				expandableList.expandGroup(downloadingGroupIndex);
			}

		} else if (downloadingChildSize == 0 && finishChildSize != 0)
		{
			expandableList.expandGroup(finishGroupIndex);
		}

		if (finishChildSize == 0 && downloadingChildSize == 0)
		{
			findViewById(R.id.download_task_is_none).setVisibility(
					View.VISIBLE);
			expandableList.setVisibility(View.GONE);
		} else
		{
			findViewById(R.id.download_task_is_none)
					.setVisibility(View.GONE);
			expandableList.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Defers to the base class, which adds the slide-out transition.
	 */
	@Override
	public void finish()
	{
		Intent intent = new Intent();
		super.finish();
	}

	/**
	 * Only rows currently attached to the list have views. Off-screen items get fresh state when
	 * getChildView binds them again.
	 */
	public void refreshVisibleItems()
	{
		int count = expandableList.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View child = expandableList.getChildAt(i);
			Object tag = child.getTag();
			if (tag != null)
			{
				ItemHolder holder = (ItemHolder) tag;
				holder.refreshStatus();
			}
		}
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// super.onCreate already ran initialize with the base layout. Setting this layout replaces
		// it, and initViews runs again so titleBar points into the new view tree. setTitle needs
		// that rebind.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.plugin_list_apk_download_manager);

		initViews();

		expandableList = (ExpandableListView) findViewById(R.id.apkList);

		adapter = new DownloadAdapter();
		expandableList.setAdapter(adapter);

		setTitle(getString(R.string.market_manage));

		loadItems();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Downloads keep progressing while the screen is paused, so the visible rows are redrawn
		// on return.
		refreshVisibleItems();
	}

	/**
	 * Only type 6 items are handled. The task is removed from the manager, its file is deleted,
	 * and the row is dropped from the adapter. refreshLists then collapses an emptied group or
	 * shows the empty view.
	 */
	@Override
	public void deleteItem(View v, DownloadItem task)
	{
		if (task == null)
		{
			return;
		}

		int ptype = task.type;

		if (ptype == 6)
		{
			FileDownloadManager.getInstance().removeTask(task.getFilePath(), true);
			FILE.delete(task.getFilePath());
			adapter.removeItem(task);
			refreshLists();
			HashMap<String, String> all = new HashMap<String, String>();
			all.put("app_name", task.name);
			all.put("pos", "下载管理/游戏中心");
			BEvent.event("delete_file", all);

		}
	}

	/**
	 * Matches the task by file path against the visible rows and stops at the first match. A task
	 * without a visible row is left alone until it is bound again.
	 */
	@Override
	public void refreshItem(DownloadItem task)
	{
		int count = expandableList.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View child = expandableList.getChildAt(i);
			Object tag = child.getTag();
			if (tag != null)
			{
				ItemHolder holder = (ItemHolder) tag;
				if (task != null)
				{
					if (task.task.filePath.equals(holder.task.task.filePath))
					{
						holder.refreshStatus();
						break;
					}
				}
			}
		}
	}

	@Override
	public void cancelDownload(View v, DownloadItem task)
	{
		if (task == null)
		{
			return;
		}

		// Any other status, including the finished status 4, makes this a no-op.
		int status = task.task.status;
		// statuses 0 to 3 are unfinished downloads
		if (status == 0
				|| status == 1
				|| status == 2
				|| status == 3)
		{

			FileDownloadManager.getInstance().removeTask(task.getFilePath(), true);
			adapter.removeItem(task);

			HashMap<String, String> all = new HashMap<String, String>();
			all.put("app_name", task.name);
			all.put("pos", "下载管理/游戏中心");
			BEvent.event("cancel_down", all);

			refreshLists();
		}

	}
}
