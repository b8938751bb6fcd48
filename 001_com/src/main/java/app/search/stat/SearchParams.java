/*
 * Builds maps of search statistics parameters and holds constant page names and parameter keys
 * used as their keys and values.
 */
package app.search.stat;

import java.util.HashMap;

/**
 * 搜索参数辅助类
 */
public class SearchParams {

    /**
     * Arguments alternate key and value. For example, ("keyword", "abc", "page_name", "x") gives
     * {keyword=abc, page_name=x}. An odd count throws ArrayIndexOutOfBoundsException on the last
     * key, and for a repeated key the last value wins.
     */
    public static HashMap<String, String> buildParams(String... args) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < args.length; i += 2) {
            params.put(args[i], args[i + 1]);
        }
        return params;
    }

    public static class SearchPageNames {
        public static final String SEARCH_HOME_PAGE = "search_home_page";
        public static final String RESULT_PAGE = "search_result_page";
    }

    public static class ParamKeys {
        public static final String SEARCH_OPERATION = "search_operation";
        public static final String RESULT_PAGE = "search_result_page";
        public static final String KEYWORD = "keyword";

        public static final String PAGE_NAME = "page_name";
        public static final String PAGE_SHOW = "page_show";
    }
}
