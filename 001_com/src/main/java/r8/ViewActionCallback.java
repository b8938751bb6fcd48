/*
 * Callback that receives a single view; its parameters match ViewCallback.
 */
package r8;

import android.view.View;

public interface ViewActionCallback {
    void onViewAction(View view);
}
