package com.torbedor.iReader.active.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Reply of drawing one gift: code 0 when the gift was given.
 */
@Keep
public class MissionGiftRewardBean implements Serializable {
    public static final long serialVersionUID = 1L;

    public int code;
    public String msg;
    public int gift_id;
}
