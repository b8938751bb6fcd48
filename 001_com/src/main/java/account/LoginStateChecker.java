package account;

/**
 * 类描述：登录状态判断
 *
 */
public interface LoginStateChecker {
    /**
     * 各种登录请求前的公共情况判断
     */
    boolean isNormalLogin();
    /***
     * 第三方登录调用SDK前清空内存中的登陆状态。
     */
    void clearLoginState();

    /** False once a newer attempt has started; its results are then dropped. */
    boolean isValid();
}
