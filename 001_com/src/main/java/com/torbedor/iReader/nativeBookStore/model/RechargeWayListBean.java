/*
 * Lists the available payment methods. getRechargeList never returns an empty list, because it
 * creates a missing list and adds a built-in default when the list is empty. isEmpty reports the
 * state as received and is only meaningful before getRechargeList, which changes the field.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeWayListBean implements Serializable {
    public static final long serialVersionUID = -7649623840153789628L;
    public ArrayList<RechargeWay> recharge_list;

    /**
     * Mutates the stored field, so after this call isEmpty returns false.
     */
    @NonNull
    public ArrayList<RechargeWay> getRechargeList() {
        if (recharge_list == null) {
            recharge_list = new ArrayList<>();
        }

        if (recharge_list.isEmpty()) {
            recharge_list.add(RechargeWay.getDefaultPayWay());
        }

        return recharge_list;
    }

    public boolean isEmpty() {
        return recharge_list == null || recharge_list.isEmpty();
    }

    public static class RechargeWay implements Serializable {

        public static final long serialVersionUID = 4694528249095386155L;
        // 充值方式权重
        public int weight;
        // 是否是热门标签
        public int is_hot;
        // 充值方式id
        public int id;
        // 充值方式名称
        public String name;
        // 跳转地址
        public String jump_url;

        /**
         * Builds a new fallback method on each call, with id 36, weight 1, marked hot, and no
         * jump_url.
         */
        @NonNull
        public static RechargeWay getDefaultPayWay() {
            RechargeWay rechargeWay = new RechargeWay();
            rechargeWay.id = 36;
            rechargeWay.weight = 1;
            rechargeWay.is_hot = 1;
            rechargeWay.name = "GooglePay";
            return rechargeWay;
        }

        @NonNull
        @Override
        public String toString() {
            return "RechargeWay{" +
                                "weight=" + weight +
                                ", is_hot=" + is_hot +
                                ", id=" + id +
                                ", name='" + name + '\'' +
                                ", jump_url='" + jump_url + '\'' +
                                '}';
        }
    }
}
