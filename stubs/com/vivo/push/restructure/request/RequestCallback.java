// Stand-in for the part of the vivo push SDK the project lacks: the answer to one request.
package com.vivo.push.restructure.request;

import com.vivo.push.restructure.request.data.json.JsonEntity;

public interface RequestCallback {
    void onResponse(JsonEntity result);

    void onError(int errorCode);
}
