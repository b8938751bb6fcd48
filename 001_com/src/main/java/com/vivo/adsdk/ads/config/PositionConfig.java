/*
 * Turns one ad position's JSON into a configuration object. jsonToConfig reads the flat keys and
 * hands nested objects and arrays to PanglePstConfig, PstBiddingConfigDTO, PreReqConfig and
 * LinkSecurity. Some values are read only under a condition: the intervals and item offsets only
 * when displayType is 2, and maxLoadTime only when showType is 1. In other cases those fields keep
 * whatever they held before the call. No setters exist for itemOffsets, preReqConfig or
 * linkSecurity, so jsonToConfig must run before they are read.
 */
package com.vivo.adsdk.ads.config;

import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.ic.jsonparser.JsonParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionConfig {
    public static final String TAG = "PositionConfig";

    private String mPositionID;
    /**
     * Stays -1 until jsonToConfig or setShowType replaces it; only a value of 1 makes the parser
     * read maxLoadTime.
     */
    private int mShowType = -1;

    private int mDisplayType;
    private int mStatus;

    // only read when displayType is 2
    private int mediaHangInterval;
    private int quickStartInterval;
    /**
     * Null unless displayType is 2 and the itemOffsets array has at least one element; entries
     * missing type, x or y are left out.
     */
    private List<ItemOffset> itemOffsets;

    private int cacheLoadTime;
    private int mMaxLoadTime;
    private int checkMaterialInterval;
    private int shadowSwitch;
    private int pickSecondTime;

    // 1:sdk解析 2:媒体相应deeplink
    public static final int DEEPLINK_OWNER_SDK = 1;
    public static final int DEEPLINK_OWNER_MEDIA = 2;

    /**
     * Parsed with DEEPLINK_OWNER_SDK as the fallback value.
     */
    private int deeplinkOwner;

    private List<PstBiddingConfigDTO> pstBiddingConfigDTOList;

    private int adSource;

    private PreReqConfig preReqConfig;

    private PanglePstConfig panglePstConfig;

    private LinkSecurity linkSecurity;

    /**
     * mDisplayType and mShowType are read before the branches that test them. Position id, display
     * type, status and show type are overwritten on every call; the other fields get a fallback or
     * are read only under their conditions.
     */
    public void jsonToConfig(JSONObject jsonObject) {
        mPositionID = JsonParserUtil.getString("positionId", jsonObject);
        mDisplayType = JsonParserUtil.getInt("displayType", jsonObject);
        mStatus = JsonParserUtil.getInt("status", jsonObject);
        mShowType = JsonParserUtil.getInt("showType", jsonObject);
        // Fallbacks here are shadowSwitch 1, pickSecondTime 10 and adSource 1.
        shadowSwitch = JsonParserUtil.getInt("shadowSwitch", jsonObject, 1);
        pickSecondTime = JsonParserUtil.getInt("pickSecondTime", jsonObject, 10);
        deeplinkOwner = JsonParserUtil.getInt("deeplinkOwner", jsonObject, DEEPLINK_OWNER_SDK);
        adSource = JsonParserUtil.getInt("adSource", jsonObject, 1);

        JSONObject jsonObjectP = JsonParserUtil.getObject("panglePstConfig", jsonObject);
        // A fresh PanglePstConfig is built on every call from the nested "panglePstConfig" object.
        panglePstConfig = PanglePstConfig.parseJsonObjectToPanglePstConfig(jsonObjectP);

        JSONArray pstBiddingConfigs = JsonParserUtil.getJSONArray("bidding", jsonObject);
        // The DTO parser always returns a list, empty when the array is absent or empty, so this
        // field is non-null after parsing.
        pstBiddingConfigDTOList = PstBiddingConfigDTO.parseJsonObjectToPstBiddingConfigDTO(pstBiddingConfigs);

        if (mDisplayType == 2) {
            // These three use org.json optInt directly, so a missing or non-numeric value yields
            // 10, 120 and 5 respectively.
            mediaHangInterval = jsonObject.optInt("mediaHangInterval", 10);
            quickStartInterval = jsonObject.optInt("quickStartInterval", 120);
            checkMaterialInterval = jsonObject.optInt("checkMaterialInterval", 5);
            JSONArray jsonArray = JsonParserUtil.getJSONArray("itemOffsets", jsonObject);
            if (jsonArray != null) {
                int length = jsonArray.length();
                // An empty array leaves itemOffsets untouched, so on a new object it stays null
                // rather than becoming an empty list.
                if (length > 0) {
                    // One try wraps the whole loop, so a failure at element i stops parsing, and
                    // offsets added before i stay in the list.
                    try {
                        itemOffsets = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            // type, x and y are required. o, buttonType and buttonShow are
                            // optional and fall back to 0, BUTTON_TYPE_ALL_CLICKABLE and
                            // BUTTON_SHOW.
                            if (!json.has("type") || !json.has("x") || !json.has("y")) {
                                continue;
                            }
                            int type = JsonParserUtil.getInt("type", json, -1);
                            float x = JsonParserUtil.getFloat("x", json, 0f);
                            float y = JsonParserUtil.getFloat("y", json, 0f);
                            int o = JsonParserUtil.getInt("o", json, 0);
                            int buttonType = JsonParserUtil.getInt("buttonType", json, ItemOffset.BUTTON_TYPE_ALL_CLICKABLE);
                            int buttonShow = JsonParserUtil.getInt("buttonShow", json, ItemOffset.BUTTON_SHOW);
                            ItemOffset itemOffset = new ItemOffset();
                            itemOffset.setType(type);
                            itemOffset.setX(x);
                            itemOffset.setY(y);
                            itemOffset.setO(o);
                            itemOffset.setButtonType(buttonType);
                            itemOffset.setButtonShow(buttonShow);
                            itemOffsets.add(itemOffset);
                        }
                    } catch (JSONException e) {
                        VOpenLog.w(TAG, e.getMessage() + "");
                    } catch (Exception e) {
                        VOpenLog.w(TAG, e.getMessage() + "");
                    }
                }
            }
        }
        if (mShowType == 1) {
            // Read with no fallback and only for showType 1; otherwise mMaxLoadTime keeps its
            // earlier value, which is 0 on a new object.
            mMaxLoadTime = JsonParserUtil.getInt("maxLoadTime", jsonObject);
        }

        JSONObject jsonObject1 = JsonParserUtil.getObject("preReqConfig", jsonObject);
        // A new PreReqConfig replaces any earlier one on every call, so getPreReqConfig is
        // non-null after parsing.
        preReqConfig = new PreReqConfig();
        preReqConfig.jsonToConfig(jsonObject1);
        cacheLoadTime = JsonParserUtil.getInt("cacheLoadTime", jsonObject);
        JSONObject jsonObject2 = JsonParserUtil.getObject("linkSecurity", jsonObject);
        // linkSecurity is built only when getObject returns non-null, so getLinkSecurity can
        // return null or a value left from an earlier call.
        if (jsonObject2 != null) {
            linkSecurity = new LinkSecurity(jsonObject2);
        }
    }

    public int getCacheLoadTime() {
        return cacheLoadTime;
    }

    public List<ItemOffset> getItemOffsets() {
        return itemOffsets;
    }

    public int getMaxLoadTime() {
        return mMaxLoadTime;
    }

    public int getMediaHangInterval() {
        return mediaHangInterval;
    }

    public int getQuickStartInterval() {
        return quickStartInterval;
    }

    public String getPositionID() {
        return mPositionID;
    }

    public int getDisplayType() {
        return mDisplayType;
    }

    public int getShowType() {
        return mShowType;
    }

    public int getShadowSwitch() {
        return shadowSwitch;
    }

    public int getPickSecondTime() {
        return pickSecondTime;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getDeeplinkOwner() {
        return deeplinkOwner;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setShowType(int showType) {
        mShowType = showType;
    }

    public void setDisplayType(int displayType) {
        mDisplayType = displayType;
    }

    public void setPositionID(String positionID) {
        mPositionID = positionID;
    }

    public void setMaxLoadTime(int maxLoadTime) {
        mMaxLoadTime = maxLoadTime;
    }

    public void setMediaHangInterval(int mediaHangInterval) {
        this.mediaHangInterval = mediaHangInterval;
    }

    public void setQuickStartInterval(int quickStartInterval) {
        this.quickStartInterval = quickStartInterval;
    }

    public List<PstBiddingConfigDTO> getPstBiddingConfigDTOList() {
        return pstBiddingConfigDTOList;
    }

    public void setPstBiddingConfigDTOList(List<PstBiddingConfigDTO> pstBiddingConfigDTOList) {
        this.pstBiddingConfigDTOList = pstBiddingConfigDTOList;
    }

    public int getAdSource() {
        return adSource;
    }

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }


    public int getCheckMaterialInterval() {
        return checkMaterialInterval;
    }

    public void setCheckMaterialInterval(int checkMaterialInterval) {
        this.checkMaterialInterval = checkMaterialInterval;
    }

    public PreReqConfig getPreReqConfig() {
        return preReqConfig;
    }

    public PanglePstConfig getPanglePstConfig() {
        return panglePstConfig;
    }

    public void setPanglePstConfig(PanglePstConfig panglePstConfig) {
        this.panglePstConfig = panglePstConfig;
    }

    public LinkSecurity getLinkSecurity() {
        return linkSecurity;
    }

    /**
     * Holds pre-request timing from the nested "preReqConfig" object. delayTime resets to -1 when
     * its key is absent, but apiInterval falls back to its current value, 2 * 60 * 60 = 7200 on a
     * new instance, so a missing key keeps the earlier interval.
     */
    public static class PreReqConfig {
        private long delayTime = -1;
        private long apiInterval = 2 * 60 * 60;

        public void jsonToConfig(JSONObject jsonObject) {
            delayTime = JsonParserUtil.getLong("delayTime", jsonObject, -1L);
            apiInterval = JsonParserUtil.getLong("apiInterval", jsonObject, apiInterval);
        }

        public long getApiInterval() {
            return apiInterval;
        }

        public long getDelayTime() {
            return delayTime;
        }
    }

    /**
     * Holds one entry of itemOffsets with its raw JSON values. The ITEM_OFFSET_TYPE constants name
     * type values 1 to 5, and -1 is the parser's fallback for type.
     */
    public static class ItemOffset {
        public static final int ITEM_OFFSET_TYPE_SKIP = 1;
        public static final int ITEM_OFFSET_TYPE_TAG = 2;
        public static final int ITEM_OFFSET_TYPE_WIFI = 3;
        public static final int ITEM_OFFSET_TYPE_LOGO = 4;
        public static final int ITEM_OFFSET_TYPE_ACTION = 5;

        public static final int BUTTON_TYPE_ALL_CLICKABLE = 0;
        public static final int BUTTON_TYPE_ONLY_BUTTON_CLICKABLE = 0;

        /**
         * New instances start with buttonShow at BUTTON_SHOW (0); BUTTON_NOT_SHOW is 1.
         */
        public static final int BUTTON_SHOW = 0;
        public static final int BUTTON_NOT_SHOW = 1;

        private int type;
        private float x;
        private float y;
        private int o;
        private int buttonType = BUTTON_TYPE_ALL_CLICKABLE;
        private int buttonShow = BUTTON_SHOW;

        public int getButtonShow() {
            return buttonShow;
        }

        public int getButtonType() {
            return buttonType;
        }

        public int getO() {
            return o;
        }

        public int getType() {
            return type;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setButtonShow(int buttonShow) {
            this.buttonShow = buttonShow;
        }

        public void setButtonType(int buttonType) {
            this.buttonType = buttonType;
        }

        public void setO(int o) {
            this.o = o;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
