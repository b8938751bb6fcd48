/*
 * Parses an ad platform record from JSON. It holds a required integer id, an optional access type
 * and show time, and an optional map array of key/value pair objects that is flattened into a
 * HashMap. Callers then read extra values by key, treat a show time of zero or below as unlimited,
 * and test the id against AdPlatformIds.SUPPORTED_PLATFORM_IDS.
 */
package com.torbedor.ad.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ads.AdPlatformIds;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主要用于解析保存广告平台相关的数据信息
 * 如：平台ID，广告接入方式，广告展示时间
 *
 */
public class AdPlatform {

	public static final String JSON_KEY_PLATFROM_ID = "id";
	public static final String JSON_KEY_ACCESS_TYPE = "accesstype";
	public static final String JSON_KEY_SHOW_TIME = "showtime";
	public static final String JSON_KEY_MAP = "map";
	public static final String JSON_KEY_PAIR_KEY = "key";
	public static final String JSON_KEY_PAIR_VALUE = "value";

	/**
	 * 平台ID
	 */
	public int mPlatformId;

	/**
	 * 接入方式
	 */
	public int mAccessType;

	/**
	 * 展示时长
	 */
	public int mShowTime;

	/**
	 * 保存平台中的一些额外数据域
	 */
	public Map<String, String> mKeyValue = new HashMap<String, String>();

	/**
	 * 创建广告平台信息实例
	 * @param json json格式广告平台信息
	 * @return 返回广告平台信息实例
	 */
	public static AdPlatform createByJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		try {
			// Only id is required: getInt throws when it is missing and the catch returns null.
			// accesstype and showtime default to 0 when absent.
			int platfromId = json.getInt(JSON_KEY_PLATFROM_ID);
			int acccessType = json.optInt(JSON_KEY_ACCESS_TYPE);
			int showTime = json.optInt(JSON_KEY_SHOW_TIME);
			JSONArray keyValueJsonArray = json.optJSONArray(JSON_KEY_MAP);
			Map<String, String> keyValue = new HashMap<String, String>();
			if (keyValueJsonArray != null) {
				for (int i = 0; i < keyValueJsonArray.length(); i++) {
					JSONObject pairJson = keyValueJsonArray
							.getJSONObject(i);
					String key = pairJson.optString(JSON_KEY_PAIR_KEY);
					String value = pairJson.optString(JSON_KEY_PAIR_VALUE);

					// A pair with an empty key or an empty value is skipped. A repeated key keeps
					// the last value, since put overwrites. An array element that is not an object
					// makes getJSONObject throw, which discards the whole platform.
					if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
						keyValue.put(key, value);
					}
				}
			}
			AdPlatform platform = new AdPlatform();
			platform.mPlatformId = platfromId;
			platform.mAccessType = acccessType;
			platform.mShowTime = showTime;
			platform.mKeyValue = keyValue;
			return platform;
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * 获取广告平台的接入方式 
	 */
	public int getAccessType() {
		return mAccessType;
	}

	/**
	 * 判断键值对key指定的键值对是否存在，存在的话返回
	 * 键值对中值value
	 * @param key 要检查的键值对key
	 * @return 返回key对应的键值对中值value
	 */
	public String getMapValue(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		return mKeyValue.get(key);
	}

	/**
	 * 获取广告平台的ID
	 * @return 返回广告平台ID
	 */
	public int getPlatformId() {
		return mPlatformId;
	}

	/**
	 * 获取广告展示时长
	 * @return 返回广告展示时长
	 */
	public int getShowTime() {
		return mShowTime;
	}

	/**
	 * 判断广告是否一直展示不切换
	 * @return 如果广告一直展示不切换返回true，否则返回false
	 */
	public boolean isNoLimitShow() {
		// A missing showtime parses as 0, so such a platform counts as showing with no limit.
		return mShowTime <= 0;
	}

	/**
	 * 判断广告平台是否是广告引擎支持解析的平台
	 * 查找广告平台id是否在AdPlatformIds支持的广告ID范围
	 * @return 如果广告是引擎支持的平台返回true，否则返回false
	 */
	public boolean isSupportedPlatfrom() {
		int[] supportedPlatformIds = AdPlatformIds.SUPPORTED_PLATFORM_IDS;
		for (int i = 0; i < supportedPlatformIds.length; i++) {
			if (supportedPlatformIds[i] == mPlatformId) {
				return true;
			}
		}
		return false;
	}
}
