package zd;

/**
 * Receives monitor data; the contents of args depend on what.
 */
public interface MonitorCallback {

    /***
     * 监控数据回调
     * @param what 监控数据类型
     * @param args 根据what不同传不同的参数
     */
    void report(int what, Object args);

}
