// Stand-in for the part of the vivo push SDK the project lacks: a request or answer body written
// into / read from positional JsonParams.
package com.vivo.push.restructure.request.data.json;

public interface JsonEntity {
    void serialize(JsonParams params);

    interface Creator<T> {
        T create(JsonParams params);
    }
}
