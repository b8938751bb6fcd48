/*
 * Holds one window entry (id, time range, url and size), which parse reads from a JSONObject.
 */
package l8;

import org.json.JSONObject;

/**
 * 弹窗
 */
public class WindowInfo {

	public int windowSize = 3; // 弹窗样式
	public String url;
	public long startTime;
	public long endTime;
	public int id;
	
	public WindowInfo(){}
	
    public void parse(JSONObject jsonObject) {
		try 
		{			
			id = jsonObject.optInt("id", -1);
			startTime = jsonObject.optLong("startTime", 0);
			endTime = jsonObject.optLong("endTime", 0);
			url = jsonObject.optString("url", "");
			// The key read is 'windSize'; when it is absent the field becomes -1, replacing the
			// initial 3.
			windowSize = jsonObject.optInt("windSize", -1);
					    				
		} catch (Exception e) 
		{
			e.printStackTrace();
		}

    }    
}
