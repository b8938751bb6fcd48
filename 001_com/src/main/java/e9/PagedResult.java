package e9;

/**
 * One page of results. data and tags start null; the numeric fields start at 0.
 */
public class PagedResult<T> extends BaseRecord {

    /**
     * Values of kind.
     */
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;
    public static final int STATE_SIX = 6;

    /*
     * 页码
     */
    public int page = 0;
    /*
     * 每页行数
     */
    public int rows = 0;
    /*
     * 起始行
     */
    public int startIndex = 0;
    /*
     * 当前数量
     */
    public int count = 0;
    /*
     * 总数
     */
    public int total = 0;
    /*
     * 内容
     */
    public T data = null;
    /*
     * 配置
     */
    public String[] tags;
    /*
     * 种类: 0 books, 1 activities, 2 book lists, 3 related words, 4 guesses, 5 recommendations,
     * 6 the rank id shown when nothing is found
     */
    public int kind;

}
