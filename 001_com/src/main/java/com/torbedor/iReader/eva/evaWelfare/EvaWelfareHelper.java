/*
 * Fetches reading-reward data over HTTP and turns it into reader UI: task lists, the daily reading
 * task that drives the floating coin view, the user's gold balance and exchange tiers, a
 * chapter-end exchange banner, and reward or withdraw notifications. Each request adds signed
 * headers to the built URL and runs asynchronously. Listener callbacks store parsed beans in
 * instance fields, and view work is posted to the UI thread. loadReadTask must run before
 * handleTask, because handleTask reads the bean that loadReadTask stores; needShowExchangeView and
 * makeChapterEndView depend on the balance and tier beans that loadUserGold and
 * loadExchangeFreeAdList fill. release clears the cached beans and flags so a later session
 * reloads them.
 */
package com.torbedor.iReader.eva.evaWelfare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.ab.EvaWelfareAB;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.eva.bean.EvaExchangeFreeAdBean;
import com.torbedor.iReader.eva.bean.EvaGoldAmount;
import com.torbedor.iReader.eva.bean.EvaReadTaskBean;
import com.torbedor.iReader.eva.bean.EvaRetentionPopInfo;
import com.torbedor.iReader.eva.bean.ReadLevel;
import com.torbedor.iReader.eva.evaWelfare.ui.EvaWelfareCoinView;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.EvaActivityContainer;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.incentive.redpackage.readTask.vm.ReadTaskVm;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;
import com.torbedor.web.business.business.WelfareFragment;

import app.bookshelf.view.ReadTimeInfo2;
import app.permission.PermissionUtils;
import app.readstats.ChapterReadTracker;
import app.stat.EventReporter;
import net.jalvovia.HttpEventListener;
import web.ActionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shared instance, created by InstanceHolder, keeps the server responses cached between calls,
 * so every caller sees the same balance, tiers, task bean and seen-chapter list.
 */
public class EvaWelfareHelper {
    /**
     * These task type strings are sent as the task_type query value, used as keys in the map that
     * loadTasks delivers, and compared in getPopContent.
     */
    public final static String NEW_USER_LOGIN_TASK_TYPE = "new_user_login"; // 注册登录
    public final static String SIGN_DAILY_TASK_TYPE = "sign_daily"; // 每日签到
    public final static String READ_TASK_TYPE = "duration_reading"; //每日阅读时长任务
    public final static String NEW_USER_GREETING_TASK_TYPE = "new_user_greeting"; //新人见面礼
    public final static String NEW_USER_NO_CONDITION_WITHDRAW_TASK_TYPE = "new_user_no_condition_withdraw"; //无门槛提现
    public final static String NEW_USER_WITHDRAW_TYPE = "new_user_withdraw"; //新人提现
    private String TAG = "EvaWelfareHelper";
    /**
     * Static map returned by getCallbackHashMapEva; nothing in this class puts entries into it, so
     * callers fill and read it directly.
     */
    private static final HashMap<String, ActionHandler> mCallbackHashMapEva = new HashMap<>();
    /**
     * Balance set by loadUserGold on a code 0 response; it stays null until then, and while null
     * makeChapterEndView returns null and needShowExchangeView returns false.
     */
    private EvaGoldAmount mEvaGoldAmount;
    /**
     * Exchange tiers set by loadExchangeFreeAdList; needShowExchangeView treats the first list
     * entry's num as the lowest tier.
     */
    private EvaExchangeFreeAdBean mEvaExchangeFreeAdBean;
    /**
     * Volatile because removeView can run from a network listener thread while readers check
     * isRemoveCoinView elsewhere; only release sets it back to false.
     */
    private volatile boolean mIsRemoveCoinView = false;
    /**
     * Limits the reload that needShowExchangeView triggers to a single attempt until release
     * resets it.
     */
    private boolean hasRetry = false;

    // 阅读任务挂件
    private EvaReadTaskBean mEvaReadTaskBean;

    // 阅读挂件进入翻页的章节索引
    private List<String> chapters = new LinkedList<>();

    // 待领取的金币数量
    private int mToBeReceivedGold;

    /**
     * Private so the only instance comes from InstanceHolder.
     */
    private EvaWelfareHelper() {
    }

    /**
     * 获取各种任务
     */
    public void loadTasks(List<String> types, @NonNull EvaTaskInfoCallback callback) {
        // Joins the requested types, asks the server for them under the first act id, and hands
        // the callback a map from task type to bean; returning early here or below means the
        // callback is never called.
        if (callback == null) {
            LOG.D("eva激励", "没有callback，return");
            return;
        }
        // With no experiment bean nothing is requested and the callback is never called.
        if (EvaWelfareAB.getInstance().getmAbBean() != null) {
            LOG.D("eva激励", "有abkey，请求任务");
            try {
                List<String> actIds = EvaWelfareAB.getInstance().getmAbBean().getActIdList();
                // Only the first act id is used; an empty list makes get(0) throw, which the outer
                // catch swallows without calling the callback.
                String act_id = actIds.get(0);
                if (TextUtils.isEmpty(act_id)) {
                    LOG.D("eva激励", "没有act_id，return");
                    return;
                }
                if (Util.isEmpty(types)) {
                    LOG.D("eva激励", "没有types，return");
                    return;
                }
                // Builds a comma list without a trailing comma, e.g. [sign_daily,
                // duration_reading] gives "sign_daily,duration_reading" because the last element
                // is appended without a separator.
                String typeStr = "";
                String type;
                for (int i = 0; i < types.size(); i++) {
                    type = types.get(i);
                    if (i == types.size() - 1) {
                        typeStr = typeStr + type;
                    } else {
                        typeStr = typeStr + type + ",";
                    }
                }

                String url_NEW_USER_TASK = new ReadTaskVm().getURL_NEW_USER_TASK();
                String finalStr = typeStr;
                HttpChannel mHttpChannel = new HttpChannel();
                mHttpChannel.setListener(new HttpEventListener() {
                    @Override
                    public void onHttpEvent(BaseHttpRequest task, int eventType, Object obj) {
                        switch (eventType) {
                            // Event 0 is reported to the callback as a failure with no tasks.
                            case 0:
                                LOG.D("eva激励", "获取到任务网络请求");
                                callback.callBack(false, null);
                                break;
                            // Event 5 carries the response text; a null payload returns without
                            // calling the callback.
                            case 5:
                                if (obj == null)
                                    return;
                                try {
                                    LOG.D("eva激励", "data:" + obj);
                                    JSONObject jsonObject = new JSONObject((String) obj);
                                    int code = jsonObject.optInt("code", -1);
                                    // Any code other than 0 falls through the switch without
                                    // calling the callback.
                                    if (code == 0) {
                                        JSONObject bodyJsonObject = jsonObject.getJSONObject("body");
                                        // The body is keyed by the act id; a missing key or
                                        // task_list throws and lands in the catch, which reports
                                        // failure.
                                        JSONObject b = bodyJsonObject.getJSONObject(act_id);
                                        JSONArray taskList = b.getJSONArray("task_list");
                                        if (taskList != null && taskList.length() > 0) {
                                            List<EvaReadTaskBean> list =
                                                    JSON.parseArray(taskList.toString(), EvaReadTaskBean.class);
                                            if (!Util.isEmpty(list)) {
                                                LOG.D("eva激励", "获取任务成功,任务个数：" + list.size());
                                                // Beans with a blank type are dropped, and when two
                                                // beans share a type the later one in the array
                                                // replaces the earlier.
                                                HashMap<String, EvaReadTaskBean> map = new HashMap<>();
                                                for (EvaReadTaskBean bean : list) {
                                                    if (!TextUtils.isEmpty(bean.getType())) {
                                                        map.put(bean.getType(), bean);
                                                    }
                                                }
                                                callback.callBack(true, map);
                                            } else {
                                                LOG.D("eva激励", "没有获取到任务或者获取失败");
                                                // success true with a null map means the request and
                                                // parse worked but the server returned no tasks.
                                                callback.callBack(true, null);
                                            }
                                        } else {
                                            LOG.D("eva激励", "没有获取到任务或者获取失败");
                                            callback.callBack(true, null);
                                        }
                                    }
                                } catch (Exception e) {
                                    LOG.D("eva激励", "获取任务解析失败");
                                    callback.callBack(false, null);
                                }
                                break;
                        }
                    }
                });
                LOG.D("eva激励", "获取任务类型：" + finalStr);
                // The signature headers are computed from the finished URL, so act_ids and
                // task_type must be appended before getSignHeaderEva is called.
                String url = URL.appendURLParamNoSign(url_NEW_USER_TASK) + "&act_ids=" + act_id + "&task_type=" + finalStr;
                Map<String, String> headers = PluginRely.getSignHeaderEva(url, null);
                mHttpChannel.addHeaders(headers);
                // Asynchronous: loadTasks returns before any callback runs.
                mHttpChannel.getString(url);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 获取阅读时长任务
     */
    public void loadReadTask(EvaWelfareCoinView view) {
        // Requests only the duration_reading task, keeps the first task in mEvaReadTaskBean and
        // then calls handleTask; an empty task list or a parse error removes the coin view
        // instead.
        if (EvaWelfareAB.getInstance().getmAbBean() != null) {
            LOG.D("eva激励", "有abkey，请求任务");
            try {
                List<String> actIds = EvaWelfareAB.getInstance().getmAbBean().getActIdList();
                String act_id = actIds.get(0);
                if (TextUtils.isEmpty(act_id)) {
                    return;
                }

                String url_NEW_USER_TASK = new ReadTaskVm().getURL_NEW_USER_TASK();
                HttpChannel mHttpChannel = new HttpChannel();
                mHttpChannel.setListener(new HttpEventListener() {
                    @Override
                    public void onHttpEvent(BaseHttpRequest task, int eventType, Object obj) {
                        switch (eventType) {
                            // A network failure is only logged, so the coin view keeps whatever
                            // state it had.
                            case 0:
                                LOG.D("eva激励", "net error");
                                break;
                            case 5:
                                if (obj == null)
                                    return;
                                try {
                                    LOG.D("eva激励", "data:" + obj);
                                    JSONObject jsonObject = new JSONObject((String) obj);
                                    int code = jsonObject.optInt("code", -1);
                                    if (code == 0) {
                                        JSONObject bodyJsonObject = jsonObject.getJSONObject("body");
                                        JSONObject b = bodyJsonObject.getJSONObject(act_id);
                                        JSONArray taskList = b.getJSONArray("task_list");
                                        if (taskList != null && taskList.length() > 0) {
                                            // Only the first element of task_list is kept, because
                                            // this request asks for a single task type.
                                            mEvaReadTaskBean = JSON.parseObject(taskList.get(0).toString(),
                                                    EvaReadTaskBean.class);
                                        } else {
                                            LOG.D("eva激励", "没有获取到任务或者获取失败，去除挂件");
                                            removeView(view);
                                        }
                                        // handleTask reads mEvaReadTaskBean rather than taking a
                                        // parameter, so the field must be assigned before this
                                        // call.
                                        if (mEvaReadTaskBean != null)
                                            handleTask(view);
                                    }
                                } catch (Exception e) {
                                    // Parse failures remove the coin view the same way an empty
                                    // task list does.
                                    LOG.D("eva激励", "没有获取到任务或者获取失败，去除挂件");
                                    removeView(view);
                                    e.printStackTrace();
                                    LOG.E(TAG, "parse error:" + obj.toString());
                                }
                                break;
                        }
                    }
                });
                String url = URL.appendURLParamNoSign(url_NEW_USER_TASK) + "&act_ids=" + act_id + "&task_type=" + READ_TASK_TYPE;
                Map<String, String> headers = PluginRely.getSignHeaderEva(url, null);
                mHttpChannel.addHeaders(headers);
                mHttpChannel.getString(url);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 处理任务
     * 初始化挂件
     */
    public void handleTask(EvaWelfareCoinView view) {
        // Turns the sorted subtasks into ReadLevel entries and compares today's reading time with
        // the last threshold; it then either reports completion and removes the view, or starts
        // the view at the first unfinished level. mEvaReadTaskBean must be non-null on entry.
        LOG.D("eva激励", "请求任务完毕，开始初始化");
        if (view == null)
            return;
        List<EvaReadTaskBean.SubTaskListDTO> subTaskList = mEvaReadTaskBean.getSubTaskList();
        if (subTaskList == null || subTaskList.size() == 0) {
            LOG.D("eva激励", "没有获取到任务或者获取失败，去除挂件");
            removeView(view);
            return;
        }
        // Without today's reading info the method returns and leaves the view as it is, neither
        // removed nor started.
        ReadTimeInfo2 info = SignController.getInstance().getRecResultValue();
        if (info == null) {
            LOG.D("eva激励", "阅读时长为空");
            return;
        }

        //阅读时长排序
        Collections.sort(subTaskList, new Comparator<EvaReadTaskBean.SubTaskListDTO>() {

            @Override
            public int compare(EvaReadTaskBean.SubTaskListDTO o1, EvaReadTaskBean.SubTaskListDTO o2) {
                return Integer.compare(o1.getDurationLimit(), o2.getDurationLimit());
            }
        });
        LOG.D("eva激励", "排序完毕");
        //表示最终奖励
        EvaReadTaskBean.SubTaskListDTO subTaskListDTO = subTaskList.get(subTaskList.size() - 1);
        List<EvaReadTaskBean.SubTaskListDTO.GiftInfoDTO> giftInfo = subTaskListDTO.getGiftInfo();
        // A missing or zero final reward returns early without removing the view.
        if (giftInfo == null || giftInfo.size() == 0 || giftInfo.get(0).getAmount() == 0) {
            LOG.D("eva激励", "最终奖励为0");
            return;
        }
        // The last threshold is the total duration that has to be reached before the whole task
        // counts as done.
        int totalReadTime = subTaskListDTO.getDurationLimit();

        if (totalReadTime <= 0) {
            LOG.D("eva激励", "总阅读时长为0");
            return;
        }
        List<ReadLevel> readLevels = new ArrayList<>();
        for (int i = 0; i < subTaskList.size(); i++) {
            EvaReadTaskBean.SubTaskListDTO dto = subTaskList.get(i);
            ReadLevel level = new ReadLevel();
            level.isFinished = !TextUtils.isEmpty(dto.getStatus()) && dto.getStatus().equals("finished");
            level.level = i;
            // Each level's own span is the gap from the previous threshold; limits 60, 180, 300
            // give spans 60, 120, 120, while finishLevelReadAllDuration keeps 60, 180, 300.
            level.finishLevelReadDuration =
                    i == 0 ? dto.getDurationLimit() : dto.getDurationLimit() - subTaskList.get(i - 1).getDurationLimit();
            level.finishLevelReadAllDuration = dto.getDurationLimit();
            level.finishLevelGift = dto.getGiftInfo().get(0).getAmount();
            // Integer arithmetic gives the reward per 30 units of the span, e.g. amount 10 over
            // span 120 gives 300 / 120 = 2.
            level.finishLevelGiftPer30s =
                    dto.getGiftInfo().get(0).getAmount() * 30 / level.finishLevelReadDuration;
            readLevels.add(level);
        }
        if (readLevels.size() == 0) {
            LOG.D("eva激励", "解析失败");
            return;
        }
        int readTime = 0;
        ReadTimeInfo2.DayTime dayTime = info.dayTime;
        if (dayTime != null) {
            // The stored read time is scaled by 60 before it is compared with durationLimit and
            // passed to the view.
            readTime = dayTime.readTime * 60;
        }
        // Completion needs both conditions: enough read time and a "finished" status on the final
        // subtask. If either is missing the task starts instead.
        if (readTime >= totalReadTime && (!TextUtils.isEmpty(subTaskListDTO.getStatus()) && subTaskListDTO.getStatus().equals("finished"))) {//全部已经完成
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LOG.D("eva激励", "今日阅读任务已经全完成，移除挂件");
                    // The total passed to finishAllTask is the sum of every level's gift, e.g. 10
                    // + 20 + 30 = 60, and it is computed before the view is removed.
                    int totalGoldAmount = 0;
                    for (ReadLevel level : readLevels) {
                        totalGoldAmount += level.finishLevelGift;
                    }
                    view.finishAllTask(totalGoldAmount);
                    // 移除阅读挂件
                    removeView(view);
                }
            });
        } else {
            //任务未全部达成，开始任务
            int level = getCurLevelIndex(readLevels);
            // The one-time tip is guarded by a stored flag that is set right after the tip is
            // added, so later calls skip it.
            if (!SPHelperTemp.getInstance().getBoolean("sp_key_has_show_eva_coin_tip_in_ralvolia", false)) {
                ReadLevel readLevel = readLevels.get(level);
                if (readLevel != null && readLevel.finishLevelGiftPer30s > 0) {
                    if (view.getParent() != null) {
                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The tip is inserted at index 0 of the coin view's parent and
                                // copies the coin view's top margin, which casts the coin view's
                                // params to LinearLayout.LayoutParams.
                                TextView tv = new TextView(view.getContext());
                                tv.setText("读 30 秒可得 " + readLevel.finishLevelGiftPer30s + " 金币");
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                                tv.setTextColor(ConfigMgr.getInstance().getReadConfig().mRead_Theme.fontColor);
                                tv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(40));
                                tv.setGravity(Gravity.CENTER_VERTICAL);
                                params.rightMargin = Util.dipToPixel2(4);
                                params.topMargin = ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin;
                                ((ViewGroup) view.getParent()).addView(tv, 0, params);
                                SPHelperTemp.getInstance().setBoolean("sp_key_has_show_eva_coin_tip_in_ralvolia"
                                        , true);
                                // The tip is taken down after 6000 ms; if it is already detached,
                                // the exception is swallowed.
                                APP.getCurrHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ((ViewGroup) tv.getParent()).removeView(tv);
                                        } catch (Exception e) {

                                        }
                                    }
                                }, 6000);
                            }
                        });
                    }
                }
            }
            // The read time is copied into an effectively final local so the Runnable can capture
            // it.
            int finalReadTime1 = readTime;
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The parent is checked again on the UI thread because removeView may have
                        // detached the view after this task was queued.
                        if (view != null && view.getParent() != null) {
                            //开始任务
                            LOG.D("eva激励", "任务开始");
                            EventReporter.reportCoinShow();
                            view.setVisibility(View.VISIBLE);
                            view.start(readLevels, level, finalReadTime1);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * 计算当前需要完成的level
     */
    private int getCurLevelIndex(List<ReadLevel> readLevels) {
        // Returns the index of the first unfinished level, e.g. finished flags [true, false,
        // false] give 1; when all levels are finished it returns 0.
        for (int i = 0; i < readLevels.size(); i++) {
            ReadLevel level = readLevels.get(i);
            if (!level.isFinished) {
                return i;
            }
        }
        return 0;
    }

    private void removeView(EvaWelfareCoinView view) {
        // The flag is set before the removal is posted, so isRemoveCoinView is already true while
        // the view may still be attached.
        mIsRemoveCoinView = true;
        try {
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removal happens only if the view is still attached, and only when its parent
                    // is a ViewGroup.
                    if (view != null && view.getParent() != null) {
                        if (view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 计算已完成的级别可领取的金额
     */
    public int calculateGiftAmount(List<ReadLevel> readLevels, int level) {
        // Sums the gifts of the levels before level, excluding level itself; gifts 10, 20, 30 with
        // level 2 give 30. level 0 gives 0, and a level at or beyond the list size also gives 0.
        int totalGiftAmount = 0;
        if (level < readLevels.size()) {
            for (int i = 0; i < level; i++) {
                totalGiftAmount += readLevels.get(i).finishLevelGift;
            }
        }
        return totalGiftAmount;
    }

    /**
     * 请求兑换免广列表
     */
    public void loadExchangeFreeAdList() {
        // Fetches the ad-free exchange tiers with gold_type=2 and caches the body in
        // mEvaExchangeFreeAdBean; failures leave the previous value in place.
        LOG.D("eva激励", "请求兑换免广");
        String URL_EXCHANGE_AMOUNT_LIST = new ReadTaskVm().getURL_EXCHANGE_AMOUNT_LIST();
        HttpChannel mHttpChannel = new HttpChannel();
        mHttpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest task, int eventType, Object obj) {
                switch (eventType) {
                    case 0:
                        LOG.E(TAG, "NET error:" + obj.toString());
                        break;
                    case 5:
                        if (obj == null)
                            return;
                        LOG.I(TAG, "data:" + obj.toString());
                        try {
                            JSONObject jsonObject = new JSONObject((String) obj);
                            int code = jsonObject.optInt("code", -1);
                            if (code == 0) {
                                JSONObject bodyJsonObject = jsonObject.getJSONObject("body");
                                if (bodyJsonObject != null) {
                                    mEvaExchangeFreeAdBean =
                                            JSON.parseObject(bodyJsonObject.toString(), EvaExchangeFreeAdBean.class);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LOG.E(TAG, "parse error:" + obj.toString());
                        }
                        break;
                }
            }
        });
        String url = URL.appendURLParamNoSign(URL_EXCHANGE_AMOUNT_LIST) + "&gold_type=2";
        Map<String, String> headers = PluginRely.getSignHeaderEva(url, null);
        mHttpChannel.addHeaders(headers);
        mHttpChannel.getString(url);
    }

    /**
     * 请求用户金币余额
     */
    public void loadUserGold() {
        // Fetches the gold balance with gold_type=3 and caches the body in mEvaGoldAmount;
        // failures leave the previous value in place.
        LOG.D("eva激励", "获取金币余额");
        String URL_GOLD_USER_WITHDRAW = new ReadTaskVm().getURL_GOLD_USER_WITHDRAW();
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest task, int eventType, Object obj) {
                switch (eventType) {
                    case 0:
                        LOG.E(TAG, "NET error:" + obj.toString());
                        break;
                    case 5:
                        if (obj == null)
                            return;
                        LOG.I(TAG, "data:" + obj.toString());
                        try {
                            JSONObject jsonObject = new JSONObject((String) obj);
                            int code = jsonObject.optInt("code", -1);
                            if (code == 0) {
                                JSONObject bodyJsonObject = jsonObject.getJSONObject("body");
                                if (bodyJsonObject != null) {
                                    mEvaGoldAmount =
                                            JSON.parseObject(bodyJsonObject.toString(), EvaGoldAmount.class);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LOG.E(TAG, "parse error:" + obj.toString());
                        }
                        break;
                }
            }
        });
        String url = URL.appendURLParamNoSign(URL_GOLD_USER_WITHDRAW) + "&gold_type=3";
        Map<String, String> headers = PluginRely.getSignHeaderEva(url, null);
        httpChannel.addHeaders(headers);
        httpChannel.getString(url);
    }

    /**
     * Builds the chapter-end banner: an icon, a weighted title and balance column, and a button
     * image in a horizontal row. It returns null until the balance is loaded. The FrameLayout
     * params mean the caller must add it to a FrameLayout, and topMargin is truncated to int.
     */
    public View makeChapterEndView(Context context, float topMargin) {
        if (mEvaGoldAmount == null)
            return null;
        boolean isNight = Util.isReadDarkBg(context);
        LinearLayout container = new LinearLayout(context);
        // The ids let onClickExchange find the balance text in the clicked view.
        container.setId(R.id.id_exchange_container);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setPadding(Util.dipToPixel2(16), 0, Util.dipToPixel2(16), 0);
        container.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams containerParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel2(65));
        containerParams.topMargin = (int) topMargin;
        containerParams.leftMargin = Util.dipToPixel2(16);
        containerParams.rightMargin = Util.dipToPixel2(16);
        container.setLayoutParams(containerParams);
        container.setBackgroundResource(R.drawable.bg_exchange_eva_adfree);
        // In night mode the container, icon and button are dimmed through alpha instead of using
        // other drawables.
        if (isNight) {
            container.setAlpha(0.6f);
        }
        ImageView iconImageView = new ImageView(context);
        iconImageView.setId(R.id.id_exchange_icon);
        LinearLayout.LayoutParams iconParam =
                new LinearLayout.LayoutParams(Util.dipToPixel2(40),
                        Util.dipToPixel2(40));
        iconImageView.setImageResource(R.drawable.ic_exchange_eva_adfree);
        if (isNight) {
            iconImageView.setAlpha(0.6f);
        }
        container.addView(iconImageView, iconParam);
        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                        .WRAP_CONTENT);
        // Weight 1 lets the text column fill the width left between the 40dp icon and the 72dp
        // button.
        contentParams.weight = 1;
        textContainer.setGravity(Gravity.CENTER_VERTICAL);
        contentParams.leftMargin = Util.dipToPixel2(8);
        contentParams.rightMargin = Util.dipToPixel2(8);
        container.addView(textContainer, contentParams);
        TextView title = new TextView(context);
        title.setId(R.id.id_exchange_title);
        if (isNight) {
            title.setTextColor(Color.parseColor("#e6ffffff"));
        } else {
            title.setTextColor(Color.WHITE);
        }
        title.setText("兑换免广告权益");
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textContainer.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView desc = new TextView(context);
        desc.setId(R.id.id_exchange_content);
        if (isNight) {
            desc.setTextColor(Color.parseColor("#8affffff"));
        } else {
            desc.setTextColor(Color.parseColor("#e6ffffff"));
        }
        // The balance is read once when the banner is built, so later balance reloads don't change
        // this text.
        desc.setText("账户余额" + mEvaGoldAmount.getTotalGoldNum() + "金币");
        desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textContainer.addView(desc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView textImage = new ImageView(context);
        textImage.setId(R.id.id_exchange_btn);
        LinearLayout.LayoutParams textImageParam =
                new LinearLayout.LayoutParams(Util.dipToPixel2(72),
                        Util.dipToPixel2(30));
        textImage.setImageResource(R.drawable.btn_exchange_eva_adfree);
        container.addView(textImage, textImageParam);
        if (isNight) {
            textImage.setAlpha(0.9f);
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeated taps are ignored so the page isn't opened twice.
                if (Util.inQuickClick()) {
                    return;
                }
                onClickExchange(v);
            }
        });
        return container;
    }

    /**
     * 展示奖励或提现通知
     */
    public void showNotification(Context context) {
        // The notification shows only when checkCanShow passes; the actual choice happens later,
        // in an asynchronous callback.
        if (checkCanShow(context)) {
            goToShowPush(context);
        }
    }

    public void removeNotification() {
        // Both the reward and the withdraw notification use this one id, so a single cancel clears
        // either.
        PushManager2.getInstance().cancelNotification(R.id.notification_reward_or_withdraw_id);
    }

    private boolean checkCanShow(Context context) {
        // All four conditions must pass: notification permission, free mode, experiment group, and
        // a per-user counter under 3.
        boolean hasPermission = PermissionUtils.isPostNotificationAllowed(context);
        if (!hasPermission) {
            return false;
        }
        if (!FreeControl.getInstance().isCurrentFreeMode()) {
            return false;
        }
        if (!EvaWelfareAB.getInstance().isExperimentGroup()) {
            return false;
        }
        // The counter key ends with the current user name, so each account has its own count; this
        // method only reads it.
        int count = SPHelperTemp.getInstance().getInt("sp_key_delete_reawrd_or_withsraw_push" +
                Account.getInstance().getUserName(), 0);
        if (count >= 3) {
            return false;
        }

        return true;
    }

    private void goToShowPush(Context context) {
        // An unrewarded user gets the type 0 reward notification; a rewarded user who hasn't
        // withdrawn gets type 1. A stored timestamp from the same day, kept under a per-user key,
        // suppresses either one.
        EvaRetentionPopManager.INSTANCE.requestNewUserTaskData(new EvaRetentionPopManager.EvaRetentionPopCallback() {
            @Override
            public void callBack(@Nullable EvaRetentionPopInfo info) {
                if (info != null) {
                    long time = System.currentTimeMillis();
                    if (!info.getRewarded()) {
                        if (DATE.isSameDay(time, SPHelperTemp.getInstance().getLong("sp_key_show_reawrd_push" +
                                Account.getInstance().getUserName(), 0))) {
                            // 已经弹过
                        } else {
                            PushManager2.getInstance().showRewardOrWithdrawNotification(context,
                                    0, info.getNewUserMeetMoney() == 0.0f ? "现金待领取" : String.format(APP.getString(R.string.eva_rewarded_pop_title), info.getNewUserMeetMoney()));
                        }
                    } else if (!info.getWithdraw()) {
                        if (DATE.isSameDay(time, SPHelperTemp.getInstance().getLong("sp_key_show_withsraw_push" +
                                Account.getInstance().getUserName(), 0))) {
                            // 已经弹过
                        } else {
                            PushManager2.getInstance().showRewardOrWithdrawNotification(context,
                                    1, info.getNewUserMeetMoney() == 0.0f ? "现金待提现" : String.format(APP.getString(R.string.eva_withdraw_pop_title), info.getNewUserMeetMoney()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Uploads chapter reading data, then opens the welfare web page on the daily-read task with
     * gestures disabled, and reports the view's gold total. The view's context must be an Activity
     * because of the cast below.
     */
    public void onClickCoin(EvaWelfareCoinView view, RalvoLiaPresenter mPresenter) {
        if (view == null)
            return;
        if (Util.inQuickClick()) {
            return;
        }
        ChapterReadTracker tracker = null;
        if (mPresenter.getView() != null) {
            tracker = mPresenter.getView().chapterInfoView;
        }
        // Pending chapter reading records are uploaded before leaving the reader, so the welfare
        // page gets current progress.
        if (tracker != null) {
            tracker.uploadAll(false, false);
        }
        Context context = view.getContext();
        Intent intent = new Intent(context, EvaActivityContainer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", true);
        bundle.putString("title", APP.getResources().getString(R.string.tab_welfare));
        bundle.putString("open_url", WelfareFragment.Companion.getWelfareUrl() + "?taskType=dailyRead");
        intent.putExtras(bundle);
        intent.putExtra("isEnableGesture", false);
        context.startActivity(intent);
        Util.overridePendingTransition((Activity) context, R.anim.push_left_in, 0);
        EventReporter.reportCoinClick(view.getTotalGoldAmount() + "");
    }

    /**
     * Opens the withdraw page in exchange mode; the reported label is the balance text of the
     * banner, or the fixed title when the clicked view has no such child.
     */
    public void onClickExchange(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(context, EvaActivityContainer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", true);
        bundle.putString("title", "提现");
        bundle.putString("open_url", WelfareFragment.Companion.getWithDrawUrl() + "?initType=exchange");
        intent.putExtras(bundle);
        context.startActivity(intent);
        Util.overridePendingTransition((Activity) context, R.anim.push_left_in, 0);
        EventReporter.reportExcChapterClick(v.findViewById(R.id.id_exchange_content) != null && ((TextView) v.findViewById(R.id.id_exchange_content)).getText().toString() != null ? ((TextView) v.findViewById(R.id.id_exchange_content)).getText().toString() : "兑换免广告权益");
    }

    /**
     * Opens the withdraw page without a title bar and without the exchange parameter used by
     * onClickExchange.
     */
    public static void startWithDrawPage(@NonNull Activity activity) {
        Intent intent = new Intent(activity, EvaActivityContainer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", false);
        bundle.putString("title", "提现");
        bundle.putString("open_url", WelfareFragment.Companion.getWithDrawUrl());
        intent.putExtras(bundle);
        activity.startActivity(intent);
        Util.overridePendingTransition(activity, R.anim.push_left_in, 0);
    }

    /**
     * 是否需要展示兑换免广章尾插页
     */
    public boolean needShowExchangeView(int bookId, int chapterId) {
        // Decides whether the exchange banner goes after this chapter: it needs a non-local book,
        // loaded balance and tiers, a balance at or above the first tier, and fewer than 3 shows
        // today. Each new chapter is then counted, and every fifth distinct chapter returns true.
        LOG.D("eva激励", "bookId:" + bookId + "-----chapId:" + chapterId);
        // The key joins the book id and chapter id as text, so the same chapter read again matches
        // the same entry.
        String key = bookId + "" + chapterId;
        if (bookId == 0) {//单签书籍为本地书
            LOG.D("eva激励", "单签书籍为本地书，不展示");
            return false;
        }
        // The first call made without data starts both loads once and returns false; later calls
        // keep returning false until both responses have been parsed.
        if (mEvaGoldAmount == null || mEvaExchangeFreeAdBean == null) {
            if (!hasRetry) {
                hasRetry = true;
                loadExchangeFreeAdList();
                loadUserGold();
            }
            return false;
        }
        int totalGoldNum = mEvaGoldAmount.getTotalGoldNum();
        if (totalGoldNum == 0)
            return false;
        // The daily count key carries today's date, so each day starts from 0; this method only
        // reads the count.
        int count = SPHelperTemp.getInstance().getInt("sp_key_has_show_eva_welfare_exchange_pageend" + DATE.getDateYMD(),
                0);
        LOG.D("eva激励", "本日展示兑换免广章尾插页的次数：" + count);
        if (count >= 3) {
            LOG.D("eva激励", "本日展示兑换免广章尾插页的次数大于等于3次，不再展示");
            return false;//是否超过当天次数
        }
        List<EvaExchangeFreeAdBean.ListDTO> list = mEvaExchangeFreeAdBean.getList();
        if (list == null || list.size() == 0) {
            LOG.D("eva激励", "没有兑换免广档位");
            return false;
        }
        // The first tier is used as the minimum, in the server's order; with tier 100 and a
        // balance of 80, the method returns false.
        int minGold = list.get(0).getNum();
        if (totalGoldNum < minGold) {
            LOG.D("eva激励", "金币余额没有达到最低兑换档位");
            return false;
        }
        if (chapters == null) {
            chapters = new LinkedList<>();
        }
        // A chapter already seen returns false and isn't counted again.
        if (chapters.contains(key))
            return false;
        chapters.add(key);
        LOG.D("eva激励", "已读的章节数：" + chapters.size());
        // After the append the key is last, so index + 1 is the number of distinct chapters seen;
        // the fifth gives index 4 and (4 + 1) % 5 == 0, so it returns true, and the sixth gives
        // false.
        int index = chapters.indexOf(key);
        if (chapters.size() <= index) {
            return false;
        }
        return (index + 1) % 5 == 0;
    }

    /**
     * 主题切换通知
     */
    public void onThemeChange(View coinView, boolean isDarkTheme) {

    }

    public String getPopContent(@NonNull String taskType, @NonNull String amount) {
        // Picks the popup text by task type: login and sign tasks show gold, the two cash tasks
        // add the yuan unit only when amount lacks it (for example "1.5" becomes "1.5元待提现"), and
        // any other type, including duration_reading, gets a generic prompt.
        if (taskType.equals(NEW_USER_LOGIN_TASK_TYPE) || taskType.equals(SIGN_DAILY_TASK_TYPE)) {
            return amount + "金币待领取";
        } else if (taskType.equals(NEW_USER_NO_CONDITION_WITHDRAW_TASK_TYPE)) {
            return amount.contains("元") ? amount + "待提现" : amount + "元待提现";
        } else if (taskType.equals(NEW_USER_GREETING_TASK_TYPE)) {
            return amount.contains("元") ? amount + "待领取" : amount + "元待领取";
        } else {
            return "去赚钱";
        }
    }

    /**
     * 释放
     */
    public void release() {
        // Clears the cached beans and flags so the next session reloads them; the chapters list
        // and its count are kept, so the every-fifth-chapter spacing continues across release.
        hasRetry = false;
        mIsRemoveCoinView = false;
        mEvaReadTaskBean = null;
        mEvaGoldAmount = null;
        mEvaExchangeFreeAdBean = null;
    }

    public HashMap<String, ActionHandler> getCallbackHashMapEva() {
        // Returns the shared static map itself, not a copy, so changes made by callers are seen by
        // everyone.
        return mCallbackHashMapEva;
    }


    /**
     * The instance is created when InstanceHolder is first loaded, which happens on the first
     * getHelper call.
     */
    public static class InstanceHolder {
        private static EvaWelfareHelper INSTANCE = new EvaWelfareHelper();

        public static EvaWelfareHelper getHelper() {
            return INSTANCE;
        }
    }

    /**
     * Single entry point for the shared instance.
     */
    public static EvaWelfareHelper getInstance() {
        return InstanceHolder.getHelper();
    }

    /**
     * True from the first removeView call until release.
     */
    public boolean isRemoveCoinView() {
        return mIsRemoveCoinView;
    }

    /**
     * 获取待领取的金币数量
     */
    public int getToBeReceivedGold() {
        return mToBeReceivedGold;
    }

    public interface EvaTaskInfoCallback {
        /**
         * success false with null means a network failure or a parse failure; true with null means
         * no tasks were returned; true with a map gives the beans keyed by type.
         */
        void callBack(boolean success, HashMap<String, EvaReadTaskBean> tasks);
    }
}
