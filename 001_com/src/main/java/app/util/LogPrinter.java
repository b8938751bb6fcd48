/*
 * Callback that receives a log tag and any number of text pieces.
 */
package app.util;

public interface LogPrinter {

    /**
     * 日志打印接口
     */
    void print(String tag, String ...txt);
}
