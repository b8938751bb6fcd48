package com.torbedor.iReader.core.serializedEpub.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The welfare card of the fee popup ("card" of FeePreInfo): a top-up offer with its amount, the
 * gift on top, the seconds the offer runs and the page that takes it.
 */
public class FeeCard {
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "amount")
    public String amount;
    @JSONField(name = "giftAmount")
    public String giftAmount;
    @JSONField(name = "countdown")
    public int countdown;
    @JSONField(name = "url")
    public String url;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public int getCountdown() {
        return countdown;
    }

    public String getUrl() {
        return url;
    }
}
