/*
 * Builds one ad placement from JSON by combining a position id with a Schedule, an AdDecision and
 * an AdAction, each parsed by its own createByJson. The instance then answers whether the current
 * AdTimeUtil time falls in an allowed daily window and in at least one life cycle. compareTo
 * orders placements by the decision's order value. The time checks read mSchedule directly, and
 * createByJson guarantees it is non-null.
 */
package com.torbedor.ad.model;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ads.AdTimeUtil;

import org.json.JSONObject;

/**
 * <p>
 * 表示某个广告位的一轮广播信息。
 * </p>
 * <p>
 * 这一轮广播信息包括：
 * <ul>
 * <li>广告位信息和标识</li>
 * <li>广播执行调度限制</li>
 * <li>广播投放策略</li>
 * <li>广播动作</li>
 * </ul>
 * <p>
 * 当需要在客户端发起一轮广播投放前，需要调用该类的接口来判断是否在投放时间，是否已经满足条件，是否可以投放等一系列条件检测。
 * </p>
 */
public class AdPlacement implements Comparable<AdPlacement> {

	public static final String JSON_KEY_POSITIONID = "pos_id";
	public static final String JSON_KEY_ACTION = "action";
	public static final String JSON_KEY_SCHEDULE = "schedul";
	public static final String JSON_KEY_DECISION = "decision";

	/**
	 * 广告位ID，用于在客户端控制广告展示，可改变广告代码位置代码来灵活调整广告展示位置。
	 */
	public int mPositionId;

	/**
	 * 广告动作，指定广告位展示广告时的广告动作。
	 */
	public AdAction mAction;

	/**
	 * 广播策略，指定广播投放策略，策略类型为[无效策略，概率策略，固定策略，优先级策略]
	 */
	public AdDecision mDecision;

	/**
	 * 执行日程安排，指定广告位广播的执行日期，每日执行时间段，如：某天的7-8点
	 */
	public Schedule mSchedule;

	/**
	 * 创建广告轮次信息实例
	 * 
	 * @param json
	 *            json格式广告轮次信息
	 * @return 返回广告轮次信息实例
	 */
	public static AdPlacement createByJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		// Every get call throws for a missing or mistyped key, and the catch turns that into null.
		// So pos_id and all three nested objects are mandatory.
		try {
			int posid = json.getInt(JSON_KEY_POSITIONID);
			JSONObject actionJson = json.getJSONObject(JSON_KEY_ACTION);
			JSONObject scheduleJson = json.getJSONObject(JSON_KEY_SCHEDULE);
			JSONObject decisionJson = json.getJSONObject(JSON_KEY_DECISION);

			Schedule scheduler = Schedule.createByJson(scheduleJson);
			AdDecision decision = AdDecision.createByJson(decisionJson);
			AdAction action = AdAction.createByJson(actionJson);

			// The action needs no check: getJSONObject has already thrown if the action object is
			// missing, and AdAction.createByJson returns null only for null input. A failed
			// schedule or decision drops the whole placement.
			if (scheduler == null || decision == null) {
				return null;
			}

			AdPlacement placement = new AdPlacement();
			placement.mPositionId = posid;
			placement.mDecision = decision;
			placement.mSchedule = scheduler;
			placement.mAction = action;

			return placement;
		} catch (Throwable ignored) {
			ignored.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取广播动作
	 * 
	 * @return 返回广播动作实例
	 */
	public AdAction getAction() {
		return mAction;
	}

	/**
	 * 获取广告轮次执行策略
	 * 
	 * @return 返回广告轮次执行策略
	 */
	public AdDecision getDecision() {
		return mDecision;
	}

	/**
	 * 获取广告位ID
	 * 
	 * @return 返回广告位ID
	 */
	public String getPositionId() {
		return String.valueOf(mPositionId);
	}

	/**
	 * 获取广播时间安排表
	 * 
	 * @return 返回广播时间安排表
	 */
	public Schedule getSchedule() {
		return mSchedule;
	}

	/**
	 * 当前时间是否在该广播允许的每日时间段里
	 * 
	 * @return 若在该广播允许的每日时间段则返回true，否则返回false。
	 */
	public boolean isInDaliyTime() {
		List<Daliy> daliys = mSchedule.getDailys();
		// An empty daily list means there is no daily restriction, so any time of day passes.
		if (daliys.size() == 0) {
			return true;
		}

		Date current = new Date(AdTimeUtil.getCurrentTime());
		for (Daliy daily : daliys) {
			if (daily.isInDaily(current)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 当前时间是否在广告投放的时间段内。
	 * <ul>
	 * <li>在广告投放的时间段内必须同时满足每日时间段和生命周期时间段的条件</li>
	 * </ul>
	 * 
	 * @return 若在广告投放的时间段内则返回true，否则返回false。
	 */
	public boolean isInTimeLimit() {
		// Both conditions must hold. With an empty life cycle list the loop finds nothing, and the
		// placement is never in its time limit.
		if (mDecision == null || !isInDaliyTime()) {
			return false;
		}
		List<AdLifeCycle> lifeCycles = mSchedule.getLifeCycles();
		for (AdLifeCycle lifeCycle : lifeCycles) {
			if (lifeCycle != null && lifeCycle.isInLifeCycle()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 当前投放的广播策略是否需要限制展示时间
	 * 
	 * @return 若当前广播策略需要限制展示时间则返回true，否则返回false。
	 */
	public boolean isShowTimeLimit() {
		return mDecision.isLimitShowTime();
	}

	/**
	 * 比较大小。
	 * <p>
	 * 大小比较的依据是广播策略中的优先级
	 * </p>
	 * 
	 * @param another
	 *            要比较的另一个广告轮次信息
	 * @return 比较结果，相同对象返回0，否则返回两者优先级之差。
	 */
	@Override
	public int compareTo(AdPlacement another) {
		if (equals(another)) {
			return 0;
		}
		// Ascending by order: 1 sorts before 5 because 1 - 5 = -4. Chance-type decisions all carry
		// order 0, so they sort ahead of placements with positive orders.
		return mDecision.getOrder() - another.mDecision.getOrder();
	}

}
