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
}
