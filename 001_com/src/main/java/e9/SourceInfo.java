/*
 * Adds text fields, an integer flag and a boolean to BaseInfo. Its own strings start empty, while
 * title and summary, inherited from BaseInfo, start null.
 */
package e9;

public class SourceInfo extends BaseInfo {

    /*
     * 出版社
     */
    public String author = "";
    /*
     * ISBN
     */
    public String source = "";
    /*
     * 描述
     */
    public String description = "";
    /*
     * 作者
     */
    public String writer = "";
    /*
     * 是否有纸书 (1 有)
     */
    public int offlineStatus;
    /*
     * 评分
     */
    public String score = "";
    /*
     * 是否已订阅上架提醒
     */
    public boolean enabled = false;

}
