/*
 * Plain record of an integer code and five strings, all defaulting to zero or empty, so a new
 * instance has no null fields.
 */
package e9;

public class OwnerRecord extends BaseRecord {

    /*
     * 类型
     */
    public int code = 0;
    /*
     * 别名
     */
    public String alias = "";
    /*
     * 原因
     */
    public String reason = "";
    /*
     * 备注
     */
    public String note = "";
    /*
     * 归属
     */
    public String owner = "";
    /*
     * 内容
     */
    public String detail = "";

}
