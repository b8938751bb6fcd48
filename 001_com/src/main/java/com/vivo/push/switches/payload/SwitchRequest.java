/*
 * Wraps a SwitchListResponse as the request body for the dispatcher, and parses every reply into a
 * SwitchListResponse through its CREATOR.
 */
package com.vivo.push.switches.payload;

import com.vivo.push.restructure.request.BaseRequest;
import com.vivo.push.restructure.request.data.json.JsonEntity;
import com.vivo.push.restructure.request.data.json.JsonParams;

public final class SwitchRequest extends BaseRequest {
    public SwitchRequest(SwitchListResponse requestParams) {
        super(requestParams);
    }

    @Override
    public final JsonEntity parseResponse(JsonParams responseParams) {
        // Returns null when parsing fails.
        return SwitchListResponse.CREATOR.create(responseParams);
    }
}
