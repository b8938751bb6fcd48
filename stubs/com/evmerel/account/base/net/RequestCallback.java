// Stand-in for the evmerel account SDK (com.evmerel.account.base): result of an account server request.
package com.evmerel.account.base.net;

public interface RequestCallback {
    void onRequestResult(int code, String body);
}
