/*
 * Parses an appointment from a raw JSON string: its type, its status and a nested "schedule"
 * object turned into an AppointmentDetailModel.
 */
package com.vivo.adsdk.common.model;

import com.vivo.adsdk.ads.api.AppointmentInfo;
import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AppointmentModel implements Serializable {
    /**
     * Values 1, 3 and 2 for the type field; this class does not compare type with them.
     */
    public static final int APPOINTMENT_TYPE_CALENDAR = 1;
    public static final int APPOINTMENT_TYPE_GAME = 3;
    public static final int APPOINTMENT_TYPE_VPUSH = 2;
    private String jsonStr;
    private AppointmentDetailModel appointmentDetailModel;
    private int type;
    private int status;

    public AppointmentDetailModel getAppointmentDetailModel() {
        return appointmentDetailModel;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * All parsing sits in one try block that swallows any exception. If it fails at the start,
     * type and status keep the int default 0 instead of the STATUS_NO_APPOINTMENT fallback, and
     * appointmentDetailModel stays null; an exception inside the nested constructor leaves type
     * and status set but no detail.
     */
    public AppointmentModel(String json) {
        this.jsonStr = json;
        try {
            JSONObject object = new JSONObject(json);
            this.type = JsonParserUtil.getInt("type", object);
            this.status = JsonParserUtil.getInt("status", object, AppointmentInfo.STATUS_NO_APPOINTMENT);
            JSONObject scheduleObject = JsonParserUtil.getObject("schedule", object);
            if (scheduleObject != null) {
                this.appointmentDetailModel = new AppointmentDetailModel(scheduleObject);
            }
        } catch (Exception ignored) {
        }
    }
}
