package e9;

/**
 * One page of results. payload and labels start null; the numeric fields start at 0.
 */
public class PagedResult<T> extends BaseRecord {

    /**
     * Values for a state field that is not declared in this class.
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
    public int pageNumber = 0;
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
    public T payload = null;
    /*
     * 配置
     */
    public String[] labels;
    /*
     * 限制
     */
    public int limit;

}
