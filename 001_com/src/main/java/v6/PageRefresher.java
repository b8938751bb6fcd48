package v6;

import android.app.Activity;
import android.view.View;

import com.torbedor.iReader.app.APP;

/**
 * Asks the current page to be checked again for exposures: the views bound by pg.ViewExposure are
 * checked before each draw, so a refresh redraws the current activity's window (after a list was
 * filled or a banner shown without a scroll).
 */
public class PageRefresher {
    private static final PageRefresher instance = new PageRefresher();

    public static PageRefresher getInstance() {
        return instance;
    }

    public void refresh() {
        Activity activity = APP.getCurrActivity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.post(decor::invalidate);
    }
}
