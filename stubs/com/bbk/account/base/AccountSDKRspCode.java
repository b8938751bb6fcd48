// Stand-in for the BBK account SDK (com.bbk.account.base): a result code with its cause.
package com.bbk.account.base;

public class AccountSDKRspCode {
    public final int code;
    public final Exception exception;

    public AccountSDKRspCode(int code, Exception exception) {
        this.code = code;
        this.exception = exception;
    }
}
