// Stand-in for the device-security SDK behind SecurityFacade: the secure id is a random id made
// once per install and kept in the app's preferences.
package security;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class SecurityCore {
    public static final SecurityCore INSTANCE = new SecurityCore();
    private static final String PREFS = "security_core";
    private static final String KEY_ID = "secure_id";

    private SecurityCore() {
    }

    public synchronized String getId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    public static boolean isReady(Context context) {
        return context != null;
    }
}
