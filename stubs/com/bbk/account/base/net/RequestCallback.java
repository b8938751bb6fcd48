// Stand-in for the BBK account SDK (com.bbk.account.base): result of an account server request.
package com.bbk.account.base.net;

public interface RequestCallback {
    void onRequestResult(int code, String body);
}
