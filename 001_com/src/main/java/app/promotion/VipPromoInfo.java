/*
 * Maps a snake_case JSON object onto plain fields through fastjson @JSONField names, with
 * LimitVoucherInfo and SvipInfo as nested static holders. Getters and setters only read and write
 * the public fields, with no checks. Keys absent from the input leave null for objects and
 * strings, and false or 0 for primitives.
 */
package app.promotion;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 会员权益相关配置信息，包括：限时券、SVIP 信息、tab 气泡
 */
public class VipPromoInfo {

    /**
     * Null when limit_voucher_info is absent, so read status, tips or total only after a null
     * check.
     */
    @JSONField(name = "limit_voucher_info")
    public LimitVoucherInfo limitVoucherInfo;
    @JSONField(name = "svip_info")
    public SvipInfo svipInfo;
    @JSONField(name = "tab_bubble")
    public String tabBubble;


    public LimitVoucherInfo getLimitVoucherInfo() {
        return limitVoucherInfo;
    }

    public SvipInfo getSvipInfo() {
        return svipInfo;
    }

    public String getTabBubble() {
        return tabBubble;
    }

    public void setLimitVoucherInfo(LimitVoucherInfo limitVoucherInfo) {
        this.limitVoucherInfo = limitVoucherInfo;
    }

    public void setSvipInfo(SvipInfo svipInfo) {
        this.svipInfo = svipInfo;
    }

    public void setTabBubble(String tabBubble) {
        this.tabBubble = tabBubble;
    }

    public static class LimitVoucherInfo {
        @JSONField(name = "status")
        public boolean status;
        @JSONField(name = "tips")
        public String tips;
        @JSONField(name = "total")
        public int total;

        public String getTips() {
            return tips;
        }

        public int getTotal() {
            return total;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    public static class SvipInfo {
        /**
         * The key is_svip binds to the field svip, exposed through isSvip.
         */
        @JSONField(name = "is_svip")
        public boolean svip;

        public boolean isSvip() {
            return svip;
        }

        public void setSvip(boolean svip) {
            this.svip = svip;
        }
    }
}
