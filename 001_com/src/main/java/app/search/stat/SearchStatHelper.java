/*
 * Turns the search source constants, the "from" values, into statistics strings: page info for
 * results, page info for the initial page, a display label, and a track parameter appended to a
 * URL.
 */
package app.search.stat;

import android.text.TextUtils;

/**
 * 搜索监控辅助类
 */
public class SearchStatHelper {
    public static final String FROM = "from";
    public static final String USER_INPUT = "userInput";
    public static final String HOT_WORD = "hotWord";
    public static final String RECOMMEND = "recommend";
    public static final String HISTORY = "history";
    public static final String SUGGEST = "suggest";
    public static final String DEFAULT = "default";





    /**
     * hotWord and userInput both give the result prefix, and recommend gives the recommend prefix.
     * For example, "hotWord" with "abc" gives "pp:search_pt:result_pi:abc". Any other source,
     * including null, gives an empty string.
     */
    public static String getPageInfo(String from, String keyword) {
        String info = "";
        if (HOT_WORD.equals(from)) {
            info = "pp:search_pt:result_pi:" + keyword;
        } else if (USER_INPUT.equals(from)) {
            info = "pp:search_pt:result_pi:" + keyword;
        } else if (RECOMMEND.equals(from)) {
            info = "pp:search_pt:recommend_pi:" + keyword;
        }
        return info;
    }
    /**
     * Only hotWord and userInput have an initial page string; every other value gives an empty
     * string.
     */
    public static String getInitialPageInfo(String from) {
        String info = "";
        if (HOT_WORD.equals(from)) {
            info = "pp:search_pt:hot_pi:0";
        } else if (USER_INPUT.equals(from)) {
            info = "pp:search_pt:input_pi:0";
        }
        return info;
    }
    /**
     * An empty or null track leaves the URL unchanged. For example, ("u?a=1", "t") gives
     * "u?a=1&track=t".
     */
    public static String appendTrack(String url, String track) {
        if (!TextUtils.isEmpty(track)) url += "&track=" + track;
        return url;
    }

    /**
     * A switch on a String throws NullPointerException when from is null. recommend and any
     * unlisted value give an empty label.
     */
    public static String getSourceLabel(String from) {
        String label = "";
        switch (from) {
            case SearchStatHelper.DEFAULT:
                label = "默认搜索词";
                break;
            case SearchStatHelper.HOT_WORD:
                label = "推荐热词";
                break;
            case SearchStatHelper.HISTORY:
                label = "历史搜索词";
                break;
            case SearchStatHelper.USER_INPUT:
                label = "主动输入";
                break;
            case SearchStatHelper.SUGGEST:
                label = "搜索sug";
                break;
        }

        return label;
    }
}
