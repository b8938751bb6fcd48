/*
 * One row of the mission hall list. type holds one of the TYPE_ constants and decides which
 * payload is meaningful: level for the user-level row, taskBean for task rows, and neither for the
 * headers and footer. createTaskBean turns server task beans into task rows in the same order. The
 * load status goes through LoadMoreStatusBean so list code can read and update it on any row.
 */
package com.torbedor.iReader.active.bean;

import androidx.annotation.Keep;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务大厅列表的item
 */
@Keep
public class MissionRewardItemBean implements LoadMoreStatusBean {
    public static final int TYPE_USER_LEVEL          = 0;
    public static final int TYPE_DAILY_ACTIVITY_HEAD = 1;
    public static final int TYPE_WEEK_ACTIVITY_HEAD  = 2;
    public static final int TYPE_MONTH_ACTIVITY_HEAD = 3;
    public static final int TYPE_ACTIVITY_TASK_HEAD  = 4;
    public static final int TYPE_NEW_USER_TASK_HEAD  = 5;
    public static final int TYPE_GROWING_TASK_HEAD   = 6;
    public static final int TYPE_REWARD_TASK_HEAD    = 7;
    public static final int TYPE_ACTIVITY_DAILY_HEAD = 8;
    public static final int TYPE_TASK_ITEM           = 9;
    public static final int TYPE_FOOTER              = 10;
    public        int type;
    public        MissionRewardLevelBean level;//等级信息
    public        MissionRewardTaskBean  taskBean;
    /**
     * Starts at 2; the values are interpreted by code that uses LoadMoreStatusBean.
     */
    public        int                    mLoadingStatus = 2;

    /**
     * Returns a new list with one TYPE_TASK_ITEM row per bean, in input order. An empty input
     * gives an empty list, and a null input throws NullPointerException.
     */
    public static List<MissionRewardItemBean> createTaskBean(List<MissionRewardTaskBean> taskBeansList) {
        List<MissionRewardItemBean> item = new ArrayList<>();
        for (MissionRewardTaskBean bean : taskBeansList) {
            MissionRewardItemBean itemBean = new MissionRewardItemBean();
            itemBean.type = TYPE_TASK_ITEM;
            itemBean.taskBean = bean;
            item.add(itemBean);
        }
        return item;
    }

    /**
     * 获得加载状态
     */
    @Override
    public int getLoadStatus() {
        return mLoadingStatus;
    }

    /**
     * 设置加载状态
     */
    @Override
    public void setLoadStatus(int loadingStatus) {
        mLoadingStatus = loadingStatus;
    }
}
