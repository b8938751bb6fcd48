/*
 * Models a nested JSON task record as plain objects that fastjson reads and writes through the
 * public getters and setters, with each @JSONField name tying a snake_case key to a camelCase
 * field. The outer class holds the task's scalar values plus references to static nested types:
 * single objects for limits, progress and extra information, a RelationDTO wrapping a TaskDTO
 * list, and a SubTaskListDTO list whose entries carry GiftInfoDTO lists and one TvSeriesDTO. Every
 * method only reads or writes one field, so no call order matters. Keys missing from the input
 * leave primitives at zero or false and references at null.
 */
package com.torbedor.iReader.eva.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * There is no explicit constructor, so the implicit no-argument one is what the parser uses to
 * create an instance before filling its fields.
 */
public class EvaReadTaskBean {

    /**
     * The JSON key is the annotation string, not the Java field name, for both parsing and output.
     * Renaming the field is harmless, but editing the string breaks the link to payloads that use
     * "additional_information".
     */
    @JSONField(name = "additional_information")
    private AdditionalInformationDTO additionalInformation;
    /**
     * This is a primitive int, so an absent "continuous_drew_num" reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    @JSONField(name = "continuous_drew_num")
    private int continuousDrewNum;
    @JSONField(name = "cycle")
    private String cycle;
    /**
     * cycleStartTime and cycleEndTime are Strings, while startTime and endTime below are longs.
     * Nothing in this class converts between the two forms, so comparing a cycle time with a start
     * or end time needs the text parsed first.
     */
    @JSONField(name = "cycle_end_time")
    private String cycleEndTime;
    @JSONField(name = "cycle_start_time")
    private String cycleStartTime;
    @JSONField(name = "desc")
    private String desc;
    /**
     * This is null when the payload has no "done_limit" object, so getDoneLimit() must be
     * null-checked before it is dereferenced.
     */
    @JSONField(name = "done_limit")
    private DoneLimitDTO doneLimit;
    @JSONField(name = "done_time")
    private int doneTime;
    @JSONField(name = "download_app_ad_id")
    private String downloadAppAdId;
    /**
     * The remaining count and its text time window are grouped together here; see DrawLimitDTO.
     */
    @JSONField(name = "draw_limit")
    private DrawLimitDTO drawLimit;
    @JSONField(name = "drew_hide_day")
    private int drewHideDay;
    @JSONField(name = "duration")
    private int duration;
    @JSONField(name = "duration_limit")
    private int durationLimit;
    /**
     * Held as a long, so values above 2147483647 fit. For example, 3000000000 fits here but not in
     * SubTaskListDTO's int startTime.
     */
    @JSONField(name = "end_time")
    private long endTime;
    /**
     * The element type is a wildcard, so the parser has no target class for the entries and
     * returns whatever generic objects it builds. SubTaskListDTO.giftInfo, by contrast, is typed
     * to GiftInfoDTO.
     */
    @JSONField(name = "gift_info")
    private List<?> giftInfo;
    /**
     * Groups two flags under "hide_limit"; see HideLimitDTO for how its "is_hide" key binds.
     */
    @JSONField(name = "hide_limit")
    private HideLimitDTO hideLimit;
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "interval_time")
    private int intervalTime;
    /**
     * The outer key "process" maps to this object, and the same word is reused inside ProcessDTO
     * for an int. For example, {"process":{"process":3,"target":10}} gives
     * getProcess().getProcess() == 3 and getProcess().getTarget() == 10.
     */
    @JSONField(name = "process")
    private ProcessDTO process;
    /**
     * The related tasks sit one level down in RelationDTO.task, so reaching them takes
     * getRelation().getTask() and a null check at each step.
     */
    @JSONField(name = "relation")
    private RelationDTO relation;
    @JSONField(name = "reward_last_draw_time")
    private long rewardLastDrawTime;
    /**
     * rewardLimitCount and rewardedCount are independent ints. Nothing here ties one to the other,
     * so any comparison such as rewardedCount < rewardLimitCount happens outside this bean.
     */
    @JSONField(name = "reward_limit_count")
    private int rewardLimitCount;
    @JSONField(name = "reward_status")
    private String rewardStatus;
    @JSONField(name = "rewarded_count")
    private int rewardedCount;
    @JSONField(name = "ssp_act_id")
    private String sspActId;
    @JSONField(name = "start_time")
    private long startTime;
    @JSONField(name = "status")
    private String status;
    /**
     * This is null when the key is absent and an empty list when the payload sends []. Each entry
     * is a SubTaskListDTO with its own times, gifts and status.
     */
    @JSONField(name = "sub_task_list")
    private List<SubTaskListDTO> subTaskList;
    @JSONField(name = "sub_title")
    private String subTitle;
    @JSONField(name = "sub_type")
    private String subType;
    /**
     * Held as a long like startTime and endTime, so the three can be compared directly without
     * conversion.
     */
    @JSONField(name = "system_time")
    private long systemTime;
    @JSONField(name = "task_sort")
    private int taskSort;
    /**
     * Binds "task_sort_drew_time" to a primitive boolean read through isTaskSortDrewTime, and an
     * absent key reads as false.
     */
    @JSONField(name = "task_sort_drew_time")
    private boolean taskSortDrewTime;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "type")
    private String type;

    public AdditionalInformationDTO getAdditionalInformation() {
        return additionalInformation;
    }

    public int getContinuousDrewNum() {
        return continuousDrewNum;
    }

    public String getCycle() {
        return cycle;
    }

    public String getCycleEndTime() {
        return cycleEndTime;
    }

    public String getCycleStartTime() {
        return cycleStartTime;
    }

    public String getDesc() {
        return desc;
    }

    public DoneLimitDTO getDoneLimit() {
        return doneLimit;
    }

    public int getDoneTime() {
        return doneTime;
    }

    public String getDownloadAppAdId() {
        return downloadAppAdId;
    }

    public DrawLimitDTO getDrawLimit() {
        return drawLimit;
    }

    public int getDrewHideDay() {
        return drewHideDay;
    }

    public int getDuration() {
        return duration;
    }

    public int getDurationLimit() {
        return durationLimit;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it are
     * visible through this bean.
     */
    public List<?> getGiftInfo() {
        return giftInfo;
    }

    public HideLimitDTO getHideLimit() {
        return hideLimit;
    }

    public String getId() {
        return id;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public ProcessDTO getProcess() {
        return process;
    }

    public RelationDTO getRelation() {
        return relation;
    }

    public long getRewardLastDrawTime() {
        return rewardLastDrawTime;
    }

    public int getRewardLimitCount() {
        return rewardLimitCount;
    }

    public String getRewardStatus() {
        return rewardStatus;
    }

    public int getRewardedCount() {
        return rewardedCount;
    }

    public String getSspActId() {
        return sspActId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the live list reference, so adding or removing entries through it changes what this
     * bean holds.
     */
    public List<SubTaskListDTO> getSubTaskList() {
        return subTaskList;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubType() {
        return subType;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public int getTaskSort() {
        return taskSort;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isTaskSortDrewTime() {
        return taskSortDrewTime;
    }

    /**
     * Like every setter in this file, this stores the argument as given, with no validation or
     * null check.
     */
    public void setAdditionalInformation(AdditionalInformationDTO additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public void setContinuousDrewNum(int continuousDrewNum) {
        this.continuousDrewNum = continuousDrewNum;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setCycleEndTime(String cycleEndTime) {
        this.cycleEndTime = cycleEndTime;
    }

    public void setCycleStartTime(String cycleStartTime) {
        this.cycleStartTime = cycleStartTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDoneLimit(DoneLimitDTO doneLimit) {
        this.doneLimit = doneLimit;
    }

    public void setDoneTime(int doneTime) {
        this.doneTime = doneTime;
    }

    public void setDownloadAppAdId(String downloadAppAdId) {
        this.downloadAppAdId = downloadAppAdId;
    }

    public void setDrawLimit(DrawLimitDTO drawLimit) {
        this.drawLimit = drawLimit;
    }

    public void setDrewHideDay(int drewHideDay) {
        this.drewHideDay = drewHideDay;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDurationLimit(int durationLimit) {
        this.durationLimit = durationLimit;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Accepts a list of any element type, matching the wildcard field.
     */
    public void setGiftInfo(List<?> giftInfo) {
        this.giftInfo = giftInfo;
    }

    public void setHideLimit(HideLimitDTO hideLimit) {
        this.hideLimit = hideLimit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setProcess(ProcessDTO process) {
        this.process = process;
    }

    public void setRelation(RelationDTO relation) {
        this.relation = relation;
    }

    public void setRewardLastDrawTime(long rewardLastDrawTime) {
        this.rewardLastDrawTime = rewardLastDrawTime;
    }

    public void setRewardLimitCount(int rewardLimitCount) {
        this.rewardLimitCount = rewardLimitCount;
    }

    public void setRewardStatus(String rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    public void setRewardedCount(int rewardedCount) {
        this.rewardedCount = rewardedCount;
    }

    public void setSspActId(String sspActId) {
        this.sspActId = sspActId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setSubTaskList(List<SubTaskListDTO> subTaskList) {
        this.subTaskList = subTaskList;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public void setTaskSort(int taskSort) {
        this.taskSort = taskSort;
    }

    public void setTaskSortDrewTime(boolean taskSortDrewTime) {
        this.taskSortDrewTime = taskSortDrewTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Holds the extra values sent under "additional_information". Its five fields are independent:
     * a missing key leaves an int at 0 and withdrawId at null.
     */
    public static class AdditionalInformationDTO {

        @JSONField(name = "consecutive_times")
        private int consecutiveTimes;
        @JSONField(name = "countdown")
        private int countdown;
        /**
         * This uses the same key "interval_time" as the outer intervalTime, but the two are
         * separate fields filled from different JSON objects, so a value in one never appears in
         * the other.
         */
        @JSONField(name = "interval_time")
        private int intervalTime;
        @JSONField(name = "start_interval_count")
        private int startIntervalCount;
        @JSONField(name = "withdraw_id")
        private String withdrawId;

        public int getConsecutiveTimes() {
            return consecutiveTimes;
        }

        public int getCountdown() {
            return countdown;
        }

        public int getIntervalTime() {
            return intervalTime;
        }

        public int getStartIntervalCount() {
            return startIntervalCount;
        }

        public String getWithdrawId() {
            return withdrawId;
        }

        public void setConsecutiveTimes(int consecutiveTimes) {
            this.consecutiveTimes = consecutiveTimes;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }

        public void setIntervalTime(int intervalTime) {
            this.intervalTime = intervalTime;
        }

        public void setStartIntervalCount(int startIntervalCount) {
            this.startIntervalCount = startIntervalCount;
        }

        public void setWithdrawId(String withdrawId) {
            this.withdrawId = withdrawId;
        }
    }

    /**
     * Keeps the window bounds as raw Strings, with no parsing and no check that start comes before
     * end.
     */
    public static class DoneLimitDTO {

        @JSONField(name = "end_time")
        private String endTime;
        @JSONField(name = "start_time")
        private String startTime;

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * Pairs remainingCount with the same String start/end fields as DoneLimitDTO. The two classes
     * share no supertype, so code written for one does not accept the other.
     */
    public static class DrawLimitDTO {

        @JSONField(name = "end_time")
        private String endTime;
        /**
         * An absent key reads as 0, the same as an explicit zero.
         */
        @JSONField(name = "remaining_count")
        private int remainingCount;
        @JSONField(name = "start_time")
        private String startTime;

        public String getEndTime() {
            return endTime;
        }

        public int getRemainingCount() {
            return remainingCount;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setRemainingCount(int remainingCount) {
            this.remainingCount = remainingCount;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * Both flags stay false unless the payload sets them to true.
     */
    public static class HideLimitDTO {

        /**
         * The field is named isHide, and the accessors isIsHide and setIsHide yield the property
         * name "isHide". That matches the field, so this annotation binds the "is_hide" key.
         */
        @JSONField(name = "is_hide")
        private boolean isHide;
        @JSONField(name = "not_new_user_hide")
        private boolean notNewUserHide;

        public boolean isIsHide() {
            return isHide;
        }

        public boolean isNotNewUserHide() {
            return notNewUserHide;
        }

        /**
         * The setter keeps the doubled "Is" for the same reason as isIsHide: the property name
         * must match the field isHide.
         */
        public void setIsHide(boolean isHide) {
            this.isHide = isHide;
        }

        public void setNotNewUserHide(boolean notNewUserHide) {
            this.notNewUserHide = notNewUserHide;
        }
    }

    /**
     * Four independent ints. Nothing here limits process by target, so a payload with process 12
     * and target 10 is stored exactly as sent.
     */
    public static class ProcessDTO {

        @JSONField(name = "add_coins")
        private int addCoins;
        @JSONField(name = "interval")
        private int interval;
        @JSONField(name = "process")
        private int process;
        @JSONField(name = "target")
        private int target;

        public int getAddCoins() {
            return addCoins;
        }

        public int getInterval() {
            return interval;
        }

        public int getProcess() {
            return process;
        }

        public int getTarget() {
            return target;
        }

        public void setAddCoins(int addCoins) {
            this.addCoins = addCoins;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setProcess(int process) {
            this.process = process;
        }

        public void setTarget(int target) {
            this.target = target;
        }
    }

    /**
     * Wraps one list so the JSON shape {"relation":{"task":[...]}} is kept; the list is null when
     * "task" is absent.
     */
    public static class RelationDTO {

        @JSONField(name = "task")
        private List<TaskDTO> task;

        public List<TaskDTO> getTask() {
            return task;
        }

        public void setTask(List<TaskDTO> task) {
            this.task = task;
        }

        /**
         * Each related task is three Strings (actId, id, type), and each is null when its key is
         * missing.
         */
        public static class TaskDTO {

            @JSONField(name = "act_id")
            private String actId;
            @JSONField(name = "id")
            private String id;
            @JSONField(name = "type")
            private String type;

            public String getActId() {
                return actId;
            }

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public void setActId(String actId) {
                this.actId = actId;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

    /**
     * One entry of subTaskList. It repeats several outer keys (cycle times, desc, duration,
     * status, title, type) as its own fields, so entries do not inherit the parent's values and
     * carry only what their own JSON object holds.
     */
    public static class SubTaskListDTO {

        @JSONField(name = "cycle_count_limit")
        private int cycleCountLimit;
        @JSONField(name = "cycle_end_time")
        private String cycleEndTime;
        @JSONField(name = "cycle_start_time")
        private String cycleStartTime;
        @JSONField(name = "desc")
        private String desc;
        @JSONField(name = "duration")
        private int duration;
        @JSONField(name = "duration_limit")
        private int durationLimit;
        /**
         * endTime and startTime here are ints, unlike the parent's longs, so they hold only values
         * from -2147483648 to 2147483647.
         */
        @JSONField(name = "end_time")
        private int endTime;
        /**
         * The list is typed, so each element is bound to a GiftInfoDTO; it is null when
         * "gift_info" is absent.
         */
        @JSONField(name = "gift_info")
        private List<GiftInfoDTO> giftInfo;
        @JSONField(name = "id")
        private String id;
        @JSONField(name = "reward_status")
        private String rewardStatus;
        @JSONField(name = "rewarded_count")
        private int rewardedCount;
        @JSONField(name = "ssp_act_id")
        private String sspActId;
        @JSONField(name = "start_time")
        private int startTime;
        @JSONField(name = "status")
        private String status;
        @JSONField(name = "sub_title")
        private String subTitle;
        @JSONField(name = "title")
        private String title;
        /**
         * A single nested object, null when "tv_series" is missing.
         */
        @JSONField(name = "tv_series")
        private TvSeriesDTO tvSeries;
        @JSONField(name = "type")
        private String type;
        /**
         * withdrawId also exists in AdditionalInformationDTO; the two are filled from different
         * JSON objects and are not linked.
         */
        @JSONField(name = "withdraw_id")
        private String withdrawId;

        public int getCycleCountLimit() {
            return cycleCountLimit;
        }

        public String getCycleEndTime() {
            return cycleEndTime;
        }

        public String getCycleStartTime() {
            return cycleStartTime;
        }

        public String getDesc() {
            return desc;
        }

        public int getDuration() {
            return duration;
        }

        public int getDurationLimit() {
            return durationLimit;
        }

        public int getEndTime() {
            return endTime;
        }

        public List<GiftInfoDTO> getGiftInfo() {
            return giftInfo;
        }

        public String getId() {
            return id;
        }

        public String getRewardStatus() {
            return rewardStatus;
        }

        public int getRewardedCount() {
            return rewardedCount;
        }

        public String getSspActId() {
            return sspActId;
        }

        public int getStartTime() {
            return startTime;
        }

        public String getStatus() {
            return status;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public TvSeriesDTO getTvSeries() {
            return tvSeries;
        }

        public String getType() {
            return type;
        }

        public String getWithdrawId() {
            return withdrawId;
        }

        public void setCycleCountLimit(int cycleCountLimit) {
            this.cycleCountLimit = cycleCountLimit;
        }

        public void setCycleEndTime(String cycleEndTime) {
            this.cycleEndTime = cycleEndTime;
        }

        public void setCycleStartTime(String cycleStartTime) {
            this.cycleStartTime = cycleStartTime;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setDurationLimit(int durationLimit) {
            this.durationLimit = durationLimit;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public void setGiftInfo(List<GiftInfoDTO> giftInfo) {
            this.giftInfo = giftInfo;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRewardStatus(String rewardStatus) {
            this.rewardStatus = rewardStatus;
        }

        public void setRewardedCount(int rewardedCount) {
            this.rewardedCount = rewardedCount;
        }

        public void setSspActId(String sspActId) {
            this.sspActId = sspActId;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTvSeries(TvSeriesDTO tvSeries) {
            this.tvSeries = tvSeries;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWithdrawId(String withdrawId) {
            this.withdrawId = withdrawId;
        }

        /**
         * One gift entry with display bounds. Nothing here checks that showMinAmount is at most
         * showMaxAmount or that showMinValue is at most showMaxValue.
         */
        public static class GiftInfoDTO {

            @JSONField(name = "amount")
            private int amount;
            @JSONField(name = "current_unique_id")
            private String currentUniqueId;
            /**
             * goldRate and goldSubType are ints and read as 0 when their keys are absent.
             */
            @JSONField(name = "gold_rate")
            private int goldRate;
            @JSONField(name = "gold_sub_type")
            private int goldSubType;
            @JSONField(name = "id")
            private String id;
            /**
             * Binds through isIsRandom and setIsRandom the same way HideLimitDTO.isHide does: the
             * property name "isRandom" matches the field name.
             */
            @JSONField(name = "is_random")
            private boolean isRandom;
            @JSONField(name = "name")
            private String name;
            /**
             * Held as a double, so fractional values are kept, but with binary floating-point
             * rounding; for example, 0.1 + 0.2 evaluates to 0.30000000000000004.
             */
            @JSONField(name = "rmb")
            private double rmb;
            @JSONField(name = "show_max_amount")
            private int showMaxAmount;
            @JSONField(name = "show_max_value")
            private int showMaxValue;
            @JSONField(name = "show_min_amount")
            private int showMinAmount;
            @JSONField(name = "show_min_value")
            private int showMinValue;
            @JSONField(name = "type")
            private String type;

            public int getAmount() {
                return amount;
            }

            public String getCurrentUniqueId() {
                return currentUniqueId;
            }

            public int getGoldRate() {
                return goldRate;
            }

            public int getGoldSubType() {
                return goldSubType;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public double getRmb() {
                return rmb;
            }

            public int getShowMaxAmount() {
                return showMaxAmount;
            }

            public int getShowMaxValue() {
                return showMaxValue;
            }

            public int getShowMinAmount() {
                return showMinAmount;
            }

            public int getShowMinValue() {
                return showMinValue;
            }

            public String getType() {
                return type;
            }

            /**
             * The doubled "Is" keeps the derived property name equal to the field isRandom.
             */
            public boolean isIsRandom() {
                return isRandom;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setCurrentUniqueId(String currentUniqueId) {
                this.currentUniqueId = currentUniqueId;
            }

            public void setGoldRate(int goldRate) {
                this.goldRate = goldRate;
            }

            public void setGoldSubType(int goldSubType) {
                this.goldSubType = goldSubType;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * Pairs with isIsRandom so both accessors resolve to the same property name.
             */
            public void setIsRandom(boolean isRandom) {
                this.isRandom = isRandom;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRmb(double rmb) {
                this.rmb = rmb;
            }

            public void setShowMaxAmount(int showMaxAmount) {
                this.showMaxAmount = showMaxAmount;
            }

            public void setShowMaxValue(int showMaxValue) {
                this.showMaxValue = showMaxValue;
            }

            public void setShowMinAmount(int showMinAmount) {
                this.showMinAmount = showMinAmount;
            }

            public void setShowMinValue(int showMinValue) {
                this.showMinValue = showMinValue;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        /**
         * Three Strings for the nested "tv_series" object. coverUrl is kept as plain text and is
         * not parsed or checked.
         */
        public static class TvSeriesDTO {

            @JSONField(name = "cover_url")
            private String coverUrl;
            @JSONField(name = "id")
            private String id;
            @JSONField(name = "name")
            private String name;

            public String getCoverUrl() {
                return coverUrl;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
