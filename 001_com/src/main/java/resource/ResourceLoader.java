package resource;

import android.content.Context;

/** Finds the app's resources by name (for views that are given names, not ids). */
public class ResourceLoader {
    private final Context context;

    public ResourceLoader(Context context) {
        this.context = context;
    }

    /** The id of the drawable of that name, or 0 when there is none. */
    public int getDrawableId(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
