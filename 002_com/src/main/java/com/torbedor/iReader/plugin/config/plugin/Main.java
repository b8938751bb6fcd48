/*
 * Routes main-app pages (发现页, booklists, cloud reserve reminders, category selection) to native
 * classes. match tests the href in order, each branch with its own host version threshold. The
 * discover page also needs a shared-preference flag and an exact uri path. getBundle adds per-code
 * extras such as the discover page's web url and a booklist id. getEntryName maps each code to a
 * fully qualified class name.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.plugin.config.util.SPHelper;

/**
 * 主站发现页、书单等模块
 *
 */
public class Main extends Plugin {
    private final static int TARGET_DISCOVER = 1;
    private final static int TARGET_BOOKLIST = 2;
    private final static int BOOKLIST_DETAIL = 3;
    private final static int CLOUD_RESERVE = 4;
    private static final String BOOKLIST_DETAIL_KEY = "bookListId";
    private final static int SELECT_CATEGORY = 5;

    @Override
    public String getName() {
        return "main";
    }

    @Override
    public int match(String href, Uri uri, Bundle bundle) {

        // The "ca" value is read up front, and is "" when uri is null. Only the category-selection
        // test below uses it.
        String queryParameter = uri != null ? uri.getQueryParameter("ca") : "";
        // href is used without an empty check, so callers must pass a non-null href. Booklist
        // detail needs only version code 720; the next two branches need 730.
        if (PluginConfig.getVersionCode() >= 720 && href.contains("ca=Booklist.Detail")) {
            return BOOKLIST_DETAIL;
        } else if (PluginConfig.getVersionCode() >= 730 && href.contains("ca=User_Booklist.list")) {
            return TARGET_BOOKLIST;
        } else if (PluginConfig.getVersionCode() >= 730 && href.contains("ca=User_Space.ReserveRemind")) {
            return CLOUD_RESERVE;
        }
        // The discover route is off unless the reducePluginsH5 preference is true. When it is on,
        // uri and its path must be non-null.
        if (PluginConfig.getVersionCode() >= 730 && SPHelper.getInstance().getBoolean("MSG_TASK_ID_THRIDPLATFORM_reducePluginsH5", false)) {
            String targetPage = uri.getPath();
            // Strips the leading slash, then compares the whole path exactly.
            // "/com.torbedor.iReader.ui.fragment.DiscoverFragment" matches; any extra path segment
            // does not.
            targetPage = targetPage.length() > 0 ? targetPage.substring(1, targetPage.length()) : targetPage;
            if (targetPage.equals("com.torbedor.iReader.ui.fragment.DiscoverFragment")) {//发现页
                return TARGET_DISCOVER;
            }
        }
        // Needs version code 780, the app.php path, and ca exactly "Personality.Prefer".
        if (PluginConfig.getVersionCode() >= 780 && href.contains("/zybook3/app/app.php") && "Personality.Prefer".equals(queryParameter)) {
            return SELECT_CATEGORY;
        }


        return 0;
    }


    @Override
    public Bundle getBundle(String href, Uri uri, Bundle bundle, int code) {
        // Always returns a bundle. TARGET_BOOKLIST and SELECT_CATEGORY add nothing to it.
        if (bundle == null) {
            bundle = new Bundle();
        }
        switch (code) {
            case TARGET_DISCOVER:
                // The discover page is a web page: a fixed subscribe url on
                // PluginRely.URL_BASE_PHP, shown without a title and loaded only once it becomes
                // visible.
                bundle.putString("url", PluginRely.URL_BASE_PHP + "/zybk/subscribe/index?key=FDA");
                bundle.putBoolean("isShowTitle", false);
                bundle.putBoolean("isload", false);
                bundle.putBoolean("loadDataOnVisible", true);
                bundle.putBoolean("needHandleNviAgainMsg", true);
                break;
            case BOOKLIST_DETAIL:
                if (!TextUtils.isEmpty(href)) {
                    // The booklist id comes from uri, not href, so uri must be non-null when href
                    // is non-empty. An empty id stores nothing.
                    String id = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(id)) {
                        bundle.putString(BOOKLIST_DETAIL_KEY, id);
                    }
                }
                break;
            case TARGET_BOOKLIST:
                break;
            case CLOUD_RESERVE:
                // Opens the cloud page on pager position 2.
                bundle.putInt("viewpager_position_tag", 2);
                break;
        }

        return bundle;
    }

    /**
     * The discover code opens this generic web fragment, which loads the url set in getBundle.
     */
    private static final String ENTER_SHELF = "com.torbedor.iReader.ui.fragment.WebFragment";
    private static final String ENTER_BOOK_LIST = "com.torbedor.iReader.online.ui.booklist.ActivityMyBookList";
    private static final String ENTER_RESERVE = "com.torbedor.iReader.cloud3.ui.CloudFragment";
    private static final String ENTER_BOOKLISTDETAIL = "com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment";

    @Override
    protected String getEntryName(String href, Uri uri, int code) {
        // An unknown code gives null.
        switch (code) {
            case TARGET_DISCOVER:
                return ENTER_SHELF;
            case TARGET_BOOKLIST:
                return ENTER_BOOK_LIST;
            case BOOKLIST_DETAIL:
                return ENTER_BOOKLISTDETAIL;
            case CLOUD_RESERVE:
                return ENTER_RESERVE;
            case SELECT_CATEGORY:
                return "com.vellelor.iReader.ui.activity.SelectBook.SelectCategoryFragment";
            default:
                return null;
        }
    }

    @Override
    protected String getExtra(String href, Uri uri, int code) {
        return null;
    }
}
