/*
 * Callback that reports a view together with its new checked state.
 */
package view;

import android.view.View;

public interface CheckChangeListener {
    void onCheck(View view, boolean isChecked);
}
