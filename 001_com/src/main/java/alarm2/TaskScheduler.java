/*
 * Holds the per-channel state for alarm tasks, namely the callback, the LockPool, the application
 * context and the channel flag, along with static task ids, cache JSON keys and helper methods.
 * allTaskIds is the single list of ids used both to find tasks whose cache files are missing and
 * to build the query naming every task. AlarmChannel creates one instance per init call and reads
 * its lockPool, callback and channelFlag directly.
 */
package alarm2;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.Map;

public class TaskScheduler {

    final AlarmCallback callback;
    final ArrayList<Integer> pendingTaskIds;
    final LockPool lockPool;
    final Map<Integer, Integer> taskVersions;
    final Context appContext;
    public static final String BYTE_LOCAL_KEY = "byte_local";
    /**
     * 系统任务定义
     */
    public static final int TASK_ID_0 = 0;
    public static final int TASK_ID_1 = 1;
    public static final int TASK_ID_2 = 2;
    public static final int TASK_ID_3 = 3;
    public static final int TASK_ID_4 = 4;
    public static final int TASK_ID_5 = 5;
    public static final int TASK_ID_6 = 6;
    public static final int TASK_ID_7 = 7;
    public static final int TASK_ID_8 = 8;
    public static final int TASK_ID_9 = 9;
    public static final int TASK_ID_10 = 10;
    public static final int TASK_ID_11 = 11;
    public static final int TASK_ID_12 = 12;
    public static final int TASK_ID_13 = 13;
    public static final int TASK_ID_14 = 14;
    public static final int DELAY_MS = 1000;
    public static final int TASK_ID_17 = 17;
    public static final int TASK_ID_18 = 18;
    public static final int TASK_ID_19 = 19;
    public static final int TASK_ID_20 = 20;
    public static final int TASK_ID_21 = 21;
    public static final int INIT_TASK_ID = 999;
    //保存了特殊任务的ID，区别处理。
    public static ArrayList<Integer> SPECIAL_TASK_IDS = new ArrayList<Integer>();
    static {
        SPECIAL_TASK_IDS.add(0);
        SPECIAL_TASK_IDS.add(9);
    }
    /**
     * 缓存JSON字段
     */
    public static final String TASK_KEY = "task";
    public static final String FLAG_KEY = "flag";
    public static final String INTERVAL_KEY = "interval";
    public static final String VERSION_KEY = "version";
    public static final String DATA_KEY = "data";
    public static final String PRE_TIME_KEY = "preTime";

    public static final String MAA_SWITCH_KEY = "maaSwitch";

    public static final String EVEN_END_MAA_SWITCH_KEY = "evenEndMaaSwith";

    public static final String SHELF_MSG_SWITCH_KEY = "shelfMsgSwitch";

    public static final String ROUTE_KEY = "route";

    public static final String THIRD_AD_SWITCH_KEY = "thirdAdSwitch";

    public static final String THIRD_AD_TIMEOUT_KEY = "thirdAdTimeOut";

    /**
     * This is a compile-time constant whose value is "7.7thirdAdShowTime".
     */
    public static final String THIRD_AD_SHOW_TIME_KEY = "7.7" + "thirdAdShowTime";

    public static final String AD_SCREEN_SOURCE_KEY = "ad_screen_soure";

    public static final String READING_WINDOW_TIME_KEY = "CReadingWindowTime";

    public static final String BAIDU_SOURCE = "baidu";

    public static final String BYTE_SOURCE = "byte";

    public static final String BAIDU_LOCAL_SOURCE = "baidu_local";

    public TaskScheduler(Context context, AlarmCallback callback, String channelFlag) {
        // Only the application context is kept, not the context passed in.
        this.appContext = context.getApplicationContext();
        lockPool = new LockPool();
        taskVersions = new ArrayMap<Integer, Integer>();
        this.callback = callback;
        this.channelFlag = channelFlag;
        pendingTaskIds = new ArrayList<Integer>();
        pendingTaskIds.add(new Integer(TASK_ID_6));
    }


    /**
     * Set by the constructor ("N" when created through init) and reset to "N" by resetFlag after
     * each reported result; AlarmChannel reads it when building the initial task.
     */
    String channelFlag;

    public void resetFlag() {
        channelFlag = "N";
    }

    //获得所有任务ID
    public static int[] allTaskIds() {
        // Ten ids; their order is the order in which they appear in the tasks list of
        // buildTaskQuery.
        return new int[]{TASK_ID_0, TASK_ID_6, TASK_ID_8, TASK_ID_9,
                TASK_ID_10, TASK_ID_11, TASK_ID_13, TASK_ID_17,
                TASK_ID_20, TASK_ID_21};
    }

    //判断ID 是不是特殊ID
    public static boolean isSpecialTask(int id) {
        // Membership is checked on boxed Integers, so only ids 0 and 9 count unless someone
        // changes the public SPECIAL_TASK_IDS list.
        return SPECIAL_TASK_IDS.contains(id);
    }

    /**
     * 缺失本地存储ID
     */
    public static Integer[] getMissingTaskIds() {
        int[] currAllTaskIds = allTaskIds();
        ArrayList<Integer> taskIdList = new ArrayList<Integer>();
        int size = currAllTaskIds.length;
        Integer newType;
        for (int i = 0; i < size; i++) {
            // 判断缓存文件是否存在。
            if (!FILE.isExist(FileCache.getInstance().getFilePath(String.valueOf(currAllTaskIds[i])))) {

                newType = currAllTaskIds[i];
                taskIdList.add(newType);
            }
        }
        // Returns null rather than an empty array when every cache file is present.
        if (taskIdList.isEmpty()) {
            return null;
        }
        int length = taskIdList.size();
        Integer[] currMissingTaskIds = taskIdList.toArray(new Integer[length]);
        return currMissingTaskIds;
    }

    /**
     * 拼接所有任务的查询参数
     */
    public static String buildTaskQuery() {
        int[] currAllTaskIds = allTaskIds();
        StringBuilder tasks = new StringBuilder();
        StringBuilder versions = new StringBuilder();
        boolean isContainDefaultPlugin = false;
        int size = currAllTaskIds == null ? 0 : currAllTaskIds.length;
        tasks.append("tasks=");
        versions.append("&versions=");

        // Every task is sent with version 0, and the presence of TASK_ID_17 in the list is what
        // attaches the default plugin JSON.
        for (int i = 0; i < size; i++) {
            if (currAllTaskIds[i] == TaskScheduler.TASK_ID_17) {
                isContainDefaultPlugin = true;
            }

            tasks.append(currAllTaskIds[i] + ",");
            versions.append(0 + ",");
        }

        JSON obj = null;
        if (isContainDefaultPlugin) {
            obj = PluginManager.getDefaultPluginJson();
        }

        // The trailing commas are trimmed here. With the current list the result is
        // tasks=0,6,8,9,10,11,13,17,20,21&versions= followed by ten comma-separated zeros, plus
        // &data= and the plugin JSON when getDefaultPluginJson returns non-null.
        if (size > 0) {
            tasks.deleteCharAt(tasks.length() - 1);
            versions.deleteCharAt(versions.length() - 1);
            if (obj != null) {
                return tasks.toString() + versions.toString() + "&data=" + obj.toString();
            }
            return tasks.toString() + versions.toString();

        }

        // Reached only when allTaskIds is empty.
        return "";
    }
}
