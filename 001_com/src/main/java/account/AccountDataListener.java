/*
 * Callback receiving reading stats, user data, or an integer code.
 */
package account;

import com.vellelor.iReader.data.UserData;

public interface AccountDataListener {

	void onStats(ReadStats statsResult);

	void onUser(UserData m);

	void onCode(int type);

}
