package e9;

/**
 * A recommended book of the search results. Strings default to empty; bookId and popular start at 0.
 */
public class EndpointInfo {

    /*
     * 作者
     */
    public String host = "";
    /*
     * 封面
     */
    public String coverUrl = "";
    /*
     * 书名
     */
    public String email = "";
    /*
     * 完整地址
     */
    public String token = "";
    /*
     * 文件名
     */
    public String region = "";
    /*
     * 书籍ID
     */
    public long bookId;
    /*
     * 人气
     */
    public int popular;

}
