/*
 * Keeps download tasks in insertion order, keyed by target file path, and moves them between the
 * downloading, paused and waiting states. init must be called first: it creates the map, and most
 * methods dereference the map without a null check. Only one task downloads at a time.
 * startNextWaiting and changeTaskStatus start a task only while countDownloading is below that
 * limit; otherwise the task waits. Most methods hold the manager's lock, so a status check and the
 * start that depends on it happen together.
 */
package g9;

import com.torbedor.iReader.tools.LOG;

import java.util.LinkedHashMap;
import java.util.Map;

import history.DownloadHistory;

public class TaskManager
{
	public Map<String, DownloadTask> tasks;

	public boolean paused;

	/**
	 * Keyed by task.info.filePath. Adding a task for a path already present replaces the old task
	 * without cancelling it, and the LinkedHashMap keeps the old entry's place in the order.
	 */
	public synchronized void addTask(DownloadTask task)
	{
		tasks.put(task.info.filePath, task);
	}

	public synchronized boolean isWaiting(String filePath)
	{
		DownloadTask task = tasks.get(filePath);

		if (task != null)
		{
			return task.info.status == TaskStatus.STATUS_WAITING;
		}

		return false;
	}

	public synchronized void startTask(String filePath)
	{
		DownloadTask task = tasks.get(filePath);
		if (task != null)
		{
			task.start();
		}
	}

	/**
	 * paused is true only while the loop runs, so a startNextWaiting call made from this thread
	 * during a pause starts nothing. Tasks that are already paused, or that have status 4, are
	 * skipped.
	 */
	public synchronized void pauseAll()
	{
		paused = true;
		if (tasks != null)
		{
			for (String key : tasks.keySet())
			{
				DownloadTask task = tasks.get(key);
				if (task != null && task.info.status != TaskStatus.STATUS_PAUSED && task.info.status != 4)
				{
					task.pause();
				}
			}
		}
		paused = false;
	}

	public synchronized void retryTask(String filePath)
	{
		DownloadTask task = tasks.get(filePath);
		if (task != null)
			task.enqueue();
	}

	public synchronized void discardTask(String filePath)
	{
		if (tasks != null)
		{
			tasks.remove(filePath);
		}
	}

	public synchronized void pauseTask(String filePath)
	{
		DownloadTask task = tasks.get(filePath);
		if (task != null)
			task.pause();
	}

	/**
	 * Not synchronized. The map is created only once, so later calls keep the existing tasks.
	 */
	public void init()
	{
		if (tasks == null)
		{
			tasks = new LinkedHashMap<String, DownloadTask>();
			paused = false;
		}
	}

	public synchronized void clearTasks()
	{
		tasks.clear();
	}

	/**
	 * Same result as getInfo, but without taking the lock.
	 */
	public DownloadInfo findInfo(String filePath)
	{
		DownloadTask task = tasks.get(filePath);
		if (task != null)
		{
			return task.info;
		}
		return null;
	}

	/**
	 * A null url keeps the current one. Unlike resetTask, an empty string is still applied.
	 */
	public synchronized void restartWithUrl(String filePath, String url)
	{
		DownloadTask task = tasks.get(filePath);
		if (task != null)
		{
			if (url != null)
				task.setUrl(url);
			task.start();
		}
	}

	public synchronized void setTaskUrl(String filePath, String url)
	{
		DownloadTask task = tasks.get(filePath);
		if (task != null)
			task.setUrl(url);
	}

	public synchronized void notifyIdle(String filePath)
	{
		DownloadTask task = tasks.get(filePath);
		if (task != null)
			task.onIdle();
	}

	public synchronized void putTask(String filePath, DownloadTask task)
	{
		tasks.put(filePath, task);
	}

	public synchronized int taskCount()
	{
		return tasks.size();
	}

	/**
	 * The concurrency limit: one download at a time.
	 */
	public int getMaxConcurrent()
	{
		return 1;
	}

	/**
	 * Starts the first waiting task in insertion order. For example, with A paused, B waiting, C
	 * waiting and nothing downloading, B starts and C keeps waiting.
	 */
	public synchronized void startNextWaiting()
	{
		if (paused)
			return;
		int loading = countDownloading();

		if (loading >= getMaxConcurrent())
			return;

		for (String key : tasks.keySet())
		{
			DownloadTask task = tasks.get(key);
			if (task.info.status == TaskStatus.STATUS_WAITING)
			{
				task.start();
				break;
			}
		}
	}

	public synchronized boolean hasTask(String filePath)
	{
		return tasks != null && tasks.get(filePath) != null;
	}

	/**
	 * Toggles a task. A downloading or waiting task is paused. A paused task starts if nothing is
	 * downloading; otherwise it is queued to wait. Tasks in any other status are left as they are.
	 */
	public synchronized void changeTaskStatus(String filePath)
	{
		DownloadTask task = tasks.get(filePath);
		if (task == null)
		{
			return;
		}

		switch (task.info.status)
		{
			case TaskStatus.STATUS_DOWNLOADING:
			case TaskStatus.STATUS_WAITING:
				task.pause();
				break;
			case TaskStatus.STATUS_PAUSED:
				int loading = countDownloading();
				if (loading >= getMaxConcurrent())
				{
					task.enqueue();
					break;
				}

				task.start();
				break;
		}
		LOG.I("ireader2", "changeTaskStatus end");
	}

	/**
	 * The history entry and the map entry are removed under the lock, but cancelTask runs after
	 * the lock is released.
	 */
	public void deleteTask(String filePath)
	{
		DownloadTask task;
		synchronized (this)
		{
			DownloadHistory.getInstance().remove(filePath);
			task = tasks.get(filePath);
			tasks.remove(filePath);
		}
		if (task != null)
		{
			task.cancelTask();
		}
	}

	public synchronized DownloadInfo getInfo(String filePath)
	{
		DownloadTask task = tasks.get(filePath);
		if (task != null)
		{
			return task.info;
		}
		return null;
	}

	/**
	 * Skips tasks whose info is null.
	 */
	public synchronized int countDownloading()
	{
		int count = 0;
		for (String key : tasks.keySet())
		{

			DownloadTask task = tasks.get(key);
			if (task.info != null && task.info.status == TaskStatus.STATUS_DOWNLOADING)
				count++;
		}
		return count;
	}

	public synchronized boolean isDownloading(String filePath)
	{
		DownloadTask task = tasks.get(filePath);
		if (task != null)
		{
			return task.info.status == TaskStatus.STATUS_DOWNLOADING;
		}
		return false;
	}

	public synchronized boolean isPaused(String filePath)
	{
		DownloadTask task = tasks.get(filePath);
		if (task != null)
		{
			return task.info.status == TaskStatus.STATUS_PAUSED;
		}
		return false;
	}

	/**
	 * Cancels every task while holding the lock, then empties the map. Unlike deleteTask, it
	 * leaves DownloadHistory untouched.
	 */
	public synchronized void cancelAll()
	{
		DownloadTask task;
		for (String key : tasks.keySet())
		{
			task = tasks.get(key);
			if (task != null)
				task.cancelTask();
		}
		tasks.clear();
	}

	/**
	 * A null or empty url keeps the task's current URL; the task is then set idle.
	 */
	public synchronized void resetTask(String filePath, String url)
	{
		DownloadTask task = tasks.get(filePath);
		if (task != null)
		{
			if (url != null && !url.equals(""))
				task.setUrl(url);
			task.onIdle();
		}
	}

	/**
	 * Counts downloading or waiting tasks whose resourceId extra is an Integer equal to resource.
	 * Tasks without that extra are skipped, and the result is 0 before init.
	 */
	public synchronized int countResource(int resource)
	{
		if (tasks == null)
		{
			return 0;
		}

		int count = 0;

		for (String key : tasks.keySet())
		{
			DownloadTask task = tasks.get(key);

			if (task != null)
			{
				Object val = task.getExtra("resourceId");
				if (val instanceof Integer)
				{
					if (task != null && task.info != null && (task.info.status == TaskStatus.STATUS_DOWNLOADING || task.info.status == TaskStatus.STATUS_WAITING)
							&& (((Integer) val).intValue() == resource))
					{
						count++;
					}
				}
			}
		}

		return count;
	}
}
