/*
 * Lays a full-screen StatLayout over an activity's window, but only when PageRefresher reports the
 * feature enabled for that activity.
 */
package w6;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.wh.stat.layout.StatLayout;

import v6.PageRefresher;

public class StatOverlay {
    public static void attach(Activity activity) {
        if (PageRefresher.getInstance().isEnabled(activity)) {
            View root = activity.getWindow().getDecorView();
            // instanceof already rejects null, and only a ViewGroup decor view can take a child.
            if (root != null && root instanceof ViewGroup) {
                StatLayout layout = new StatLayout(activity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ((ViewGroup) root).addView(layout, params);
            }
        }
    }
}
