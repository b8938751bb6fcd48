package ye;

import android.view.View;

/**
 * Told when a button of the shelf's edit bar is tapped; the view's tag is the action code.
 */
public interface BottomClickListener {
    void onClick(View view);
}
