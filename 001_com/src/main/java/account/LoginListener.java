package account;

public interface LoginListener {
    
    /**
     * 登录操作开始的回调
     */
    void onStart();

    /**
     * 登录完成的回调
     * 
     */
    void onComplete(boolean isSuccess,int errorCode);
    
    /**
     * 取消登录的回调
     */
    void onCancel();

    /**
     * The request failed; errors carry code and message.
     */
    void onError(int errorCode, String errorMessage);
}
