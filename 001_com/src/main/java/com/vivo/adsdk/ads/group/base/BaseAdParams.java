/*
 * Holds the request parameters shared by ad requests: a media id, a position id, an optional
 * BackUrlInfo and a map of extra string arguments that callers merge into over time. Every value
 * is a plain field set by the constructor or a setter, with no checks on it.
 */
package com.vivo.adsdk.ads.group.base;

import com.vivo.adsdk.common.model.BackUrlInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseAdParams implements Serializable {

    private static final String TAG = "BaseAdParams";

    private HashMap<String, String> extraArgs = new HashMap<>();

    private String mediaId;
    private String positionId;

    private BackUrlInfo backUrlInfo;

    public BaseAdParams(String mediaId, String positionId) {
        this.mediaId = mediaId;
        this.positionId = positionId;
    }

    /**
     * Merges into the existing map rather than replacing it. Pairs with a null key or value are
     * skipped, and a repeated key overwrites the earlier value. A null or empty map changes
     * nothing, and any exception is swallowed.
     */
    public void addExtraArgs(HashMap<String, String> extra) {
        try {
            if ((extra != null) && (!extra.isEmpty())) {
                for (Map.Entry entry : extra.entrySet()) {
                    if ((entry.getKey() != null) && (entry.getValue() != null)) {
                        extraArgs.put((String) entry.getKey(), (String) entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public BackUrlInfo getBackUrlInfo() {
        return backUrlInfo;
    }

    /**
     * Returns the map held by this object itself, so edits made through it change these
     * parameters.
     */
    public HashMap<String, String> getExtraArgs() {
        return extraArgs;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setBackUrlInfo(BackUrlInfo backUrlInfo) {
        this.backUrlInfo = backUrlInfo;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }
}
