/*
 * Holds one network request error with its time, text and network type.
 */
package app.log;

/**
 * 网络请求错误日志记录
 */
public class LogRecord {
    // 时间戳
    public long time;
    // 错误描述
    public String data;
    // 网络类型
    public int net;

    /**
     * time / 120000 puts times into fixed two-minute buckets. Example: 100000 and 110000 both give
     * bucket 0, while 110000 and 130000 give 0 and 1.
     */
    @Override
    public int hashCode() {
        // 同一内容在两分钟窗口内视为同一条
        return (this.data + time / (60 * 2000)).hashCode();
    }
}
