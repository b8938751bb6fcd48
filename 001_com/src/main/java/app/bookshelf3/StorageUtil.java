/*
 * Static helpers for a local book browser: they find readable storage roots, derive their parent
 * folders and paths relative to them, and sort file modification times into today, past week, past
 * month and older. getStoragePaths feeds getParentDirs and getRelativePath. getTimeBoundaries
 * computes three cut-offs, getTimeBucket compares each timestamp against them, and getBucketLabel
 * turns the bucket into a localized string. One boundaries array can be reused across a whole
 * listing so every file is judged against the same midnight.
 */
package app.bookshelf3;

import android.app.Activity;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.read.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class StorageUtil
{
	/**
	 * Bucket codes returned by getTimeBucket and accepted by getBucketLabel, ordered from newest
	 * to oldest.
	 */
	public static final char TODAY = 1;
	public static final char WEEK = 2;
	public static final char MONTH = 3;
	public static final char OLDER = 4;
	/**
	 * Shared formatter behind formatDate, producing year-month-day text.
	 */
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static boolean initialized;
	
	/**
	 * 判断是否可读路径
	 */
	public static boolean isReadablePath(String path)
	{
		try
		{
			// Empty paths and the filesystem root are rejected before the disk is touched.
			if (TextUtils.isEmpty(path))
			{
				return false;
			}
        	if(path.equals("/"))
        	{
        		return false;
        	}
        	File file = new File(path);
        	if(!file.exists())
        	{
        		return false;
        	}
        	if(file.canRead())
        	{
        		return true;
        	}
        	else
        	{
        		return false;
        	}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 获取存储目录
	 */
	public static String[] getStoragePaths()
	{
		String[] paths = null;
		ArrayList<String> list = new ArrayList<String>();
		try
		{
			// getVolumePaths is looked up reflectively on StorageManager; any failure leaves paths
			// null, so the default directory below is used instead.
			StorageManager storageManager = (StorageManager) APP.getAppContext().getSystemService(Activity.STORAGE_SERVICE);
			Method getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
			Object result = getVolumePathsMethod.invoke(storageManager);
			paths = (String[]) result;
		}catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		}catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// 取不到存储目录时使用默认目录；没有可读目录时直接返回 null
			if (paths == null || paths.length == 0)
			{
				paths = new String[]
				{ SDCARD.getStorageDir() };
			}
			// Only roots this process can read are kept, so an inaccessible volume is dropped
			// here.
			for (int i = 0; i < paths.length; i++)
			{
				LOG.I("jdoeTest", "paths:" + paths[i]);
				if (new File(paths[i]).canRead())
				{
					list.add(paths[i]);
				}
			}
			if (list.size() == 0)
			{
				return null;
			}
		}
		// Copies the filtered list into an array, keeping the order the system reported.
		String[] result = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
		{
			result[i] = list.get(i);
		}
		return result;
	}
	
	/**
	 * 获取父目录
	 */
	public static String[] getParentDirs(String[] paths)
	{
		String[] parentDirs = null;
		try
		{
			if (paths == null || paths.length==0)
			{
				return null;
			}
			parentDirs = new String[paths.length];
			for(int i=0; i<paths.length; i++)
			{
				// Each output entry is the parent of the matching input, so /storage/emulated/0
				// gives /storage/emulated, and the result stays index-aligned with paths.
				String parentDir = new File(paths[i]).getParentFile().getAbsolutePath();
				parentDirs[i] = parentDir;
			}
			return parentDirs;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return parentDirs;
	}
	
	/**
	 * 获取文件相对路径
	 */
	public static String getRelativePath(String parentDir, String fullPath)
	{
		if(TextUtils.isEmpty(parentDir) || TextUtils.isEmpty(fullPath))
		{
			return "";
		}
		// The prefix removed is the parent of parentDir, so the result keeps the storage root's
		// own name: parentDir /storage/emulated/0 with fullPath /storage/emulated/0/Books gives
		// /0/Books/.
		parentDir = new File(parentDir).getParentFile().getAbsolutePath();
		// A full path shorter than the prefix cannot lie under it and is returned unchanged.
		if(parentDir.length()>fullPath.length())
		{
			return fullPath;
		}
		String relativePath = fullPath.substring(parentDir.length());
		// Relative results from this branch always end with a slash.
		if(!relativePath.endsWith("/"))
		{
			relativePath += "/";
		}
		return relativePath;
	}
	
	public static long[] getTimeBoundaries()
	{
		long[] timeBoundaries = new long[3];
		Time time = new Time();
		time.setToNow();
		// Zeroing the time of day makes boundary 0 today's local midnight.
		time.hour = 0;
		time.minute = 0;
		time.second = 0;
		long date_begin = time.toMillis(false);
		timeBoundaries[0] = date_begin;
		// Seven days is 604,800,000 ms, which still fits in an int; thirty days is 2,592,000,000
		// ms, beyond int range, so the L suffix forces long arithmetic on the next line.
		timeBoundaries[1] = date_begin - 7 * 24 * 3600 * 1000;
		timeBoundaries[2] = date_begin - 30 * 24 * 3600 * 1000L;
		return timeBoundaries;
	}
	
	/**
	 * 判断时间所属的时间段
	 */
	public static char getTimeBucket(long[] timeBoundaries, long lastModified)
	{
		char bucket;
		try
		{
			if(!initialized)
			{
				initialized = true;
			}
			// The checks run newest first, so each bucket spans from its boundary up to the
			// previous one. A time exactly at midnight counts as TODAY; a file modified three days
			// ago is below boundary 0 but at or above boundary 1, giving WEEK.
			if (lastModified >= timeBoundaries[0])
			{
				bucket = TODAY;
			} else if (lastModified >= timeBoundaries[1])
			{
				bucket = WEEK;
			} else if (lastModified >= timeBoundaries[2])
			{
				bucket = MONTH;
			} else
			{
				bucket = OLDER;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			// A null or too-short boundaries array lands here and is treated as OLDER.
			bucket = OLDER;
		}
		return bucket;
	}
	
	public static String getBucketLabel(char bucket)
	{
		// Codes outside the four known buckets keep this today label.
		String label = APP.getString(R.string.between_day);
		switch (bucket)
		{
		case TODAY:
			label = APP.getString(R.string.between_day);
			break;
		case WEEK:
			label = APP.getString(R.string.between_week);
			break;
		case MONTH:
			label = APP.getString(R.string.between_month);
			break;
		case OLDER:
			label = APP.getString(R.string.after_month);
			break;
		}
		return label;
	}
	
	public static String formatDate(long time)
	{
		try
		{
			// Formatting errors yield an empty string instead of propagating.
			return DATE_FORMAT.format(time);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
   
}
