package e9;

/**
 * Strings start empty; age and score start at 0.
 */
public class ItemRecord extends BaseRecord {

    /*
     * 名称
     */
    public String identifier = "";
    /*
     * 地址
     */
    public String address = "";
    /*
     * 电话
     */
    public String phone = "";
    /*
     * 邮箱
     */
    public String email = "";
    /*
     * 年龄
     */
    public int age = 0;
    /*
     * 分数
     */
    public int score = 0;

}
