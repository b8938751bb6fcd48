/*
 * Contract for a controllable download task, covering start, pause, cancel and reset, size,
 * options and settings, a free-form query and its running state. TaskRegistry stores these tasks
 * through TaskEntry.
 */
package app.task;

import java.util.HashMap;

public interface DownloadTask2
{

    void reset();


    /**
     * 开始下载
     */
    void start();


    /**
     * 暂停下载
     */
    void pause();


    /**
     * 取消下载
     */
    void cancel();


    void setSize(int w, int h);


    void setOptions(HashMap<String, Object> options);


    void setConfig(HashMap<String, String> settings);     // 配置参数


    Object query(String data);


    boolean isRunning();
}
