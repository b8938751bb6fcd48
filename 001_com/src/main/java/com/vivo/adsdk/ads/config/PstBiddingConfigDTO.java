/*
 * Converts a position's "bidding" JSON array into a list of value objects. Each object holds a
 * type, a pst UUID, a display type and an app name. The static parser is the entry point, and the
 * instances are then read or changed only through getters and setters.
 */
package com.vivo.adsdk.ads.config;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PstBiddingConfigDTO {
    private int type;
    private String pstUuid;
    private int displayType;
    private String appName;

    public PstBiddingConfigDTO(int type, String pstUuid, int displayType, String appName) {
        this.type = type;
        this.pstUuid = pstUuid;
        this.displayType = displayType;
        this.appName = appName;
    }


    /**
     * Always returns a new list, which is empty for a null or empty array, so callers need no null
     * check. A missing type or displayType becomes -1. getJSONObject throws JSONException when an
     * element is not an object, and the catch then ends the loop. For example, a bad element at
     * index 2 leaves entries 0 and 1 in the returned list.
     */
    public static List<PstBiddingConfigDTO> parseJsonObjectToPstBiddingConfigDTO(JSONArray jsonArray) {
        List<PstBiddingConfigDTO> pstBiddingConfigDTOList = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    int type = JsonParserUtil.getInt("type", json, -1);
                    String pstUuid = JsonParserUtil.getString("pstUuid", json);
                    int displayType = JsonParserUtil.getInt("displayType", json, -1);
                    String appName = JsonParserUtil.getString("appName", json);

                    PstBiddingConfigDTO pstBiddingConfigDTO = new PstBiddingConfigDTO(type, pstUuid, displayType, appName);
                    pstBiddingConfigDTOList.add(pstBiddingConfigDTO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return pstBiddingConfigDTOList;
    }
    public String getAppName() {
        return appName;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getPstUuid() {
        return pstUuid;
    }

    public int getType() {
        return type;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setPstUuid(String pstUuid) {
        this.pstUuid = pstUuid;
    }

    public void setType(int type) {
        this.type = type;
    }

}
