package appcontext;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.torbedor.iReader.app.APP;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Static access to the application context and the activity in front.
 */
public final class ContextHolder {

    private ContextHolder() {
    }

    public static Activity getCurrentActivity() {
        return APP.getCurrActivity();
    }

    public static boolean hasCurrentActivity() {
        return APP.getCurrActivity() != null;
    }

    public static Context getApplicationContext() {
        return APP.getAppContext();
    }

    public static Context getBaseContext() {
        return APP.getAppContext();
    }

    public static Resources getResources() {
        return APP.getAppContext().getResources();
    }

    /**
     * The first line of the "channel" asset shipped with the app, or null when there is none.
     */
    public static String getChannelName(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("channel")))) {
            return reader.readLine();
        } catch (Exception e) {
            return null;
        }
    }
}
