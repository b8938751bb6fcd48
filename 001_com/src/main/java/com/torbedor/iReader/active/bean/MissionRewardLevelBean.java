/*
 * Keep-annotated model for a user's level data, bound by exact field name from JSON. The nested
 * NextExp holds the next level's range and parses its start value on demand.
 */
package com.torbedor.iReader.active.bean;

import androidx.annotation.Keep;

/**
 * 切记: 此类为Keep类 所有字段名字 不可修改
 *
 */
@Keep
public class MissionRewardLevelBean {
    public String    user_name;
    public int       level;
    public NextExp   next_exp;
    public int       priv_id;
    public int       max_level;
    public int       level_step;
    public int       next_gift_level;
    public String    exp_range;
    public int       exp;
    public int       points;

    /**
     * 切记: 此类为Keep类 所有字段名字 不可修改
     *
     */
    @Keep
    public static class NextExp {
        public int    level;
        public String exp_range;
        /**
         * -1 means "not parsed yet". A parse that fails leaves it at -1, so later calls try again
         * and return -1.
         */
        public int    mExpStart = -1;

        /**
         * 获取等级范围的起始值 exp_range: "0-9" 返回0
         */
        public int getExpStart() {
            try {
                if (mExpStart == -1) {
                    // For example, "10-19" splits into ["10","19"] and yields 10. A null or
                    // non-numeric range is caught and leaves -1.
                    String[] split = exp_range.split("-");
                    mExpStart = Integer.parseInt(split[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mExpStart;
        }
    }
}
