package com.torbedor.incentive.redpackage.floatView.coinTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.google.gson.reflect.TypeToken;
import com.torbedor.incentive.redpackage.floatView.base.api.RedPackageProvider;
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AllVideoTaskDatas;
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.BaseResult;
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.OriginCoinTaskBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The daily watch-time task list of the coin float, read from the server's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AllVideoTaskManagerTest {

    private static final String ANSWER = "{\"code\":\"0\",\"msg\":\"ok\",\"body\":[{\"id\":\"t1\",\"type\":\"duration_daily\","
            + "\"duration\":75,\"system_time\":1700000000,\"gift_info\":[{\"id\":\"g\",\"amount\":5}],\"sub_task_list\":["
            + "{\"id\":\"s1\",\"reward_status\":\"rewarded\",\"duration_limit\":90,\"gift_info\":[{\"amount\":100}]},"
            + "{\"id\":\"s2\",\"reward_status\":\"\",\"duration_limit\":150,\"gift_info\":[{\"amount\":10},{\"amount\":50}]}]}]}";

    @Test
    public void subTasksAreSplitIntoThirtySecondCirclesWithTheRemainderOnTheLast() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        BaseResult<List<OriginCoinTaskBean>> result = new Gson().fromJson(ANSWER,
                new TypeToken<BaseResult<List<OriginCoinTaskBean>>>() {}.getType());
        assertTrue(result.isSuccess());
        OriginCoinTaskBean task = result.getBody().get(0);
        assertEquals(5, task.getGift_info().get(0).getAmount());

        AllVideoTaskManager.INSTANCE.parseAndCurrentTask(task);

        AllVideoTaskDatas data = VideoTaskKVStorage.INSTANCE.getAllVideoTaskData();
        // 90 s = 3 circles sharing 100 coins, then 60 s more = 2 circles sharing the last gift (50).
        assertEquals(Arrays.asList(33, 33, 34, 25, 25), data.getPerCircleLottieCoinNum());
        assertEquals(Arrays.asList(0, 33, 66, 100, 125, 150), data.getPerCircleTotalCoinNum());
        assertEquals(75_000L, data.getDuration());
        assertFalse(data.isRewarded());
        assertEquals(2, data.getTasks().size());
        assertEquals(90_000L, data.getTasks().get(1).getBaseTotalDuration());
        assertEquals(75_000L, RedPackageProvider.Companion.getInstance().getTodayReadTime());
    }
}
