/*
 * An annotation located by a fractional position in the book. parsreJSON builds one from a JSON
 * object, and getJSONObject writes most of the fields back under the same keys. getGroupId turns
 * the fraction into a percentage.
 */
package com.torbedor.iReader.idea.bean;

import org.json.JSONObject;

public class PercentIdeaBean extends LocalIdeaBean
{
	public int chapterId;  // 章节id
	/**
	 * Hides LocalIdeaBean.chapterName. parsreJSON fills this field, so code that reads chapterName
	 * through a LocalIdeaBean reference sees the inherited one.
	 */
	public String chapterName;
	public int noteType; // 文档保留字段 1(私有标注) / 0（共享标注） 
	public double percent;  // 百分比
	
	public static PercentIdeaBean parsreJSON(JSONObject object)
            throws Exception
    {
        PercentIdeaBean percentIdeaBean = new PercentIdeaBean();
        percentIdeaBean.remark = object.optString("remark");
        percentIdeaBean.summary = object.optString("summary");
        percentIdeaBean.chapterName = object.optString("chaptername");
        percentIdeaBean.unique = object.optString("uniquecheck");
        percentIdeaBean.style = object.optLong("marktime");
        percentIdeaBean.chapterId = object.optInt("chapterId");
        // scale is the only required key: getString throws when it is missing, and a non-numeric
        // value makes parseFloat throw. The value is parsed as a float and then widened to double,
        // so "0.1" becomes 0.10000000149011612.
        percentIdeaBean.percent = Float.parseFloat(object.getString("scale"));
        percentIdeaBean.noteType = object.optInt("notesType");
        percentIdeaBean.positionS = object.optString("positionstart");
        percentIdeaBean.positionE = object.optString("positionend");
        // ip_section is read here but getJSONObject does not write it, and getIp returns null
        // whatever this holds.
        percentIdeaBean.ip = object.optString("ip_section");
        return percentIdeaBean;
    }
	
	@Override
	public JSONObject getJSONObject()
    {
        JSONObject object = new JSONObject();
        try
        {
        	object.put("remark", remark);
        	object.put("positionstart", positionS);
        	object.put("positionend", positionE);
        	object.put("summary", summary);
        	object.put("chaptername", chapterName);
        	object.put("uniquecheck", unique);
        	object.put("marktime", style);
            object.put("chapterId", chapterId);
            object.put("scale", percent);
            object.put("notesType", noteType);
            // Returns null when a put throws. For example, a NaN percent, which parseFloat gives
            // for "NaN", is rejected by JSONObject.put.
            return object;
        }
        catch (Exception e)
        {
        }
        
        return null;
    }

	@Override
	public int getUIType()
	{
		return 3;
	}

	@Override
	public boolean isPercent()
	{
		return true;
	}

	@Override
	public int getChapterId()
	{
		return chapterId;
	}

	@Override
	public int getIdeaType()
	{
		return 3;
	}

	@Override
	public boolean isPrivate()
	{
		return noteType == 1;
	}

	@Override
	public String getIp()
	{
		return null;
	}

	@Override
	public double getGroupId()
	{
		// Scales the fraction to a percentage; for example, 0.25 gives 25.0.
		return percent * 100;
	}
}
