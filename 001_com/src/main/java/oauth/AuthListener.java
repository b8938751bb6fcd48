/*
 * Receives the outcome of one authorization: cancelled, succeeded with values, or failed.
 */
package oauth;

import android.os.Bundle;

public interface AuthListener {
	void onCancel();

	void onSuccess(Bundle values);

	void onError();
}
