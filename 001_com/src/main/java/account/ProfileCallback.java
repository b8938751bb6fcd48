/*
 * Callback for a profile operation; values in the result Bundle are read using the key constants
 * declared here.
 */
package account;

import android.os.Bundle;

public interface ProfileCallback {

	String NICK_KEY = "nick";
	String ERR_MSG_KEY = "errmsg";
	String ERR_NO_KEY = "errno";
	String SEX_KEY = "sex";
	String PHONE_KEY = "phone";
	String AVATAR_KEY = "avatar";

	void onResult(boolean success, Bundle bundle);

	void onStart();
}
