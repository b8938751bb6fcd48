/*
 * Decides whether the bookstore diff plugin takes over a navigation and, if it does, which plugin
 * fragment opens and with what extra JSON. match unwraps the internal web page to its real url and
 * reads the loaded plugin's version into a static cache. It then tests the query parameters and
 * url paths against version thresholds and the static SUPPORT_KEY table, returning 0 for no
 * takeover or a positive match type. getEntryName turns a match type into a fragment class name,
 * and getExtra turns the url's key parameter into a style/key JSON object through makeExtra. The
 * cached version and the table are static, so every instance shares them.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.plugin.config.util.PluginUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class BookStorePlugin extends Plugin {

    /**
     * Plugin name returned by getName, and the key under which the loaded diff plugin's version
     * info is looked up.
     */
    public static final String PLUGIN_BOOKSTORE = "pluginwebdiff_bookstore";

    /**
     * Page url of the main app's web fragment; when match sees it, the page's real address is
     * taken from the bundle's url entry instead.
     */
    public static final String INTERNAL_WEBFRAGMENT = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";

    /**
     * Version of the loaded bookstore plugin, shared by match and makeExtra. 0.0 means it has not
     * been read yet, so the lookup is retried on later calls until a non-zero value is found.
     */
    private static Double mBookStorePluginVersion = 0.0;

    /**
     * 兼容主包版本 如果低于这个版本不接管
     */
    private static Double sLowerSupportMainVersion = 640.0;

    /**
     * Channel keys that match takes over whenever the url's key parameter maps to true; an absent
     * key or a false value falls through to the other checks. The table is filled once when the
     * class loads, except ch_vip and ch_selfPub_index, which match rewrites on each call.
     */
    private static final HashMap<String, Boolean> SUPPORT_KEY = new HashMap<String, Boolean>();

    static {
        SUPPORT_KEY.put("ch_feature_feed", true);
        SUPPORT_KEY.put("ch_feature", true);
        SUPPORT_KEY.put("ch_male", true);
        SUPPORT_KEY.put("ch_female", true);
        SUPPORT_KEY.put("ch_publish", true);
        SUPPORT_KEY.put("ch_cartoon", true);
        SUPPORT_KEY.put("ch_femaleAncRoman", true);
        SUPPORT_KEY.put("ch_femaleModRoman", true);
        SUPPORT_KEY.put("ch_maleFant", true);
        SUPPORT_KEY.put("ch_maleCity", true);
        SUPPORT_KEY.put("ch_pubForLiter", true);
        // Fixed at class load: false when the main app's version code is below 640, true
        // otherwise.
        SUPPORT_KEY.put("ch_readClub", PluginConfig.getVersionCode() < 640 ? false : true);

        SUPPORT_KEY.put("PR1300", true);
        SUPPORT_KEY.put("PR1567", true);
        SUPPORT_KEY.put("PR1568", true);
        SUPPORT_KEY.put("PR1569", true);
        SUPPORT_KEY.put("PR1570", true);
        SUPPORT_KEY.put("TC9", true);
        SUPPORT_KEY.put("TC8", true);
        SUPPORT_KEY.put("TC5", true);
        SUPPORT_KEY.put("TC6", true);
        SUPPORT_KEY.put("TC11", true);
        SUPPORT_KEY.put("ch_net", true);
        SUPPORT_KEY.put("ceshi-hk", true);
        SUPPORT_KEY.put("csbd-xys", true);
        SUPPORT_KEY.put("cs_recser", true);
        SUPPORT_KEY.put("ch_male_v2", true);
        SUPPORT_KEY.put("ch_female_v2", true);
        SUPPORT_KEY.put("ch_publish_v2", true);
        SUPPORT_KEY.put("ch_cartoon_v2", true);
        SUPPORT_KEY.put("ch_magezine", true);
        SUPPORT_KEY.put("ch_free", true);
        SUPPORT_KEY.put("vivo_free", true);
        SUPPORT_KEY.put("PR109", true);

        SUPPORT_KEY.put("ch_pub_xiaoshuo", true);
        SUPPORT_KEY.put("PR504", true);
        SUPPORT_KEY.put("ch_pub_duxinshu", true);
        SUPPORT_KEY.put("ch_pub_yingxiao", true);
        SUPPORT_KEY.put("ch_pub_zhuanqian", true);
        SUPPORT_KEY.put("ch_pub_yuer", true);
        SUPPORT_KEY.put("ch_pub_liangxing", true);
        SUPPORT_KEY.put("ch_pub_junshi", true);
        SUPPORT_KEY.put("ch_pubJingguan", true);
        SUPPORT_KEY.put("ch_pubLizhi", true);
        SUPPORT_KEY.put("PR105", true);
        SUPPORT_KEY.put("ch_pub_lishi", true);
        SUPPORT_KEY.put("PR504", true);
        SUPPORT_KEY.put("ch_pub_zhichang", true);
        SUPPORT_KEY.put("ch_pubKeji", true);
        SUPPORT_KEY.put("ch_pubShenghuo", true);
        SUPPORT_KEY.put("ch_pubWenxue", true);
        SUPPORT_KEY.put("4B140", true);
        SUPPORT_KEY.put("PR1500", true);

        SUPPORT_KEY.put("PR983", true);
        SUPPORT_KEY.put("0B211", true);
        SUPPORT_KEY.put("0B111", true);

        SUPPORT_KEY.put("ch_pubSale", true);

        SUPPORT_KEY.put("4B143", true);

        SUPPORT_KEY.put("ch_7.0qiwen", true);
        SUPPORT_KEY.put("PR087", true);
        SUPPORT_KEY.put("PR088", true);

        SUPPORT_KEY.put("4B142", true);

        SUPPORT_KEY.put("PR109", true);
        SUPPORT_KEY.put("PR148", true);
        SUPPORT_KEY.put("PR147", true);

        SUPPORT_KEY.put("PR961", true);
        SUPPORT_KEY.put("PR909", true);

        SUPPORT_KEY.put("0B213", true);

        SUPPORT_KEY.put("PR323", true);

        SUPPORT_KEY.put("4B160", true);

        SUPPORT_KEY.put("PR1443", true);

        SUPPORT_KEY.put("PR265", true);
        SUPPORT_KEY.put("PR183", true);

        SUPPORT_KEY.put("PR148", true);

        SUPPORT_KEY.put("PR1432", true);

        SUPPORT_KEY.put("PR795", true);

        SUPPORT_KEY.put("ch_femaleFree", true);
        SUPPORT_KEY.put("PR121", true);
        SUPPORT_KEY.put("PR1378", true);

        SUPPORT_KEY.put("4B800", true);
        SUPPORT_KEY.put("4B141", true);

        SUPPORT_KEY.put("PR237", true);

        SUPPORT_KEY.put("4B364", true);

        SUPPORT_KEY.put("PR1275", true);
        SUPPORT_KEY.put("PR1539", true);
        SUPPORT_KEY.put("PR477", true);

        SUPPORT_KEY.put("PR1527", true);
        SUPPORT_KEY.put("PR1528", true);
        SUPPORT_KEY.put("PR1529", true);
        SUPPORT_KEY.put("PR1530", true);
        SUPPORT_KEY.put("PR1535", true);
        SUPPORT_KEY.put("PR1533", true);
        SUPPORT_KEY.put("PR1537", true);

        SUPPORT_KEY.put("ch_freecomic7.2", true);

        SUPPORT_KEY.put("PR1644", true);
        SUPPORT_KEY.put("PR1643", true);
        SUPPORT_KEY.put("PR1642", true);
        SUPPORT_KEY.put("PR1641", true);
        SUPPORT_KEY.put("PR1640", true);
        SUPPORT_KEY.put("PR1639", true);

        SUPPORT_KEY.put("PR1603", true);
        SUPPORT_KEY.put("PR1602", true);
        SUPPORT_KEY.put("PR1601", true);
        SUPPORT_KEY.put("PR1600", true);
        SUPPORT_KEY.put("PR1599", true);
        SUPPORT_KEY.put("PR1598", true);
        SUPPORT_KEY.put("PR1597", true);
        SUPPORT_KEY.put("PR1596", true);
        SUPPORT_KEY.put("PR1645", true);

        SUPPORT_KEY.put("ch_earclub", true);
        SUPPORT_KEY.put("ch_earclub_test", true);

        SUPPORT_KEY.put("ch_selfPub_indexxinshu", true);
        SUPPORT_KEY.put("ch_selfPub_indexxianmian", true);
        SUPPORT_KEY.put("ch_selfPub_indexqianyue", true);
        SUPPORT_KEY.put("ch_selfPub_indexyue", true);

        SUPPORT_KEY.put("PR1577", true);
        SUPPORT_KEY.put("PR1549", true);

        SUPPORT_KEY.put("PR1742", true);
        SUPPORT_KEY.put("PR1743", true);

        SUPPORT_KEY.put("PR1531", true);
        SUPPORT_KEY.put("PR1532", true);
        SUPPORT_KEY.put("PR1753", true);
        SUPPORT_KEY.put("PR1787", true);

        SUPPORT_KEY.put("PR1753", true);
        SUPPORT_KEY.put("PR1787", true);

        SUPPORT_KEY.put("ch_earclub", true);
        SUPPORT_KEY.put("ch_earclub_test", true);

        SUPPORT_KEY.put("ch_comiccolumn", true);

        SUPPORT_KEY.put("ch_selfPub_indextejia", true);

        SUPPORT_KEY.put("PR1754", true);
        SUPPORT_KEY.put("PR1786", true);
        SUPPORT_KEY.put("0B212", true);
        SUPPORT_KEY.put("PR1784", true);
        SUPPORT_KEY.put("PR1740", true);

        SUPPORT_KEY.put("PR1750", true);

        SUPPORT_KEY.put("PR1652", true);
        SUPPORT_KEY.put("PR1653", true);

        SUPPORT_KEY.put("PR3897", true);

        SUPPORT_KEY.put("PR1505", true);


        SUPPORT_KEY.put("PR1781", true);
        SUPPORT_KEY.put("PR1782", true);

        SUPPORT_KEY.put("ch_zhangzhishi", true);

        SUPPORT_KEY.put("PR1936", true);

        SUPPORT_KEY.put("ch_jarvis", true);

        SUPPORT_KEY.put("PR2048", true);

        SUPPORT_KEY.put("PR2150", true);

        SUPPORT_KEY.put("PR5001", true);
        SUPPORT_KEY.put("PR5002", true);
        SUPPORT_KEY.put("PR5003", true);
        SUPPORT_KEY.put("PR5004", true);

        SUPPORT_KEY.put("PR271", true);

        SUPPORT_KEY.put("ch_comic2.0", true);

        SUPPORT_KEY.put("ch_comic7.2", true);

        SUPPORT_KEY.put("ch_wgm2.0", true);

        SUPPORT_KEY.put("PR5005", true);

        SUPPORT_KEY.put("ch_publish_mj", true);
        SUPPORT_KEY.put("ch_selfPub__mj", true);

        SUPPORT_KEY.put("PR2813", true);

        SUPPORT_KEY.put("ch_information_flow", true);

        SUPPORT_KEY.put("feature_lite", true);
        SUPPORT_KEY.put("male_lite", true);
        SUPPORT_KEY.put("female_lite", true);
        SUPPORT_KEY.put("publish_lite", true);
        SUPPORT_KEY.put("listen_feature_lite", true);

        SUPPORT_KEY.put("ch_new", true);

        SUPPORT_KEY.put("vivo_zixun_pd", true);
    }

    @Override
    public String getName() {
        return PLUGIN_BOOKSTORE;
    }

    /**
     * Returns 0 to leave the navigation alone, or a match type from 1 to 11 naming the page to
     * open. uri must be non-null once the internal web page has been unwrapped, because its query
     * parameters are read unconditionally.
     */
    @Override
    public int match(String url, Uri uri, Bundle bundle) {

        //限定接管版本
        if (PluginConfig.getVersionCode() < sLowerSupportMainVersion) {
            return 0;
        }

        // For the internal web page the bundle carries the real url, so both url and uri are
        // replaced. If parsing throws, uri keeps its old value while url already holds the new
        // one.
        if (INTERNAL_WEBFRAGMENT.equals(url)) {
            url = bundle.getString("url");
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 读取已加载差分插件的版本号
        if (mBookStorePluginVersion == 0.0) {
            PluginManager.loadDiffPlugin(PLUGIN_BOOKSTORE);
            Object o = PluginManager.getLoadedDiffPlugin().get(PLUGIN_BOOKSTORE);
            if ((o != null)) {
                if (o instanceof Double) {
                    mBookStorePluginVersion = (Double) o;
                } else {
                    try {
                        String string = o.toString();
                        JSONObject jsonObject = new JSONObject(string);
                        String tmp = jsonObject.optString("version");
                        if (tmp != null) {
                            mBookStorePluginVersion = Double.valueOf(tmp);
                        }
                    } catch (Throwable throwable) {
                    }
                }
            }
        }
        // These two entries are re-evaluated on every call from the cached version, so they become
        // takeover keys only once the plugin version reaches 37; at 36.5 both map to false.
        SUPPORT_KEY.put("ch_vip", mBookStorePluginVersion >= 37);
        SUPPORT_KEY.put("ch_selfPub_index", mBookStorePluginVersion >= 37);

        String key = uri.getQueryParameter("key");
        String act = uri.getQueryParameter("ca");
        String sectionId = uri.getQueryParameter("sectionId");
        String isNative = uri.getQueryParameter("isNative");
        String act2 = uri.getQueryParameter("act");// 漫画区用到
        String redirect = uri.getQueryParameter("redirect");// 分类区 用到

        if ("false".equals(isNative)) {
            // isNative=false 时不接管
            return 0;
        }

        // The negated conjunction returns 1 when any one of these holds: isNative is true; key
        // maps to true in SUPPORT_KEY; sectionId is non-empty without bl- and either ca is
        // Book.GetList, or the version is at least 40 with a tinglist url, or at least 131 with a
        // booklist url; or the version is at least 36 with a comic or yousheng index url whose act
        // is catebook, category, rank or zhuifan. For example key=ch_male alone gives 1.
        if (!(!"true".equals(isNative)
                && ((SUPPORT_KEY.get(key) == null) || (!SUPPORT_KEY.get(key)))
                && (!"Book.GetList".equals(act) && (!(mBookStorePluginVersion >= 40) || TextUtils.isEmpty(url)
                || !url.contains("/zybk/channel/tinglist") && (!(mBookStorePluginVersion >= 131) || !url.contains("/zybk/channel/booklist")))
                || TextUtils.isEmpty(sectionId) || sectionId.contains("bl-"))
                && (!(mBookStorePluginVersion >= 36) || TextUtils.isEmpty(url)
                || !url.contains("/zybk/comic/index") && !url.contains("/zybk/yousheng/index")
                || TextUtils.isEmpty(act2) || !act2.equals("catebook") && !act2.equals("category") && !act2.equals("rank") && !act2.equals("zhuifan")))
        ) {
            // 命中接管的频道 key 或页面
            return 1;
        }
        // Path-based takeovers all need plugin version 41 or more. The branches are tried in
        // order, so the first path found decides the type.
        if (!TextUtils.isEmpty(url) && mBookStorePluginVersion >= 41) {
            if (url.contains("/zybk/category/index")
                    || (url.contains("/zybook/u/p/book.php") && "1K1".equals(key))) {
                // A category page with redirect=rank opens the rank page instead from version 178.
                // It gives type 10 when PluginUtil.isLite holds, or isRunningInVivo together with
                // isVivoAbove7215, and the version is 245 or more; otherwise it gives 4. Without
                // that redirect the page stays type 2.
                if (mBookStorePluginVersion >= 178 &&
                        !TextUtils.isEmpty(redirect) && TextUtils.equals(redirect, "rank")) {
                    if ((PluginUtil.isLite() || (PluginUtil.isRunningInVivo() && PluginUtil.isVivoAbove7215())) && mBookStorePluginVersion >= 245) {
                        return 10;
                    }
                    return 4;
                }
                return 2;// 分类频道接管
            } else if (url.contains("/zybk/category/filter") || url.contains("ireader://com.vivo.reader/detail_free")) {
                return 3;// 过滤页面
            } else if (mBookStorePluginVersion >= 52 && (url.contains("/zybk/rank/index") || url.contains("/zybk/api/rank/books") || url.contains("/zybk/rank/books"))) {
                if ((PluginUtil.isLite() || (PluginUtil.isRunningInVivo() && PluginUtil.isVivoAbove7215())) && mBookStorePluginVersion >= 244) {
                    return 9;
                }
                return 4;// 排行页面
            } else if (url.contains("BookTagFragment")) {// 标签选择页
                return 5;
            } else if (url.contains("SecondSelPreferenceFragment")) {// 第二套阅读偏好
                return 6;
            } else if (url.contains("/zybk/recommend/bookList/index")) {// 推荐书单页
                return 7;
            } else if (mBookStorePluginVersion >= 224 && url.contains("/zybk/section/categoryIndex")) {// 栏目推荐页
                return 8;
            } else if (url.contains("/zybk/detail/index")) {// 主业务详情页
                // Detail pages are taken over only when the key contains 18B followed by a
                // non-empty id other than NULL in any case. For example key x18B42 gives id 42 and
                // type 11, while x18B or x18Bnull fall through to 0.
                String mid = uri.getQueryParameter("key");
                if (mid != null && mid.contains("18B")) {
                    mid = mid.substring(mid.indexOf("18B") + 3);
                    if (!TextUtils.isEmpty(mid) && !"NULL".equalsIgnoreCase(mid)) {
                        return 11;
                    }
                }
            }
        }
        // Reached when nothing above matched. With a plugin version below 41, only the type-1 test
        // can take over.
        return 0;
    }

    /**
     * Maps a match type to a fragment class name, or to an empty string when the type names no
     * page. Each check tests a different type, so at most one of them assigns.
     */
    @Override
    protected String getEntryName(String url, Uri uri, int matchType) {

        String name = "";
        // Type 1 names a page in only two cases: a yousheng index url with act=rank gives
        // VoiceRankFragment, and any other url with act=zhuifan gives CartoonWatchingFragment. A
        // yousheng url with act=zhuifan gives an empty name, because the first branch takes every
        // yousheng url.
        if (matchType == 1) {
            if (!TextUtils.isEmpty(url) && url.contains("/zybk/yousheng/index") && uri != null) {
                // 排行界面
                if ("rank".equals(uri.getQueryParameter("act"))) {
                    name = "VoiceRankFragment";
                } else {
                    name = "";
                }
            } else if (uri != null) {// 漫画追番
                if ("zhuifan".equals(uri.getQueryParameter("act"))) {
                    name = "CartoonWatchingFragment";
                } else {
                    name = "";
                }
            }
        }
        if (matchType == 2) {
            name = "CategoryFragment";
        }
        if (matchType == 4) {
            name = "BookRankFragment";
        }
        if (matchType == 5) {
            name = "BookTagFragment";
        }
        if (matchType == 6) {
            name = "SecondSelPreferenceFragment";
        }
        if (matchType == 7) {
            name = "RecommendBookListFragment";
        }
        if (matchType == 8) {
            name = "SectionCategoryFragment";//栏目推荐页
        }
        if (matchType == 9) {
            name = "BookRankLiteFragment";
        }
        if (matchType == 10) {
            name = "BookCategoryLiteFragment";
        }
        if (matchType == 11) {
            name = "ClubDetailFragment";
        }
        return name;
    }

    @Override
    protected String getExtra(String url, Uri uri, int matchType) {
        // uri must be non-null here. The key parameter, possibly null, goes straight into
        // makeExtra.
        String key = uri.getQueryParameter("key");
        return makeExtra(key).toString();
    }

    /**
     * Main app version codes below 700 always report plugin version 25; newer ones use the version
     * the base class reports.
     */
    @Override
    public String getVersion() {
        if (PluginConfig.getVersionCode() < 700) {
            return String.valueOf(25);
        }
        return super.getVersion();
    }

    /**
     * Builds the extra JSON {style, key} for a channel key. style starts at 1. The featured keys
     * ch_feature, ch_feature_feed and PR1300 drop to 0 while the plugin version is below 25,
     * ch_readClub gives 3 and ch_readClub_detail gives 4. For example ch_feature with no version
     * read yet gives {"style":0,"key":"ch_feature"}.
     */
    public static JSONObject makeExtra(String key) {
        JSONObject extra = new JSONObject();
        try {
            // Unlike match, this only reads an already loaded plugin and never loads one, and it
            // does so only on main version codes below 700. On newer versions the cache stays as
            // match left it, which may still be 0.0.
            if (mBookStorePluginVersion == 0.0 && PluginConfig.getVersionCode() < 700) {
                Object o = PluginManager.getLoadedDiffPlugin().get(PLUGIN_BOOKSTORE);
                if ((o != null)) {
                    if (o instanceof Double) {
                        mBookStorePluginVersion = (Double) o;
                    } else {
                        try {
                            String string = o.toString();
                            JSONObject jsonObject = new JSONObject(string);
                            String tmp = jsonObject.optString("version");
                            if (tmp != null) {
                                mBookStorePluginVersion = Double.valueOf(tmp);
                            }
                        } catch (Throwable throwable) {
                        }
                    }
                }
            }
            int style = 1;
            if ("ch_feature".equals(key) || "ch_feature_feed".equals(key) || "PR1300".equals(key)) {
                if (mBookStorePluginVersion < 25) {
                    style = 0;// 旧版
                } else {
                    style = 1;// 新版，接管
                }
            } else if ("ch_readClub".equals(key)) {
                style = 3;
            } else if ("ch_readClub_detail".equals(key)) {
                style = 4;
            }
            extra.put("style", style);
            // JSONObject.put with a null value removes the name, so a null key yields an object
            // holding only the style.
            extra.put("key", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extra;
    }
}
