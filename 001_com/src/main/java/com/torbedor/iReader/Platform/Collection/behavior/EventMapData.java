/*
 * Plain data holder for one behaviour event. Its public string fields describe the page, the
 * clicked resource and the block that resource sits in. It also carries an IMEI-upload flag, a
 * list of ExposeBlock entries and a free-form ext object. Callers fill the fields directly, and
 * toString is the only behaviour.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.reject.VersionCode;

import java.util.List;

@VersionCode(730)
public class EventMapData {

    public String biz_type;
    public String page_type;
    public String page_name;
    public String page_key;
    public String cli_res_type;
    public String cli_res_id;
    public String cli_res_name;
    public String cli_res_pos;
    public String block_type;
    public String block_id;
    public String block_name;
    public String block_pos;
    public String station_uid;

    public boolean isUploadImei = false;
    @Deprecated
    public String source;
    public List<ExposeBlock> blocks;
    public Object ext;


    @Override
    public String toString() {
        // Renders every string field, plus isUploadImei (quoted like a string) and ext through its
        // own toString. The source and blocks fields are left out, so a printed instance does not
        // show exposed blocks.
        return "EventMapData{" +
                "biz_type='" + biz_type + '\'' +
                ", page_type='" + page_type + '\'' +
                ", page_name='" + page_name + '\'' +
                ", page_key='" + page_key + '\'' +
                ", cli_res_type='" + cli_res_type + '\'' +
                ", cli_res_id='" + cli_res_id + '\'' +
                ", cli_res_name='" + cli_res_name + '\'' +
                ", cli_res_pos='" + cli_res_pos + '\'' +
                ", block_type='" + block_type + '\'' +
                ", block_id='" + block_id + '\'' +
                ", block_name='" + block_name + '\'' +
                ", block_pos='" + block_pos + '\'' +
                ", station_uid='" + station_uid + '\'' +
                ", isUploadImei='" + isUploadImei + '\'' +
                ", ext=" + ext +
                '}';
    }
}
