/*
 * Holds the details of one appointment: title, description, package name, link and image URLs,
 * start and end values, a reminder value and an optional deep link. AppointmentModel builds one
 * from its nested "schedule" object. Only getters are exposed, so the fields are fixed once
 * parsing ends.
 */
package com.vivo.adsdk.common.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AppointmentDetailModel implements Serializable {
    private String jsonStr;
    private String linkUrl;
    private String title;
    private String desc;
    private ADDeepLink adDeepLink;
    private String pkgName;
    private long startDate;
    private long endDate;
    private int reminderDate;
    private String imgUrl;

    public ADDeepLink getAdDeepLink() {
        return adDeepLink;
    }

    public String getDesc() {
        return desc;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getReminderDate() {
        return reminderDate;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the object's string form first, then reads each key; startDate and endDate are read
     * as longs and reminderDate as an int.
     */
    public AppointmentDetailModel(JSONObject object) {
        this.jsonStr = object.toString();
        title = JsonParserUtil.getString("title", object);
        desc = JsonParserUtil.getString("desc", object);
        pkgName = JsonParserUtil.getString("pkgName", object);
        linkUrl = JsonParserUtil.getString("linkUrl", object);
        startDate = JsonParserUtil.getLong("startDate", object);
        endDate = JsonParserUtil.getLong("endDate", object);
        reminderDate = JsonParserUtil.getInt("reminderDate", object);
        imgUrl = JsonParserUtil.getString("imgUrl", object);
        // The deep link is optional: adDeepLink stays null unless getObject returns an object for
        // "deepLink", so callers of getAdDeepLink must handle null.
        JSONObject deepLinkObject = JsonParserUtil.getObject("deepLink", object);
        if (deepLinkObject != null) {
            this.adDeepLink = new ADDeepLink(deepLinkObject);
        }
    }
}
