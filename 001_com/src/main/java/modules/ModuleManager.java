package modules;

import android.content.Context;

/** The launch's hook into the module registry (com.torbedor.iReader.module.ModuleManager). */
public class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();
    private Context appContext;

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        com.torbedor.iReader.module.ModuleManager.instance();
    }

    public Context getContext() {
        return appContext;
    }
}
