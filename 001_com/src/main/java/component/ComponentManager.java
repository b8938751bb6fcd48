package component;

import android.content.Context;

/** Holds the application context for the app's components once the launch has set it. */
public class ComponentManager {
    private static final ComponentManager INSTANCE = new ComponentManager();
    private Context appContext;

    public static ComponentManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getContext() {
        return appContext;
    }
}
