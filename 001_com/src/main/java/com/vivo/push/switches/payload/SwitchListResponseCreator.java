/*
 * Builds a SwitchListResponse from parsed JsonParams for SwitchRequest.parseResponse, turning any
 * failure into a null result.
 */
package com.vivo.push.switches.payload;

import com.vivo.push.restructure.request.data.json.JsonEntity;
import com.vivo.push.restructure.request.data.json.JsonParams;
import com.vivo.push.util.ErrorReporter;

final class SwitchListResponseCreator implements JsonEntity.Creator {
    private static SwitchListResponse createResponse(JsonParams responseParam) {
        try {
            return new SwitchListResponse(responseParam);
        } catch (Exception e) {
            // A failure is reported with code 8101 and gives null, which QueryCallback treats as a
            // null switch list.
            ErrorReporter.report(8101, e.getMessage());
            return null;
        }
    }

    public SwitchListResponseCreator() {
    }

    @Override
    public final Object create(JsonParams params) {
        return createResponse(params);
    }
}
