/*
 * Callback that receives a single view, the same parameter that ViewActionCallback takes.
 */
package r8;

import android.view.View;

public interface ViewCallback {
    void onView(View view);
}
