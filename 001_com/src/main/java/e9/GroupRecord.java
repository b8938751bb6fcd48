package e9;

/**
 * items starts as an empty array, so it can be iterated without a null check.
 */
public class GroupRecord extends BaseRecord {

    /*
     * 标题
     */
    public String title = "";
    /*
     * 封面
     */
    public String url = "";
    /*
     * 备注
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
     * 分类
     */
    public String category = "";

}
