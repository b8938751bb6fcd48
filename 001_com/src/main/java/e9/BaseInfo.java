/*
 * Base for records with common display fields; only coverUrl has a non-null default, and the other
 * strings start null.
 */
package e9;

public class BaseInfo extends BaseRecord {

    /*
     * 名称
     */
    public String title;
    /*
     * 简介
     */
    public String summary;
    /*
     * 层级
     */
    public int level;
    public int bookId;
    public String coverUrl = "";

}
