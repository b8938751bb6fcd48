/*
 * Callback that receives a view, and declares integer constants valued one through five.
 */
package r8;

import android.view.View;

public interface ClickCallback {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;
    int TYPE_FOUR = 4;
    int TYPE_FIVE = 5;

    void onClick(View view);
}
