/*
 * Holds one day's calendar entry, with its text, image, book and share data. It can be built from
 * a server response whose body contains a data field in JSON.
 */
package com.torbedor.iReader.sign;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.json.JSONObject;

import app.util2.StringUtil;

public class CalendarBean implements Serializable {
	public String desc;
	public String calendar;
	public String textColor;
	public String type;
	public String title;
	public String yearMonth;
	public String image; // 该天的图片 字符串格式
	public Book book;
	public ShareInfo shareData;
	public String day;
	public boolean isLoadError;

	/**
	 * Returns an entry only when the response's code is 0 and body.data is non-empty. Otherwise,
	 * or on any parse exception, it returns null. The body is parsed before the code is checked,
	 * so a missing or malformed body also gives null.
	 */
	public static CalendarBean parseCalendarBean(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.optInt("code");

			JSONObject bodyJsonObject = new JSONObject(jsonObject.optString("body"));

			if (code == 0) {
				String data = bodyJsonObject.optString("data");
				return StringUtil.isEmpty(data)?null:JSON.parseObject(data, CalendarBean.class);
			}

		} catch (Exception e) {
		}

		return null;
	}

}
