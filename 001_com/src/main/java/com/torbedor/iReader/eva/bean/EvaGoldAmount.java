package com.torbedor.iReader.eva.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** The user's gold balance as the welfare server reports it. */
public class EvaGoldAmount {

    @JSONField(name = "total_gold_num")
    private int totalGoldNum;

    public int getTotalGoldNum() {
        return totalGoldNum;
    }

    public void setTotalGoldNum(int totalGoldNum) {
        this.totalGoldNum = totalGoldNum;
    }
}
