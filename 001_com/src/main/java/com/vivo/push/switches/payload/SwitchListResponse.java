/*
 * Carries a switch type and a list of UserSwitchDS in both directions: as the outgoing body of a
 * SwitchRequest and as the parsed reply. It is written as the type followed by the list.
 */
package com.vivo.push.switches.payload;

import com.vivo.push.restructure.request.data.json.JsonEntity;
import com.vivo.push.restructure.request.data.json.JsonParams;
import com.vivo.push.switches.UserSwitchDS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class SwitchListResponse implements JsonEntity {
    public static final JsonEntity.Creator<SwitchListResponse> CREATOR = new SwitchListResponseCreator();
    private List<UserSwitchDS> switches;
    private int switchType;

    public SwitchListResponse(List<UserSwitchDS> list, int type) {
        this.switches = list;
        this.switchType = type;
    }

    @Override
    public final void serialize(JsonParams serializeParam) {
        // The int comes before the list, and the reading constructor depends on this order.
        serializeParam.writeInt(this.switchType);
        serializeParam.writeList(this.switches);
    }

    public final List<UserSwitchDS> getSwitches() {
        return this.switches;
    }

    public SwitchListResponse(JsonParams readParam) throws JSONException {
        // The list must exist before readList fills it. A successfully parsed response therefore
        // never has a null list.
        this.switches = new ArrayList<>();
        this.switchType = readParam.readInt();
        readParam.readList(UserSwitchDS.CREATER, this.switches);
    }
}
