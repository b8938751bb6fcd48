package app.bookshelf.data;

import com.torbedor.iReader.app.APP;

/** Preferences file of switches the server hands out (for example the local-book video). */
public class ServerConfigPrefs extends PreferenceStore {
    public static final String NAME = "server_config";
    public static volatile ServerConfigPrefs instance;

    public ServerConfigPrefs() {
        super(APP.getAppContext(), NAME);
    }

    public static ServerConfigPrefs getInstance() {
        if (instance == null) {
            synchronized (ServerConfigPrefs.class) {
                if (instance == null) {
                    instance = new ServerConfigPrefs();
                }
            }
        }
        return instance;
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }
}
