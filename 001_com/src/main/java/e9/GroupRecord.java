/*
 * Plain record whose strings and items array start empty instead of null; size is stored on its
 * own and is not taken from the length of items.
 */
package e9;

public class GroupRecord extends BaseRecord {

    /*
     * 作者名
     */
    public String name = "";
    /*
     * 头像
     */
    public String url = "";
    /*
     * 简介
     */
    public String note = "";
    /*
     * 列表
     */
    public ConfigInfo[] items = new ConfigInfo[]{};
    /*
     * 尺寸
     */
    public int size = 0;
    /*
     * 圈子ID
     */
    public String category = "";

}
