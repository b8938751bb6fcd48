/*
 * Callback receiving a loaded idea list or an error code.
 */
package sync;

import java.util.ArrayList;

public interface IdeaCallback {
	public void onLoaded(ArrayList ideas);
	public void onError(int errCode);
}
