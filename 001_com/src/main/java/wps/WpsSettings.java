/*
 * Contract for configuring and launching the external office viewer: callers set options through
 * the setters, then call openFile, which reports whether the launch succeeded.
 */
package wps;

public interface WpsSettings {

    /**
     * Open-mode values for setOpenMode. WpsSettingsImpl maps 1, 2 and 3 to ReadOnly, ReadMode and
     * SaveOnly, and anything else to Normal.
     */
    int STATE_0 = 0;
    int STATE_1 = 1;
    int STATE_2 = 2;
    int STATE_3 = 3;

    /**
     * 指定打开文件
     */
    boolean openFile(String path);

    void setClearBuffer(boolean clear);
    /**
     * 是否自动跳转
     */
    void setAutoJump(boolean auto);

    /**
     * 设置最后阅读比例
     */
    void setViewScale(int scale);

    /**
     * 内容偏移位置
     */
    void setScrollX(int x);
    /**
     * 另存路径
     */
    void setSavePath(String path);
    /**
     * 内容偏移位置
     */
    void setScrollY(int y);
    /**
     * 删除文件
     */
    void setClearFile(boolean f);
    /**
     * 清除操作痕迹
     */
    void setClearTrace(boolean f);
    /**
     * 设置第三方包名
     */
    void setThirdPackage(String packageName);
    /**
     * 发送保存广播
     */
    void setSendSaveBroad(boolean sendSaveBroad);
    /**
     * 发送关闭广播
     */
    void setSendCloseBroad(boolean sendCloseBroad);
    /**
     * 设置阅读进度
     */
    void setReadPercent(float readPercent);
    /**
     * 设置打开模式
     */
    void setOpenMode(int state);

}
