package helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.ui.GuestureLayout;

/**
 * Gives an activity the swipe-from-left-edge back gesture: installGestureLayout makes the
 * GuestureLayout, attach (after the content is set) moves the window's content into it.
 */
public class GuestureHelper {

    public final Activity activity;
    public GuestureLayout guestureLayout;

    public GuestureHelper(Activity activity) {
        this.activity = activity;
    }

    public void installGestureLayout() {
        guestureLayout = new GuestureLayout(activity);
    }

    public void attach() {
        if (guestureLayout == null || guestureLayout.getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content == null) {
            return;
        }
        guestureLayout.attachFragment(activity, content);
        decor.addView(guestureLayout);
    }

    public <T extends View> T findViewById(int id) {
        return guestureLayout == null ? null : guestureLayout.<T>findViewById(id);
    }

    public GuestureLayout getGuestureLayout() {
        return guestureLayout;
    }
}
