package registry;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

/**
 * Hands views built in code (not inflated, so the themed inflater never saw them) to the themed
 * screen that holds them, so they follow its theme changes.
 */
public class ViewRegistry {
    private static final ViewRegistry INSTANCE = new ViewRegistry();

    public static ViewRegistry getInstance() {
        return INSTANCE;
    }

    /** False when the view follows no theme or its screen takes no themed views. */
    public boolean register(View view) {
        if (!(view instanceof OnThemeChangedListener)) {
            return false;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof IAddThemeView)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof IAddThemeView)) {
            return false;
        }
        ((IAddThemeView) context).addThemeView((OnThemeChangedListener) view);
        return true;
    }
}
