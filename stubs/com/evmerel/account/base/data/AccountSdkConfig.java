// Stand-in for the evmerel account SDK (com.evmerel.account.base): SDK settings of the calling app.
package com.evmerel.account.base.data;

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
