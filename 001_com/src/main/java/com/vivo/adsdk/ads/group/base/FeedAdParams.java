/*
 * Extends the shared parameters with feed settings: a list of position ids used instead of the
 * single inherited one, scene and module ids, display options and view size. Both constructors
 * pass an empty string as the inherited position id. setSourceAppend stores its value and also
 * derives packageName by decoding that value as Base64 JSON and reading its fromid field.
 * getPositionListAsString flattens the id list for reporting.
 */
package com.vivo.adsdk.ads.group.base;

import android.util.Base64;

import com.vivo.adsdk.common.util.VADLog;
import com.vivo.ic.jsonparser.JsonParserUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedAdParams extends BaseAdParams {

    private static final String FROM_ID = "fromid";
    private static final String TAG = FeedAdParams.class.getSimpleName();

    private String moduleId;
    private String sceneId;
    private String sourceAppend;
    private String packageName;
    /**
     * Only the value 1 counts as supported; getSupportNewDislike turns any other stored value into
     * 0.
     */
    private int supportNewDislike = 0;
    private boolean isNoImageMode = true;
    private int mediaScreenWidth = 0;
    private int mediaSceneType;
    private float viewWidth;
    /**
     * The height defaults to 200, while the width defaults to 0.
     */
    private float viewHeight = 200;
    private List<String> positionIdList;

    private boolean isDarkMode;

    public FeedAdParams(String mediaId, List<String> positionIdList) {
        super(mediaId, "");
        this.positionIdList = positionIdList;
    }

    /**
     * Joins the ids with commas: [a, b, c] gives "a,b,c". A null or empty list gives an empty
     * string, and a null element is appended as the text null.
     */
    public String getPositionListAsString() {
        String result = "";
        if (positionIdList == null || positionIdList.isEmpty()) {
            return result;
        }

        for (int i = 0; i < positionIdList.size(); i++) {
            if (i == 0) {
                result = result + positionIdList.get(i);
            } else {
                // 逗号分隔
                result = result + "," + positionIdList.get(i);
            }
        }

        return result;
    }

    public void setSourceAppend(String sourceAppend) {
        if (sourceAppend == null) {
            VADLog.e(TAG, "sourceAppend is null");
            return;
        }
        // The raw value is kept even if decoding below fails; packageName then keeps whatever it
        // held before.
        this.sourceAppend = sourceAppend;
        try {
            // Malformed Base64 raises IllegalArgumentException and text that is not JSON raises
            // JSONException, and both are only logged. The decoded bytes become text through the
            // platform default charset.
            JSONObject jsonObject = new JSONObject(new String(Base64.decode(sourceAppend, Base64.NO_WRAP)));

            packageName = JsonParserUtil.getString(FROM_ID, jsonObject);
        } catch (JSONException | IllegalArgumentException e) {
            VADLog.e(TAG, "parse packageName error:" + e.getMessage());
        }
    }

    /**
     * Leaves positionIdList null. A load with these params then fails on a missing position id
     * unless setPositionIdList is called first.
     */
    public FeedAdParams(String mediaId) {
        super(mediaId, "");
    }

    public int getMediaSceneType() {
        return mediaSceneType;
    }

    public int getMediaScreenWidth() {
        return mediaScreenWidth;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getPositionIdList() {
        return positionIdList;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSourceAppend() {
        return sourceAppend;
    }

    public int getSupportNewDislike() {
        // A stored 2 or -1 returns 0; only 1 is passed through.
        return supportNewDislike == 1 ? supportNewDislike : 0;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public boolean isDarkMode() {
        return isDarkMode;
    }

    public boolean isNoImageMode() {
        return isNoImageMode;
    }

    public void setDarkMode(boolean darkMode) {
        isDarkMode = darkMode;
    }

    public void setMediaSceneType(int mediaSceneType) {
        this.mediaSceneType = mediaSceneType;
    }

    public void setMediaScreenWidth(int mediaScreenWidth) {
        this.mediaScreenWidth = mediaScreenWidth;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setNoImageMode(boolean noImageMode) {
        isNoImageMode = noImageMode;
    }

    public void setPositionIdList(List<String> positionIdList) {
        this.positionIdList = positionIdList;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSupportNewDislike(int supportNewDislike) {
        this.supportNewDislike = supportNewDislike;
    }

    public void setViewHeight(float viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setViewWidth(float viewWidth) {
        this.viewWidth = viewWidth;
    }
}
