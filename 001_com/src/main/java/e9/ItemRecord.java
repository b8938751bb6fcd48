/*
 * Plain record with four string fields that default to empty and two integer counters that start
 * at zero; it has no behaviour.
 */
package e9;

public class ItemRecord extends BaseRecord {

    /*
     * 书单名称
     */
    public String name = "";
    /*
     * 书单ID
     */
    public String address = "";
    /*
     * 完整地址
     */
    public String phone = "";
    /*
     * 标签
     */
    public String email = "";
    /*
     * 点赞数
     */
    public int age = 0;
    /*
     * 收藏数
     */
    public int favNum = 0;

}
