/*
 * Holds the shared key strings for log parameters; each value is the exact field name placed in
 * log JSON or in page Bundles. SensorsAnalytics aliases the page, from-page and class-hash keys.
 * It uses them both in Bundles given to setPageInfo and as JSON fields that track fills in, so a
 * key's value here decides which field both paths read and write.
 */
package app.stat;

import com.torbedor.iReader.reject.VersionCode;

@VersionCode(7212400)
public class LogParamKeys {

    /**
     * 状态
     */
    public static final String STATE = "state";
    /**
     * Keys without a comment are plain field names; renaming a value changes the field name in
     * every log that uses it.
     */
    public static final String POPULARITY = "popularity";

    public static final String REVIEWS = "reviews";

    public static final String IS_HEAR = "is_hear";

    public static final String RECOMMEND = "recommend";

    public static final String DISCOUNT = "discount";

    /**
     * 必传
     */
    public static final String CHAPTER = "chapter";

    /**
     * 字数
     */
    public static final String WORD_NUM = "word_num";

    /**
     * 是否有更新
     */
    public static final String UPDATE = "update";

    /**
     * 补偿：true or false
     */
    public static final String IS_COMPENSATION = "is_compensation";

    /**
     * 价格
     */
    public static final String PRICE = "price";

    /***--------------------------------必传公共参数-------------begin---------***/

    /**
     * 缺省值
     */
    public static final String NONE = "none";

    /**
     * @tip 方便评论等重要参数关联
     */
    public static final String POINT_ID = "pointId";

    /**
     * 如果是插件需要传输插件名字和版本
     */
    public static final String PLUGIN_NAME = "plugin_name";
    /**
     * PLUGIN_VER is paired with PLUGIN_NAME.
     */
    public static final String PLUGIN_VER = "plugin_ver";

    /**
     * 必传，跳转来源，同page
     */
    public static final String FROM_PAGE = "from_page";
    /**
     * FROM_PAGE, FROM_PAGE_TYPE and FROM_PAGE_KEY are written by SensorsAnalytics.setPageInfo from
     * the previous page's PAGE, PAGE_TYPE and PAGE_KEY. Callers therefore normally set only the
     * PAGE keys.
     */
    public static final String FROM_PAGE_TYPE = "from_page_type";
    public static final String FROM_PAGE_KEY = "from_page_key";

    /**
     * 必传，一个app中的唯一值（kv table）
     * <p>
     * 页面英文名
     */
    public static final String PAGE = "page";

    /**
     * 网络、本地
     */
    public static final String PAGE_TYPE = "page_type";

    /**
     * 参考书城页签英文名
     */
    public static final String PAGE_KEY = "page_key";

    /**
     * 当前页序号
     */
    public static final String PAGE_NUMBER = "page_number";
    /**
     * When both the new and the current page Bundle hold this key, SensorsAnalytics.isSamePage
     * compares it alone and ignores PAGE, PAGE_TYPE and PAGE_KEY.
     */
    public static final String CLASS_HASH = "class_hash";

    /**
     * 必传，区块英文名
     */
    public static final String BLOCK = "block";

    /**
     * banner/大图/列表/榜单
     */
    public static final String STYLE = "style";

    /**
     * 推荐位英文名称
     */
    public static final String POSITION = "position";

    /**
     * 必传，推荐位id
     */
    public static final String POSITION_ID = "position_id";

    /**
     * 必传，二级推荐位id
     */
    public static final String POSITION2_ID = "position2_id";

    /**
     * 必传，二级推荐位名称
     */
    public static final String POSITION2 = "position2";

    /**
     * 推荐位内序号：排序序号
     */
    public static final String POSITION_NUMBER = "position_number";

    /**
     * 内容/书籍列表
     */
    public static final String CONTENTS = "contents";

    /**
     * 必传，资源位
     */
    public static final String CONTENT = "content";

    /*运营位序号*/
    public static final String CONTENT_NUMBER = "content_number";

    /**
     * 必传，当前布局下所有内容id
     */
    public static final String CONTENT_ID = "content_id";

    /**
     * 落版 or botton(下方按钮，abtest)
     */
    public static final String CONTENT_TYPE = "content_type";
    /***--------------------------------必传公共参数-------------end-----------***/

    /**
     * 书籍
     */
    public static final String BOOK_INFO = "bookInfo";

    /**
     * The tracking helpers in SensorsAnalytics write "book_id" as a literal, which is the same
     * string as this key.
     */
    public static final String BOOK_ID = "book_id";
    public static final String GRADE = "grade";

}
