/*
 * Callback contract for an account experience load: the stored read data, the loaded response, or
 * an integer error code.
 */
package account;

import com.torbedor.iReader.account.AccountExperienceResp;
import com.torbedor.iReader.account.ExperienceReadStore;

public interface AccountExperienceCallback {
    void onAccountInfo(ExperienceReadStore store);
    void onExperienceLoaded(AccountExperienceResp resp);
    void onError(int code);
}
