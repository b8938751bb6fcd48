package com.torbedor.iReader.active.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the reward-task list: the user's level and the tasks. Field names are the JSON keys.
 */
@Keep
public class MissionRewardBean implements Serializable {
    public static final long serialVersionUID = 1L;

    public MissionRewardLevelBean level;
    public TaskList list;

    @Keep
    public static class TaskList implements Serializable {
        public static final long serialVersionUID = 1L;
        public List<MissionRewardTaskBean> task_list;
    }
}
