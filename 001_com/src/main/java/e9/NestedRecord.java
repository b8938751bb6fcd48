package e9;

/**
 * One row of the search results: its data type (count) and the record it shows (payload, null by default).
 */
public class NestedRecord extends BaseRecord {

    /*
     * 内容 (book, author, ISBN book or tagged book, by count)
     */
    public BaseRecord payload = null;
    /*
     * 完整地址
     */
    public String label = "";
    /*
     * 数据类型 (data_type)
     */
    public int count = 0;

}
