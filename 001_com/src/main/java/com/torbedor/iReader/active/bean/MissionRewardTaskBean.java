/*
 * JSON-mapped mission task with nested Serializable types for targets, gifts, status and type
 * info. It also builds and caches derived views. getGiftListText sums gift amounts per known gift
 * type into a "+a/b/c" reward string. hasMultiProgressValue inverts progress_info into
 * mProgressInfo, a TreeMap from progress value to target types. getProgressInfo and
 * getProgressKeyList only read that map, so hasMultiProgressValue must run first with non-null
 * progress_info, or they return null or throw.
 */
package com.torbedor.iReader.active.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Json 序列化的实体
 *
 */
@Keep
public class MissionRewardTaskBean implements Serializable {
    //新手任务
    public     static final int  TASK_NEW_USER = 261;
    //成长任务
    public     static final int  TASK_GROWING = 262;
    //日常任务
    public     static final int  TASK_DAILY = 263;
    //月活动任务
    public     static final int  TASK_MONTH = 264;
    //奖励任务
    public     static final int  TASK_REWARD = 265;
    //活动任务
    public     static final int TASK_ACTIVITY =266;
    //活动任务 日常活动tag
    public     static final int TASK_ACTIVITY_DAILY =267;
    //周活动 任务
    public     static final int TASK_WEEK = 1010;
    /**
     * 标准serialVersionUID
     */
    public     static final long serialVersionUID = -5151566698025125330L;
    public     int               id;
    public     int               cancelable;
    public     int               order_no;
    public     int               type_order_no;
    public     String            start_time;
    public     String            end_time;
    public     String            binding;
    public     String            platform;
    public     String            device;
    public     String            diqu;
    public     String            user_ident;
    public     String            user_rank;
    public     String            channel_id;
    public     String            version_id;
    public     String            pic_url;
    public     String            name;
    public     String            display_name;
    public     String            sub_title;
    public     String            description;
    public     int               need_draw;
    public     StatusItem        status;
    public     TypeInfo          type_info;
    public     OpInfo            op_info;
    public     List<GiftItem>    gift_list;
    public     String            period_type;
    public     int               period_count;
    public     String            parent_logic;
    public     int               type_id;
    public     List<TargetItem>  target_list;
    public     int               is_excluded;
    /**
     * Maps a target type id to its progress value; hasMultiProgressValue groups the ids by that
     * value.
     */
    public     Map<Integer, Integer> progress_info;
    public     int               show_progressbar;
    /**
     * Empty means not built yet. A built text always starts with "+", so once built it is never
     * rebuilt, even if gift_list changes.
     */
    public     String            mGiftListText;        //缓存的奖励文本
    /**
     * Keys are in ascending progress order because the map is a TreeMap.
     */
    public Map<Integer, List<Integer>> mProgressInfo;   //按进度值分组的目标类型
    public List<Integer>               mProgressKeyList;
    /**
     * 把配置的任务奖励 分析出来,保存奖励值
     */
    public String getGiftListText() {
        if (!TextUtils.isEmpty(mGiftListText)) {
            return mGiftListText;
        }
        int exp = 0, voucher = 0, icoin = 0;
        // A null gift_list, or a gift whose value is null, throws NullPointerException. Gifts
        // whose type_id matches none of the three constants are ignored.
        for (GiftItem item : gift_list) {
            switch (item.type_id) {
                case GiftItem.TYPE_ICOIN:
                    icoin = icoin + item.value.amount;
                    break;
                case GiftItem.TYPE_EXP:
                    exp = exp + item.value.amount;
                    break;
                case GiftItem.TYPE_VOUCHER:
                    voucher = voucher + item.value.amount;
                    break;
            }
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("+");
        // Tracks whether a part has already been written, so "/" appears only between parts. For
        // example, exp 15, voucher 0 and icoin 3 give "+", then the exp text, "/", then the icoin
        // text. If all three are zero the result is just "+".
        int flag = 0;//0: 尚未添加奖励项
        if (exp > 0) {
            buffer.append(String.format(APP.getString(R.string.mission_task_reward_exp), exp));
            flag = 1;
        }
        if (voucher > 0) {
            if (flag != 0) {
                buffer.append("/");
            }
            buffer.append(String.format(APP.getString(R.string.mission_task_reward_voucher), voucher));
            flag = 1;
        }
        if (icoin > 0) {
            if (flag != 0) {
                buffer.append("/");
            }
            buffer.append(String.format(APP.getString(R.string.mission_task_reward_icoin), icoin));
        }
        mGiftListText = buffer.toString();
        return mGiftListText;
    }

    public Map<Integer, List<Integer>> getProgressInfo() {
        return mProgressInfo;
    }

    public List<Integer> getProgressKeyList() {
        // Built once and cached. A null mProgressInfo throws NullPointerException here.
        if (mProgressKeyList != null) {
            return mProgressKeyList;
        }
        mProgressKeyList = new ArrayList<>();
        mProgressKeyList.addAll(mProgressInfo.keySet());
        // The first key is the smallest because the keys come in TreeMap order. A leading 0 is
        // added when that key is positive: keys {30, 100} become [0, 30, 100], while {0, 50} stay
        // unchanged.
        if (mProgressKeyList.size() > 0) {
            if (mProgressKeyList.get(0) > 0) {
                mProgressKeyList.add(0, 0);
            }
        }
        return mProgressKeyList;
    }

    /**
     * 是否有多个进度值
     */
    public boolean hasMultiProgressValue() {
        // With no progress_info the answer is false and mProgressInfo stays null.
        if (progress_info == null) {
            return false;
        }
        // The grouping is built once; later changes to progress_info are not reflected.
        if (mProgressInfo != null) {
            return mProgressInfo.size() > 1;
        }
        mProgressInfo = new TreeMap<>();
        Set<Integer> keys = progress_info.keySet();
        // Inverts type to progress. For example, {1:50, 2:50, 3:100} becomes {50:[1,2], 100:[3]},
        // which has two keys, so the result is true. A null progress value fails when unboxed.
        for (int targetType : keys) {
            int progress = progress_info.get(targetType);
            List<Integer> typeList = mProgressInfo.get(progress);
            if (typeList == null) {
                typeList = new ArrayList<>();
                typeList.add(targetType);
                mProgressInfo.put(progress, typeList);
            } else {
                typeList.add(targetType);
                mProgressInfo.put(progress, typeList);
            }
        }

        return mProgressInfo.size() > 1;
    }

    /**
     * 任务目标
     */
    @Keep
    public static class TargetItem implements Serializable {
        /**
         * 标准serialVersionUID
         */
        public static final long serialVersionUID = -1111665935800814151L;
        public               int  id;
        public               String name;
        public               int quota;//目标 达成值
        public               int  current;//当前已完成
        public               int  is_finished;
        public               int  order_no;
        public               String description;
        public               int  mode;
        public               int  task_id;
        public               int  style;
        public               TargetItemValue value;
        public               int type_id;
    }

    /**
     * TargetItem--value
     */

    @Keep
    public static class TargetItemValue implements Serializable {
        /**
         * 标准serialVersionUID
         */
        public static final long serialVersionUID = -1572979222168003893L;
        public               int  type;

    }

    /**
     * 类型信息
     */
    @Keep
    public static class TypeInfo implements Serializable {
        /**
         * 标准serialVersionUID
         */
        public static final long serialVersionUID = 4842724126241662998L;
        public               int  id;
        public               String name;
        public               int order_no;
        public               String pic_url;
    }

    /**
     * OpInfo-- 操作数据
     */
    @Keep
    public static class OpInfo implements Serializable {
        /**
         * 标准serialVersionUID
         */
        public static final long serialVersionUID = -7320511091284472330L;
        public String type;
        public               String url;
        public                String  url_desc;
    }

    /**
     * GiftItem-- 奖品数据
     */

    @Keep
    public static class GiftItem implements Serializable {
        /**
         * 标准serialVersionUID
         */
        public static final  long       serialVersionUID = 4414850080929745000L;
        /**
         * These ids are the only gift types that getGiftListText counts.
         */
        public static final  int        TYPE_VOUCHER     = 9047;
        public static final  int        TYPE_ICOIN       = 284;
        public static final  int        TYPE_EXP         = 530;
        public               int  id;
        public               int  type_id;
        public               GiftItemValue value;
        public String name;
    }

    /**
     * GiftItem-value
     */
    @Keep
    public static class GiftItemValue implements Serializable {
        /**
         * 标准serialVersionUID
         */
        public static final long serialVersionUID = 5378001396367919011L;
        public               int  amount;
    }

    /**
     * status状态
     */
    @Keep
    public static class StatusItem implements Serializable {
        /**
         * 标准serialVersionUID
         */
        public static final long serialVersionUID = -3823702756491570961L;
        public               boolean can_draw;
        public               boolean is_canceled;
        public               boolean is_drawed;
        public               boolean is_finished;
        public               boolean is_rewarded;
    }
}
