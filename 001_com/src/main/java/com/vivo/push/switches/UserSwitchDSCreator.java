/*
 * Adapts the UserSwitchDS JsonParams constructor to the JsonItem.Creator interface, for building
 * list entries from a JSON string.
 */
package com.vivo.push.switches;

import com.vivo.push.restructure.request.data.json.JsonItem;
import com.vivo.push.restructure.request.data.json.JsonParams;
import com.vivo.push.util.ErrorReporter;

final class UserSwitchDSCreator implements JsonItem.Creator {
    private static UserSwitchDS createFromJson(String json) {
        try {
            return new UserSwitchDS(new JsonParams(json));
        } catch (Exception e) {
            // Any failure is reported with code 8101 and gives null instead of an exception, so
            // callers of create must handle null.
            ErrorReporter.report(8101, e.getMessage());
            return null;
        }
    }

    public UserSwitchDSCreator() {
    }

    @Override
    public final Object create(String str) {
        return createFromJson(str);
    }
}
