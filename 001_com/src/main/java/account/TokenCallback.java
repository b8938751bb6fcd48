package account;

import com.torbedor.iReader.account.AuthToken;

/** 
 * 类描述：获取 Token 的返回一个状态值
 * 
 */ 
public interface TokenCallback {
	
	/**
	 * 开始自动登录
	 */
	public void onStart();

	/** 
	 * 登录完成的回调
	 * @param isSuccess 
	 */
	public void onComplete(boolean isSuccess, int errorCode, AuthToken authToken, String userInfoJson);
}
