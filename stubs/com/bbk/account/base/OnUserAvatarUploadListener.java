// Stand-in for the BBK account SDK (com.bbk.account.base): result of an avatar upload.
package com.bbk.account.base;

public interface OnUserAvatarUploadListener {
    void userAvatarUpload(AccountSDKRspCode code, String avatarUrl);
}
