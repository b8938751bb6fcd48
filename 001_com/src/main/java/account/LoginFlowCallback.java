package account;

/**
 * 类描述：登录流程回调接口
 *
 */
public interface LoginFlowCallback {
    /**
     * 登录完成的回调
     * @param isSuccess 请求是否成功
     * @param errorCode 错误号
     * @param userName  用户名
     * @param isFirstBind 是否第一次绑定设备(true 第一次绑定 false 非第一次绑定 )
     * @param isShowLogin 是否显示登录按钮
     */
    void onComplete(boolean isSuccess, int errorCode, String userName, boolean isFirstBind, boolean isShowLogin);

    /**
     * 取消登录
     */
    void onCancel();
}
