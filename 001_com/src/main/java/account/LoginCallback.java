package account;

import com.torbedor.iReader.account.AuthToken;

/**
 * 登录回调
 */
public interface LoginCallback {
    /**
     * 开始
     */
    void onStart();

    /**
     * result 登录的结果
     * resultCode 错误码
     * authToken
     * thirdLoginName
     */
    void onResult(boolean result, int resultCode, AuthToken authToken, String thirdLoginName);
}
