package floatwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Floats a FloatView over the content of an activity (bottom start corner) and takes it off again. */
public class FloatManager2 {

    public static void attach(FloatView floatView, Activity activity) {
        if (floatView == null || activity == null || !floatView.canShow(activity)) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (floatView.floatRoot == null) {
            floatView.floatRoot = LayoutInflater.from(activity).inflate(floatView.getLayoutId(), content, false);
            floatView.bindView(floatView.floatRoot);
        }
        if (floatView.floatRoot.getParent() == content) {
            return;
        }
        detach(floatView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        content.addView(floatView.floatRoot, params);
        floatView.onViewAttached(floatView.floatRoot);
    }

    /** takes the view off its activity; it is kept for the next attach */
    public static void detach(FloatView floatView) {
        if (floatView != null && floatView.floatRoot != null && floatView.floatRoot.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.floatRoot.getParent()).removeView(floatView.floatRoot);
        }
    }

    /** takes the view off and drops it; the next attach inflates it again */
    public static void remove(FloatView floatView) {
        detach(floatView);
        if (floatView != null) {
            floatView.floatRoot = null;
        }
    }
}
