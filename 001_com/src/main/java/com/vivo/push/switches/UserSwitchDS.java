/*
 * Holds one switch as an ID string and an int status, and converts it to and from the positional
 * JsonParams format that SwitchListResponse uses for its list entries.
 */
package com.vivo.push.switches;

import com.vivo.push.restructure.request.data.json.JsonItem;
import com.vivo.push.restructure.request.data.json.JsonParams;

import org.json.JSONException;

public class UserSwitchDS implements JsonItem {
    /**
     * SwitchListResponse uses CREATER to build each entry when it reads a list back.
     */
    public static JsonItem.Creator<UserSwitchDS> CREATER = new UserSwitchDSCreator();
    private String mID;
    private int mStatus;

    public UserSwitchDS(String iD, int status) {
        this.mID = iD;
        this.mStatus = status;
    }

    @Override
    public String writeToJsonStr() {
        JsonParams writeParam = new JsonParams();
        // Write order is ID then status, and the JsonParams constructor reads in that same order.
        // Changing one side alone misreads every entry.
        writeParam.writeString(this.mID);
        writeParam.writeInt(this.mStatus);
        return writeParam.toJsonString();
    }

    /**
     * Throws JSONException when the fields cannot be read. UserSwitchDSCreator catches this and
     * returns null.
     */
    public UserSwitchDS(JsonParams readParam) throws JSONException {
        this.mID = readParam.readString();
        this.mStatus = readParam.readInt();
    }

    public String getID() {
        return this.mID;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public void setID(String iD) {
        this.mID = iD;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    @Override
    public String toString() {
        return writeToJsonStr();
    }
}
