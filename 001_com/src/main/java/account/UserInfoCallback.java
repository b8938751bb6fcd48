/*
 * Callback for user-info loads. UserInfoLoader fills the result Bundle with the nick, avatar,
 * phone and sex keys on success, and errno and errmsg on failure.
 */
package account;

import android.os.Bundle;

public interface UserInfoCallback {
    // 获取用户信息结果
    void onResult(boolean success, Bundle b);

    void onStart();

    // 用户信息字段关键字
    String NICK_KEY = "nick";
    String AVATAR_KEY = "avatar";
    String PHONE_KEY = "phone";
    String SEX_KEY = "sex";

    // 错误码key
    String ERRNO_KEY = "errno";

    // 错误消息key
    String ERRMSG_KEY = "errmsg";
}
