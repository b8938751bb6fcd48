/*
 * Holds one ad action parsed from JSON: an integer type, a data string and three report URLs, for
 * click, show and install. createByJson fills every field through opt lookups, so a missing key
 * becomes 0 or an empty string instead of failing. hasAction and the needReport checks then decide
 * from those values whether there is anything to run or report.
 */
package com.torbedor.ad.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class AdAction {

	public static final String JSON_KEY_ACIION_TYPE = "action_type";

	public static final String JSON_KEY_ACTION_DATA = "data";

	public static final String JSON_KEY_CLICK_REPORT_URL = "click_report_url";

	public static final String JSON_KEY_SHOW_REPORT_URL = "show_report_url";

	public static final String JSON_KEY_INSTALL_REPROT_URL = "install_report_url";

	/**
	 * 动作类型
	 */
	public int mActionType;

	/**
	 * 动作数据
	 */
	public String mActionData;

	/**
	 * 点击时上报URL
	 */
	public String mClickReportUrl;

	/**
	 * 展示时上报URL
	 */
	public String mShowReportUrl;

	/**
	 * 安装成功时上报URL
	 */
	public String mInstallReportUrl;
	
	/**
	 * Returns null only for a null argument. Otherwise an instance always comes back, even when
	 * every key is absent, because optInt yields 0 and optString yields an empty string.
	 */
	public static AdAction createByJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		AdAction action = new AdAction();
		try {
			action.mActionType = json.optInt(JSON_KEY_ACIION_TYPE);
			action.mActionData = json.optString(JSON_KEY_ACTION_DATA);

			action.mClickReportUrl = json.optString(JSON_KEY_CLICK_REPORT_URL);
			action.mShowReportUrl = json.optString(JSON_KEY_SHOW_REPORT_URL);
			action.mInstallReportUrl = json.optString(JSON_KEY_INSTALL_REPROT_URL);
		} catch (Throwable ignored) {
			ignored.printStackTrace();
		}
		return action;
	}

	public String getActionData() {
		return mActionData;
	}

	public int getActionType() {
		return mActionType;
	}

	public String getClickReportUrl() {
		return mClickReportUrl;
	}

	public String getInstallReportUrl() {
		return mInstallReportUrl;
	}

	public String getShowReportUrl() {
		return mShowReportUrl;
	}

	/**
	 * Both parts must be set: a type of 0, which is the optInt default, or empty data means there
	 * is no action.
	 */
	public boolean hasAction() {
		return (mActionType != 0 && !TextUtils.isEmpty(mActionData));
	}

	public boolean needReportClickAction() {
		return !TextUtils.isEmpty(mClickReportUrl);
	}

	public boolean needReportInstallAction() {
		return !TextUtils.isEmpty(mInstallReportUrl);
	}

	public boolean needReportShowAction() {
		return !TextUtils.isEmpty(mShowReportUrl);
	}

}
