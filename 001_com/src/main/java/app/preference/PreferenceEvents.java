package app.preference;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;

import app.stats.upload.TrackingHelper;

/**
 * Builds analytics events for the read-preference page. All three share page_type and page_name,
 * and the entry argument is stored under "entry".
 */
public class PreferenceEvents 
{
	/**
	 * reports a click event for opening the preference page
	 * @param entry entry point
	 */
	public static void reportOpen(String entry)
	{
		EventMapData data = new EventMapData();
		data.page_type = "read_prefer";
		data.page_name = "阅读偏好页面";
		data.cli_res_type = "open";
		
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		map.put("entry", entry);
		data.ext = map;
		Util.clickEvent(data);
	}
	
	/**
	 * reports a restore click on the preference page
	 * @param entry entry point
	 */
	public static void reportRestore(String entry)
	{
		EventMapData data = new EventMapData();
		data.page_type = "read_prefer";
		data.page_name = "阅读偏好页面";
		data.cli_res_type = "restore";
		
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		map.put("entry", entry);
		data.ext = map;
		Util.clickEvent(data);
	}
	
	/**
	 * reports that the preference page was shown
	 * @param entry entry point
	 */
	public static void reportShow(String entry)
	{
		EventMapData data = new EventMapData();
		data.page_type = "read_prefer";
		data.page_name = "阅读偏好页面";
		data.cli_res_type = "show";
		data.source = "start_time";
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("entry", entry);
		map.putAll(TrackingHelper.getBaseParams());
		data.ext = map;
		Util.showEvent(data, false);
	}
	
	
}
