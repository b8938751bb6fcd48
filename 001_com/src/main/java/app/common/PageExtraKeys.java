/*
 * Holds string key constants; each of PAGE, PAGE_TYPE and PAGE_KEY has a FROM_ counterpart whose
 * value carries a from_ prefix.
 */
package app.common;

/**
 * @description 页面相关的key
 */
public final class PageExtraKeys {

    public static final String FROM_PAGE = "from_page";

    public static final String FROM_PAGE_TYPE = "from_page_type";

    public static final String FROM_PAGE_KEY = "from_page_key";

    public static final String PAGE = "page";

    public static final String PAGE_TYPE = "page_type";

    public static final String PAGE_KEY = "page_key";

    public static final String TG = "tg";
}
