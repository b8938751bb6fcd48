/*
 * Plain record whose strings start empty, duration at zero and done false; no logic here acts on
 * them.
 */
package e9;

public class TimedRecord extends BaseRecord {

    /*
     * 活动名称
     */
    public String actName = "";
    /*
     * 链接
     */
    public String link = "";
    /*
     * 持续时间
     */
    public long duration = 0;
    /*
     * 是否完成
     */
    public boolean done = false;
    /*
     * 状态标签
     */
    public String label = "";

}
