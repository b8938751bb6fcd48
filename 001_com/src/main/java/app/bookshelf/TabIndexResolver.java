/*
 * Keeps two class-wide maps between tab names and the ids they were registered with, filled by
 * registerTab and emptied by clearTabs. It also translates numeric string codes into tab ids.
 * Every method is static and synchronized on the class, so registration and lookups do not
 * interleave. Some codes resolve to different tabs depending on FreeControl's free mode.
 */
package app.bookshelf;

import com.torbedor.iReader.free.FreeControl;

import java.util.HashMap;

/**
 * 底部主页导航Tab映射表
 */
public class TabIndexResolver
{
    public static final String TAB_BOOK_SHELF = "tab_book_shelf";
    public static final String TAB_BOOK_STORE = "tab_book_store";
    public static final String TAB_CATEGORY = "tab_category";
    public static final String TAB_WELFARE = "tab_welfare";
    public static final String TAB_SIGN_IN = "tab_sign_in";
    public static final String TAB_MINE = "tab_mine";
    public static final String TAB_LISTEN_BOOK = "tab_listen_book";
    public static final String TAB_VIP = "tab_vip";
    public static final String TAB_INFORMATION = "tab_information";// 头条

    /**
     * Both maps stay null until the first registerTab call, and lookups treat that as not
     * registered.
     */
    public static HashMap<String, Integer> tabIdMap;
    public static HashMap<Integer, String> tabNameMap;

    public synchronized static void clearTabs()
    {
        // Empties the maps but keeps them, so later registrations reuse them.
        if(tabIdMap!=null) {
            tabIdMap.clear();
        }
        if (tabNameMap != null) {
            tabNameMap.clear();
        }
    }


    public synchronized static int getTabIdByCode(String tabCode)
    {
        int value = -1;
        // Switching on a String calls hashCode, so tabCode must not be null. Codes other than 1,
        // 2, 3, 5, 6, 7 and 8, or a code whose tab was never registered, yield -1. Example: code
        // "7" gives the book store id in free mode and the listen-book id otherwise.
        switch (tabCode)
        {
        case "1":
            value = getTabId(TAB_BOOK_SHELF);
            break;
        case "2":
            value = getTabId(TAB_BOOK_STORE);
            break;
        case "3":
            if (FreeControl.getInstance().isCurrentFreeMode())
            {
                value = getTabId(TAB_BOOK_STORE);
            }
            else
            {
                value = getTabId(TAB_VIP);
            }
            break;
        case "5":
            value = getTabId(TAB_MINE);
            break;
        case "6":
            if (FreeControl.getInstance().isCurrentFreeMode())
            {
                value = getTabId(TAB_CATEGORY);
            }
            else
            {
                value = getTabId(TAB_VIP);
            }
            break;
        case "7":
            // 免费模式下跳转书城
            if (FreeControl.getInstance().isCurrentFreeMode())
            {
                value = getTabId(TAB_BOOK_STORE);
            }
            else
            {
                value = getTabId(TAB_LISTEN_BOOK);
            }
            break;
        case "8":
            value = getTabId(TAB_WELFARE);
            break;
        default:
            break;
        }
        return value;
    }

    public synchronized static void registerTab(String tabName, int tabId)
    {
        if (tabIdMap == null)
        {
            tabIdMap = new HashMap<String, Integer>();
        }

        // Writes both directions so that getTabId and getTabName agree. A repeated name or id
        // overwrites the previous mapping in that map.
        tabIdMap.put(tabName, tabId);

        if (tabNameMap == null)
        {
            tabNameMap = new HashMap<Integer, String>();
        }

        tabNameMap.put(tabId, tabName);
    }

    public synchronized static int getTabId(String name)
    {
        if (tabIdMap != null && tabIdMap.containsKey(name))
        {
            return tabIdMap.get(name);
        }

        return -1;
    }

    public synchronized static String getTabName(int id)
    {
        if (tabNameMap != null && tabNameMap.containsKey(id))
        {
            return tabNameMap.get(id);
        }

        // Unregistered ids return "none" rather than null.
        return "none";
    }
}
