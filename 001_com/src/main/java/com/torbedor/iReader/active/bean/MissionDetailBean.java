package com.torbedor.iReader.active.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of one task's gift list. Field names are the JSON keys.
 */
@Keep
public class MissionDetailBean implements Serializable {
    public static final long serialVersionUID = 1L;

    public List<GiftItem> gift_list;

    @Keep
    public static class GiftItem implements Serializable {
        public static final long serialVersionUID = 1L;
        public int id;
        public int type_id;
        public String name;
        public MissionRewardTaskBean.GiftItemValue value;
        /** 1 once the gift was drawn. */
        public int is_drawed;
        /** 1 once the task reached this gift. */
        public int can_draw;

        public boolean canDraw() {
            return can_draw == 1 && is_drawed != 1;
        }
    }
}
