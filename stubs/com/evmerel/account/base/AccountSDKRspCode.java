// Stand-in for the evmerel account SDK (com.evmerel.account.base): a result code with its cause.
package com.evmerel.account.base;

public class AccountSDKRspCode {
    public final int code;
    public final Exception exception;

    public AccountSDKRspCode(int code, Exception exception) {
        this.code = code;
        this.exception = exception;
    }
}
