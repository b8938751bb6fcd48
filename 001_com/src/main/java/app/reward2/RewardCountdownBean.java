/*
 * Holds an act_id and count_down_time pair that fastjson maps onto these two int fields.
 */
package app.reward2;

import com.alibaba.fastjson.annotation.JSONField;

public class RewardCountdownBean {
    @JSONField(name = "act_id")
    public int actId;
    @JSONField(name = "count_down_time")
    public int countDownTime;
}
