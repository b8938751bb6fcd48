/*
 * Holds a reward-video response read by fastjson; the JSONField names map snake_case keys onto the
 * fields, and count uses its own name as the key.
 */
package app.reward2;

import com.alibaba.fastjson.annotation.JSONField;

public class BoxRewardVideoBean {
    public int count;
    @JSONField(name = "gift_msg")
    public String giftMsg;
    @JSONField(name = "is_has_chance")
    public boolean hasChance; //是否可以继续获取激励
    @JSONField(name = "count_down_time")
    public int countDownTime;

    @Override
    public String toString() {
        return "BoxRewardVideoBean{" +
                "giftMsg='" + giftMsg + '\'' +
                ", hasChance=" + hasChance +
                ", countDownTime=" + countDownTime +
                '}';
    }
}
