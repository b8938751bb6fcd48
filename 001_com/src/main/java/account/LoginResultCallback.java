package account;

/**
 * 登录结果回调接口
 *
 */
public interface LoginResultCallback {

    /**
     * 登录完成的回调
     * @param isSuccess 请求是否成功
     * @param errorCode 错误号
     */
    public void onComplete(boolean isSuccess, int errorCode);

    /**
     * 取消登录
     */
    public void onCancel();
}
