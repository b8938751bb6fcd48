/*
 * Static, class-synchronised set of tickets kept in insertion order, each mapped to the value 6.
 */
package app.autodownload;

import java.util.LinkedHashMap;

import app.util2.StringUtil;

// 以 ticket 为键的标记缓存
public class FlagCache {

    public final static boolean enabled = true;
    public final static LinkedHashMap<String, Integer> entries = new LinkedHashMap();

    /**
     * Null or empty tickets are ignored; adding an existing ticket resets its value to 6.
     */
    public final static synchronized void add(String ticket) {
        if (StringUtil.isNullOrEmpty(ticket)) {
            return;
        }
        entries.put(ticket, 6);
    }

    /**
     * True only when the ticket is present and its stored value is exactly 6.
     */
    public final static synchronized boolean contains(String ticket) {
        if (StringUtil.isNullOrEmpty(ticket)) {
            return false;
        }
        if (entries.containsKey(ticket)) {
            int times = entries.get(ticket);
            return times == 6;
        } else {
            return false;
        }
    }

    /**
     * Removing an absent ticket does nothing.
     */
    public final static synchronized void remove(String ticket) {
        if (StringUtil.isNullOrEmpty(ticket)) {
            return;
        }
        if (entries.containsKey(ticket)) {
            entries.remove(ticket);
        }
    }


}
