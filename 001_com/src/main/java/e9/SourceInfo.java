package e9;

/**
 * Strings default to empty rather than null. enabled starts false.
 */
public class SourceInfo extends BaseInfo {

    /*
     * 作者
     */
    public String author = "";
    /*
     * 来源
     */
    public String source = "";
    /*
     * 内容
     */
    public String content = "";
    /*
     * 扩展
     */
    public String extra = "";
    /*
     * 排序
     */
    public int sortOrder;
    /*
     * 内容备注
     */
    public String hint = "";
    /*
     * 是否开启
     */
    public boolean enabled = false;

}
