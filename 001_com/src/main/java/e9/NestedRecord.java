package e9;

/**
 * A record that can point to a parent record; parent defaults to null.
 */
public class NestedRecord extends BaseRecord {

    /*
     * 父级
     */
    public BaseRecord parent = null;
    /*
     * 名称
     */
    public String label = "";
    /*
     * 数量
     */
    public int count = 0;

}
