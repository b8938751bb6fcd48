// Stand-in for the part of the vivo push SDK the project lacks: a request to the push service with
// its parameters; a subclass reads the answer.
package com.vivo.push.restructure.request;

import com.vivo.push.restructure.request.data.json.JsonEntity;
import com.vivo.push.restructure.request.data.json.JsonParams;

public abstract class BaseRequest {
    private final JsonEntity params;

    public BaseRequest(JsonEntity params) {
        this.params = params;
    }

    /** The request's parameters as sent. */
    public String toJson() {
        JsonParams out = new JsonParams();
        params.serialize(out);
        return out.toJsonString();
    }

    public abstract JsonEntity parseResponse(JsonParams responseParams);
}
