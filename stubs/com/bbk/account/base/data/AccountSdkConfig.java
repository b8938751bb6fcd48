// Stand-in for the BBK account SDK (com.bbk.account.base): SDK settings of the calling app.
package com.bbk.account.base.data;

public class AccountSdkConfig {
    private static final AccountSdkConfig INSTANCE = new AccountSdkConfig();
    public String packageName;
    public boolean passportEnabled;

    public static AccountSdkConfig getInstance() {
        return INSTANCE;
    }

    public boolean isPassportEnabled() {
        return passportEnabled;
    }
}
