/*
 * Process-wide holder for tab dispatch strings: location, tab name, pending tab and location nav
 * key, each starting as '' and set and read through plain accessors. setLocation also marks the
 * location request as finished, through a volatile flag that other threads read.
 */
package evravio.state;

import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

public class TabDispatchManager {

    private static final String TAG = "TabDispatchManager";

    private String location = "";

    private String tabName = "";

    private String pendingTab = "";

    private String locationNavKey = "";

    public boolean isRequestFinished() {
        return requestFinished;
    }

    private volatile boolean requestFinished = false;

    private TabDispatchManager() {

    }


    public void setLocation(String location) {
        LOG.I(TAG, "setLocation = " + location);
        LOG.D("FetchLocation", "setLocation : " + location);
        // An empty location keeps the previous value but still marks the request finished.
        if (!TextUtils.isEmpty(location)) {
            this.location = location;
        }

        requestFinished = true;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation creates exactly one instance.
     */
    static class Holder {
        private static TabDispatchManager mInstance = new TabDispatchManager();

        public static TabDispatchManager getInstance() {
            return mInstance;
        }
    }

    public static TabDispatchManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * Tab ids are the digit strings '0' to '8'.
     */
    public static final String TAB_ID_0 = "0";

    public static final String TAB_ID_1 = "1";

    public static final String TAB_ID_2 = "2";

    public static final String TAB_ID_3 = "3";

    public static final String TAB_ID_4 = "4";

    public static final String TAB_ID_5 = "5";

    public static final String TAB_ID_6 = "6";

    public static final String TAB_ID_7 = "7";

    public static final String TAB_ID_8 = "8";


    public void setTabName(String name) {
        LOG.D("FetchLocation", "setTabName : " + name);
        tabName = name;
    }

    public void setLocationNavKey(String navKey) {
        LOG.D("FetchLocation", "setmLocationNavKey : " + navKey);
        locationNavKey = navKey;
    }

    public String getTabName() {
        return tabName;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationNavKey() {
        return locationNavKey;
    }

    public String getPendingTab() {
        return pendingTab;
    }

    public void setPendingTab(String tab) {
        pendingTab = tab;
    }
}
