package detainment;

import app.bookshelf.data.ServerConfigPrefs;

/** The server's switch of the reader's retention prompt (on unless the server turned it off). */
public class DetainmentSwitch {
    public static final String KEY = "detainment_switch";

    public static boolean isEnabled() {
        return !"close".equals(ServerConfigPrefs.getInstance().getString(KEY, "open"));
    }
}
