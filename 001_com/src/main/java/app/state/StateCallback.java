/*
 * Callback contract for restoring state from a Bundle and receiving active-flag changes.
 */
package app.state;

import android.os.Bundle;

public interface StateCallback {
	public void restoreState(Bundle state);
	public void onActiveChanged(boolean active); 
}
