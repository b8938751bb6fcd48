/*
 * Wraps the first entry of a JSON array as an ad resource with a type and a download URL. It
 * treats the resource as ready when there is no URL, or when AdTimeUtil.findResource returns
 * something for that URL and type.
 */
package com.torbedor.ad.model;

import android.text.TextUtils;

import ads.AdTimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告素材类，用来管理下载广告资源文件
 *
 */
public class AdResource {

	public static final String JSON_KEY_RESOURCE_TYPE = "type";
	public static final String JSON_KEY_DOWNLOAD_URL = "url";

	/**
	 * 素材类型
	 */
	public int mResourceType;

	/**
	 * 下载的URL
	 */
	public String mDownloadUrl;

	public static AdResource createByJson(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}

		// Only element 0 is read and any further elements are ignored. An empty array gives null.
		if (jsonArray.length() == 0) {
			return null;
		}

		AdResource resource = new AdResource();
		try {
			// If element 0 is not an object, the exception is swallowed and the instance is
			// returned with type 0 and a null URL. That instance then needs no download and counts
			// as prepared.
			JSONObject json = jsonArray.getJSONObject(0);
			resource.mResourceType = json.optInt(JSON_KEY_RESOURCE_TYPE);
			resource.mDownloadUrl = json.optString(JSON_KEY_DOWNLOAD_URL);
		} catch (Throwable ignored) {
		}
		return resource;
	}

	public int getResourceType() {
		return mResourceType;
	}

	public String getResourceUrl() {
		return mDownloadUrl;
	}

	/**
	 * 判断广告资源是否已经准备好，可以马上就展示出来
	 * @return 如果广告资源已经准备好返回true，否则返回false
	 */
	public boolean isPrepared() {
		// With no URL there is nothing to fetch, so the resource counts as ready at once.
		if (TextUtils.isEmpty(mDownloadUrl)) {
			return true;
		}
		return AdTimeUtil.findResource(mDownloadUrl,
				mResourceType) != null;
	}

	/**
	 * 判断广告资源是否需要联网下载
	 * @return 如果需要联网下载，返回true，否则返回false
	 */
	public boolean needDownload() {
		return !TextUtils.isEmpty(mDownloadUrl);
	}

}
