/*
 * Parses a placement's delivery strategy from JSON into a type, an order and a chance, and tells
 * whether that type limits show time. All three keys are required: a missing or non-integer value
 * makes createByJson return null.
 */
package com.torbedor.ad.model;

import org.json.JSONObject;

public class AdDecision {

	/**
	 * 无效策略
	 */
	public static final int DECISION_TYPE_NONE = 0;
	/**
	 * 优先级策略
	 */
	public static final int DECISION_TYPE_ORDER = 1;
	/**
	 * 概率策略
	 */
	public static final int DECISION_TYPE_CHANCE = 2;
	/**
	 * 定时策略
	 */
	public static final int DECISION_TYPE_FIXED = 3;

	public static final String JSON_KEY_TYPE = "push_type";
	public static final String JSON_KEY_ORDER = "order";
	public static final String JSON_KEY_CHANCE = "chance";

	/**
	 * 策略类型
	 */
	public int mType;

	/**
	 * 优先级
	 */
	public int mOrder;

	/**
	 * 概率
	 */
	public int mChance;

	public static AdDecision createByJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		
		AdDecision decision = new AdDecision();
		
		try {
			int type = json.getInt(JSON_KEY_TYPE);
			int order = json.getInt(JSON_KEY_ORDER);
			int chance = json.getInt(JSON_KEY_CHANCE);
			
			decision.mType = type;
			// Chance-type decisions drop the order to 0, and order-type decisions force the chance
			// to 100. For example, {push_type:1, order:5, chance:30} yields order 5 and chance
			// 100.
			decision.mOrder = (type == DECISION_TYPE_CHANCE ? 0 : order);
			decision.mChance = (type == DECISION_TYPE_ORDER ? 100 : chance);
		} catch (Throwable ignored) {
			return null;
		}
		
		return decision;
	}

	public int getChance() {
		return mChance;
	}
	
	public int getOrder() {
		return mOrder;
	}
	public boolean isLimitShowTime() {
		return mType == DECISION_TYPE_ORDER || mType == DECISION_TYPE_FIXED;
	}
}
