package com.torbedor.iReader.active.bean;

import java.util.List;
import java.util.Map;

/**
 * One row of the task detail list: 0 a gift, 1 the progress bar, 2 gifts grouped by progress
 * value, 3 the description, 4 the op link.
 */
public class MissionDetailItemBean {
    public int type;
    public MissionDetailBean.GiftItem giftItem;
    public Map<Integer, List<MissionDetailBean.GiftItem>> girdGiftMap;
}
