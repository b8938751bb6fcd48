/*
 * Callback reporting a view and whether it is now open.
 */
package app.view.callback;

import android.view.View;

public interface ViewBooleanListener {
    void onToggle(View view, boolean isOpen);
}
