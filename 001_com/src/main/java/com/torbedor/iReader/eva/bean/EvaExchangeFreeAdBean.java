package com.torbedor.iReader.eva.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** The tiers at which gold can be exchanged for ad-free reading, lowest first. */
public class EvaExchangeFreeAdBean {

    @JSONField(name = "list")
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    /** One tier: the gold it costs. */
    public static class ListDTO {

        @JSONField(name = "num")
        private int num;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
