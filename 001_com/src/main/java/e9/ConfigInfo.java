package e9;

/**
 * status starts at STATE_ZERO and visible starts true. labels starts as an empty array.
 */
public class ConfigInfo extends BaseInfo {

    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    /*
     * 作者
     */
    public String name = "";
    /*
     * 文件名
     */
    public String path = "";
    /*
     * 标签
     */
    public String[] labels = new String[]{};
    /*
     * 描述
     */
    public String description = "";
    /*
     * 备注
     */
    public String extra = "";
    /*
     * 版本
     */
    public int version;
    /*
     * 状态
     */
    public int status = STATE_ZERO;
    /*
     * 范围
     */
    public int mode = 0;
    /*
     * 是否显示
     */
    public boolean visible = true;
}
