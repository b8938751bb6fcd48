package floatwindow;

import android.content.Context;
import android.view.View;

/** A view FloatManager2 floats over the content of the current activity. */
public abstract class FloatView {
    /** the inflated view while attached */
    public View floatRoot;

    public abstract int getLayoutId();

    /** binds the inflated layout, once per inflation */
    public abstract void bindView(View rootView);

    /** whether the float may be shown over the screen of context */
    public boolean canShow(Context context) {
        return true;
    }

    /** called after the view was added to the activity's content */
    public void onViewAttached(View rootView) {
    }
}
