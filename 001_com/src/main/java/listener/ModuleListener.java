package listener;

import android.view.View;

import menu.MenuModule;

/** An item of a bottom menu row (AliquotLinearLayout_EX) was clicked. */
public interface ModuleListener {
    void onModuleClick(View view, MenuModule module);
}
