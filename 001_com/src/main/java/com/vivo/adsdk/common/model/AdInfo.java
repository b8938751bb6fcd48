/*
 * Plain holder for an ad's identifiers: uuid, token, position id, style and material ids.
 */
package com.vivo.adsdk.common.model;

/**
 * The fields are public and also have getters and setters, so other code can change them directly
 * without passing through a setter. Unlike most models here, this class is not Serializable.
 */
public class AdInfo {
    public int adStyle;
    public String materialids;
    public String positionId;
    public String token;
    public String uuid;

    public int getAdStyle() {
        return adStyle;
    }

    public String getMaterialids() {
        return materialids;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAdStyle(int style) {
        adStyle = style;
    }

    public void setMaterialids(String ids) {
        materialids = ids;
    }

    public void setPositionId(String id) {
        positionId = id;
    }

    public void setToken(String value) {
        token = value;
    }

    public void setUuid(String value) {
        uuid = value;
    }

    /**
     * Prints the fields in a different order from their declaration: uuid, token, positionId,
     * adStyle, then materialids.
     */
    public String toString() {
        return "AdInfo{uuid='" + this.uuid + '\'' + ", token='" + this.token + '\'' + ", positionId='" + this.positionId + '\'' + ", adStyle=" + this.adStyle + ", materialids='" + this.materialids + '\'' + '}';
    }
}
