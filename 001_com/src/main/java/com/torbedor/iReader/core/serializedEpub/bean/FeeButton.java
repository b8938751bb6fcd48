/*
 * Binds one payment button from the JSON keys url, type, style, business_type, name, desc and
 * isLight; it has no behaviour of its own, and the m-prefixed fields are filled through those
 * plain key names.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 按钮信息
 */

public class FeeButton {
    @JSONField(name = "url")
    public String mUrl;

    /**
     * 按钮类型:pro:测试dis:禁用状态type为disabled时，style、business_type忽略，直接显示不能点击即可,除此以外有：
     * </p>
     * month_auto：包月自动续订
     * <p/>
     * month_sale：包月直营
     * <p/>
     * book_sale：单本购买
     */
    @JSONField(name = "type")
    public String mType;

    /**
     * 按钮样式: 包月开通按钮加粗黑灌
     */
    @JSONField(name = "style")
    public String style;

    /**
     * 按钮类型
     */
    @JSONField(name = "business_type")
    public String mBusinessType;
    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "desc")
    public String mDesc;

    /**
     * 是否高亮显示
     */
    @JSONField(name = "isLight")
    public boolean isLight;

}
