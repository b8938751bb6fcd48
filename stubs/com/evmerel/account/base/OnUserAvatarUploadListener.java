// Stand-in for the evmerel account SDK (com.evmerel.account.base): result of an avatar upload.
package com.evmerel.account.base;

public interface OnUserAvatarUploadListener {
    void userAvatarUpload(AccountSDKRspCode code, String avatarUrl);
}
